/*
 * Shows one forum-style post as a detail screen: the post body is a header view inside a paged
 * comment list, with a comment footer, like, share and a "more" action grid around it.
 * onCreateImpl takes the article from the atom carried by the intent, builds the views in
 * initArticleView, then either renders at once with setArticleData or first fetches the full post
 * in reFreshArticle, whose callback replaces article, articleStat, userStat and userInfo together
 * before calling setArticleData. ForumPostController owns the comment list; the isReverse flag
 * becomes order value 0 when set and 1 otherwise, both for that controller and for the article
 * load. The footer swaps between a placeholder bar and the real input, and any unfinished comment
 * text is stored as a local draft keyed by dbCommentId. finish reports deletion, new comments or
 * likes to the caller through result codes.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ArticleRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.api.model.meta.VoDingActionResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleCreatorInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.NBSAppAgentTracerUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.StarController;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ArticleCreatorInfoView;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.DingSuccessDialogFragment;
import com.dormevio.zhiyue.android.view.widget.DragView;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.LinkBar;
import com.dormevio.zhiyue.android.view.widget.ListViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.MemberDingDialogFragment;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.dormevio.zhiyue.android.view.widget.ScoreDingDialogFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a forum post, built on ArticleActivityView. The emoji and backspace callbacks
 * it implements are forwarded to commentInputViewController, and onViewItemTouched from
 * ForumPostAdapter closes the real comment input when a list item is touched. Most fields are set
 * up in initArticleView, which must run before the ForumPostController is built in onCreateImpl,
 * and are refreshed in setArticleData each time article data arrives.
 */
public class ArticleForumActivity extends ArticleActivityView implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, ForumPostAdapter.IForumEventHandle {

    /**
     * Section names handed to NBSAppAgentTracerUtil.beginTracer and endTracer around onCreateImpl,
     * the body of initArticleView, setArticleData and the success path of the refresh callback.
     */
    private static final String NAME_NBS_TRACE_ARTICLE_FORUM_ON_CREATE = "ArticleForumActivity_onCreateImpl";
    private static final String NAME_NBS_TRACE_ARTICLE_FORUM_INIT_VIEW = "ArticleForumActivity_init_view";
    private static final String NAME_NBS_TRACE_ARTICLE_FORUM_REFRESH_DATA = "ArticleForumActivity_reFresh";
    private static final String NAME_NBS_TRACE_ARTICLE_FORUM_SET_DATA = "ArticleForumActivity_setArticleData";

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply adds one to the article's share
     * count and redraws the share counter.
     */
    public static final int REQUEST_CODE_SHARE_WEIBO_SAHREACTIVITY = 9;

    /**
     * Theme resource read from the application in initArticleView; it picks which pair of
     * like-button drawables likeView uses, and themes other than the three checked keep the
     * drawables passed to the LikeView constructor.
     */
    int themeRes;

    LinearLayout agreeImagesLayout;
    ViewGroup agreeLayout;

    ImageView btnLike;
    DragView imgBtnArticleShare;
    TextView tvShareCount;

    /**
     * Keys for the comment draft state. onSaveInstanceState writes all five; onCreateImpl reads
     * the typed text, and setArticleData reads the rest only when both articleStat and userStat
     * are present.
     */
    private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";
    private static final String BUNDLE_COMMENT_ID = "bundle_comment_id";
    private static final String BUNDLE_COMMENT_RESEVED_TEXT = "bundle_comment_reseved_text";
    private static final String BUNDLE_COMMENTED = "bundle_commented";
    private static final String BUNDLE_COMMENT_IMAGES = "bundle_comment_images";

    /**
     * Intent extra key under which buildIntent stores the item id.
     */
    static final String ITEM_ID = "ITEM_ID";
    /**
     * Set only by MoreActions.delete after the server accepts the deletion; finish then returns
     * RESULT_FIRST_USER + 1 and ignores the other flags.
     */
    private boolean deleted = false;
    /**
     * Set when a comment is posted or deleted, kept across recreation in the saved bundle, and
     * turned by finish into result code 5 with the article id.
     */
    private boolean commented = false;
    /**
     * Flipped each time the comment order button is tapped; onDestroy saves the order preference
     * only if it ends up true, so two taps that return to the first order save nothing.
     */
    private boolean isReverseChanged = false;

    /**
     * Upper bound handed to likeView.setLikeCount together with the like count.
     */
    private static final int MAX_COUNT_COMMENT = 999999;

    ArticleStat articleStat;
    UserStat userStat;
    User currentUser;
    public CommentInputViewV2Controller commentInputViewController;
    CommentInputViewV2 commentInputView;
    /**
     * Created in initArticleView; its own isReverse copy is kept in step with the activity's flag
     * through resetReverse, and the comment callback in setArticleData reads that copy.
     */
    MoreActions moreActions = null;
    LikeView likeView = null;
    boolean isOwner = false;
    /**
     * Comment order flag. initArticleView sets it true only when the intent carries a floor
     * number, and the order button in initOwner toggles it; it is mapped to 0 when true and 1 when
     * false for both the comment list and the article load.
     */
    boolean isReverse = false;
    /**
     * Set to true by the like callback whatever the like result; finish then adds the current
     * agree count and agreed state to its result intent.
     */
    boolean isAgreed = false;
    /**
     * Id of the comment being replied to, or "0" when the reply goes to the post itself. It keys
     * the local draft saved in finish and onSaveInstanceState, and restoreCommentInput copies
     * typed text into the placeholder only while it is "0".
     */
    String dbCommentId = "0";
    ForumPostController forumPostController;
    ViewGroup footerView;

    View articleViewItem;
    TextView tvArticleTitle;
    Article article;

    AudioPlayMap audioPlayMap;
    ShareSNSManager shareSNSManager;

    OnReplyClickListener onReplyClickListener;
    OnDeletedCommentCallback onDeletedCommentCallback;
    /**
     * Placeholder bar in the footer: VISIBLE while the real input is closed and GONE while the
     * user is replying, as switched by handleFooterStatus.
     */
    View falseCommentKeyboard;
    EmoticonTextEdit falseText;
    boolean canDelete;
    boolean canBlockOrInform;
    /**
     * Starts true and is cleared by setArticleData; the refresh callback's onBegin sets it again.
     * While true, the more, share and like clicks only show a wait notice.
     */
    boolean articleIsLoading = true;
    /**
     * Floor number taken from the intent; a non-empty value turns isReverse on and, once the data
     * is set, schedules a scroll to the comment list.
     */
    private String floor;
    private LinkBar linkBar;
    private ViewGroup rlLinkBar;
    /**
     * Creator info shown both inside the post header (forumHeaderView) and in the activity layout
     * (activityHeaderView); a successful follow in either one updates the other's follow button.
     */
    ArticleCreatorInfoView forumHeaderView;
    ArticleCreatorInfoView activityHeaderView;
    /**
     * Share-for-score link. setArticleData and setShareInfo fill it from the article urls; when it
     * is non-blank a tap on the floating share button opens the score share dialog instead of the
     * plain one.
     */
    String descOfScoreUrl;
    SubjectArticleInfo subjectInfo;


    /**
     * Returns null when itemId is blank. The atom is stored in ZhiyueBundle and only the long key
     * travels in the intent under "atom", so the atom object itself never has to be put into the
     * Intent.
     */
    public static Intent buildIntent(Context context, String itemId, CardMetaAtom atom) {
        Intent intent = null;
        if (!StringUtils.isBlank(itemId)) {
            intent = new Intent(context, ArticleForumActivity.class);
            intent.putExtra(ITEM_ID, itemId);
            long key = ZhiyueBundle.getInstance().put(atom);
            intent.putExtra("atom", key);
        }
        return intent;
    }

    ArticleLikeUsersRecyclerAdapter articleLikeUsersAdapter;
    ArticleLoadFailedView articleLoadFailedView;
    UserInfo userInfo;

    /**
     * Builds the screen in a fixed order: views first (initArticleView sets isReverse,
     * articleViewItem and the footer), then the listeners, then ForumPostController, and only then
     * the data path. reFreshArticle and setArticleData both use forumPostController, so they must
     * come after it is created.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_ARTICLE_FORUM_ON_CREATE);
        super.onCreateImpl(savedInstanceState);

        // Without an atom the screen shows an error notice and sets no content view, so none of
        // the fields below are initialised.
        if (curAtom == null) {
            notice(R.string.error_article_data);
        } else {
            setContentView(R.layout.article_forum);
            super.initSlidingMenu(false);

            // These four fields are read before initArticleView because it needs article ids and
            // the creator to decide delete, block and inform rights.
            article = curAtom.getArticle();
            articleStat = article.getStat();
            userInfo = article.getCreator();
            userStat = article.getUserStat();

            // Text typed before a recreation comes back through the saved bundle and is handed to
            // CommentInputViewV2; on a fresh start it is the empty string.
            String comment = "";
            if (savedInstanceState != null) {
                comment = savedInstanceState.getString(BUNDLE_COMMENT_STATE);
            }
            NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_ARTICLE_FORUM_INIT_VIEW);
            initArticleView(comment);
            NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_ARTICLE_FORUM_INIT_VIEW);

            audioPlayMap = new AudioPlayMap();
            shareSNSManager = zhiyueModel.getShareSNSManager();

            onReplyClickListener = new OnReplyClickListener();
            onDeletedCommentCallback = new OnDeletedCommentCallback();
            // The controller gets the header view, the post ids, the order value (0 when reversed,
            // 1 otherwise), the first comments already in the article, the creator id, a refresh
            // hook that reloads the whole post, and the floor number from the intent.
            forumPostController = new ForumPostController(
                    ArticleForumActivity.this,
                    (LoadMoreListView) findViewById(R.id.list),
                    articleViewItem,
                    article.getId(),
                    article.getCreator(), onReplyClickListener,
                    onDeletedCommentCallback, audioPlayMap,
                    isReverse ? 0 : 1, 1, "",
                    getString(R.string.forum_no_more_comment),
                    article.getCmts(), true, true,
                    userInfo != null ? userInfo.getUserId() : null,
                    !article.isClientContribItem(),
                    new ForumPostController.HandleRefresh() {

                        @Override
                        public void onRefresh() {
                            reFreshArticle();
                        }
                    },
                    this,
                    ArticleActivityFactory.getFloorNum(getIntent()),
                    true
            );

            // The full post is fetched from the server when its content is empty, when it is not
            // marked full, or when its category is 11; otherwise the data already in the atom is
            // rendered directly with any saved state.
            if (article.isContentEmpty()
                    || (!article.isFull())
                    || (article.getCat() == 11)) {
                reFreshArticle();
            } else {
                setArticleData(savedInstanceState);
            }

            NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_ARTICLE_FORUM_ON_CREATE);
        }
    }


    /**
     * A post with subject info gets the "#subject#title" form through setSubjectTitle; otherwise a
     * non-blank title is shown bold across its whole length, and a blank title hides the view.
     */
    private void setArticleTitle() {
        if (article.getSubjectInfo() != null) {
            subjectInfo = article.getSubjectInfo();
            setSubjectTitle(article.getTitle());
        } else if (StringUtils.isNotBlank(article.getTitle())) {
            SpannableStringBuilder style = new SpannableStringBuilder(article.getTitle());
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, article.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvArticleTitle.setText(style);
            tvArticleTitle.setVisibility(View.VISIBLE);
        } else {
            tvArticleTitle.setVisibility(View.GONE);
        }
    }


    /**
     * Renders the current article fields into the header, footer and action views. It runs with
     * the saved bundle from onCreateImpl, or with null after every successful refresh, so each
     * part it sets up must tolerate being set up again.
     */
    public void setArticleData(Bundle savedInstanceState) {
        NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_ARTICLE_FORUM_SET_DATA);
        articleIsLoading = false;
        setTitleView("详情");

        // Reads the score link through curAtom; after a refresh curAtom holds the same article
        // object as the field, so both paths read the same value.
        if (article.getUrls() != null && StringUtils.isNotBlank(article.getUrls().getShareExtScore())) {
            descOfScoreUrl = curAtom.getArticle().getUrls().getShareExtScore();
        }

        articleView.setData(article, article.getContent());

        setArticleTitle();

        //最后编辑时间
        if (article.getEditTime() != 0) {
            articleViewItem.findViewById(R.id.tv_last_edit_time).setVisibility(View.VISIBLE);
            ((TextView) articleViewItem.findViewById(R.id.tv_last_edit_time)).setText("最后编辑于" + DateUtils.friendDate(article.getEditTime()));
        }

        //设置活动地址
        if (!StringUtils.isBlank(article.getAddress())) {
            ((TextView) articleViewItem.findViewById(R.id.tv_subject_address)).setText(article.getAddress());
            articleViewItem.findViewById(R.id.tv_subject_address).setVisibility(View.VISIBLE);
        }

        // The link bar appears only when the item link has a non-blank url, and the click handler
        // reads the url again when tapped.
        ItemLink itemLink = article.getItemLink();
        if (itemLink != null && !StringUtils.isBlank(itemLink.getLinkUrl())) {
            rlLinkBar.setVisibility(View.VISIBLE);
            linkBar.setContent(itemLink.getLinkTitle(), itemLink.getLinkUrl());
            linkBar.setPic(itemLink.getLinkImg());
            linkBar.setTypePic(itemLink.getLinkType());
            linkBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = itemLink.getLinkUrl();
                    if (StringUtils.isNotBlank(url) && !url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    InternalBrowserFactory.start(getActivity(), url, false, false);
                }
            });
        } else {
            rlLinkBar.setVisibility(View.GONE);
        }
        // A missing articleStat falls back to an agree count of 0 for the label.
        setAgreeLayout(article.getAgreeUsers(), articleStat != null ? articleStat.getAgrees() : 0);
        setShareBtnCount();
        setRecommendArticleLayout();
        articleLoadFailedView.setVisibility(View.GONE, false);
        // Everything in this block reads articleStat or userStat, so without both the like count,
        // footer, owner button, share button, comment count, draft restore and comment callback
        // are skipped.
        if (articleStat != null && userStat != null) {
            reSetUserView();
            likeView.setLikeCount(articleStat.getAgrees(), MAX_COUNT_COMMENT);
            if (userStat.isAgreed()) {
                likeView.setLiked();
            }

            commentInputViewController.setVisible(true);

            //指定了楼层时延迟滚动到评论位置
            if (!TextUtils.isEmpty(floor)) {
                articleViewItem.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        forumPostController.resetListViewSelection(2);
                    }
                }, 1500);
            }

            // init footer actions
            setFootCommentView();
            initOwner();
            setShareInfo();
            setCommentCount(articleStat.getCommentCount());
            // Restores the draft images, the comment being replied to and the MoreActions order
            // state. Any failure while parsing is swallowed, so a corrupt bundle leaves the input
            // empty instead of crashing.
            if (savedInstanceState != null) {
                try {
                    commented = savedInstanceState.getBoolean(BUNDLE_COMMENTED, false);
                    String images = savedInstanceState.getString(BUNDLE_COMMENT_IMAGES);
                    if (StringUtils.isNotBlank(images)) {
                        List<ImageDraftImpl> imageDraftList = JsonParser.getArrayEx(images, ImageDraftImpl.class);
                        if (imageDraftList != null) {
                            commentInputViewController.setImageList(imageDraftList);
                            commentInputViewController.setMoreViewPanelVisible(true);
                        }
                    }
                    String commentId = savedInstanceState.getString(BUNDLE_COMMENT_ID);
                    if (StringUtils.isNotBlank(commentId)) {
                        String resevedText = savedInstanceState.getString(BUNDLE_COMMENT_RESEVED_TEXT);
                        commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(resevedText, article.getId(), commentId, article.getItemId()));
                    }
                    moreActions.onRestoreInstanceState(savedInstanceState);
                } catch (Exception e1) {
                }
            }
            // When the list is in the normal order the whole list is reloaded so the new comment
            // shows up in place; in reversed order the comment returned in the message extra is
            // parsed, given the current user, and added straight to the list.
            commentInputViewController.setCallback(new CommentInputViewController.Callback() {

                @Override
                public void onNewComment(ActionMessage commentResultMessage, boolean successUploaded) {
                    if (!moreActions.isReverse) {
                        forumPostController.refresh();
                    } else {
                        if (StringUtils.isNotBlank(commentResultMessage.getExtra())) {
                            try {
                                ArticleComment comment = JsonParser.getValueEx(commentResultMessage.getExtra(), ArticleComment.class);
                                if (comment != null) {
                                    comment.setUser(new UserInfo(currentUser));
                                }
                                forumPostController.addNewComment(comment);
                            } catch (Exception e) {
                            }
                        }
                    }
                    commented = true;

                    // The counter only grows when the server reports the comment as uploaded; the
                    // images are cleared from the input either way.
                    if (successUploaded) {
                        countNewComment();
                    }

                    commentInputViewController.imageUploadController.clearImages(false);
                    commentInputView.clearImage();

                    Notice.notice(getActivity(),
                            commentResultMessage.getMessage());
                }
            });
        }
        // Regenerates the local CSS file; an IOException is only printed and rendering carries on.
        try {
            zhiyueApplication.getZhiyueModel().genLocalCssFile();

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // When the intent asks for comments first, the list scrolls to position 2 after 2000 ms,
        // the same target as the floor scroll.
        if (ArticleActivityFactory.getCommentFirst(getIntent())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    forumPostController.resetListViewSelection(2);
                }
            }, 2000);
        }
        NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_ARTICLE_FORUM_SET_DATA);
    }

    /**
     * Builds every view and listener the screen needs, and must run before the ForumPostController
     * exists. The article header is inflated first because super.init and most lookups below
     * search inside it.
     */
    private void initArticleView(String commentState) {
        articleViewItem = getLayoutInflater().inflate(R.layout.forum_article_item_normal, null);
        imgBtnArticleShare = (DragView) findViewById(R.id.img_btn_share_sorce);
        tvShareCount = (TextView) findViewById(R.id.count_article_share);
        agreeLayout = (ViewGroup) articleViewItem.findViewById(R.id.agree_layout);
        super.init(articleViewItem);
        tvArticleTitle = (TextView) articleViewItem.findViewById(R.id.article_title_field);
        agreeImagesLayout = (LinearLayout) articleViewItem.findViewById(R.id.agree_images_layout);
        articleLikeUsersAdapter = new ArticleLikeUsersRecyclerAdapter(getActivity());
        articleLikeUsersAdapter.setArticleId(article.getId());
        // Tapping retry starts a new fetch and shows the failure view in its second state; a later
        // successful refresh hides it again in setArticleData.
        articleLoadFailedView = new ArticleLoadFailedView((ViewStub) findViewById(R.id.article_load_failed_stub), new ArticleLoadFailedView.ILoadTryHandle() {
            @Override
            public void handle() {
                reFreshArticle();
                articleLoadFailedView.setVisibility(View.VISIBLE, true);
            }
        });
        // Header creator view inside the post; its follow callback refreshes the other creator
        // view so both show the same follow state.
        forumHeaderView = new ArticleCreatorInfoView(articleViewItem.findViewById(R.id.lay_user_info), curAtom, new ArticleCreatorInfoView.FollowCreatorCallback() {
            @Override
            public void onFollowSuccess() {
                if (activityHeaderView != null) {
                    activityHeaderView.setFollowCreatorViewAction();
                }
            }
        });

        activityHeaderView = new ArticleCreatorInfoView(findViewById(R.id.user_info), curAtom, new ArticleCreatorInfoView.FollowCreatorCallback() {
            @Override
            public void onFollowSuccess() {
                if (forumHeaderView != null) {
                    forumHeaderView.setFollowCreatorViewAction();
                }
            }
        });
        btnLike = (ImageView) findViewById(R.id.btn__to_like);
        themeRes = ((ZhiyueApplication) getApplication()).getThemeRes();
        // Created with default drawables; the theme checks below replace them for the grey, blue
        // and pink themes.
        likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like),
                R.drawable.ico_like_article_header_up, R.drawable.ico_zan_article_down, false);
        if (themeRes == R.style.cuttThemeStyle_Grey) {
            likeView.setButtonResource(R.drawable.ico_like_article_header_up, R.drawable.ico_like_article_header_down);
        } else if (themeRes == R.style.cuttThemeStyle_Blue){
            likeView.setButtonResource(R.drawable.ico_zan_article_up, R.drawable.ico_zan_article_down);
        } else if (themeRes == R.style.cuttThemeStyle_Pink){
            likeView.setButtonResource(R.drawable.icon_like_article_pink, R.drawable.icon_liked_article_pink);
        }

        rlLinkBar = (ViewGroup) articleViewItem.findViewById(R.id.rl_link_bar);
        linkBar = new LinkBar(getActivity(), rlLinkBar);

        // canDelete is true for an admin or for the post's creator; canBlockOrInform is false only
        // for the creator. An admin viewing their own post can therefore delete it but gets no
        // block or inform action.
        canDelete = false;
        canBlockOrInform = true;
        currentUser = zhiyueModel.getUser();
        if (article != null
                && currentUser != null
                && (currentUser.isAdmin() || userInfo != null
                && StringUtils.equals(currentUser.getId(), userInfo.getUserId()))) {
            canDelete = true;
        }
        if (currentUser != null && userInfo != null
                && StringUtils.equals(currentUser.getId(), userInfo.getUserId())) {
            canBlockOrInform = false;
        }
        // A floor number in the intent starts the comment list reversed, so the order value sent
        // to the controller and to the article load becomes 0.
        isReverse = false;
        floor = ArticleActivityFactory.getFloorNum(getIntent());
        if (!TextUtils.isEmpty(floor)) {
            isReverse = true;
        }
        // The owner name given to MoreActions is the creator's user id, later used to filter the
        // list to the creator and to block them.
        moreActions = new MoreActions(userInfo != null ? userInfo.getUserId() : null,
                userStat != null && userStat.getLiked() > 0, isReverse, canDelete, canBlockOrInform, currentUser);

        // 详情页标题点击事件，当只点击标题字段时，跳转
        tvArticleTitle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        String title = "";
                        if (subjectInfo != null) {
                            title =  subjectInfo.getTitle();
                        }
                        if (StringUtils.isNotBlank(title)) {
                            Paint mPaint = tvArticleTitle.getPaint();
                            Rect rect = new Rect();
                            mPaint.getTextBounds(title, 0, title.length(), rect);
                            int width = rect.width();
                            int height = rect.height();
                            int y = (int)event.getY();
                            int x = (int)event.getX();
                            int tvWidth = tvArticleTitle.getWidth() - tvArticleTitle.getPaddingLeft() - tvArticleTitle.getPaddingRight();
                            // Worked case: a 900 px title in a 400 px wide view gives aa = 100, so
                            // ss = 3 lines; with line height 40 and top padding 10, ww = 130, and
                            // only taps with y up to 130 are considered.
                            int aa = width % tvWidth;
                            int ss;
                            if (aa != 0) {
                                ss = (width / tvWidth) + 1;
                            } else {
                                ss = width / tvWidth;
                            }
                            if (ss == 0) {
                                ss += 1;
                            }
                            int ww = height * ss + tvArticleTitle.getPaddingTop();
                            if (y <= ww) {
                                // ll is the 1-based line under the tap, and taps on the first line
                                // are forced to 1. Example: y = 85 with height 40 and top padding
                                // 10 gives ll = 2.
                                int ll = (y - tvArticleTitle.getPaddingTop()) / height + 1;
                                if (ll == 0) {
                                    ll += 1;
                                }
                                if (ll == ss) {  // 这是最后一行
                                    if (ss == 1) {
                                        if (x <= width) {
                                            TopicListActivity.start(getActivity(), subjectInfo.getSubjectId(),
                                                    StringUtils.isNotBlank(subjectInfo.getClipId())?subjectInfo.getClipId(): article.getClipId(), "other", 0);
                                        }
                                    } else {
                                        int lastW = width - (ss - 1) * tvWidth;
                                        if (x <=lastW) {
                                            TopicListActivity.start(getActivity(), subjectInfo.getSubjectId(),
                                                    StringUtils.isNotBlank(subjectInfo.getClipId())?subjectInfo.getClipId(): article.getClipId(), "other", 0);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the title view still handles it.
                return false;
            }
        });

        // The footer content is inflated into the container before the placeholder bar and text
        // are looked up inside it.
        footerView = (ViewGroup) findViewById(R.id.footer);
        initFooterView();
        falseCommentKeyboard = footerView.findViewById(R.id.false_comment_keyboard);
        falseText = (EmoticonTextEdit) footerView.findViewById(R.id.false_text);

        RelativeLayout startRecord = (RelativeLayout) footerView.findViewById(R.id.lay_start_record);
        RelativeLayout cancelRecord = (RelativeLayout) footerView.findViewById(R.id.lay_cancel_record);
        View recordBg = findViewById(R.id.voice_post_bg);
        // The back-key hook closes the real input, makes the text field non-focusable and shows
        // the placeholder again. The last arguments tie drafts to the current user, the article
        // id, reply id "0" and the type "article".
        commentInputView = new CommentInputViewV2(footerView, commentState, startRecord, cancelRecord, recordBg, new EmoticonTextEdit.ArticleKeyDownBack() {
            @Override
            public void onBack() {
                commentInputViewController.setTextVisible(false);
                findViewById(R.id.text).setFocusable(false);
                restoreCommentInput();
            }
        }, zhiyueModel.getUserId(), article.getId(), "0", "article");
        // Request codes 11, 21 and 22 given here come back through onActivityResult, which sends
        // 21 and 22 to this controller and handles 11 itself; the default reply target is the
        // post, with no comment id.
        commentInputViewController = new CommentInputViewV2Controller(this,
                commentInputView, 11, false, new CommentInputViewController.ReplyMeta(
                "",
                article.getId(),
                null,
                article.getItemId()
        ), 21,
                22,
                null);

        findViewById(R.id.header_more).setVisibility(View.VISIBLE);
        findViewById(R.id.header_more).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (articleIsLoading) {
                            notice("正在获取文章请稍后");
                            return;
                        }
                        moreActions.show();
                    }

                });

        // 点击分享或带分数分享
        findViewById(R.id.lay_share_view).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (articleIsLoading) {
                            notice("正在获取文章请稍后");
                            return;
                        }
                        // 带分数分享的情况
                        if (article.getShareExtScore() == 1) {
                            if (article.getUrls() != null
                                    && StringUtils.isNotBlank(article.getUrls().getShareExtScore())) {
                                shareAddScore();
                            } else {
                                onShareAction();
                            }
                        } else {
                            onShareAction();
                        }
                    }

                });

        findViewById(R.id.lay_like_view).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (articleIsLoading) {
                            notice("正在获取文章请稍后");
                            return;
                        }
                        // The result callback copies the agreed state and the agree count returned
                        // by the server into the local article, then redraws the agree avatars
                        // from the list the article already had.
                        onLikeClick(getActivity(),
                                new AgreeController.AgreeCallback() {
                                    @Override
                                    public void onBegin() {
                                    }

                                    @Override
                                    public void handler(boolean isAgree,
                                                        LikeResult result, Article articleDel) {
                                        List<AgreeUser> agreeUsers = article.getAgreeUsers();
                                        isAgreed = true;

                                        article.setAgreed(isAgree);
                                        article.getStat().setAgrees(articleDel.getStat().getAgrees());
                                        setAgreeLayout(agreeUsers, articleDel.getStat().getAgrees());
                                    }

                                });
                    }
                });

        // A touch-down on the post header closes the real comment input if it is open; returning
        // false lets the list still receive the touch.
        articleViewItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (falseCommentKeyboard.getVisibility() == View.GONE) {
                        restoreCommentInput();
                    }
                }
                return false;
            }
        });
        // The web view takes focus at start so the comment field does not; while it has focus the
        // window pans for the keyboard instead of resizing.
        articleView.webView.setFocusable(true);
        articleView.webView.setFocusableInTouchMode(true);
        articleView.webView.requestFocus();
        articleView.webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        // A touch-down on the post body closes an open comment input, as the header does; the
        // event is never consumed.
        articleView.webView.setOnTouchListener(new View.OnTouchListener() {
            boolean visibable = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        visibable = true;
                        if (falseCommentKeyboard.getVisibility() == View.GONE) {
                            restoreCommentInput();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        visibable = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Switches the footer back to the placeholder bar. Only when the reply target is the post
     * itself is the typed text copied into the placeholder, or the hint shown if nothing was
     * typed, so a half-written reply to a comment is not shown as a post draft.
     */
    private void restoreCommentInput() {
        handleFooterStatus(false);
        if (StringUtils.equals(dbCommentId, "0")) {  //未在回复某条评论
            String dbComment = ((EmoticonTextEdit)findViewById(R.id.text)).getText().toString().trim();
            if (StringUtils.isNotBlank(dbComment)) {
                falseText.setText(dbComment);
            } else {
                falseText.setText("");
                falseText.setHint(getString(R.string.hint_reply_owner));
            }
        }
    }

    /**
     * With a subject title the text becomes "#" + subject + "#" + content, the tag coloured and
     * the rest bold. For subject "Run" and content "Day 1", len is 5, the colour spans [0, 5) and
     * bold spans [5, 10).
     */
    private void setSubjectTitle(String content) {
        if (StringUtils.isNotBlank(subjectInfo.getTitle())) {
            String tagName = "#" + subjectInfo.getTitle() + "#";
            int len = tagName.length();
            tagName += content;
            SpannableStringBuilder style = new SpannableStringBuilder(tagName);
            style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.iOS7_f__district)), 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), len, tagName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvArticleTitle.setText(style);
            tvArticleTitle.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotBlank(content)) {
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvArticleTitle.setText(style);
            tvArticleTitle.setVisibility(View.VISIBLE);
        } else {
            tvArticleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows hot comments in their own embedded list and links its like state with the main list
     * both ways: a like in either list writes the comment into the other and redraws it. A null or
     * empty list leaves the section as it was.
     */
    public void setHotCommentLayout(List<ArticleComment> hotComment) {
        RelativeLayout layCommentArticleArea = (RelativeLayout) articleViewItem.findViewById(R.id.lay_hot_comment_article);
        ListViewForEmbed rootCommentArticleArea = (ListViewForEmbed) articleViewItem.findViewById(R.id.lay_root_article_hot_comment);
        rootCommentArticleArea.setDivider(null);
        rootCommentArticleArea.setDividerHeight(0);
        if (hotComment != null && hotComment.size() > 0) {
            layCommentArticleArea.setVisibility(View.VISIBLE);

            final ForumPostAdapter adapter = new ForumPostAdapter(getActivity(),
                    null, this, userInfo,
                    audioPlayMap, hotComment,
                    onReplyClickListener,
                    onDeletedCommentCallback,
                    true, userInfo != null ? userInfo.getUserId() : null, true);

            adapter.setLikeActionCallback(new ForumPostAdapter.LikeActionCallback() {
                @Override
                public void onLiked(ArticleComment articleComment) {
                    forumPostController.setCommentInList(articleComment);
                    forumPostController.adapterNotifyDataSetChanged();
                }

                @Override
                public void onUnLike(ArticleComment articleComment) {
                    forumPostController.setCommentInList(articleComment);
                    forumPostController.adapterNotifyDataSetChanged();
                }
            });
            rootCommentArticleArea.setAdapter(adapter);
            // The reverse link is set only when the controller already exists; otherwise likes in
            // the main list are not copied here.
            if (forumPostController != null) {
                forumPostController.setLikeActionCallback(new ForumPostAdapter.LikeActionCallback() {
                    @Override
                    public void onLiked(ArticleComment articleComment) {
                        adapter.setCommentInList(articleComment);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onUnLike(ArticleComment articleComment) {
                        adapter.setCommentInList(articleComment);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the recommended posts block from scratch each time, since setArticleData can run
     * more than once. Each row is 94 dp high, the divider under the last row is hidden, and a tap
     * opens that post and records a jump statistic from this post.
     */
    private void setRecommendArticleLayout() {
        if (article.getRecommends() != null
                && article.getRecommends().size() > 0) {
            articleViewItem.findViewById(R.id.lay_recommend_articles).setVisibility(View.VISIBLE);
            LinearLayout recommendArticlesRootView = (LinearLayout) articleViewItem.findViewById(R.id.lay_root_articles);
            recommendArticlesRootView.removeAllViews();
            for (int i = 0; i < article.getRecommends().size(); i++) {
                final ArticleRecommend articleRecommend = article.getRecommends().get(i);
                if (articleRecommend != null) {
                    View recommendArticleView = View.inflate(getActivity(),
                            R.layout.recommend_article_item, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.height = DensityUtil.dp2px(getActivity(), 94);
                    recommendArticleView.setLayoutParams(layoutParams);
                    TextView recommendTitle = (TextView) recommendArticleView.findViewById(R.id.tv_title_recommend_article);
                    TextView recommendCountLike = (TextView) recommendArticleView.findViewById(R.id.tv_count_recommend_article_like);
                    TextView recommendCountComment = (TextView) recommendArticleView.findViewById(R.id.tv_count_recommend_article_comment);
                    ImageView recommendArticleImg = (ImageView) recommendArticleView.findViewById(R.id.iv_img_recommend_article);
                    View recommendLine = recommendArticleView.findViewById(R.id.line_recommend_article);
                    recommendTitle.setText(articleRecommend.getTitle());
                    recommendCountLike.setText("" + articleRecommend.getStat().getAgrees());
                    recommendCountComment.setText("" + articleRecommend.getStat().getComments());
                    if (StringUtils.isNotBlank(articleRecommend.getImageId())) {
                        ImageLoaderZhiyue.getInstance().displayImagePortrait70dpto70dp(
                                articleRecommend.getImageId(), recommendArticleImg);
                        recommendArticleImg.setVisibility(View.VISIBLE);
                    } else {
                        recommendArticleImg.setVisibility(View.GONE);
                    }
                    if (i == article.getRecommends().size() - 1) {
                        recommendLine.setVisibility(View.GONE);
                    } else {
                        recommendLine.setVisibility(View.VISIBLE);
                    }
                    recommendArticleView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            articleJumper.gotoArticleAction(
                                    articleRecommend.getId(), false, 1);
                            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildEntityJump(article.getItemId(),
                                    articleRecommend.getId(), ViewArticleCommiter.EntryJumpPosition.ARTICLE_RECOMMEND));
                        }
                    });
                    recommendArticlesRootView.addView(recommendArticleView);
                }
            }
        }
    }


    /**
     * Builds the share payload. The article's social share block is used when present; otherwise
     * title, text, url and images come from the article itself, with a fallback title when it is
     * blank. It also registers a callback that, after a confirmed share through ShareSNSManager,
     * reports it and adds one to the share count.
     */
    private ShareInfo buildShareInfo() {
        ShareInfo shareInfo;
        List<ImageInfo> candiateImageInfos;
        if (article != null && article.getSocialShare() != null) {
            candiateImageInfos = ShareInfo.buildSingleImageList(article
                    .getSocialShare().getImage());
            shareInfo = new ArticleShareInfo("", article.getSocialShare()
                    .getTitle(), article.getId(), article.getItemId(), article
                    .getSocialShare().getDesc(), getShareImageIndex(), article
                    .getSocialShare().getUrl(), candiateImageInfos, null,
                    zhiyueApplication.getBaseAppParams().appChName());
        } else {
            candiateImageInfos = article.getContent().getImageInfos();
            String title = article.getTitle();
            // For category 11 a non-blank title also gets "——" and the app name appended; other
            // categories keep a non-blank title as it is. A blank title becomes the creator's
            // name, or the admin label, plus the same suffix.
            if (article.getCat() == 11) { // 动态
                if (StringUtils.isBlank(title)) {
                    if (article.getCreator() != null) {
                        title = article.getCreator().getName() + "的动态——"
                                + zhiyueApplication.getAppChName();
                    } else {
                        title = "管理员的动态——"
                                + zhiyueApplication.getAppChName();
                    }
                } else {
                    title = title + "——" + zhiyueApplication.getAppChName();
                }
            } else {
                if (StringUtils.isBlank(title)) {
                    if (article.getCreator() != null) {
                        title = article.getCreator().getName() + "的动态——"
                                + zhiyueApplication.getAppChName();
                    } else {
                        title = "管理员的动态——"
                                + zhiyueApplication.getAppChName();
                    }
                }
            }
            shareInfo = new ArticleShareInfo("",
                    title, article.getId(),
                    article.getItemId(), article.getShareText(),
                    getShareImageIndex(), article.getShareUrl(),
                    candiateImageInfos, null, zhiyueApplication
                    .getBaseAppParams().appChName());
        }

        // The share image is the candidate at getShareImageIndex, which this class fixes at 0,
        // turned into a URL by articleContentTransform.
        if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
            ImageInfo currentShareImage = candiateImageInfos.get(getShareImageIndex());
            shareInfo.setImageUrl(articleContentTransform.getImageUrl(currentShareImage.getImageId(), currentShareImage));
        }
        shareSNSManager
                .setShareWXResultCallBack(new ShareSNSManager.ShareWXResultCallBack() {
                    @Override
                    public void onShareSucceed(ShareWX shareWX) {
                        new UserScore(zhiyueModel).shareArticle(shareWX.getArticleId(), "", shareWX.getTarget(), shareWX.getShareText(), null, 1,
                                new GenericAsyncTask.Callback<ActionMessage>() {
                                    @Override
                                    public void onBegin() {

                                    }

                                    @Override
                                    public void handle(Exception e, ActionMessage result, int newCount) {
                                        // The count goes up only when the score call returned no
                                        // error and code 0; the cached share state for this
                                        // article is cleared first.
                                        if (e == null
                                                && result != null
                                                && result.getCode() == 0) {
                                            if (article != null
                                                    && article.getStat() != null) {
                                                shareSNSManager.clear(article.getId());
                                                article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                                                setShareBtnCount();
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onShareCancel(ShareWX shareWX) {
                    }

                    @Override
                    public void onShareError(ShareWX shareWX) {
                    }
                });
        return shareInfo;
    }

    /**
     * Shows the share count capped for display: 5 shows "5", 1200 shows " +999", and 0 or a
     * negative count shows an empty label. Without stats the label is left unchanged.
     */
    private void setShareBtnCount() {
        int shareCount;
        if (article != null && article.getStat() != null) {
            shareCount = article.getStat().getShareCount();
        } else {
            return;
        }
        if (shareCount > 0 && shareCount <= 999) {
            tvShareCount.setText("" + shareCount);
        } else if (shareCount > 999) {
            tvShareCount.setText(" +999");
        } else {
            tvShareCount.setText("");
        }
    }

    /**
     * Replying hides the placeholder bar; ending a reply shows it, hides the keyboard and cancels
     * the controller's reply state.
     */
    protected void handleFooterStatus(boolean isReplying) {
        if (isReplying) {
            falseCommentKeyboard.setVisibility(View.GONE);
        } else {
            falseCommentKeyboard.setVisibility(View.VISIBLE);
            ViewUtils.hideSoftInputMode(falseCommentKeyboard, getActivity(), true);
            commentInputViewController.onCancelReplyComment();
        }
    }

    /**
     * Removes old children first so calling it again does not stack a second footer.
     */
    protected void initFooterView() {
        footerView.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.article_forum_footer_normal, null);
        footerView.addView(view);
    }

    /**
     * Fetches the full post and, on success, replaces the four shared data fields at once, redraws
     * everything through setArticleData(null) and resets the comment list with the fresh first
     * comments. The order value matches the list's current order.
     */
    private void reFreshArticle() {
        GenericAsyncTask.Callback<Article> callback = new GenericAsyncTask.Callback<Article>() {
            @Override
            public void onBegin() {
                articleIsLoading = true;
                articleView.setLoading(true);
                forumPostController.setLoading(true);
            }

            @Override
            public void handle(Exception e, Article result, int newCount) {
                NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_ARTICLE_FORUM_REFRESH_DATA);
                // Nothing is touched once the activity is finishing, since the views may already
                // be released.
                if (getActivity().isFinishing()) {
                    return;
                }
                articleView.setLoading(false);
                forumPostController.destoryLoading();
                // On error or an empty result the notice is shown, and the failure view appears
                // only when there is no content left to display from the old article.
                if (e != null) {
                    notice(e.getMessage());
                    if (article.isContentEmpty()) {
                        articleLoadFailedView.setVisibility(View.VISIBLE, false);
                    }
                } else if (result == null) {
                    notice(R.string.load_data_failed);
                    if (article.isContentEmpty()) {
                        articleLoadFailedView.setVisibility(View.VISIBLE, false);
                    }
                } else {
                    // The pin value of the article already on screen is carried over to the
                    // fetched one.
                    if (article != null) {
                        result.setPin(article.getPin());
                    }
                    article = result;
                    curAtom.setArticle(result);
                    userInfo = result.getCreator();
                    articleStat = result.getStat();
                    userStat = result.getUserStat();

                    articleView.setData(result, result.getContent());
                    setArticleData(null);

                    forumPostController.resetComment(result.getCmts());
                    NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_ARTICLE_FORUM_REFRESH_DATA);
                }

            }
        };
        if (isReverse) {
            articleJumper.loadArticleContent(article.getItemId(), true, 0, callback);
        } else {
            articleJumper.loadArticleContent(article.getItemId(), true, 1, callback);
        }
    }

    /**
     * Shows the floating share button only for share-for-score posts and hides it otherwise. A
     * touch shorter than 200 ms counts as a tap: up 150 ms after down opens sharing, while 250 ms
     * is treated as a drag and shares nothing.
     */
    private void setShareInfo() {
        if (article != null) {
            if (article.getShareExtScore() == 1) { // 分享得积分
                if (article.getUrls() != null && StringUtils.isNotBlank(article.getUrls().getShareExtScore())) {
                    descOfScoreUrl = article.getUrls().getShareExtScore();
                }
                if (imgBtnArticleShare.getVisibility() != View.VISIBLE) {
                    imgBtnArticleShare.setVisibility(View.VISIBLE);
                }
                imgBtnArticleShare.setOnTouchListener(new View.OnTouchListener() {
                    long currTime = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                currTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                                long time = System.currentTimeMillis()
                                        - currTime;
                                if (time < 200) {
                                    if (StringUtils.isNotBlank(descOfScoreUrl)) {

                                        shareAddScore();
                                    } else {
                                        onShareAction();
                                    }
                                }
                                break;
                        }
                        // Returning false keeps the touch unconsumed so the button's own handling
                        // still runs.
                        return false;
                    }
                });
                imgBtnArticleShare.setClickable(true);

            } else {
                imgBtnArticleShare.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the share dialog in score mode: it passes the score link and no return callback, and
     * reads article.getUrls() directly, so callers only reach it when that link has been seen as
     * present.
     */
    private void shareAddScore() {
        final ShareInfo shareInfo = buildShareInfo();
        if (shareTargetList == null) {
            shareTargetList = new ShareTargetList(getActivity());
        }
        List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();
        CuttDialog
                .createShareToSNSDialog(
                        zhiyueApplication,
                        getActivity(),
                        inflater,
                        "",
                        204,
                        20,
                        26,
                        20,
                        26,
                        0,
                        shareButtons,
                        5,
                        0,
                        0,
                        45,
                        3,
                        20,
                        3,
                        shareInfo,
                        0,
                        null,
                        null,
                        1,
                        true,
                        article.getUrls().getShareExtScore(),
                        article.getSocialShare() != null ? article.getSocialShare().getWeiboDesc() :
                                article.getWeiboShareText());
    }

    /**
     * 显示點贊用戶頭像列表
     */
    private void setAgreeLayout(List<AgreeUser> list, int agreeCount) {
        // Avatars are 32 dp square with a 5 dp right margin, and one LayoutParams object is shared
        // by all of them. A null or empty list hides the whole agree section; otherwise the label
        // shows agreeCount, which can differ from the number of avatars drawn.
        final int AVATAR_IMG_WIDTH_HEIGHT = DensityUtil.dp2px(getActivity(), 32);
        final int AVATAR_IMG_WIDTH_MARGIN = DensityUtil.dp2px(getActivity(), 5);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AVATAR_IMG_WIDTH_HEIGHT, AVATAR_IMG_WIDTH_HEIGHT);

        if (list != null && list.size() > 0) {

            // ArticleAgreeUsers layout
            agreeImagesLayout.removeAllViews();
            // Null entries are skipped; each avatar and the show-all control open the full list of
            // users who agreed with this post.
            for (AgreeUser agreeUser : list) {
                if (agreeUser != null) {
                    RoundImageView imageView = new RoundImageView(
                            getActivity());
                    ImageView.ScaleType avatarScaleType = ImageView.ScaleType.CENTER_CROP;
                    imageView.setScaleType(avatarScaleType);
                    imageView.setType(0);

                    layoutParams.setMargins(0, 0, AVATAR_IMG_WIDTH_MARGIN, 0);
                    imageView.setLayoutParams(layoutParams);
                    if (StringUtils.isNotBlank(agreeUser.getAvatar())) {
                        ImageLoaderZhiyue.getInstance().displayImagePortrait32dpto32dp(
                                agreeUser.getAvatar(), imageView);
                    } else {
                        imageView.setImageResource(R.drawable.default_avatar_ios7);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ArticleAgreeUsersActivity.start(getActivity(), article.getId(), 0);
                        }
                    });
                    agreeImagesLayout.addView(imageView);
                }
            }


            articleViewItem.findViewById(R.id.lay_list_agree_users).setVisibility(View.VISIBLE);
            articleViewItem.findViewById(R.id.show_all_agree_users).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleAgreeUsersActivity.start(getActivity(), article.getId(), 0);
                }
            });
            agreeLayout.setVisibility(View.VISIBLE);
            TextView countAA = (TextView) agreeLayout.findViewById(R.id.count_article_agree);
            countAA.setText("赞:" + agreeCount);
        } else {
            agreeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the order button to match isReverse and toggles it on each tap. A tap updates
     * MoreActions, reloads the list in the new order, and records the per-article choice in the
     * reverse manager, which onDestroy saves if the choice changed.
     */
    private void initOwner() {
        final TextView btnShowNewComment = (TextView) articleViewItem.findViewById(R.id.btn_show_new_comment);
        if (isReverse) {
            btnShowNewComment.setSelected(true);
            btnShowNewComment.setText(getString(R.string.new_article_comment));
        } else {
            btnShowNewComment.setSelected(false);
            btnShowNewComment.setText(getString(R.string.early_article_comment));
        }
        btnShowNewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnShowNewComment.isSelected()) {
                    isReverse = false;
                    moreActions.resetReverse(isReverse);
                    moreActions.reload(isOwner, isReverse);
                    zhiyueModel.getMyArticleReverseManager().resetArticleReverse(getArticle().getId());
                    // Both branches simply flip the changed flag, so it only records whether the
                    // number of taps is odd.
                    isReverseChanged = isReverseChanged ? false : true;
                    btnShowNewComment.setSelected(false);
                    btnShowNewComment.setText(getString(R.string.early_article_comment));
                } else {
                    isReverse = true;
                    moreActions.resetReverse(isReverse);
                    moreActions.reload(isOwner, isReverse);
                    zhiyueModel.getMyArticleReverseManager().setArticleReverse(getArticle().getId());
                    isReverseChanged = !isReverseChanged ? true : false;
                    btnShowNewComment.setSelected(true);
                    btnShowNewComment.setText(getString(R.string.new_article_comment));
                }
            }
        });
    }


    /**
     * Any saved draft for this post is loaded into the placeholder text, and tapping the
     * placeholder opens the real input aimed at the post.
     */
    private void setFootCommentView() {
        commentInputViewController.setDBCommentShowCallback(new CommentInputViewV2.DBCommentShowCallback() {
            @Override
            public void showComment(String content) {
                falseText.setText(content);
            }
        });
        commentInputViewController.findDBCommentContent();
        falseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReply();
            }
        });
    }

    /**
     * Opens the plain share dialog; its return callback adds one to the share count. The keyboard
     * is hidden and any reply in progress is cancelled so the dialog is not covered.
     */
    private void onShareAction() {
        if (article != null) {
            final ShareInfo shareInfo = buildShareInfo();
            if (shareTargetList == null) {
                shareTargetList = new ShareTargetList(getActivity());
            }
            List<ShareButton> shareButtons = shareTargetList
                    .getArticleSahreList();
            CuttDialog
                    .createShareToSNSDialog(
                            zhiyueApplication,
                            getActivity(),
                            inflater,
                            "",
                            204,
                            20,
                            26,
                            20,
                            26,
                            0,
                            shareButtons,
                            5,
                            0,
                            0,
                            45,
                            3,
                            20,
                            3,
                            shareInfo,
                            0,
                            new ShareToSNSAction.ShareActionActivityCallback() {
                                @Override
                                public void onBackActivityDo() {
                                    if (article != null
                                            && article.getStat() != null) {
                                        article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                                        setShareBtnCount();
                                    }
                                }
                            },
                            null,
                            1,
                            false,
                            "", article.getSocialShare() != null ? article.getSocialShare().getWeiboDesc() :
                                    article.getWeiboShareText());
            ViewUtils.hideSoftInputMode(findViewById(R.id.text), this, true);
            commentInputViewController.onCancelReplyComment();
        }
    }

    /**
     * Opens the real input aimed at the post itself: a reply target left over from a comment is
     * cleared and the draft key goes back to "0".
     */
    protected void showReply() {
        handleFooterStatus(true);
        if (!commentInputViewController.isDefaultReplayMeta()) {
            commentInputViewController.clearReplyComment();
        }
        commentInputViewController.setDBCommentId("0");
        dbCommentId = "0";
        commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
    }


    public void resetOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * Stars or unstars through StarController with the application's auto-share setting; the
     * listener decides how the action grid changes.
     */
    public void starArticle(StarController.OnStarListener onStarListener) {
        StarController starController = new StarController(getActivity(), zhiyueModel);
        boolean share = zhiyueApplication.autoShare();
        starController.star(article, share, onStarListener);
    }


    /** One more comment on the post, when it has stats: its stat and the count under the footer's bar. */
    void countNewComment() {
        if (articleStat != null) {
            int count = articleStat.getCommentCount() + 1;
            curAtom.getArticle().getStat().setCommentCount(count);
            setCommentCount(count);
        }
    }

    /**
     * Shows the count in the footer label, capped at "99+": 150 shows "99+", 42 shows "42", and 0
     * or less hides the label.
     */
    private void setCommentCount(int commentCount) {
        String str = commentCount + "";
        if (commentCount > 99) {
            str = "99+";
        }
        if (commentCount > 0) {
            ((TextView) findViewById(R.id.text_count_comment)).setText(String.format(getString(R.string.text_count_comment), str));
            findViewById(R.id.text_count_comment).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.text_count_comment).setVisibility(View.GONE);
        }
    }


    /**
     * Releases images held by the screen and the post header, then saves the order preferences in
     * the background only when the order was changed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageWorker.recycleImageViewChilds(findViewById(R.id.article_root));
        ImageWorker.recycleImageViewChilds(articleViewItem);
        if (isReverseChanged) {
            new GenericAsyncTask<Boolean>() {
                @Override
                protected void query(GenericAsyncTask<Boolean>.Result result)
                        throws Exception {
                    zhiyueModel.getMyArticleReverseManager().saveMyArticleReverse();
                }
            }.execute();
        }
    }

    /**
     * Codes 1 to 3 go to the share binding handler; 21 and 22 go to the comment controller. For
     * code 11 a result other than 1 closes the input; result 1 clears the bind prompt, refreshes
     * the draft user and opens the input aimed at the post.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                onShareBindActivityResult(requestCode, resultCode, data, getArticle());
                break;
            case REQUEST_CODE_SHARE_WEIBO_SAHREACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    if (article != null
                            && article.getStat() != null) {
                        article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                        setShareBtnCount();
                    }
                }
                break;
            case 21:
            case 22:
                commentInputViewController.onActivityResult(requestCode, resultCode, data);
                break;
            case 11:
                if (resultCode != 1) {
                    handleFooterStatus(false);
                    break;
                }
                commentInputViewController.setSnsBindShow(false);
                commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                falseCommentKeyboard.setVisibility(View.GONE);
                commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
                break;
        }
    }

    /**
     * Hides the keyboard and releases the audio players when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        Log.d(ArticleActivityView.class.getSimpleName(), "onPause(), cancel all");
        super.onPause();
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), this, true);
        if (audioPlayMap != null) {
            audioPlayMap.recycle();
        }
    }

    public void onFinishClick(View v) {
        finish();
    }

    /**
     * Opens the article's own URL in the internal browser, titled with the atom's article title.
     */
    public void onLinkClick(View v) {
        if (curAtom != null)
            InternalBrowserFactory.start(getActivity(), curAtom.getArticleTitle(), curAtom.getArticle().getUrl(), false, true, null, true);
    }

    /**
     * Picks one result: deletion wins, then a comment (code 5, with agree data if liked), then a
     * like alone (code 6). Text still in the input is stored as a local draft keyed by user,
     * article and dbCommentId before the activity closes.
     */
    @Override
    public void finish() {
        Log.d(ArticleActivityView.class.getSimpleName(), "finish()");
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
        ImageFetcher.recycleImageViewChilds(findViewById(R.id.list));
        if (deleted) {
            setResult(Activity.RESULT_FIRST_USER + 1);
        } else if (commented) {
            Intent intent = new Intent();
            intent.putExtra("ARTICLE_ID", getArticle().getId());
            if (isAgreed) {
                intent.putExtra("ARTICLE_AGREED_COUNT", article.getStat().getAgrees());
                intent.putExtra("ARTICLE_IS_AGREE", article.isAgreed());
            }
            setResult(5, intent);
        } else if (isAgreed) {
            Intent intent = new Intent();
            intent.putExtra("ARTICLE_AGREED_COUNT", article.getStat().getAgrees());
            intent.putExtra("ARTICLE_IS_AGREE", article.isAgreed());
            setResult(6, intent);
        }

        String commentText = "";
        if (findViewById(R.id.text) != null) {
            commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        }
        if (StringUtils.isNotBlank(commentText) && commentInputViewController != null) {
            commentInputViewController.setDBCommentId(dbCommentId);
            commentInputViewController.setDBUserId(zhiyueModel.getUserId());
            commentInputViewController.addCommentContent(
                    new DBCommentContent(zhiyueModel.getUserId(),
                            "article", article.getId(),
                            dbCommentId, commentText,
                            ("" + System.currentTimeMillis())));
        }
        super.finish();
    }


    /**
     * Saves the typed text, the commented flag, draft images as JSON, the reply target and the
     * MoreActions state, and also stores the text as a local draft. Any exception is swallowed, so
     * a missing view only drops the remaining entries.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString(BUNDLE_COMMENT_STATE, ((EditText) findViewById(R.id.text)).getText().toString());
            outState.putBoolean(BUNDLE_COMMENTED, commented);
            if (commentInputViewController != null && commentInputViewController.getImageInfos() != null && commentInputViewController.getImageInfos().size() > 0) {
                String images = JsonWriter.writeValue(commentInputViewController.getImageInfos());
                outState.putString(BUNDLE_COMMENT_IMAGES, images);
            }
            CommentInputViewController.ReplyMeta replyMeta = commentInputViewController.getReplyMeta();
            if (replyMeta != null && StringUtils.isNotBlank(replyMeta.getCommentId())) {
                outState.putString(BUNDLE_COMMENT_ID, replyMeta.getCommentId());
                outState.putString(BUNDLE_COMMENT_RESEVED_TEXT, replyMeta.getResevedText());
            }
            String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
            if (StringUtils.isNotBlank(commentText)) {
                commentInputViewController.setDBCommentId(dbCommentId);
                commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                commentInputViewController.addCommentContent(
                        new DBCommentContent(zhiyueModel.getUserId(),
                                "article", article.getId(),
                                dbCommentId, commentText,
                                ("" + System.currentTimeMillis())));
            }
            moreActions.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }


    /**
     * Text already present in the input after the restore is stored again as the local draft under
     * the current reply key.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String commentText = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        if (StringUtils.isNotBlank(commentText)) {
            commentInputViewController.setDBCommentId(dbCommentId);
            commentInputViewController.setDBUserId(zhiyueModel.getUserId());
            commentInputViewController.addCommentContent(
                    new DBCommentContent(zhiyueModel.getUserId(),
                            "article", article.getId(),
                            dbCommentId, commentText,
                            ("" + System.currentTimeMillis())));
        }
    }

    @Override
    protected LikeView getLikeView() {
        return likeView;
    }

    /**
     * Always the first candidate image for sharing.
     */
    @Override
    protected int getShareImageIndex() {
        return 0;
    }

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        commentInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View view) {
        commentInputViewController.onEmoticonBackspaceClicked(view);
    }

    /**
     * Called when a comment item is touched; it closes an open comment input the same way the
     * header and body touches do.
     */
    @Override
    public void onViewItemTouched() {
        if (falseCommentKeyboard.getVisibility() == View.GONE) {
            restoreCommentInput();
        }
    }

    /**
     * Fills both creator views with the creator's data and makes them open the creator's profile.
     * A post with no creator shows an admin placeholder with a fixed avatar in both views and no
     * click handler.
     */
    private void reSetUserView() {
        if (userInfo != null) {
            forumHeaderView.setDataOwner(getActivity(), false, DateUtils.friendDate(article.getArticleTime()), userInfo, article.getContact());
            articleViewItem.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);
                }
            });
            activityHeaderView.setDataOwner(getActivity(), false, DateUtils.friendDate(article.getArticleTime()), userInfo, article.getContact());
            findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);
                }
            });
        } else {
            UserInfo admin = new UserInfo();
            admin.setName(getString(R.string.admin_name));
            admin.setAvatar("drawable://2130837973");
            admin.setRoleTitle(getString(R.string.admin_name));
            forumHeaderView.setDataOwner(getActivity(), true, DateUtils.friendDate(article.getArticleTime()), admin, null);
            activityHeaderView.setDataOwner(getActivity(), true, DateUtils.friendDate(article.getArticleTime()), admin, null);
        }
    }

    /**
     * State and handlers behind the "more" dialog. It keeps its own copies of the filter, order,
     * star, edit and permission flags, rebuilds the action grid from them on each show, and each
     * action handler dismisses the dialog once it starts its work.
     */
    class MoreActions {
        private static final String BUNDLE_IS_OWNER = "bundle_is_owner";
        private static final String BUNDLE_IS_REVERSE = "bundle_is_reverse";
        boolean isOwner;
        boolean isReverse;
        Dialog dialog;
        String ownerName;
        boolean canDelete, canBlockOrInform, canEdit;
        boolean isStar;
        boolean isLike;
        List<ArticleMoreActionMeta> moreActionMetaList;
        GridViewForEmbed girdRootView;
        User user;
        View managerDelete;
        View managerMove;
        View managerSystem;
        View managerAction;

        MoreActions(String ownerName, boolean isOrigLike, boolean isReverse,
                    boolean canDelete, boolean canBlockOrInform, User user) {
            this.ownerName = ownerName;
            this.isLike = isOrigLike;
            this.isOwner = false;
            this.isReverse = isReverse;
            this.user = user;
            this.canDelete = canDelete;
            this.canBlockOrInform = canBlockOrInform;
            // Editing is offered only when the article's edit flag equals 1; starred state comes
            // from the user stats and is false without them.
            canEdit = (article.getCanEdit() == 1) ? true : false;
            isStar = article.getUserStat() != null && article.getUserStat().isStarred();
            moreActionMetaList = new ArrayList<>();
        }

        public void onSaveInstanceState(Bundle outState) {
            try {
                outState.putBoolean(BUNDLE_IS_OWNER, isOwner);
                outState.putBoolean(BUNDLE_IS_REVERSE, isReverse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reloads the list with the restored creator filter and order, keeping the scroll position
         * offset 0; any failure is ignored.
         */
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                try {
                    isOwner = savedInstanceState.getBoolean(BUNDLE_IS_OWNER, false);
                    isReverse = savedInstanceState.getBoolean(BUNDLE_IS_REVERSE, false);
                    reload(isOwner, isReverse, 0);
                } catch (Exception e) {
                }
            }
        }

        void resetReverse(boolean isReverse) {
            this.isReverse = isReverse;
        }

        /**
         * A creator filter passes the owner id, otherwise null; order value 0 when reversed, 1
         * otherwise. This form also passes a position adjustment.
         */
        public void reload(boolean isOwner, boolean isReverse, int adjustPositon) {
            forumPostController.reload(isOwner ? this.ownerName : null, isReverse ? 0 : 1, 1, adjustPositon);
        }

        public void reload(boolean isOwner, boolean isReverse) {
            forumPostController.reload(isOwner ? this.ownerName : null, isReverse ? 0 : 1, 1);
        }

        void resetStar(boolean isStar) {
            this.isStar = isStar;
        }

        void resetCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        /**
         * Builds a new full-screen dialog on each show, sized to the display and with its
         * background filling the screen, so tapping any empty area dismisses it. Image views
         * inside it are recycled when it is dismissed.
         */
        public void show() {
            dialog = new Dialog(getActivity(), R.style.common_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            final View moreRoot = inflater.inflate(
                    R.layout.article_activity_more_action, null);
            moreRoot.findViewById(R.id.lay_more_action).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ImageWorker.recycleImageViewChilds(moreRoot);
                }
            });

            // set layout param
            Window dialogWindow = dialog.getWindow();
            WindowManager m = getActivity().getWindowManager();
            Display d = m.getDefaultDisplay(); // 獲取屏幕寬、高用
            moreRoot.findViewById(R.id.lay_more_action).setMinimumHeight(d.getHeight());
            moreRoot.findViewById(R.id.lay_more_action).setMinimumWidth(d.getWidth());
            initView(dialog, moreRoot);


            dialog.setContentView(moreRoot);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 獲取對話框當前的參數值
            p.width = d.getWidth();
            p.height = d.getHeight();
            dialogWindow.setAttributes(p);
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog((Dialog) dialog);
            }
        }

        /**
         * Turns on the creator-only filter for this dialog and the activity, reloads the list, and
         * closes the dialog.
         */
        void checkOwner() {
            isOwner = true;
            resetOwner(isOwner);
            reload(isOwner, isReverse, 0);
            dialog.dismiss();
        }

        void checkOwnerCancel() {
            isOwner = false;
            resetOwner(isOwner);
            reload(isOwner, isReverse, 0);
            dialog.dismiss();
        }

        void gotoShare() {
            onShareAction();
            dialog.dismiss();
        }

        /**
         * An anonymous user is sent to login and the dialog stays open; otherwise the creator is
         * blocked and the notice reports whether the server returned code 0.
         */
        void gotoBlock() {
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                new AuthBlockList(zhiyueModel).blockAuth(ownerName, new AuthBlockList.CommitCallback() {
                    @Override
                    public void handle(AuthBlockList.CommitResult result) {
                        if (result.e == null && result.message != null && result.message.getCode() == 0) {
                            Notice.notice(getActivity(), "屏蔽成功。你不会再看到该作者的帖子。");
                        } else {
                            Notice.notice(getActivity(), "屏蔽失败。请稍后重试。");
                        }
                    }
                });
                dialog.dismiss();
            }
        }

        void gotoDel() {
            delete(dialog);
        }

        void gotoInform() {
            InformActivity.start(getActivity(), getArticle().getItemId(), 3);
            dialog.dismiss();
        }

        /**
         * isStar changes before the server answers, so the next show of the dialog reflects the
         * request even if it failed. On success result code 11 is set for the caller.
         */
        void gotoUnStar(final ImageView ico, final TextView textView) {
            isStar = false;
            starArticle(new StarController.OnStarListener() {
                @Override
                public void success() {
                    ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                    ico.setSelected(false);
                    textView.setText(getString(R.string.forum_star));
                    setResult(11);
                }

                @Override
                public void fail() {
                    ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                    ico.setSelected(true);
                    textView.setText(getString(R.string.forum_star_cancel));
                }
            });
            dialog.dismiss();
        }

        /**
         * Same as unstarring but requires a logged-in user; an anonymous user goes to login and
         * the dialog stays open.
         */
        void gotoStar(final ImageView ico, final TextView textView) {
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                isStar = true;
                starArticle(new StarController.OnStarListener() {
                    @Override
                    public void success() {
                        ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                        ico.setSelected(true);
                        textView.setText(getString(R.string.forum_star_cancel));
                        setResult(11);
                    }

                    @Override
                    public void fail() {
                        ico.setImageResource(R.drawable.selector_article_more_action_item_like);
                        ico.setSelected(false);
                        textView.setText(getString(R.string.forum_star));
                    }
                });
                dialog.dismiss();
            }
        }

        /**
         * Copies the post into a new draft (text, images by id, link, non-blank contact fields,
         * title and item id) marked as an edit from this screen, then opens the publisher. If
         * starting it throws, the dialog stays open.
         */
        void gotoEdit() {
            TougaoDraft tougaoDraft = new TougaoDraft(
                    article.getArticleTime(),
                    article.getContentText(),
                    0, "", "20000", null);
            List<String> imageidlist = article.getImageIds();
            if (imageidlist != null && imageidlist.size() > 0) {
                List<ImageDraftImpl> imageDrafts = new ArrayList<>();
                for (String imageid : imageidlist) {
                    ImageDraftImpl draft = new ImageDraftImpl(imageid, false);
                    imageDrafts.add(draft);
                }
                tougaoDraft.setImages(imageDrafts);
            }
            if (article.getItemLink() != null) {
                tougaoDraft.setItemLink(article.getItemLink());
            }
            if (article.getContact() != null) {
                ArticleCreatorInfo articleContact = article.getContact();
                Contact contact = new Contact();
                if (StringUtils.isNotBlank(articleContact.getName())) {
                    contact.setName(articleContact.getName());
                }
                if (StringUtils.isNotBlank(articleContact.getAddress())) {
                    contact.setAddress(articleContact.getAddress());
                }
                if (StringUtils.isNotBlank(articleContact.getPhone())) {
                    contact.setPhone(articleContact.getPhone());
                }
                tougaoDraft.setContact(contact);
            }
            tougaoDraft.setTitle(article.getTitle());
            tougaoDraft.setItemId(article.getItemId());
            tougaoDraft.setFromArticleDetailEdit(true);
            try {
                PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(), tougaoDraft, article.getClipId(), "");
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Both pin actions need a logged-in user; the server is asked first and a confirm dialog
         * follows, the score form here and the member form in gotoVIPPin.
         */
        void gotoScorePin() {
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                tryDing(false);
                dialog.dismiss();
            }
        }

        /**
         * Cancels the member pin straight away, with no pre-check or confirm dialog.
         */
        void gotoCancelVIPPin() {
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                ding(true, true);
                dialog.dismiss();
            }
        }

        void gotoVIPPin() {
            if (zhiyueModel.isUserAnonymous()) {
                VipLoginActivity.start(getActivity());
            } else {
                tryDing(true);
                dialog.dismiss();
            }
        }

        void gotoGone(){
            dialog.dismiss();
        }

        /**
         * Clears and refills the action list each time the dialog opens, with tags 0 owner filter,
         * 1 share, 2 block, 4 inform, 3 delete, 5 star, 6 edit, 7 score pin and 8 member pin. The
         * admin bar appears only when the current user has an article management link.
         */
        private void initView(final Dialog dialog, View moreRoot) {

            girdRootView = (GridViewForEmbed) moreRoot
                    .findViewById(R.id.gird_root_user_more_action);
            moreActionMetaList.removeAll(moreActionMetaList);

            final UserMeAdminUrls urls = currentUser != null ? currentUser.getAdminUrls() : null;
            if (urls != null && urls.getArticleMC() != null) {
                moreRoot.findViewById(R.id.ll_ama_container).setVisibility(View.VISIBLE);
                managerDelete = moreRoot.findViewById(R.id.lay_open_delete_manager);
                managerMove = moreRoot.findViewById(R.id.lay_move);
                managerSystem = moreRoot.findViewById(R.id.lay_replacement_black);
                managerAction = moreRoot.findViewById(R.id.lay_replacement_manager);
                // The admin links get "?itemIds=" plus the item id appended; move and block also
                // add "&flag=0", while the management link uses the id alone.
                final String itemId = "?itemIds=" + article.getItemId();
                managerDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(dialog);
                    }
                });
                managerMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = urls.getMove()
                                + itemId
                                + "&flag=0";
                        ScoreMallBrowserFactory.start(ArticleForumActivity.this, getString(R.string.move_block), url, false);
                        dialog.dismiss();
                    }
                });
                managerSystem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = urls.getBlocking()
                                + itemId
                                + "&flag=0";
                        ScoreMallBrowserFactory.start(ArticleForumActivity.this, getString(R.string.forum_system_black), url, false);
                        dialog.dismiss();
                    }
                });
                managerAction.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        String url = urls.getArticleMC()
                                + itemId;
                        ScoreMallBrowserFactory.start(ArticleForumActivity.this, getString(R.string.forum_manager_action), url, false);
                        dialog.dismiss();
                    }
                });
            } else {
                moreRoot.findViewById(R.id.ll_ama_container).setVisibility(View.GONE);
            }

            ArticleMoreActionMeta ownerArticleAction =
                    new ArticleMoreActionMeta(R.drawable.selector_article_more_action_item_owner,
                            getString(R.string.forum_creator_only),
                            getString(R.string.forum_creator_only_cancel),
                            0, isOwner);
            moreActionMetaList.add(ownerArticleAction);

            ArticleMoreActionMeta shareArticleAction =
                    new ArticleMoreActionMeta(R.drawable.forum_more_share,
                            getString(R.string.btn_share),
                            getString(R.string.btn_share),
                            1, true);
            moreActionMetaList.add(shareArticleAction);

            if (canBlockOrInform) {
                ArticleMoreActionMeta blockArticleAction =
                        new ArticleMoreActionMeta(R.drawable.forum_more_block,
                                getString(R.string.btn_block),
                                getString(R.string.btn_block),
                                2, true);
                moreActionMetaList.add(blockArticleAction);

                ArticleMoreActionMeta informArticleAction =
                        new ArticleMoreActionMeta(R.drawable.forum_more_inform,
                                getString(R.string.inform),
                                getString(R.string.inform),
                                4, true);
                moreActionMetaList.add(informArticleAction);
            }

            if (canDelete) {
                ArticleMoreActionMeta delArticleAction =
                        new ArticleMoreActionMeta(R.drawable.forum_more_delete,
                                getString(R.string.post_delete),
                                getString(R.string.post_delete),
                                3, true);
                moreActionMetaList.add(delArticleAction);
            }

            ArticleMoreActionMeta starArticleAction =
                    new ArticleMoreActionMeta(R.drawable.selector_article_more_action_item_like,
                            getString(R.string.forum_star),
                            getString(R.string.forum_star_cancel),
                            5, isStar);
            moreActionMetaList.add(starArticleAction);

            if (canEdit) {
                ArticleMoreActionMeta editArticleAction =
                        new ArticleMoreActionMeta(R.drawable.ico_article_detail_more_edit,
                                getString(R.string.btn_edit_article),
                                getString(R.string.btn_edit_article),
                                6, true);
                moreActionMetaList.add(editArticleAction);
            }

            // Score pin is offered only to the post's creator; member pin also needs the article
            // to allow clip member pinning, and shows as selected when the article's pinned clip
            // equals its own clip.
            if (user != null
                    && article.getCreator() != null
                    && StringUtils.equals(user.getId(), article.getCreator().getUserId())) {
                ArticleMoreActionMeta scorePinArticleAction =
                        new ArticleMoreActionMeta(R.drawable.carddetails_scorecardicon,
                                getString(R.string.score_ding),
                                getString(R.string.score_ding),
                                7, true);
                moreActionMetaList.add(scorePinArticleAction);
            }

            if (user != null
                    && article.getCreator() != null
                    && StringUtils.equals(user.getId(), article.getCreator().getUserId())
                    && article.isDingClipMember()) {
                ArticleMoreActionMeta vipPinArticleAction =
                        new ArticleMoreActionMeta(R.drawable.selector_article_more_action_item_like,
                                getString(R.string.member_ding),
                                getString(R.string.cancel_ding),
                                8, StringUtils.equals(article.getDingClip(), article.getClipId()));
                moreActionMetaList.add(vipPinArticleAction);
            }

            girdRootView.setAdapter(new UserMoreActionAdapter(this, moreActionMetaList));
            girdRootView.setHorizontalSpacing(DensityUtil.dp2px(getActivity(), 1));
        }

        /**
         * The dialog closes as soon as the request starts. On success code 0 the deleted flag is
         * set and the screen finishes; a non-zero code shows the server message, and an error
         * shows the exception.
         */
        private void delete(final Dialog dialog) {
            deleteArticle(article.getItemId(),
                    article.getTitle(),
                    new ActionTask.ActionCallback() {
                        @Override
                        public void onBegin() {
                            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void handle(Exception e, ActionMessage message) {
                            findViewById(R.id.progress_bar)
                                    .setVisibility(View.GONE);
                            if (e == null && message != null) {
                                if (message.getCode() != 0) {
                                    Notice.notice(getActivity(),
                                            message.getMessage());
                                } else {
                                    deleted = true;
                                    Notice.notice(getActivity(),
                                            "删除成功");
                                    finish();
                                }
                            } else {
                                Notice.noticeException(getActivity(), e);
                            }
                        }
                    });
            dialog.dismiss();
        }

        /**
         * Asks the server first; when data comes back, a member or score confirm dialog shows its
         * message, and only a confirmed answer sends the actual pin request.
         */
        private void tryDing(final boolean isMemberDing) {
            zhiyueModel.bizTryDing(
                    this,
                    article.getItemId(),
                    article.getClipId(),
                    isMemberDing,
                    new SimpleCallbackOk<VoDingActionResult>() {
                        @Override
                        public Class<VoDingActionResult> parserResultBean() {
                            return VoDingActionResult.class;
                        }

                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            super.onResponse(info);
                            if (info != null && info.getData() != null) {
                                VoDingActionResult voDingActionResult = (VoDingActionResult) info.getData();
                                if (isMemberDing) {
                                    MemberDingDialogFragment memberDingDialogFragment = MemberDingDialogFragment.newInstance(voDingActionResult.getMessage(), new MemberDingDialogFragment.HandleCallBack() {
                                        @Override
                                        public void handle(boolean isOk) {
                                            if (isOk)
                                                ding(isMemberDing, false);
                                        }
                                    });
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    if (!(memberDingDialogFragment instanceof DialogFragment)) {
                                        memberDingDialogFragment.show(fragmentManager, "MemberDingDialogFragment");
                                    } else {
                                        DialogFragment mDialogFragment = (DialogFragment) memberDingDialogFragment;
                                        VdsAgent.showDialogFragment(mDialogFragment, fragmentManager, "MemberDingDialogFragment");
                                    }
                                } else {
                                    ScoreDingDialogFragment scoreDingDialogFragment = ScoreDingDialogFragment.newInstance(voDingActionResult.getMessage(), voDingActionResult.getData() != null ? (String) voDingActionResult.getData().get("url") : "", new ScoreDingDialogFragment.HandleCallBack() {
                                        @Override
                                        public void handle(boolean isOk) {
                                            if (isOk)
                                                ding(isMemberDing, false);
                                        }
                                    });
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    if (!(scoreDingDialogFragment instanceof DialogFragment)) {
                                        scoreDingDialogFragment.show(fragmentManager, "ScoreDingDialogFragment");
                                    } else {
                                        DialogFragment mDialogFragment = (DialogFragment) scoreDingDialogFragment;
                                        VdsAgent.showDialogFragment(mDialogFragment, fragmentManager, "ScoreDingDialogFragment");
                                    }
                                }
                            }
                        }
                    }
            );
        }

        /**
         * Sends the pin or unpin request; code "0" shows the success dialog. For a member pin the
         * article's pinned clip is set to its own clip, or cleared on cancel, which drives the
         * selected state of tag 8 on the next show.
         */
        private void ding(final boolean isMemberDing, final boolean isCancel) {
            zhiyueModel.bizDing(this,
                    article.getItemId(),
                    article.getClipId(),
                    isCancel,
                    isMemberDing,
                    new SimpleCallbackOk<VoDingActionResult>() {

                        @Override
                        public Class<VoDingActionResult> parserResultBean() {
                            return VoDingActionResult.class;
                        }

                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            super.onResponse(info);
                            if (info != null && info.getData() != null) {
                                VoDingActionResult voDingActionResult = (VoDingActionResult) info.getData();
                                if (StringUtils.equals(voDingActionResult.getCode(), "0")) {
                                    DingSuccessDialogFragment dingSuccessDialogFragment =
                                            DingSuccessDialogFragment.newInstance(isCancel ? getString(R.string.unding_success) : (getString(R.string.ding_success) + "!"));
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    if (!(dingSuccessDialogFragment instanceof DialogFragment)) {
                                        dingSuccessDialogFragment.show(fragmentManager, "dingSuccessDialogFragment");
                                    } else {
                                        DialogFragment mDialogFragment = (DialogFragment) dingSuccessDialogFragment;
                                        VdsAgent.showDialogFragment(mDialogFragment, fragmentManager, "dingSuccessDialogFragment");
                                    }
                                    if (isMemberDing) {
                                        if (isCancel)
                                            article.setDingClip("");
                                        else
                                            article.setDingClip(article.getClipId());
                                    }
                                } else {
                                    notice(voDingActionResult.getMessage());
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Grid adapter for the more dialog. The number of cells is rounded up to a full row of four;
     * cells past the real actions are blank and only close the dialog when tapped.
     */
    class UserMoreActionAdapter extends BaseAdapter {

        List<ArticleMoreActionMeta> list;
        MoreActions moreActions;
        int ITEM_HEIGHT;
        int ITEM_WIDTH;

        /**
         * Text colours for the creator-only item when selected and unselected.
         */
        final int colorOwnerSelected = Color.parseColor("#35dce2");
        final int colorOwnerUnSelect = Color.parseColor("#cccccc");

        UserMoreActionAdapter(MoreActions moreActions, List<ArticleMoreActionMeta> list) {
            this.list = list;
            this.moreActions = moreActions;
            this.ITEM_HEIGHT = DensityUtil.dp2px(getActivity(), 94);
            // A quarter of the screen width less 1 dp, matching the 1 dp horizontal spacing set on
            // the grid.
            this.ITEM_WIDTH = DensityUtil.width / 4 - DensityUtil.dp2px(getActivity(), 1);
        }

        @Override
        public int getCount() {
            // Sizes round up to the next multiple of four above them: 3 actions give 4 cells, 4
            // give 8, 5 give 8, and 9 give 12.
            if (list != null) {
                if(list.size() < 4) {
                    return 4;
                }else if (list.size() < 8) {
                    return 8;
                }else if (list.size() < 12) {
                    return 12;
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int postion) {
            return list.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        /**
         * Inflates a fresh cell on every call rather than reusing convertView, so each cell gets
         * its own listener bound to its own icon and text.
         */
        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            convertView = View.inflate(getActivity(), R.layout.article_more_action_item, null);
            final ImageView ico = (ImageView) convertView.findViewById(R.id.ico_more_action_item);
            final TextView text = (TextView) convertView.findViewById(R.id.tv_more_action_item);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
            convertView.setLayoutParams(layoutParams);
            if (list != null) {
                if (postion < list.size() && list.get(postion) != null) {
                    final ArticleMoreActionMeta moreActionMeta = list.get(postion);
                    if (moreActionMeta != null) {
                        // Tags 0, 5 and 8 are toggles whose selected flag picks icon state and
                        // text; the other tags always show their single label.
                        switch (moreActionMeta.getTag()) {
                            case 0:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                if (moreActionMeta.isSelect()) {
                                    ico.setSelected(true);
                                    text.setText(moreActionMeta.getSelectedText());
                                    text.setTextColor(colorOwnerSelected);
                                } else {
                                    ico.setSelected(false);
                                    text.setText(moreActionMeta.getUnselectText());
                                    text.setTextColor(colorOwnerUnSelect);
                                }
                                break;
                            case 1:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 2:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 3:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 4:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 5:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                if (moreActionMeta.isSelect()) {
                                    ico.setSelected(true);
                                    text.setText(moreActionMeta.getSelectedText());
                                } else {
                                    ico.setSelected(false);
                                    text.setText(moreActionMeta.getUnselectText());
                                }
                                break;
                            case 6:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 7:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                text.setText(moreActionMeta.getUnselectText());
                                break;
                            case 8:
                                ico.setImageResource(moreActionMeta.getDrawable());
                                if (moreActionMeta.isSelect()) {
                                    ico.setSelected(true);
                                    text.setText(moreActionMeta.getSelectedText());
                                } else {
                                    ico.setSelected(false);
                                    text.setText(moreActionMeta.getUnselectText());
                                }
                                break;
                            default:
                                break;
                        }

                        // Tags 0 and 8 update the tapped cell at once; tag 5 leaves it to the star
                        // listener. The meta's own selected flag is not changed, but initView
                        // rebuilds every meta from the MoreActions fields on the next show.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (moreActionMeta.getTag()) {
                                    case 0:
                                        if (moreActionMeta.isSelect()) {
                                            moreActions.checkOwnerCancel();
                                            ico.setSelected(false);
                                            text.setText(moreActionMeta.getUnselectText());
                                            text.setTextColor(colorOwnerUnSelect);
                                        } else {
                                            moreActions.checkOwner();
                                            ico.setSelected(true);
                                            text.setText(moreActionMeta.getSelectedText());
                                            text.setTextColor(colorOwnerSelected);
                                        }
                                        break;
                                    case 1:
                                        moreActions.gotoShare();
                                        break;
                                    case 2:
                                        moreActions.gotoBlock();
                                        break;
                                    case 3:
                                        moreActions.gotoDel();
                                        break;
                                    case 4:
                                        moreActions.gotoInform();
                                        break;
                                    case 5:
                                        if (moreActionMeta.isSelect()) {
                                            moreActions.gotoUnStar(ico, text);
                                        } else {
                                            moreActions.gotoStar(ico, text);
                                        }
                                        break;
                                    case 6:
                                        moreActions.gotoEdit();
                                        break;
                                    case 7:
                                        moreActions.gotoScorePin();
                                        break;
                                    case 8:
                                        if (moreActionMeta.isSelect()) {
                                            moreActions.gotoCancelVIPPin();
                                            ico.setSelected(false);
                                            text.setText(moreActionMeta.getUnselectText());
                                        } else {
                                            moreActions.gotoVIPPin();
                                            ico.setSelected(true);
                                            text.setText(moreActionMeta.getSelectedText());
                                        }
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    ico.setVisibility(View.INVISIBLE);
                    text.setVisibility(View.INVISIBLE);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moreActions.gotoGone();
                        }
                    });
                }
            }
            return convertView;
        }

    }


    /**
     * Marks the screen as commented, lowers the stored comment count by one without going below 0,
     * and hides the all-comments tag once the controller has no comments left.
     */
    class OnDeletedCommentCallback implements ForumPostItemMoreDialog.OnDeletedCommentCallback {

        @Override
        public void onDeletedComment() {
            commented = true;
            if (articleStat != null) {
                int commentCount = articleStat.getCommentCount() - 1;
                curAtom.getArticle().getStat().setCommentCount(commentCount >= 0 ? commentCount : 0);
                setCommentCount(commentCount);
                if (!forumPostController.isHasComments()) {
                    findViewById(R.id.lay_all_comment_tag).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Aims the input at one comment: nicknames longer than 10 characters are cut and given "..",
     * so "abcdefghijkl" becomes "abcdefghij..". The comment id becomes the draft key, so text
     * typed now is saved apart from the post draft.
     */
    class OnReplyClickListener implements ForumPostItemMoreDialog.OnReplyClickListener {

        @Override
        public void onReply(String commentId, String nikeName) {
            String nick;
            if (nikeName.length() > 10) {
                nick = nikeName.substring(0, 10) + "..";
            } else {
                nick = nikeName;
            }
            String resevedCommentText = "回复 " + nick + "：";
            handleFooterStatus(true);
            commentInputView.setDBCommentId(commentId);
            dbCommentId = commentId;
            CommentInputViewController.ReplyMeta replyMeta = new CommentInputViewController.ReplyMeta(resevedCommentText, article.getId(), commentId, article.getItemId());
            commentInputViewController.setReplyMeta(replyMeta);
            commentInputViewController.beginReplyMeta(replyMeta);
        }
    }
}
