/*
 * Shows one tabloid issue as a scrolling list of articles under a header image, and appends
 * earlier issues to the same list on request. onCreateImpl builds the views in initView, then
 * loadData fetches the first issue; later issues come from loadMoreData using the id held in next,
 * first through the footer button and then by pulling up. Every article bean is stamped with its
 * issue's date, title and join count, so the scroll listener can show the issue of the topmost row
 * in the fixed header. The same listener fades the header background with scroll distance and
 * moves the jump button between the scrollTop and scrollBottom offsets, while touches, drags and
 * several buttons hide the comment input.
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
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleLoadFailedView;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidBean;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidItemArticleBean;
import com.dormevio.zhiyue.android.view.activity.demo.GifViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.dormevio.zhiyue.android.view.widget.JoinUsersAvatarLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 本期讨论详情页
 * 上拉或点击底部按钮加载往期
 */
public class TabloidListActivity extends FrameActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener,
        BGAOnItemChildClickListener,
        BGAOnItemChildLongClickListener,
        EmoticonGridFragment.OnEmojiconClickedListener,
        EmotionInputFragment.OnEmoticonBackspaceClickedListener,
        EmoticonTextEdit.ArticleKeyDownBack,
        CuttInputViewController.IKeyBoardVisibleListener {

    /**
     * Intent extra keys written by start and read in onCreateImpl and initView.
     */
    public static final String TABLOID_TITLE = "TABLOID_TITLE";
    public static final String TABLOID_ID = "TABLOID_ID";
    public static final String TABLOID_FROM = "TABLOID_FROM";

    /**
     * Passed to addImages after the 0 argument when the list header shows the joined users'
     * avatars.
     */
    private static final int MAX_COMMENT_LIKE_USERS_COUNT = 4;

    /**
     * Set only by a successful first load; setListHeaderView reads its avatars and count from
     * here, so it must be assigned before the header view is built.
     */
    TabloidBean tabloidBean;
    /**
     * These three header texts are rewritten on each load and while scrolling, so they describe
     * the issue of the first visible article.
     */
    TextView activityPaperDate, activityPaperTitle, activityPaperJoinCount; //期号，用户参与度
    RelativeLayout activityHeader; //头部
    TextView activityTitle;//header标题
    ImageButton activityBackBtn; //头部返回按钮
    Drawable activityHeaderBackground; //头部背景
    LinearLayout layoutAgreeUserCollapsed, btnHeaderFinish;
    TextView tvHeaderBack;
    JoinUsersAvatarLayout paperAgreeUserAvatars;//参与用户的头像
    TextView paperAgreeUserCount; //参与用户的文字

    BGARefreshLayout refreshLayoutTabloidList; //期刊详情
    RecyclerView rvPaperArticlesList; //期刊详情列表
    TopLayoutManager linearLayoutManager;
    TabloidListDataAdapter adapter; //期刊详情Adapter
    ArticleLoadFailedView articleLoadFailedView;

    /**
     * Scroll distance at which the header stops fading and becomes fully opaque: 127dp minus 44dp,
     * or 254 - 88 = 166px where dp2px doubles its input.
     */
    int imgArticleHeaderViewHeight; //HeaderView的Header高度
    int moveDistance;

    /**
     * Pixel offsets set in onCreateImpl that bound the jump button's top edge in translateTop and
     * translateRun.
     */
    int scrollTop;
    int scrollBottom;
    /**
     * Running sum of every dy seen in onScrolled while the soft keyboard is hidden, used as the
     * distance the list has moved from its top.
     */
    int scrolledDistance;
    /**
     * Last alpha given to the header background, kept so onResume can apply it again.
     */
    int scrollAlpha;
    /**
     * Id of the next earlier issue to fetch; -1 means there is none, which makes loadMoreData
     * refuse and keeps the footer from being added.
     */
    long next = -1;
    /**
     * True from a footer-button tap until the list next goes idle; while set, loadMoreData scrolls
     * to the new items and removes the footer, and onScrolled leaves the header texts alone.
     */
    boolean isSecond = false;

    /**
     * Jump-button bounds, captured on the first onScrolled call and then shifted by translateTop
     * and translateRun before each layout call.
     */
    int btnJumpPapersListLeft, btnJumpPapersListTop, btnJumpPapersListRight, btnJumpPapersListBottom;
    TranslateImgView btnJumpPapersList;

    CuttInputViewController cuttInputViewController;

    /**
     * Id read from the intent with 0 as default; the retry handler in initView reloads with it.
     */
    long tabloidId;

    /**
     * Kept so loadMoreData can remove exactly this view once the footer button has been used.
     */
    View footerView;

    /**
     * isHasInfo is stored under TABLOID_FROM and decides in initView whether the jump button is
     * shown.
     */
    public static void start(Activity context, long tabloidId, String tabloidTitle, boolean isHasInfo) {
        Intent it = new Intent(context, TabloidListActivity.class);
        it.putExtra(TABLOID_ID, tabloidId);
        it.putExtra(TABLOID_TITLE, tabloidTitle);
        it.putExtra(TABLOID_FROM, isHasInfo);
        context.startActivity(it);
    }

    /**
     * Views are built before the load starts, because the load callback writes into them; the
     * offsets below are converted from dp so they scale with screen density.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_paper_list);
        super.initSlidingMenu(false);
        initView();
        moveDistance = DensityUtil.dp2px(getActivity(), 105);
        // Read after initView, which is fine because the retry handler only reads this field when
        // tapped.
        tabloidId = getIntent().getLongExtra(TABLOID_ID, 0);
        scrollTop = DensityUtil.dp2px(getActivity(), 11);
        scrollBottom = DensityUtil.dp2px(getActivity(), 95);
        loadData(tabloidId);
    }

    /**
     * 初次拉取期刊数据
     */
    private void loadData(final long tabloidId) {
        final ZhiyueModel zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
        zhiyueModel.getTabloidDetail(String.valueOf(tabloidId), new GenericAsyncTask.Callback<TabloidBean>() {
            @Override
            public void onBegin() {
                notice("正在加载数据，请稍候");
            }

            @Override
            public void handle(Exception e, TabloidBean data, int flag) {
                // Both refresh states are ended first so the spinners stop on every outcome,
                // including errors.
                refreshLayoutTabloidList.endLoadingMore();
                refreshLayoutTabloidList.endRefreshing();
                // On an exception the failure view is shown and the header is made fully opaque
                // with the black back icon and dark title; the jump button is placed with a left
                // margin of DensityUtil.width minus its own width and a 20dp top margin.
                if (e != null) {
                    notice(getString(R.string.load_data_failed) + e.getMessage());
                    articleLoadFailedView.setVisibility(View.VISIBLE,false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(DensityUtil.width - btnJumpPapersList.getWidth(), DensityUtil.dp2px(getActivity(), 20), 0, 0);
                    btnJumpPapersList.setLayoutParams(params);
                    activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_black);
                    scrollAlpha = 255;
                    activityHeaderBackground.setAlpha(scrollAlpha);
                    activityTitle.setTextColor(getResources().getColor(R.color.iOS7_a__district));
                    return;
                }
                // Same fallback for a null result, but without an exception message in the notice.
                if (null == data) {
                    notice(getString(R.string.load_data_failed));
                    articleLoadFailedView.setVisibility(View.VISIBLE,false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(DensityUtil.width - btnJumpPapersList.getWidth(), DensityUtil.dp2px(getActivity(), 20), 0, 0);
                    btnJumpPapersList.setLayoutParams(params);
                    scrollAlpha = 255;
                    activityHeaderBackground.setAlpha(scrollAlpha);
                    activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_black);
                    activityTitle.setTextColor(getResources().getColor(R.color.iOS7_a__district));
                    return;
                }
                articleLoadFailedView.setVisibility(View.GONE,false);
                String date = "", year = "";
                // getMonthAndDate and getYear cut the issue string at indexes 4 and 6, so only
                // strings longer than six characters are split; shorter ones leave date and year
                // empty.
                if (data.getIssue().length() > 6) {
                    date = getMonthAndDate(data.getIssue());
                    year = getYear(data.getIssue());
                }
                activityPaperDate.setText(date);
                activityPaperTitle.setText(data.getTitle());
                activityPaperJoinCount.setText(data.getCount() + "个人参加了");

                List<TabloidItemArticleBean> list = data.getItems();
                // With no items only the three header texts change: no list header, no footer, and
                // next stays -1.
                if (list != null && list.size() > 0) {
                    // Stamping each bean lets onScrolled show this issue's details whenever one of
                    // its rows reaches the top.
                    for (TabloidItemArticleBean bean : list) {
                        bean.setTabloidDate(date);
                        bean.setTabloidYear(year);
                        bean.setTabloidJoinCount(data.getCount() + "个人参加了");
                        bean.setTabloidTitle(data.getTitle());
                        bean.setTabloidBean(data);
                    }
                    adapter.addMoreData(list);
                    // Must be assigned before setListHeaderView runs below, because that method
                    // reads the avatars and count from this field.
                    tabloidBean = data;
                    next = tabloidBean.getNextId();
                    // A starting alpha of 13 out of 255 leaves the header nearly transparent over
                    // the header image, to match the white back icon and light title set next.
                    scrollAlpha = 13;
                    activityHeaderBackground.setAlpha(scrollAlpha);
                    activityTitle.setTextColor(getResources().getColor(R.color.iOS7_h__district));
                    activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_white);
                    activityTitle.setText(tabloidBean.getTitle());
                    adapter.addHeaderView(setListHeaderView(tabloidBean.getHeadImage(), date));
                    // The footer button is offered only when an earlier issue exists; after it is
                    // used, further issues come by pull-up.
                    if (next != -1)
                        adapter.addFooterView(setListFooterView());
                }
            }
        });
    }

    /**
     * 追加数据
     */
    private void loadMoreData(long tabloidId) {
        // The parameter is the issue id to fetch, which both callers pass as next rather than the
        // field tabloidId.
        if (next != -1) {
            final ZhiyueModel zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
            zhiyueModel.getTabloidDetail(String.valueOf(tabloidId), new GenericAsyncTask.Callback<TabloidBean>() {
                @Override
                public void onBegin() {
                    notice("正在加载往期");
                }

                @Override
                public void handle(Exception e, TabloidBean data, int flag) {
                    // Ends both refresh states first, so the pull-up spinner started by
                    // onBGARefreshLayoutBeginLoadingMore also stops on error.
                    refreshLayoutTabloidList.endLoadingMore();
                    refreshLayoutTabloidList.endRefreshing();
                    if (e != null) {
                        notice(getString(R.string.load_data_failed) + e.getMessage());
                        return;
                    }
                    if (data != null) {
                        String date = "", year = "";
                        if (data.getIssue().length() > 6) {
                            date = getMonthAndDate(data.getIssue());
                            year = getYear(data.getIssue());
                        }
                        // Updated before the items are checked, so an issue with no items still
                        // moves next on to its own next id.
                        next = data.getNextId();
                        activityPaperDate.setText(date);
                        activityPaperTitle.setText(data.getTitle());
                        activityPaperJoinCount.setText(data.getCount() + "个人参加了");
                        List<TabloidItemArticleBean> list = data.getItems();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                TabloidItemArticleBean bean = list.get(i);
                                if (bean != null) {
                                    // Only the first article of each appended issue is marked to
                                    // show the date, which separates the issues inside the one
                                    // list.
                                    if (i == 0)
                                        bean.setShowDate(true);
                                    bean.setTabloidDate(date);
                                    bean.setTabloidYear(year);
                                    bean.setTabloidJoinCount(data.getCount() + "个人参加了");
                                    bean.setTabloidTitle(data.getTitle());
                                    bean.setTabloidBean(data);
                                }
                            }
                            adapter.addMoreData(list);
                            // Only the footer-button path scrolls and removes the footer; pull-up
                            // loads just append.
                            if (isSecond) {
                                int top = 0;
                                if (adapter.getItemCount() != 0) {
                                    // The last child is the lowest laid-out row; scrolling by its
                                    // top minus 40dp brings it near the top of the list. Where
                                    // dp2px doubles, a top of 600px gives 600 - 80 = 520px of
                                    // scroll.
                                    View lastChild = rvPaperArticlesList.getChildAt(rvPaperArticlesList.getChildCount() - 1);
                                    top = lastChild.getTop() - DensityUtil.dp2px(getActivity(), 40);
                                }
                                // Math.abs makes a negative result scroll forward as well.
                                rvPaperArticlesList.smoothScrollBy(0, Math.abs(top));
                                // The header texts are set directly because onScrolled skips that
                                // update while isSecond is true.
                                TabloidItemArticleBean bean = list.get(0);
                                if (bean != null) {
                                    activityPaperDate.setText(bean.getTabloidDate());
                                    activityPaperTitle.setText(bean.getTabloidTitle());
                                    activityPaperJoinCount.setText(bean.getTabloidJoinCount());
                                }
                                // Once the footer is gone onBGARefreshLayoutBeginLoadingMore sees
                                // zero footers and serves later loads by pull-up.
                                if (adapter.getFootersCount() > 0)
                                    adapter.getHeaderAndFooterAdapter().removeFooterView(footerView);
                            }
                        }
                    } else {
                        notice(getString(R.string.load_data_failed));
                    }
                }
            });
        } else {
            // Reached when next is -1, that is, when there is no earlier issue.
            notice("数据错误");
        }
    }

    /**
     * 列表底部显示内容
     *
     * @return View
     */
    private View setListFooterView() {
        // The view is inflated without a parent, so a 90dp height is set explicitly through
        // RecyclerView layout params.
        footerView = getLayoutInflater().inflate(R.layout.item_footer_rv_paper_list, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 90));
        footerView.setLayoutParams(layoutParams);
        footerView.findViewById(R.id.btn_load_early).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Set before the load so its result takes the scroll-and-remove-footer branch.
                isSecond = true;
                loadMoreData(next);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return footerView;
    }

    /**
     * Characters 4 and 5 become the month and everything from index 6 on becomes the day; the
     * caller only calls this when the length is above six.
     */
    private String getMonthAndDate(String t) {
        return t.substring(4, 6) + "月" + t.substring(6, t.length()) + "日";
    }

    /**
     * The first four characters become the year; it relies on the same length check in the caller.
     */
    private String getYear(String t) {
        return t.substring(0, 4) + "年";
    }

    /**
     * Builds the list header from the image, date, avatars and count; it reads tabloidBean, so it
     * must not run before that field is set.
     */
    private View setListHeaderView(String headerImg, String paperDate) {
        View headerView = getLayoutInflater().inflate(R.layout.item_header_rv_paper_list, null);
        ImageView headerPaperImg = (ImageView) headerView.findViewById(R.id.img_paper);
        ImageLoaderZhiyue.getInstance().displayImageFullTo127(headerImg, headerPaperImg);
        TextView activityPaperListDate = (TextView) headerView.findViewById(R.id.paper_list_date);
        paperAgreeUserAvatars = (JoinUsersAvatarLayout) headerView.findViewById(R.id.paper_agree_user_avatars);
        paperAgreeUserCount = (TextView) headerView.findViewById(R.id.paper_agree_user_count);
        paperAgreeUserAvatars.addImages(tabloidBean.getAvatars(), 0, MAX_COMMENT_LIKE_USERS_COUNT);
        paperAgreeUserCount.setText(tabloidBean.getCount() + "个人参加了本期讨论");
        activityPaperListDate.setText(paperDate);
        return headerView;
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // The input controller is created last, but every listener that uses it runs only on later
        // user events.
        activityTitle = ((TextView) findViewById(R.id.tv_header_title));
        // The title from the intent is shown until a successful loadData replaces it with the
        // issue title.
        if (getIntent() != null) {
            String title = getIntent().getStringExtra(TABLOID_TITLE);
            if (StringUtils.isNotBlank(title))
                activityTitle.setText(title);
        }
        activityHeader = (RelativeLayout) findViewById(R.id.activity_tabloid_header);
        // Setting a click listener makes the header clickable, so taps on it are consumed by the
        // header itself.
        activityHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                //占位
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        activityBackBtn = (ImageButton) findViewById(R.id.btn_header_left);
        btnHeaderFinish = (LinearLayout) findViewById(R.id.btn_header_finish);
        tvHeaderBack = (TextView) findViewById(R.id.tv_header_back);
        // Hidden until the list scrolls past imgArticleHeaderViewHeight, when onScrolled shows it.
        tvHeaderBack.setVisibility(View.INVISIBLE);

        refreshLayoutTabloidList = (BGARefreshLayout) findViewById(R.id.refreshLayout_tabloid_list);
        refreshLayoutTabloidList.setDelegate(this);
        refreshLayoutTabloidList.setPullDownRefreshEnable(false); //关闭下拉刷新
        refreshLayoutTabloidList.setRefreshViewHolder(new GifViewHolder(this, true));

        btnHeaderFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                TabloidListActivity.this.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        activityBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                TabloidListActivity.this.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        layoutAgreeUserCollapsed = (LinearLayout) findViewById(R.id.layout_paper_agree_user_collapsed);
        // This collapsed users row is visible only while the header is opaque; tapping it closes
        // the input if it is open.
        layoutAgreeUserCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (cuttInputViewController.getRootViewIsVisible())
                    cuttInputViewController.cancelReplyAndAllHidden();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        activityPaperDate = (TextView) findViewById(R.id.activity_paper_list_date);
        activityPaperTitle = (TextView) findViewById(R.id.activity_paper_list_title);
        activityPaperJoinCount = (TextView) findViewById(R.id.activity_paper_list_join_count);

        // The retry handler reloads the first issue and then calls setVisibility on the failure
        // view with its second flag true.
        articleLoadFailedView = new ArticleLoadFailedView((ViewStub) findViewById(R.id.article_load_failed_stub), new ArticleLoadFailedView.ILoadTryHandle() {
            @Override
            public void handle() {
                loadData(tabloidId);
                articleLoadFailedView.setVisibility(View.VISIBLE,true);
            }
        });

        btnJumpPapersList = (TranslateImgView) findViewById(R.id.btn_to_jump_papers_list);
        // Defaults to true, so an intent without the extra shows the jump button.
        boolean isHasInfo = getIntent().getBooleanExtra(TABLOID_FROM, true);
        if (isHasInfo) {
            btnJumpPapersList.setVisibility(View.VISIBLE);
        } else {
            btnJumpPapersList.setVisibility(View.GONE);
        }
        btnJumpPapersList.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Hides the input before opening the list of earlier issues.
                cuttInputViewController.cancelReplyAndAllHidden();
                startActivity(new Intent(getActivity(), TabloidEarlyListActivity.class));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        rvPaperArticlesList = (RecyclerView) findViewById(R.id.paper_article_list);
        linearLayoutManager = new TopLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvPaperArticlesList.setLayoutManager(linearLayoutManager);
        adapter = new TabloidListDataAdapter(getActivity(), rvPaperArticlesList);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        // The RecyclerView gets the wrapping header-and-footer adapter, so its positions include
        // the header row; onScrolled subtracts the header count to reach data positions.
        rvPaperArticlesList.setAdapter(adapter.getHeaderAndFooterAdapter());
        imgArticleHeaderViewHeight = DensityUtil.dp2px(getActivity(), 127) - DensityUtil.dp2px(getActivity(), 44); //上滑渐变，背景透明度渐变
        // Kept as a field so alpha is always set on this same drawable, including in onResume.
        activityHeaderBackground = activityHeader.getBackground();

        rvPaperArticlesList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is checked, so the input closes once per touch; returning false
                // leaves scrolling and clicks to the RecyclerView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (cuttInputViewController.getRootViewIsVisible())
                        cuttInputViewController.cancelReplyAndAllHidden();
                }
                return false;
            }
        });

        rvPaperArticlesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Local to this listener; makes the jump-button bounds be read once, on the first
            // scroll, after layout has given them real values.
            boolean first = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Going idle after the footer-triggered smooth scroll ends the isSecond
                        // state, so later scrolls update the header texts again.
                        if (isSecond)
                            isSecond = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        cuttInputViewController.cancelReplyAndAllHidden();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // Subtracts the header rows; on the header this gives -1 and the bounds check
                // skips it, and footer positions fail the upper bound.
                int dataPosition = firstVisibleItem - adapter.getHeaderAndFooterAdapter().getHeadersCount();
                if (dataPosition >= 0 && dataPosition < adapter.getData().size() && !isSecond) {
                    TabloidItemArticleBean articleBean = adapter.getItem(dataPosition);
                    if (articleBean != null) {
                        activityPaperDate.setText(articleBean.getTabloidDate());
                        activityPaperTitle.setText(articleBean.getTabloidTitle());
                        activityPaperJoinCount.setText(articleBean.getTabloidJoinCount());
                    }
                }
                // While the soft keyboard shows, deltas are not added to scrolledDistance and the
                // header and jump button keep their state.
                if (cuttInputViewController.isVisiableForSoftKeyBoard())
                    return;
                scrolledDistance += dy;
                // Past the header height the header goes fully opaque with the black icon, the
                // collapsed users row and the back text.
                if (scrolledDistance > imgArticleHeaderViewHeight) {
                    int alphaValue = 255;
                    scrollAlpha = alphaValue;
                    activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_black);
                    layoutAgreeUserCollapsed.setVisibility(View.VISIBLE);
                    tvHeaderBack.setVisibility(View.VISIBLE);
                    activityTitle.setTextColor(getResources().getColor(R.color.iOS7_a__district));
                    activityHeaderBackground.setAlpha(alphaValue);
                } else {
                    // proportion is zero or positive, since scrolledDistance is not negative here.
                    // At 0 the formula gives (0 * 0.95 + 0.05) * 255 = 12.75, which casts to 12,
                    // but the check below forces 8 for anything under 10px.
                    float proportion = (float) scrolledDistance * 1.0f / (float) imgArticleHeaderViewHeight;
                    // Alpha rises linearly from 5% to 100% of 255 across the header height;
                    // halfway, proportion 0.5 gives (0.475 + 0.05) * 255 = 133.875, cast to 133.
                    int alphaValue = (int) ((proportion * 0.95d + 0.05d) * 255.0d);
                    if (scrolledDistance < 10)
                        alphaValue = 8;
                    scrollAlpha = alphaValue;
                    activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_white);
                    layoutAgreeUserCollapsed.setVisibility(View.INVISIBLE);
                    tvHeaderBack.setVisibility(View.INVISIBLE);
                    activityTitle.setTextColor(getResources().getColor(R.color.iOS7_h__district));
                    activityHeaderBackground.setAlpha(alphaValue);
                }
                if (first) {
                    btnJumpPapersListLeft = btnJumpPapersList.getLeft();
                    btnJumpPapersListTop = btnJumpPapersList.getTop();
                    btnJumpPapersListRight = btnJumpPapersList.getRight();
                    btnJumpPapersListBottom = btnJumpPapersList.getBottom();
                    first = false;
                }
                // Within the header height the button moves against the scroll and is clamped by
                // translateTop; beyond it translateRun snaps it to one end depending on direction.
                if (scrolledDistance <= imgArticleHeaderViewHeight) {
                    btnJumpPapersList.setLayoutEnable(true);
                    // Negated so a positive dy, the list content moving up, moves the button up
                    // too.
                    translateTop(-dy);
                } else {
                    translateRun(dy);
                }
            }
        });

        cuttInputViewController = new CuttInputViewController(this, (CuttInputView) findViewById(R.id.comment_input_view), new EmoticonTextEdit.ArticleKeyDownBack() {
            @Override
            public void onBack() {
            }
        }, false);
        cuttInputViewController.setEmoticonTextEditCallBack(this);
        cuttInputViewController.addOnSoftKeyBoardVisibleListener(this);
    }

    /**
     * A positive dy snaps the button's top to scrollTop, any other dy to scrollBottom; left and
     * right keep the values captured on the first scroll, and the bottom is rebuilt from the
     * height.
     */
    private void translateRun(int dy) {
        if (dy > 0) {
            btnJumpPapersListTop = scrollTop;
            btnJumpPapersListBottom = btnJumpPapersListTop + btnJumpPapersList.getHeight();
            btnJumpPapersList.layout(btnJumpPapersListLeft, btnJumpPapersListTop, btnJumpPapersListRight, btnJumpPapersListBottom);
            btnJumpPapersList.setLayoutEnable(false);
        } else {
            btnJumpPapersListTop = scrollBottom;
            btnJumpPapersListBottom = btnJumpPapersListTop + btnJumpPapersList.getHeight();
            btnJumpPapersList.layout(btnJumpPapersListLeft, btnJumpPapersListTop, btnJumpPapersListRight, btnJumpPapersListBottom);
            btnJumpPapersList.setLayoutEnable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies again the alpha last chosen by the scroll listener or the load callback.
        activityHeaderBackground.setAlpha(scrollAlpha);
    }

    //获取输入类对象
    public CuttInputViewController getInputViewController() {
        return cuttInputViewController;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
        return false;
    }

    @Override
    public void btnActionHeaderLeft(View v) {
        super.btnActionHeaderLeft(v);
    }

    /**
     * Pull-down is disabled in initView; any refresh that does begin is ended at once.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A pull-up starts a load only when an earlier issue exists and the footer button is gone;
        // on the first issue with its footer shown, pull-up is refused so the button is the only
        // way to the second issue.
        if (next != -1 && adapter.getHeaderAndFooterAdapter().getFootersCount() == 0) {
            loadMoreData(next);
        } else {
            refreshLayout.endLoadingMore();
            return false;
        }
        // Returning true keeps the loading state until loadMoreData's callback ends it; the
        // refused case ends it above and returns false.
        return true;
    }

    @Override
    protected void initHeader(int resId_header_title) {
        super.initHeader(resId_header_title);
    }

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        // Emoticon grid clicks and backspace are passed on to the input controller, which owns the
        // text field.
        cuttInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        cuttInputViewController.onEmoticonBackspaceClicked();
    }

    /**
     * Moves the jump button by dy and clamps its top into scrollTop..scrollBottom, rebuilding the
     * bottom from the height after a clamp. With bounds of 22px and 190px, a top of 30 moved by
     * -20 reaches 10 and is clamped to 22.
     */
    public void translateTop(int dy) {
        btnJumpPapersListTop += dy;
        btnJumpPapersListBottom += dy;
        if (btnJumpPapersListTop <= scrollTop) {
            btnJumpPapersListTop = scrollTop;
            btnJumpPapersListBottom = btnJumpPapersListTop + btnJumpPapersList.getHeight();
        } else if (btnJumpPapersListTop >= scrollBottom) {
            btnJumpPapersListTop = scrollBottom;
            btnJumpPapersListBottom = btnJumpPapersListTop + btnJumpPapersList.getHeight();
        }
        btnJumpPapersList.layout(btnJumpPapersListLeft, btnJumpPapersListTop, btnJumpPapersListRight, btnJumpPapersListBottom);
    }

    @Override
    public void onBack() {
        // Key-back events from the emoticon text edit close the reply input.
        cuttInputViewController.cancelReplyAndAllHidden();
    }

    @Override
    public void finish() {
        super.finish();
        // The input is hidden after super.finish(), which only requests that the activity close.
        cuttInputViewController.cancelReplyAndAllHidden();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int REQUEST_CODE_PLAT = 501;
        int REQUEST_CODE_GALLERY = 502;
        int REQUEST_IMAGE_GET = 500;
        // Results for 501 and 502 go to the input controller; 500 refreshes the list through the
        // adapter.
        if (requestCode == REQUEST_CODE_PLAT || requestCode == REQUEST_CODE_GALLERY)
            cuttInputViewController.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_GET)
            adapter.notifyDataSetChangedWrapper();
    }

    /**
     * 软键盘收回后执行事件
     */
    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int displayHeight) {
        // Only the hide event is acted on; a keyboard that opens is ignored here.
        if (visible)
            return;
        cuttInputViewController.theActionAfterRetractSoftKeyboard();
    }
}
