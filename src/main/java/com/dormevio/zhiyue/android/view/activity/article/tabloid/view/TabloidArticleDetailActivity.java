/*
 * Shows one tabloid article as a single vertical list: a header row carries the head image, title,
 * web content or summary and a two-option vote, the body rows are comments, and a footer shows
 * either an empty state or a placeholder. start() packs display flags, the card atom id and the
 * article bean into the Intent; onCreateImpl reads them back, builds every view in initView and
 * requests the first page of comments, whose first response fills the header and footer once,
 * guarded by isFirst. Pull-to-refresh reloads the article, updates the vote and then reloads
 * comments from an empty cursor, while load-more appends pages using the cursor kept in next. The
 * scroll offset kept in top drives how opaque the top bar is, and the comment input controller is
 * collapsed back to its placeholder whenever the list is dragged, the web content is touched or
 * the screen closes.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidArticleBean;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidItemVote;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidItemVoteOption;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.demo.GifViewHolder;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.List;
import java.util.Map;

public class TabloidArticleDetailActivity extends ArticleActivityView implements EmoticonGridFragment.OnEmojiconClickedListener,
        EmotionInputFragment.OnEmoticonBackspaceClickedListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener,
        EmoticonTextEdit.ArticleKeyDownBack, CuttInputViewController.FalseInputRootOnClickListener, CuttInputViewController.NewCommentCallback, CuttInputViewController.IKeyBoardVisibleListener {

    /**
     * Request code whose result, when RESULT_OK and carrying data, holds a Map of comment ids to
     * Boolean under TABLOID_TALK_COMMENT_LIKE_CHANGED that is handed to the adapter to refresh
     * those rows.
     */
    public static final int REQUEST_ACTIVITY_CODE_ARTICLE_COMMENT_TALK = 1;

    BGARefreshLayout refreshLayout;
    /**
     * Paging cursor taken from the last comment response that returned items; it starts null, is
     * reset to "" by pull-to-refresh, and a blank value or "-1" makes load-more report that there
     * is nothing left.
     */
    String next;

    TextView tvHeaderBack;
    RecyclerView rvList;
    TabloidArticleCommentAdapter adapter;

    CuttInputView inputView;
    CuttInputViewController inputViewController;

    /**
     * Running vertical scroll offset in pixels, built by adding each dy from onScrolled and set
     * back to 0 by setActivityHeaderTransparent; it is compared against imgArticleHeaderViewHeight
     * to pick the top bar alpha.
     */
    int top;
    /**
     * The top bar and its divider backgrounds are kept so their alpha can be changed in place on
     * every scroll event without looking the views up again.
     */
    Drawable activityHeaderBackground;
    Drawable activityHeaderLineBackground;

    // header
    ImageView activityHeaderBtnShare;

    /**
     * Footer child shown only when the first comment response has an empty list; perchFooterView
     * is its opposite and is shown once at least one comment exists.
     */
    View emptyFooterView;
    View perchFooterView;

    ImageButton icoBackFinish;

    ShareSNSManager shareSNSManager;

    /**
     * Bean read from the Intent extra; together with article it must be non-null or the screen
     * finishes right after creation.
     */
    TabloidArticleBean tabloidArticle;
    /**
     * Taken from the inherited curAtom, not from the bean, and used for ids, content, summary and
     * share data throughout.
     */
    Article article;
    /**
     * Kept so the empty-article screen can be opened with this id when a refresh finds the article
     * gone.
     */
    String articleId;

    /**
     * True from creation until the first comment response arrives, so the header data, header view
     * and footer view are attached to the adapter only once; later refreshes skip that block.
     */
    boolean isFirst;


     //header

    public final static String TABLOID_ARTICLE_DATA = "TABLOID_ARTICLE_DATA";
    /**
     * Boolean extra; when true the list is scrolled, after the first comment load, so the row
     * below the header reaches the top.
     */
    public final static String TABLOID_ARTICLE_JUMP_COMMENT = "TABLOID_ARTICLE_JUMP_COMMENT";

    ImageView imgArticleHeaderView;
    TextView titleArticleHeaderView;
    ProgressBar pbArticleHeaderView;
    WebView wvArticleHeaderView;
    Button btnArticleLinkHeaderView;
    TextView summaryArticleContent;
    LinearLayout layoutRetractAndVoteArticleHeaderView;
    TextView textBtnRetractArticleHeaderView;

    // vote
    RelativeLayout layoutVoteArticleHeaderView;
    TextView titleVoteArticleHeaderView;
    LinearLayout layoutVoteAgreeItemArticleHeaderView;
    Button btnVoteAgreeItemArticleHeaderView;
    TextView countVoteAgreeItemArticleHeaderView;
    LinearLayout layoutVoteAgainstItemArticleHeaderView;
    Button btnVoteAgainstItemArticleHeaderView;
    TextView countVoteAgainstItemArticleHeaderView;

    LinearLayout llFainSignUpEntry;//报名入口

    /**
     * Pixel height of 127dp, the scroll distance after which the top bar becomes fully opaque with
     * dark icons.
     */
    int imgArticleHeaderViewHeight;
    View rvListFooterView;
    View rvListHeaderView;

    RelativeLayout activityHeader;
    View activityHeaderLine;



    /**
     * Derives four display flags from the atom's article (link when href is 1, like when likeAble
     * is 1, share when share is anything but 0, comment when cmtAble is 1), fixes the remaining
     * flags, and starts the screen with the bean and the jump-to-comments choice.
     */
    public static void start(Activity activity, CardMetaAtom atom, TabloidArticleBean bean, boolean toJumpComment) {
        boolean isShowLink = atom.getArticle().getHref() == 1;
        boolean isNeedLike = atom.getArticle().getLikeAble() == 1;// 是否显示点赞
        boolean isNeedShare = atom.getArticle().getShare() != 0;
        boolean isNeedComment = atom.getArticle().getCmtAble() == 1;// 是否显示评论
        boolean isTrade = false;
        Intent intent = new Intent(activity, TabloidArticleDetailActivity.class);
        intent.putExtra("title", atom.getArticle().getTitle());
        intent.putExtra("showLink", isShowLink);
        intent.putExtra("needLike", isNeedLike);
        intent.putExtra("needShare", isNeedShare);
        intent.putExtra("needComment", isNeedComment);
        intent.putExtra("needAd", false);
        intent.putExtra("needMore", true);
        intent.putExtra("isTrade", isTrade);
        intent.putExtra("commentFirst", false);
        // The atom itself stays in the ZhiyueBundle singleton and only the long key returned by
        // put travels in the Intent.
        long atomId = ZhiyueBundle.getInstance().put(atom);
        intent.putExtra("atom", atomId);
        // The bean is read back with getSerializableExtra and cast, so whatever is stored here
        // must come back as a TabloidArticleBean.
        intent.putExtra(TABLOID_ARTICLE_DATA, bean);
        intent.putExtra(TABLOID_ARTICLE_JUMP_COMMENT, toJumpComment);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The inherited setup runs before the layout is set and before curAtom is read below.
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_paper_article_detail);
        super.initSlidingMenu(false);

        // When there is no Intent both fields stay null and the else branch finishes the activity.
        if (getIntent() != null) {
            tabloidArticle = (TabloidArticleBean) getIntent().getSerializableExtra(TABLOID_ARTICLE_DATA);
            article = curAtom.getArticle();
        }

        // isFirst is raised after the views exist and before the first request, so the first
        // callback is the one that builds the header and footer.
        if (tabloidArticle != null && article != null) {
            initView();
            isFirst = true;
            shareSNSManager = new ShareSNSManager();
            articleId = article.getId();
            loadNewCommentData();
        } else {
            // Closing here means initView never ran, so inputViewController is still null; the
            // overridden finish below checks for that.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The unchecked cast assumes the result Intent holds a Map of String to Boolean under this
        // key; the adapter uses it to update comment like states.
        if (requestCode == REQUEST_ACTIVITY_CODE_ARTICLE_COMMENT_TALK && resultCode == RESULT_OK && data != null) {
            Map<String, Boolean> commentList = (Map<String, Boolean>) data.getSerializableExtra("TABLOID_TALK_COMMENT_LIKE_CHANGED");
            adapter.reFreshItem(commentList);
        }
        // Request codes 501 and 502 belong to the input controller and are passed to it unchanged.
        if (requestCode == 501 || requestCode == 502) {
            inputViewController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches one page of comments for the bean's article id starting at the current cursor; a
     * non-empty page replaces the adapter's data and advances next, and the first response of the
     * screen's life also fills the header and footer.
     */
    private void loadNewCommentData() {
        zhiyueModel.getTabloidArticleComments(String.valueOf(tabloidArticle.getArticleId()), next, "", new GenericAsyncTask.Callback<ArticleComments>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ArticleComments result, int newCount) {
                // Both refresh indicators are stopped before any branch, so the spinner ends on
                // success, on failure and on an empty page alike.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A failure notice is shown only when there is an exception and no result; with
                // neither, the callback just ends the indicators.
                if (e != null && result == null) {
                    notice("获取数据失败" + e.getMessage());
                } else if (result != null) {
                    if (result.getItems() != null && result.getItems().size() > 0) {
                        adapter.setData(result.getItems());
                        next = result.getNext();
                    }
                    // Runs even when the first page is empty, so the header and the empty-state
                    // footer still appear for an article without comments.
                    if (isFirst) {
                        setArticleData(result.getItems());
                        adapter.notifyDataSetChangedWrapper();

                        if (isFirst && getIntent() != null) {
                            boolean toJumpComment = getIntent().getBooleanExtra(TABLOID_ARTICLE_JUMP_COMMENT, false);
                            if (toJumpComment) {
                                // After 1500 ms, child 1 is the first row laid out below the
                                // header; scrolling by its top moves that row to the top edge, and
                                // nothing happens if fewer than two children exist.
                                rvList.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rvList.getChildCount() > 1) {
                                            int top = rvList.getChildAt(1).getTop();
                                            rvList.scrollBy(0, top);
                                        }
                                    }
                                }, 1500);
                            }
                        }

                        isFirst = false;
                    }

                }
            }
        });
    }

    /**
     * Appends the next page to the adapter; next moves forward only when the page has items, so an
     * empty page leaves the cursor where it was.
     */
    private void loadMoreCommentData() {
        zhiyueModel.getTabloidArticleComments(String.valueOf(tabloidArticle.getArticleId()), next, "", new GenericAsyncTask.Callback<ArticleComments>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ArticleComments result, int newCount) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (e != null && result == null) {
                    notice("获取数据失败" + e.getMessage());
                } else if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                    adapter.addMoreData(result.getItems());
                    next = result.getNext();
                }
            }
        });
    }

    /**
     * Fills the header, attaches header and footer to the adapter, forces the footer to full
     * screen width, picks the footer state from the comment count, asks the input controller for a
     * saved draft, and chooses between summary and full web content.
     */
    private void setArticleData(List<ArticleComment> commentList) {
        setHeaderViewData();
        adapter.addHeaderView(rvListHeaderView);
        adapter.addFooterView(rvListFooterView);
        RecyclerView.LayoutParams footerLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        footerLayoutParams.width = DensityUtil.getScreenW(getActivity());
        rvListFooterView.setLayoutParams(footerLayoutParams);
        // A null list matches neither check, so both footer children keep whatever visibility the
        // layout gives them.
        if (commentList != null && commentList.size() == 0) {
            perchFooterView.setVisibility(View.GONE);
            emptyFooterView.setVisibility(View.VISIBLE);
        }
        if (commentList != null && commentList.size() > 0) {
            perchFooterView.setVisibility(View.VISIBLE);
            emptyFooterView.setVisibility(View.GONE);
        }

        // The draft found here comes back through the DBCommentFindCallback registered in
        // initView, which puts it into the input.
        inputViewController.findDBCommentContent();

        // With a summary, the web content starts hidden and the toggle starts unselected with its
        // expand text; without one, the web content shows at once and the toggle is hidden.
        if (StringUtils.isNotBlank(article.getSummary())) {
            articleView.webView.setVisibility(View.GONE);
            summaryArticleContent.setVisibility(View.VISIBLE);
            summaryArticleContent.setText(article.getSummary());
            btnArticleLinkHeaderView.setVisibility(View.GONE);
            textBtnRetractArticleHeaderView.setVisibility(View.VISIBLE);
            textBtnRetractArticleHeaderView.setSelected(false);
            textBtnRetractArticleHeaderView.setText("点击查看全文");
        } else {
            articleView.webView.setVisibility(View.VISIBLE);
            summaryArticleContent.setVisibility(View.GONE);
            textBtnRetractArticleHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes and loads the head image, sets the title, passes the article content to the inherited
     * article view, fills the vote and gives the header full-width layout parameters.
     */
    private void setHeaderViewData() {
        //imgArticleHeaderView
        int imageViewWidth = DensityUtil.width;
        // Height keeps a 750:254 ratio to the screen width with integer division, e.g. width 1080
        // gives 1080 * 254 / 750 = 365 pixels.
        int imageViewHeight = imageViewWidth * 254 / 750;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight);
        imgArticleHeaderView.setLayoutParams(lp);
        ImageLoaderZhiyue.getInstance().displayImageFullTo127(tabloidArticle.getHeadImage(), imgArticleHeaderView);
        //titleArticleHeaderView
        titleArticleHeaderView.setText(tabloidArticle.getTitle());
        //wvArticleHeaderView  llFainSignUpEntry
        articleView.setData(article, article.getContent());
        //layoutVoteArticleHeaderView
        setArticleVoteInfo(tabloidArticle);
        // 嵌套的WebView不抢占焦点
        articleView.webView.setFocusable(false);
        // Both focus flags are cleared so the web view is neither focusable by key nor by touch.
        articleView.webView.setFocusableInTouchMode(false);

        // Without RecyclerView layout parameters the header inflated with a null parent would have
        // no width rule; MATCH_PARENT makes it span the list.
        RecyclerView.LayoutParams rvListHeaderViewlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rvListHeaderView.setLayoutParams(rvListHeaderViewlp);
    }


    /**
     * Inflates header and footer, looks up every view, wires the adapter, refresh layout and input
     * controller, and installs all click, scroll and touch listeners; it runs once, before any
     * data arrives.
     */
    private void initView() {
        rvListHeaderView = getLayoutInflater().inflate(R.layout.activity_tabloid_detail_item_header, null);
        rvListFooterView = getLayoutInflater().inflate(R.layout.activity_tabloid_detail_item_footer, null);

        emptyFooterView = rvListFooterView.findViewById(R.id.layout_footer_empty);
        perchFooterView = rvListFooterView.findViewById(R.id.layout_footer_perch);

        // The header view is handed to the inherited init before any use of articleView further
        // down in this method.
        super.init(rvListHeaderView);

        icoBackFinish = findViewById(R.id.header_finish);

        refreshLayout = findViewById(R.id.refreshLayout);

        LinearLayout btnHeaderFinish = findViewById(R.id.btn_header_finish);
        btnHeaderFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvHeaderBack = findViewById(R.id.tv_header_back);

        rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives the article id and item id; the list is given the wrapping
        // header-and-footer adapter, so header and footer added later share one list with the
        // comment rows.
        adapter = new TabloidArticleCommentAdapter(getActivity(), article.getId(), article.getItemId(), rvList, R.layout.item_activity_tabloid_article_detail_comment_list);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        rvList.setAdapter(adapter.getHeaderAndFooterAdapter());


        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new GifViewHolder(this, true));

        activityHeader = findViewById(R.id.header);
        activityHeaderLine = findViewById(R.id.header_line);
        activityHeaderBtnShare = (ImageView) findViewById(R.id.header_share);


        inputView = (CuttInputView) findViewById(R.id.comment_input_view);
        // Only the activity, the input view and this class as callback are set here; the listeners
        // below are registered on the controller right after.
        inputViewController = new CuttInputViewController(getActivity(), inputView, 2, this, true);
        inputViewController.setFalseCommnetEditHint("我有话要讲!");
        inputViewController.settvCommentCountVisibility(false);
        inputViewController.setFalseInputRootOnClickListener(this);
        inputViewController.setNewCommentCallback(this);
        inputViewController.setEmoticonTextEditCallBack(this);
        inputViewController.addOnSoftKeyBoardVisibleListener(this);


        imgArticleHeaderView = rvListHeaderView.findViewById(R.id.img_article_detail_list_header);
        titleArticleHeaderView = rvListHeaderView.findViewById(R.id.title_article_detail_list_header);
        pbArticleHeaderView = rvListHeaderView.findViewById(R.id.article_content_loading);
        wvArticleHeaderView = rvListHeaderView.findViewById(R.id.article_content_field);
        btnArticleLinkHeaderView = rvListHeaderView.findViewById(R.id.article_link_btn);
        summaryArticleContent = rvListHeaderView.findViewById(R.id.article_content_summary);

        llFainSignUpEntry = (LinearLayout) rvListHeaderView.findViewById(R.id.ll_fain_sign_up_entry);

        layoutRetractAndVoteArticleHeaderView = rvListHeaderView.findViewById(R.id.layout_retract_and_vote);

        layoutVoteArticleHeaderView = rvListHeaderView.findViewById(R.id.layout_vote_article_detail_list_header);
        titleVoteArticleHeaderView = rvListHeaderView.findViewById(R.id.title_vote_article_detail_list_header);
        layoutVoteAgreeItemArticleHeaderView = rvListHeaderView.findViewById(R.id.layout_agree_item_paper_list);
        btnVoteAgreeItemArticleHeaderView = rvListHeaderView.findViewById(R.id.btn_agree_item_paper_list);
        countVoteAgreeItemArticleHeaderView = rvListHeaderView.findViewById(R.id.count_agree_users_item_paper);
        layoutVoteAgainstItemArticleHeaderView = rvListHeaderView.findViewById(R.id.layout_against_item_paper_list);
        btnVoteAgainstItemArticleHeaderView = rvListHeaderView.findViewById(R.id.btn_against_item_paper_list);
        countVoteAgainstItemArticleHeaderView = rvListHeaderView.findViewById(R.id.count_against_users_item_paper);

        textBtnRetractArticleHeaderView = rvListHeaderView.findViewById(R.id.text_retract_article_detail_list_header);


        // The 127dp threshold used by onScrolled; it is measured separately from the head image
        // height computed in setHeaderViewData.
        imgArticleHeaderViewHeight = DensityUtil.dp2px(getActivity(), 127);
        // The backgrounds must be captured before setActivityHeaderTransparent, which changes
        // their alpha.
        activityHeaderBackground = activityHeader.getBackground();
        activityHeaderLineBackground = activityHeaderLine.getBackground();
        setActivityHeaderTransparent();
        activityHeaderBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog only when an article exists; the dialog's callback adds
                // one to the local share count, and the weibo text comes from the social share
                // block when present, otherwise from the article's own weibo text.
                if (article != null) {
                    ShareInfo shareInfo = buildShareInfo();
                    ShareTargetList shareTargetList = new ShareTargetList(getActivity());
                    List<ShareButton> shareTargets = shareTargetList.getArticleSahreList();
                    CuttDialog.createShareToSNSDialog(zhiyueApplication, getActivity(), inflater, "", 204, 20, 26, 20, 26, 0, shareTargets, 5, 0, 0, 45, 3, 20, 3, shareInfo, 0, new ShareToSNSAction.ShareActionActivityCallback() {
                        @Override
                        public void onBackActivityDo() {
                            if (article != null && article.getStat() != null) {
                                article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                            }
                        }
                    }, null, 1, false, "", article.getSocialShare() != null ? article.getSocialShare().getWeiboDesc() : article.getWeiboShareText());
                }
            }
        });

        // The selected state means full text is open: clicking then collapses to the summary,
        // hides the link button and scrolls to the top; otherwise it expands the web content,
        // shows the link button only if showLink is set, and stops any scroll in progress.
        textBtnRetractArticleHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textBtnRetractArticleHeaderView.isSelected()) {
                    summaryArticleContent.setVisibility(View.VISIBLE);
                    articleView.webView.setVisibility(View.GONE);
                    btnArticleLinkHeaderView.setVisibility(View.GONE);
                    textBtnRetractArticleHeaderView.setSelected(false);
                    textBtnRetractArticleHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ico_btn_retract_no);
                    textBtnRetractArticleHeaderView.setText("点击查看全文");
                    rvList.smoothScrollToPosition(0);
                    // Both branches reset the top bar and zero top, because the header height
                    // changes and the accumulated offset no longer matches the list position.
                    setActivityHeaderTransparent();
                } else {
                    summaryArticleContent.setVisibility(View.GONE);
                    articleView.webView.setVisibility(View.VISIBLE);
                    if (showLink) {
                        btnArticleLinkHeaderView.setVisibility(View.VISIBLE);
                    }
                    textBtnRetractArticleHeaderView.setText("点击收回全文");
                    textBtnRetractArticleHeaderView.setSelected(true);
                    textBtnRetractArticleHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_btn_retracted, 0, 0);
                    setActivityHeaderTransparent();
                    rvList.stopScroll();
                }
            }
        });

        // Tapping the summary expands exactly as the toggle does when unselected, except that it
        // also scrolls back to the first row.
        summaryArticleContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryArticleContent.setVisibility(View.GONE);
                articleView.webView.setVisibility(View.VISIBLE);
                textBtnRetractArticleHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_btn_retracted, 0, 0);
                if (showLink) {
                    btnArticleLinkHeaderView.setVisibility(View.VISIBLE);
                }
                textBtnRetractArticleHeaderView.setSelected(true);
                textBtnRetractArticleHeaderView.setText("点击收回全文");
                rvList.smoothScrollToPosition(0);
                setActivityHeaderTransparent();
            }
        });

        // Puts a saved draft, found later through findDBCommentContent in setArticleData, into the
        // comment input.
        inputViewController.setDBCommentFindCallback(new CuttInputViewController.DBCommentFindCallback() {
            @Override
            public void onFoundDBComment(String dbCommentContent) {
                inputViewController.setText(dbCommentContent);
            }
        });

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both a finger drag and a fling settle close any open reply and show only the
                // placeholder input; idle does nothing.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:  //用户拖动列表时收起回复输入
                        inputViewController.cancelReplyAndJustShowFalseInput();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动时收起回复输入
                        inputViewController.cancelReplyAndJustShowFalseInput();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example of the alpha below the threshold: top 0 gives (0 * 0.95 + 0.05) * 255 =
                // 12, and half the threshold gives (0.5 * 0.95 + 0.05) * 255 = 133; beyond the
                // threshold the bar is opaque at 255 with dark icons and text.
                top = top + dy;
                int alpha;
                if (top > imgArticleHeaderViewHeight) {
                    alpha = 255;
                    activityHeaderBtnShare.setImageResource(R.drawable.ico_article_header_share);
                    icoBackFinish.setImageResource(R.drawable.ico_tabloid_article_back_black);
                    tvHeaderBack.setTextColor(getResources().getColor(R.color.iOS7_a__district));
                } else {
                    alpha = (int) (((top * 1.0f / imgArticleHeaderViewHeight) * (1 - 0.05) + 0.05) * 255);
                    activityHeaderBtnShare.setImageResource(R.drawable.ico_tabloid_article_share_white);
                    icoBackFinish.setImageResource(R.drawable.ico_tabloid_article_back_white);
                    tvHeaderBack.setTextColor(getResources().getColor(R.color.iOS7_i__district));
                }
                activityHeaderBackground.setAlpha(alpha);
                activityHeaderLineBackground.setAlpha(alpha);
            }
        });
        // A touch-down on the article web content closes any open reply; returning false leaves
        // the event to the web view so scrolling and links still work.
        articleView.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        inputViewController.cancelReplyAndJustShowFalseInput();
                        break;
                }

                return false;
            }
        });
        // Tapping the vote and toggle area also closes any open reply.
        layoutRetractAndVoteArticleHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputViewController.cancelReplyAndJustShowFalseInput();
            }
        });
    }

    /**
     * Sets the bar and divider to alpha 8 of 255 with white icons and light text, and zeroes top
     * so later scrolling is measured from this point.
     */
    private void setActivityHeaderTransparent() {
        activityHeaderBackground.setAlpha(8);
        activityHeaderBtnShare.setImageResource(R.drawable.ico_tabloid_article_share_white);
        activityHeaderLineBackground.setAlpha(8);
        icoBackFinish.setImageResource(R.drawable.ico_tabloid_article_back_white);
        tvHeaderBack.setTextColor(getResources().getColor(R.color.iOS7_i__district));
        this.top = 0;
    }

    /**
     * Builds share data either from the article's social share block (single image, its own title,
     * description and url) or from the article itself (content images, share text, share url),
     * then picks the image at getShareImageIndex and registers the WeChat result handler.
     */
    private ShareInfo buildShareInfo() {
        ShareInfo si;
        List<ImageInfo> candiateImageInfos;
        if (article != null && article.getSocialShare() != null) {
            candiateImageInfos = ShareInfo.buildSingleImageList(article.getSocialShare().getImage());
            si = new ArticleShareInfo("", article.getSocialShare().getTitle(), article.getId(), article.getItemId(),
                    article.getSocialShare().getDesc(), getShareImageIndex(), article.getSocialShare().getUrl(), candiateImageInfos, null, zhiyueApplication.getBaseAppParams().appChName());
        } else {
            candiateImageInfos = article.getContent().getImageInfos();
            String title = article.getTitle();
            // For category 11 a blank title becomes "<creator>的动态——<app>" or "管理员的动态——<app>" when
            // there is no creator, and a non-blank title gets "——<app>" appended; other categories
            // only replace a blank title the same way.
            if (article.getCat() == 11) {
                if (StringUtils.isBlank(title)) {
                    if (article.getCreator() != null) {
                        title = article.getCreator().getName() + "的动态——" + zhiyueApplication.getAppChName();
                    } else {
                        title = "管理员的动态——" + zhiyueApplication.getAppChName();
                    }
                } else {
                    title = title + "——" + zhiyueApplication.getAppChName();
                }
            } else if (StringUtils.isBlank(title)) {
                if (article.getCreator() != null) {
                    title = article.getCreator().getName() + "的动态——" + zhiyueApplication.getAppChName();
                } else {
                    title = "管理员的动态——" + zhiyueApplication.getAppChName();
                }
            }
            si = new ArticleShareInfo("", title, article.getId(), article.getItemId(),
                    article.getShareText(), getShareImageIndex(), article.getShareUrl(), candiateImageInfos, null, zhiyueApplication.getBaseAppParams().appChName());
        }
        // The index is 0, so the emptiness check is enough to make the get below in range.
        if (!(candiateImageInfos == null || candiateImageInfos.isEmpty())) {
            ImageInfo imageInfo = candiateImageInfos.get(getShareImageIndex());
            si.setImageUrl(articleContentTransform.getImageUrl(imageInfo.getImageId(), imageInfo));
        }

        // A successful WeChat share is reported to the score service; only a response with code 0
        // clears the manager's entry for this article and adds one to the local share count, while
        // errors and cancels are ignored.
        shareSNSManager.setShareWXResultCallBack(new ShareSNSManager.ShareWXResultCallBack() {
            @Override
            public void onShareSucceed(ShareWX sweixin) {
                new UserScore(zhiyueModel).shareArticle(sweixin.getArticleId(), "", sweixin.getTarget(), sweixin.getShareText(), null, 1, new GenericAsyncTask.Callback<ActionMessage>() {

                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(Exception ex, ActionMessage message, int tag) {
                        if (ex == null && message != null && message.getCode() == 0
                                && article != null && article.getStat() != null) {
                            shareSNSManager.clear(article.getId());
                            article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                        }
                    }

                });
            }

            @Override
            public void onShareError(ShareWX sweixin) {
            }

            @Override
            public void onShareCancel(ShareWX sweixin) {
            }
        });
        return si;

    }

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        // Emoticon input is forwarded to the controller, which owns the text field.
        inputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    protected int getShareImageIndex() {
        // Always the first image, used both when building ArticleShareInfo and when choosing the
        // share image url.
        return 0;
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        // Backspace from the emoticon panel is forwarded to the controller as well.
        inputViewController.onEmoticonBackspaceClicked();
    }


    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clearing the cursor makes the comment reload after the article fetch start from the
        // first page, whose items replace the list; isFirst is already false, so the header is not
        // rebuilt, only the vote is refreshed.
        next = "";
        loadTabloidArticle();
    }

    /**
     * Fetches the article detail JSON in the background by the bean's tabloid item id and parses
     * it; any exception is stored in the result rather than thrown.
     */
    private void loadTabloidArticle() {
        final GenericAsyncTask<TabloidArticleBean> task = new GenericAsyncTask<TabloidArticleBean>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    String jsonContent = zhiyueModel.getTabloidArticleDetail(String.valueOf(tabloidArticle.getTabloidItemId()));
                    ArticleInfoLoader loader = new ArticleInfoLoader(zhiyueModel);
                    result.result = loader.loadTabloidArticle(jsonContent);
                } catch (Exception e) {
                    result.e = e;
                }
            }
        };
        task.setCallback(new GenericAsyncTask.Callback<TabloidArticleBean>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, TabloidArticleBean bean, int tag) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Result 0 with an article updates the vote and reloads comments; result 1 or a
                // null bean opens the empty-article screen and closes this one; any other result
                // only ends the indicators.
                if (bean != null) {
                    if (bean.getResult() == 0 && bean.getArticle() != null) {
                        setArticleVoteInfo(bean);
                        loadNewCommentData();
                    } else if (bean.getResult() == 1) {
                        TabloidArticleEmptyActivity.start(getActivity(), articleId);
                        finish();
                    }
                } else {
                    TabloidArticleEmptyActivity.start(getActivity(), articleId);
                    finish();
                }
            }
        });
        task.execute();
    }

    /**
     * Binds at most the first two options: index 0 to the agree button and index 1 to the against
     * button, so any further options are ignored; with no vote or no options the whole vote block
     * is hidden.
     */
    private void setArticleVoteInfo(TabloidArticleBean tabloidArticleBean) {
        if (tabloidArticleBean.getVote() != null && tabloidArticleBean.getVote().getOptions() != null && tabloidArticleBean.getVote().getOptions().size() > 0) {
            final TabloidItemVote tabloidItemVote = tabloidArticleBean.getVote();
            titleVoteArticleHeaderView.setText(tabloidItemVote.getVoteDesc());
            final List<TabloidItemVoteOption> voteOptions = tabloidItemVote.getOptions();
            for (int y = 0; y < voteOptions.size(); y++) {
                final TabloidItemVoteOption option = voteOptions.get(y);
                if (y == 0 && option != null) {
                    // With a single option there is no second one, so only this button's own voted
                    // flag can block a vote.
                    final TabloidItemVoteOption nextOption = y + 1 < voteOptions.size() ? voteOptions.get(y + 1) : null;
                    btnVoteAgreeItemArticleHeaderView.setText(option.getText());
                    // Counts are shown as the number followed by 人, e.g. 12 becomes "12人" and
                    // becomes "13人" after a successful vote.
                    countVoteAgreeItemArticleHeaderView.setText(option.getCount() + "人");
                    if (option.isVoted()) {
                        btnVoteAgreeItemArticleHeaderView.setBackgroundResource(R.drawable.shape_c_4);
                    } else {
                        btnVoteAgreeItemArticleHeaderView.setBackgroundResource(R.drawable.shape_2dd4ae_4);
                    }
                    btnVoteAgreeItemArticleHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A vote is refused when either option of the pair is already marked
                            // voted, so one user casts at most one vote per pair from this screen.
                            if (option.isVoted()) {
                                notice("您已经投过票了");
                            } else {
                                if (nextOption != null && nextOption.isVoted()) {
                                    notice("您已经投过票了");
                                } else {
                                    // The button stays disabled while the request runs so repeated
                                    // taps cannot send duplicate votes; the callback enables it
                                    // again in every outcome.
                                    btnVoteAgreeItemArticleHeaderView.setEnabled(false);
                                    btnVoteAgreeItemArticleHeaderView.setClickable(false);

                                    zhiyueModel.toTabloidArticleVote(String.valueOf(option.getOptionId()), new GenericAsyncTask.Callback<ActionMessage>() {
                                        @Override
                                        public void onBegin() {
                                        }

                                        @Override
                                        public void handle(Exception e, ActionMessage result, int newCount) {
                                            btnVoteAgreeItemArticleHeaderView.setEnabled(true);
                                            btnVoteAgreeItemArticleHeaderView.setClickable(true);
                                            if (e != null && result == null) {
                                                notice("投票失败" + e.getMessage());
                                            } else if (result != null) {
                                                // A non-zero code shows the server message; code 0
                                                // marks the option voted, adds one to its count
                                                // locally and switches the button to the voted
                                                // background without a new fetch.
                                                if (result.getCode() != 0) {
                                                    notice(result.getMessage());
                                                } else if (result.getCode() == 0) {
                                                    notice("投票成功");
                                                    option.setVoted(true);
                                                    option.setCount(option.getCount() + 1);
                                                    countVoteAgreeItemArticleHeaderView.setText(option.getCount() + "人");
                                                    btnVoteAgreeItemArticleHeaderView.setBackgroundResource(R.drawable.shape_c_4);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (y == 1 && option != null) {
                    btnVoteAgainstItemArticleHeaderView.setText(option.getText());
                    countVoteAgainstItemArticleHeaderView.setText(option.getCount() + "人");
                    // The first option is read back so a vote already cast there blocks this
                    // button; it is null only when that list entry is null.
                    final TabloidItemVoteOption preOption = voteOptions.get(y - 1);
                    if (option.isVoted()) {
                        btnVoteAgainstItemArticleHeaderView.setBackgroundResource(R.drawable.shape_c_4);
                    } else {
                        btnVoteAgainstItemArticleHeaderView.setBackgroundResource(R.drawable.shape_f0_4);
                    }
                    btnVoteAgainstItemArticleHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (option.isVoted()) {
                                notice("您已经投过票了");
                            } else {
                                if (preOption != null && preOption.isVoted()) {
                                    notice("您已经投过票了");
                                } else {
                                    btnVoteAgainstItemArticleHeaderView.setEnabled(false);
                                    btnVoteAgainstItemArticleHeaderView.setClickable(false);
                                    // Same flow as the agree button, with its own count and button
                                    // updated on success.
                                    zhiyueModel.toTabloidArticleVote(String.valueOf(option.getOptionId()), new GenericAsyncTask.Callback<ActionMessage>() {
                                        @Override
                                        public void onBegin() {
                                        }

                                        @Override
                                        public void handle(Exception e, ActionMessage result, int newCount) {
                                            btnVoteAgainstItemArticleHeaderView.setEnabled(true);
                                            btnVoteAgainstItemArticleHeaderView.setClickable(true);
                                            if (e != null && result == null) {
                                                notice("投票失败" + e.getMessage());
                                            } else if (result != null) {
                                                if (result.getCode() != 0) {
                                                    notice(result.getMessage());
                                                } else if (result.getCode() == 0) {
                                                    notice("投票成功");
                                                    option.setVoted(true);
                                                    option.setCount(option.getCount() + 1);
                                                    countVoteAgainstItemArticleHeaderView.setText(option.getCount() + "人");
                                                    btnVoteAgainstItemArticleHeaderView.setBackgroundResource(R.drawable.shape_c_4);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        } else {
            layoutVoteArticleHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean moreData = true;
        // Loading continues only while the cursor is non-blank and not "-1"; otherwise the
        // indicator is stopped here and false tells the layout there is nothing more.
        if (StringUtils.isNotBlank(next) && !StringUtils.equals(next, "-1")) {
            loadMoreCommentData();
        } else {
            moreData = false;
            refreshLayout.endLoadingMore();
        }
        return moreData;
    }


    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        // Returning false leaves long presses unconsumed; the click handlers below intentionally
        // do nothing.
        return false;
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }

    @Override
    public void onFalseInputClick() {
        // Starts a reply for this article using its id and item id when the placeholder input is
        // tapped.
        inputViewController.beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta("", article.getId(), article.getItemId(), "0"));
    }

    @Override
    public void onNewComment(ActionMessage actionMsg, boolean isPublishSucceed) {
        // Only a successful publish with a non-blank extra is handled; the extra is parsed as the
        // new comment and stamped with the current user before insertion.
        if (isPublishSucceed && actionMsg != null && StringUtils.isNotBlank(actionMsg.getExtra())) {
            try {
                ArticleComment newData = JsonParser.getValueEx(actionMsg.getExtra(), ArticleComment.class);
                if (newData != null) {
                    newData.setUser(new UserInfo(zhiyueModel.getUser()));
                    //这里是针对插入评论之后，占位图到哪里的判断逻辑
                    if (adapter.getItemCount() >= 3) {
                       adapter.addItem(3, newData);
                    } else {
                        // When the adapter reports no items, the empty-state footer is swapped for
                        // the placeholder before the first comment is added.
                        if (adapter.getItemCount() == 0) {//如果这是第一次插入的话,则占位的显示隐藏
                            perchFooterView.setVisibility(View.VISIBLE);
                            emptyFooterView.setVisibility(View.GONE);
                        }
                        adapter.addItem(adapter.getData().size(), newData);//不是第一次插入的话，就直接加在后面
                    }

                    // A parent id that is non-blank and not "0" marks a reply, so the adapter is
                    // asked to update the parent comment too.
                    if (StringUtils.isNotBlank(newData.getParentCommentId()) && !StringUtils.equals(newData.getParentCommentId(), "0")) {
                        adapter.findFatherAndSetData(newData.getParentCommentId());
                    }
                }
                // The input is collapsed only when parsing did not throw; a parse failure is
                // printed and leaves the input as it was.
                inputViewController.cancelReplyAndJustShowFalseInput();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void onLinkClick(View v) {
        // Opens the article url in the in-app browser with the atom's title; nothing happens
        // without an atom.
        if (curAtom != null) {
            InternalBrowserFactory.start(getActivity(), curAtom.getArticleTitle(), curAtom.getArticle().getUrl(), false, true, null, true);
        }
    }

    /**
     * Exposes the controller so other components holding this activity can drive the comment
     * input.
     */
    public CuttInputViewController getInputViewController() {
        return inputViewController;
    }


    public void onFinishClick(View v) {
        finish();
    }

    @Override
    public void onBack() {
        // Back from the emoticon text field closes the reply instead of leaving the screen.
        inputViewController.cancelReplyAndJustShowFalseInput();
    }

    @Override
    protected LikeView getLikeView() {
        // This screen has no like view, so the inherited class receives null.
        return null;
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int screenHeight) {
        // Only the keyboard hiding matters here; the controller then restores its collapsed state.
        if (!visible) {
            inputViewController.theActionAfterRetractSoftKeyboard();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The null check is needed because finish can run from onCreateImpl before initView has
        // created the controller.
        if (inputViewController != null) {
            inputViewController.cancelReplyAndJustShowFalseInput();
        }
    }
}
