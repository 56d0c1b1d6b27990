/*
 * Shows the articles of one tabloid issue in a RecyclerView and lets the user keep appending
 * further issues below it. The first issue is requested by the id in the launching Intent through
 * loadData. Each response's next id is kept in next, and loadMoreData uses it to fetch the next
 * issue, either from the list footer's button or from the refresh layout's pull-up load-more.
 * Every article bean is stamped with its issue's date, title and join count, so the scroll
 * listener can keep the three header text views in step with whichever issue is at the top of the
 * screen. A shared comment input controller is hidden on list touches, on the collapsed-user bar,
 * on back and on finish.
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

import java.util.List;

/**
 * Acts as the refresh delegate, the adapter's item listener, the emoticon input target and the
 * soft-keyboard listener for its own screen. Most item click callbacks are left empty.
 */
public class TabloidEarlyArticlesActivity extends FrameActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener
        , BGAOnRVItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, EmoticonGridFragment.OnEmojiconClickedListener
        , EmotionInputFragment.OnEmoticonBackspaceClickedListener, EmoticonTextEdit.ArticleKeyDownBack,CuttInputViewController.IKeyBoardVisibleListener {
    RecyclerView rvPaperArticlesList;
    RelativeLayout activityHeader;
    ImageButton activityBackBtn;
    TextView activityTitle;
    LinearLayout btnHeaderFinish;
    LinearLayout layoutAgreeUserCollapsed;
    TextView activityPaperDate;
    TextView activityPaperTitle;
    TextView activityPaperJoinCount;
    BGARefreshLayout refreshLayoutTabloidList;
    /**
     * Assigned only by loadData, and only when the first issue returns at least one item.
     */
    TabloidBean tabloidBean;
    TabloidListDataAdapter adapter;
    Drawable activityHeaderBackground;
    int imgArticleHeaderViewHeight;
    TopLayoutManager linearLayoutManager;
    int moveDistance;
    CuttInputViewController cuttInputViewController;
    /**
     * Id of the next issue to request; -1 means there is none. loadData sets it only when items
     * came back, while loadMoreData sets it on every successful response.
     */
    long next = -1;
    public static final String TABLOID_ID = "TABLOID_ID";
    public static final String TABLOID_TITLE = "TABLOID_TITLE";
    long tabloidId;
    /**
     * The footer most recently built by setListFooterView. It is kept so loadMoreData can pass the
     * same instance to removeFooterView.
     */
    View footerView;
    ArticleLoadFailedView articleLoadFailedView;
    /**
     * True from a footer-button click until that request's items arrive. While it is set,
     * loadMoreData scrolls to the new issue and removes the footer.
     */
    boolean isSecond = false;

    /**
     * Callers pass the issue id and a title. The title is shown in the header right away if it is
     * not blank, before any data loads.
     */
    public static void start(Activity from, long tabloidId, String tabloidTitle) {
        Intent intent = new Intent(from, TabloidEarlyArticlesActivity.class);
        intent.putExtra(TABLOID_ID, tabloidId);
        intent.putExtra(TABLOID_TITLE, tabloidTitle);
        from.startActivity(intent);
    }

    @Override

    protected void onCreateImpl(Bundle savedInstanceState) {
        // setContentView must run before initView, whose findViewById calls need the layout.
        // initView must run before loadData, because the load callback uses the refresh layout,
        // adapter and failed view created there. A missing TABLOID_ID extra reads as 0 and is
        // still requested.
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_tabloid_articles_list);
        super.initSlidingMenu(false);
        initView();
        moveDistance = DensityUtil.dp2px(getActivity(), 105);
        tabloidId = getIntent().getLongExtra(TABLOID_ID, 0);
        loadData(tabloidId);
    }

    /**
     * Loads the first issue. On an exception or a null result it shows the load-failed view, whose
     * retry calls this again with the same id. On success it fills the header and appends the
     * stamped items.
     */
    private void loadData(long tabloidId) {

        ZhiyueModel zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
        zhiyueModel.getTabloidDetail(String.valueOf(tabloidId), new GenericAsyncTask.Callback<TabloidBean>() {
            @Override
            public void onBegin() {
                notice("正在加载数据，请稍候");
            }

            @Override
            public void handle(Exception e, TabloidBean result, int n) {
                // Both loading states are ended before checking the outcome, so the indicator
                // stops whether the request failed or succeeded.
                refreshLayoutTabloidList.endLoadingMore();
                refreshLayoutTabloidList.endRefreshing();
                if (e != null) {
                    notice(getString(R.string.load_data_failed) + e.getMessage());
                    articleLoadFailedView.setVisibility(View.VISIBLE, false);
                } else if (result != null) {
                    articleLoadFailedView.setVisibility(View.GONE, false);
                    String tabloidDate = "";
                    String yearDate = "";
                    // getMonthAndDate reads from index 4 to 6 and from 6 onward, so the issue must
                    // be longer than six characters. For "12345678" the date becomes "56月78日" and
                    // the year "1234年". A shorter issue leaves both as empty strings.
                    if (result.getIssue().length() > 6) {
                        tabloidDate = getMonthAndDate(result.getIssue());
                        yearDate = getYear(result.getIssue());
                    }
                    activityPaperDate.setText(tabloidDate);
                    activityPaperTitle.setText(result.getTitle());
                    activityPaperJoinCount.setText(result.getCount() + "个人参加了");
                    List<TabloidItemArticleBean> list = result.getItems();
                    // On an empty or null item list nothing is appended and next keeps its value
                    // (-1 on a first load). No footer is added, and load-more will do nothing.
                    if (list != null && list.size() > 0) {
                        for (TabloidItemArticleBean bean : list) {
                            // Each item carries its issue's header text, which the scroll listener
                            // reads back when that item reaches the top.
                            bean.setTabloidDate(tabloidDate);
                            bean.setTabloidYear(yearDate);
                            bean.setTabloidJoinCount(result.getCount() + "个人参加了");
                            bean.setTabloidTitle(result.getTitle());
                            bean.setTabloidBean(result);
                        }
                        adapter.addMoreData(list);
                        tabloidBean = result;
                        next = tabloidBean.getNextId();

                        activityTitle.setText(tabloidBean.getTitle());
                        // The footer is the only way to reach the next issue while it is attached,
                        // because onBGARefreshLayoutBeginLoadingMore refuses to load whenever a
                        // footer exists.
                        if (next != -1) {
                            adapter.addFooterView(setListFooterView());
                        }
                    }
                } else {
                    notice(getString(R.string.load_data_failed));
                    articleLoadFailedView.setVisibility(View.VISIBLE, false);
                }
            }
        });


    }


    /**
     * Fetches the issue whose id is passed, normally next. Unlike loadData, a failure only shows a
     * notice and leaves the failed view hidden, so items already listed stay visible.
     */
    private void loadMoreData(long issue) {
        ZhiyueModel zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
        zhiyueModel.getTabloidDetail(String.valueOf(issue), new GenericAsyncTask.Callback<TabloidBean>() {
            @Override
            public void onBegin() {
                notice("正在加载往期");
            }

            @Override
            public void handle(Exception e, TabloidBean result, int n) {
                refreshLayoutTabloidList.endLoadingMore();
                refreshLayoutTabloidList.endRefreshing();
                if (e != null) {
                    notice(getString(R.string.load_data_failed) + e.getMessage());
                } else if (result != null) {
                    String tabloidDate = "";
                    String year = "";
                    if (result.getIssue().length() > 6) {
                        tabloidDate = getMonthAndDate(result.getIssue());
                        year = getYear(result.getIssue());
                    }
                    // next advances before the item check, so an issue with no items still moves
                    // the chain on to the issue after it.
                    next = result.getNextId();
                    activityPaperDate.setText(tabloidDate);
                    activityPaperTitle.setText(result.getTitle());
                    activityPaperJoinCount.setText(result.getCount() + "个人参加了");
                    List<TabloidItemArticleBean> list = result.getItems();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            TabloidItemArticleBean bean = list.get(i);
                            // Null entries are skipped. Only a non-null first entry is flagged
                            // with setShowDate(true), which marks where this issue begins in the
                            // combined list.
                            if (bean != null) {
                                if (i == 0) {
                                    bean.setShowDate(true);
                                }
                                bean.setTabloidDate(tabloidDate);
                                bean.setTabloidYear(year);
                                bean.setTabloidJoinCount(result.getCount() + "个人参加了");
                                bean.setTabloidTitle(result.getTitle());
                                bean.setTabloidBean(result);
                            }
                        }

                        // addMoreData appends after the items already listed, so issues stack in
                        // the order they were fetched.
                        adapter.addMoreData(list);
                        // loaded via the footer button: scroll to the new issue and drop the footer
                        if (isSecond) {
                            // The scroll distance is the top of the last attached child plus 50dp,
                            // taken as an absolute value. With that child's top at 1200px and 50dp
                            // equal to 100px at density 2, the list scrolls 1300px.
                            int top = 0;
                            if (adapter.getItemCount() != 0) {
                                View childAt = rvPaperArticlesList.getChildAt(rvPaperArticlesList.getChildCount() - 1);
                                top = childAt.getTop()+DensityUtil.dp2px(getActivity(), 50);
                            }
                            rvPaperArticlesList.smoothScrollBy(0, Math.abs(top));
                            // The header is set from the new issue's first item directly, rather
                            // than waiting for the scroll listener to reach it.
                            TabloidItemArticleBean tabloidItemArticleBean =list.get(0);
                            if(tabloidItemArticleBean!=null){
                                activityPaperDate.setText(tabloidItemArticleBean.getTabloidDate());
                                activityPaperTitle.setText(tabloidItemArticleBean.getTabloidTitle());
                                activityPaperJoinCount.setText(tabloidItemArticleBean.getTabloidJoinCount());
                            }
                            // Once the footer is removed, the footer count drops to zero, so later
                            // issues are loaded by pull-up load-more. No new footer is ever added
                            // here.
                            if(adapter.getFootersCount()>0){
                                adapter.getHeaderAndFooterAdapter().removeFooterView(footerView);
                            }
                            // Reset so that later load-more results are appended without the
                            // automatic scroll.
                            isSecond = false;
                        }

                    }
                } else {
                    notice(getString(R.string.load_data_failed));
                }
            }
        });
    }

    /**
     * The view is inflated without a parent, so full-width, 90dp-high layout params are set by
     * hand. isSecond is set before loadMoreData so the response knows it came from this button.
     */
    private View setListFooterView() {
        footerView = getLayoutInflater().inflate(R.layout.item_footer_rv_paper_list, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 90));
        footerView.setLayoutParams(lp);
        View footer_btn = footerView.findViewById(R.id.btn_load_early);
        footer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSecond = true;
                loadMoreData(next);
            }
        });
        return footerView;
    }

    /**
     * Expects at least seven characters, which both callers check. Characters 4–5 become the month
     * and the rest the day.
     */
    private String getMonthAndDate(String issue) {
        return issue.substring(4, 6) + "月" + issue.substring(6, issue.length()) + "日";
    }

    /**
     * The first four characters followed by the year suffix.
     */
    private String getYear(String issue) {
        return issue.substring(0, 4) + "年";
    }

    private void initView() {
        activityTitle = (TextView) findViewById(R.id.tv_header_title);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra(TABLOID_TITLE);
            // A blank or missing title leaves the header text as it is until loadData sets the
            // issue title.
            if (StringUtils.isNotBlank(title)) {
                activityTitle.setText(title);
            }
        }
        activityHeader = (RelativeLayout) findViewById(R.id.activity_tabloid_header);
        activityBackBtn = (ImageButton) findViewById(R.id.btn_header_left);
        btnHeaderFinish = (LinearLayout) findViewById(R.id.btn_header_finish);
        refreshLayoutTabloidList = (BGARefreshLayout) findViewById(R.id.refreshLayout_tabloid_list);
        refreshLayoutTabloidList.setDelegate(this);
        // Pull-down refresh is turned off; onBGARefreshLayoutBeginRefreshing also ends any refresh
        // at once. Only pull-up load-more is in use.
        refreshLayoutTabloidList.setPullDownRefreshEnable(false);
        refreshLayoutTabloidList.setRefreshViewHolder(new GifViewHolder(this, true));

        btnHeaderFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutAgreeUserCollapsed = (LinearLayout) findViewById(R.id.layout_paper_agree_user_collapsed);
        // Tapping the collapsed-user bar hides the comment input only if it is currently shown.
        layoutAgreeUserCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cuttInputViewController.getRootViewIsVisible()) {
                    cuttInputViewController.cancelReplyAndAllHidden();
                }
            }
        });
        activityPaperDate = (TextView) findViewById(R.id.activity_paper_list_date);
        activityPaperTitle = (TextView) findViewById(R.id.activity_paper_list_title);
        activityPaperJoinCount = (TextView) findViewById(R.id.activity_paper_list_join_count);

        // The retry handler reloads the first issue with the tabloidId read in onCreateImpl.
        articleLoadFailedView = new ArticleLoadFailedView((ViewStub) findViewById(R.id.article_load_failed_stub),
                new ArticleLoadFailedView.ILoadTryHandle() {
                    @Override
                    public void handle() {
                        loadData(tabloidId);
                        articleLoadFailedView.setVisibility(View.VISIBLE, true);
                    }
                });

        activityHeaderBackground = activityHeader.getBackground();
        activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_black);
        // The header background is made fully opaque, at alpha 255.
        activityHeaderBackground.setAlpha((int) 255);
        activityTitle.setTextColor(getResources().getColor(R.color.iOS7_a__district));
        rvPaperArticlesList = (RecyclerView) findViewById(R.id.paper_article_list);
        //创建布局管理
        linearLayoutManager = new TopLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvPaperArticlesList.setLayoutManager(linearLayoutManager);
        adapter = new TabloidListDataAdapter(getActivity(), rvPaperArticlesList);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        // The RecyclerView gets the header/footer wrapper instead of the plain adapter, so footers
        // added through adapter are drawn.
        rvPaperArticlesList.setAdapter(adapter.getHeaderAndFooterAdapter());
        imgArticleHeaderViewHeight = DensityUtil.dp2px(getActivity(), 127) - activityHeader.getHeight();
        // On ACTION_DOWN the comment input is dismissed. Returning false leaves the event to the
        // RecyclerView, so scrolling and item clicks still work.
        rvPaperArticlesList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (cuttInputViewController.getRootViewIsVisible()) {
                        cuttInputViewController.cancelReplyAndAllHidden();
                    }
                }
                return false;
            }
        });

        rvPaperArticlesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Copies the header text stored on the first visible item into the header views, so
            // the header follows the issue being read. Position 0 is skipped, so at the very top
            // the header keeps the text set by the last load.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //获取第一个显示的布局位置
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem > 0) {
                    TabloidItemArticleBean tabloidItemArticleBean = adapter.getItem(firstVisibleItem);
                    activityPaperDate.setText(tabloidItemArticleBean.getTabloidDate());
                    activityPaperTitle.setText(tabloidItemArticleBean.getTabloidTitle());
                    activityPaperJoinCount.setText(tabloidItemArticleBean.getTabloidJoinCount());
                }
            }
        });

        // init cuttInputViewController
        cuttInputViewController = new CuttInputViewController(this, (CuttInputView) findViewById(R.id.comment_input_view), new EmoticonTextEdit.ArticleKeyDownBack() {
            @Override
            public void onBack() {

            }
        }, false);
        // The activity itself is registered as the key-down-back callback, so its onBack hides the
        // input. It also receives keyboard visibility changes.
        cuttInputViewController.setEmoticonTextEditCallBack(this);
        cuttInputViewController.addOnSoftKeyBoardVisibleListener(this);
    }

    /**
     * Gives other code holding this activity access to the single input controller created in
     * initView.
     */
    public CuttInputViewController getInputViewController() {
        return cuttInputViewController;
    }

    /**
     * Item and child clicks are ignored. The long-click handlers return false, so they never
     * consume the event.
     */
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


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Ended immediately, since pull-down refresh is disabled and nothing is reloaded.
        refreshLayout.endRefreshing();
    }

    /**
     * Loads only when another issue exists and no footer is attached. For example, with next set
     * and the footer showing, it ends loading and returns false, leaving the footer button as the
     * trigger. Returning true keeps the loading indicator until loadMoreData's callback ends it.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (next != -1) {
            if (adapter.getHeaderAndFooterAdapter().getFootersCount() == 0) {
                loadMoreData(next);
            } else {
                refreshLayout.endLoadingMore();
                return false;
            }
            return true;
        }
        refreshLayout.endLoadingMore();
        return false;
    }

    @Override
    protected void initHeader(int resId_header_title) {
        super.initHeader(resId_header_title);
    }


    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        // Emoticon picks and backspaces are forwarded unchanged to the input controller.
        cuttInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        cuttInputViewController.onEmoticonBackspaceClicked();
    }

    @Override
    public void onBack() {
        // Called by the controller on back key-down through the registered callback. It hides the
        // input and cancels any reply in progress.
        cuttInputViewController.cancelReplyAndAllHidden();
    }

    @Override
    public void finish() {
        super.finish();
        // The input is hidden after super.finish(), on every path that ends the activity through
        // finish.
        cuttInputViewController.cancelReplyAndAllHidden();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 501 and 502 are handed to the input controller. Code 500 only
        // redraws the list, and any other code is ignored.
        if (requestCode == 501 || requestCode == 502) {
            cuttInputViewController.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 500) {
            adapter.notifyDataSetChangedWrapper();
        }
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int screenHeight) {
        // Only the keyboard closing is handled. The controller then runs its after-retract step;
        // opening the keyboard needs nothing here.
        if (!visible) {
            cuttInputViewController.theActionAfterRetractSoftKeyboard();
        }
    }

}
