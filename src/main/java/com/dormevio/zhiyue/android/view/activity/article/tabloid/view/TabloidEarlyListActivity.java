/*
 * Shows past tabloid issues as a vertical list that loads page by page from ZhiyueModel, with a
 * year label above it that follows the rows on screen. onCreateImpl builds the views, then
 * loadData fetches the first page and replaces the adapter's data. Scrolling to the end makes the
 * refresh layout call onBGARefreshLayoutBeginLoadingMore, which runs loadMoreData to append the
 * next page. The field next carries the paging cursor between these calls: "0" asks for the first
 * page, each good response stores the server's next value, and "-1" ends paging.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidHistoryBean;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidHistoryBvo;
import com.dormevio.zhiyue.android.view.activity.demo.GifViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * [往期列表]
 */
public class TabloidEarlyListActivity extends FrameActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener, BGAOnItemChildLongClickListener {
    RecyclerView rvPaperEarlyList;
    List<TabloidHistoryBean> list;
    TextView textHistoryYear;
    //加载更多用的
    BGARefreshLayout refreshLayout;
    /**
     * Owns the rows: loadData replaces its data and loadMoreData appends to it.
     */
    TabloidEarlyListAdapter adapter;
    //列表下一页id,判断第一次加载还是加载更多的
    String next;
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_papers_early_list);
        super.initSlidingMenu(false);
        // Start from the first page; next must be set before loadData, which sends it as the
        // cursor.
        next = "0";
        // initView must run before loadData because the response callback uses refreshLayout,
        // adapter and textHistoryYear.
        initView();
        loadData();
    }

    //第一次加载网络请求
    private void loadData(){
        ZhiyueModel zhiyueModel = ZhiyueApplication.instance
                .getZhiyueModel();
        zhiyueModel.getTabloidHistoryList(next,new GenericAsyncTask.Callback<TabloidHistoryBvo>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, TabloidHistoryBvo tabloidHistoryBvo, int position) {
                // Both indicators are stopped before the result is checked, so a failed or empty
                // response still ends the loading animation.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                if (ex != null) {
                    notice("获取数据失败" + ex.getMessage());
                }else if (tabloidHistoryBvo == null || tabloidHistoryBvo.getItems() == null || tabloidHistoryBvo.getItems().size() == 0
                        ) {
                    // A null response or an empty item list counts as a failure, so next and the
                    // rows already shown stay as they were.
                    notice("获取数据失败");
                } else {
                    if (tabloidHistoryBvo.getItems() != null && tabloidHistoryBvo.getItems().size() > 0) {

                        // Store the cursor for the following page; a value of "-1" stops
                        // onBGARefreshLayoutBeginLoadingMore from requesting more.
                        next = tabloidHistoryBvo.getNext();
                        // setData replaces any rows already shown, so a refresh that resets next
                        // to "0" starts the list over.
                        adapter.setData(tabloidHistoryBvo.getItems());
                        String year = "";
                        TabloidHistoryBean historyBean = tabloidHistoryBvo.getItems().get(0);
                        // The year is the first four characters of the issue string, e.g.
                        // "20170315" gives "2017" and the label "2017年"; a blank issue, or one of
                        // four characters or fewer, leaves year empty and the label shows only
                        // "年".
                        if (StringUtils.isNotBlank(historyBean.getIssue()) && historyBean.getIssue().length() > 4) {
                            year = historyBean.getIssue().substring(0,4);
                        }
                        textHistoryYear.setText(year + "年");
                    }
                }
            }
        });
    }
    //加载更多的网络请求
    private void loadMoreData() {
        ZhiyueModel zhiyueModel = ZhiyueApplication.instance
                .getZhiyueModel();
        // Same request as loadData but with the stored cursor; on success the items are appended
        // instead of replacing the list, and the year label is left to the scroll listener.
        zhiyueModel.getTabloidHistoryList(next,new GenericAsyncTask.Callback<TabloidHistoryBvo>() {
            @Override
            public void onBegin() {}
            @Override
            public void handle(Exception ex, TabloidHistoryBvo tabloidHistoryBvo, int position) {

                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                if (ex != null) {
                    notice("获取更多数据失败"+ex.getMessage());
                }else if (tabloidHistoryBvo == null|| tabloidHistoryBvo.getItems() == null || tabloidHistoryBvo.getItems().size() == 0
                        ) {
                    notice("获取更多数据失败");
                } else {
                    if (tabloidHistoryBvo.getItems() != null && tabloidHistoryBvo.getItems().size() > 0) {
                        // The cursor moves only on a non-empty page, so after a failed load the
                        // next attempt asks for the same page again.
                        next = tabloidHistoryBvo.getNext();
                        adapter.addMoreData(tabloidHistoryBvo.getItems());
                    }
                }
            }
        });
    }

    /** [初始化控件] */
    private void initView() {
        TextView activityTitle = (TextView)findViewById(R.id.tv_header_title);
        ImageButton activityBackBtn = (ImageButton)findViewById(R.id.btn_header_left);
        LinearLayout activityBack = (LinearLayout)findViewById(R.id.btn_header_finish);
        activityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The header's finish area closes the screen; the VdsAgent and NBSEventTraceEngine
                // calls around finish record the click event.
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        activityTitle.setText("往期小报");
        activityBackBtn.setImageResource(R.drawable.ico_tabloid_article_back_black);
        activityTitle.setTextColor(getResources().getColor(R.color.iOS7_a__district));

        rvPaperEarlyList = ((RecyclerView) findViewById(R.id.rv_paper_early_list));
        rvPaperEarlyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        textHistoryYear = (TextView) findViewById(R.id.text_tabloid_history_year);

        //加载更多
        refreshLayout = ((BGARefreshLayout) findViewById(R.id.refreshLayout_paper_early_list));
        refreshLayout.setDelegate(this);
        // Pull-down refresh is off; the refresh layout is used for its load-more footer, drawn by
        // GifViewHolder.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new GifViewHolder(this, true));
        // The adapter is bound to the same RecyclerView it is created with; its four listener
        // hooks point at this activity, whose handlers do nothing, as row taps are handled inside
        // the adapter.
        adapter = new TabloidEarlyListAdapter(getActivity(), rvPaperEarlyList);
        //添加监听
        adapter.setOnRVItemClickListener(this);
        adapter.setOnRVItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);

        rvPaperEarlyList.setAdapter(adapter);

        rvPaperEarlyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On each scroll event the year label is recomputed from the top visible row with
                // the same four-character rule as loadData, so the label names the year of the row
                // at the top.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiablePosition = manager.findFirstVisibleItemPosition();
                TabloidHistoryBean historyBean = adapter.getItem(firstVisiablePosition);
                String year = "";
                if (StringUtils.isNotBlank(historyBean.getIssue()) && historyBean.getIssue().length() > 4) {
                    year = historyBean.getIssue().substring(0,4);
                }
                textHistoryYear.setText(year + "年");

            }
        });

    }
    /** [内容itemt点击事件] */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    /** [内容itemt长按点击事件] */
    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        // Returning false leaves the long press unconsumed.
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
     * @desc 刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting next to "0" makes loadData fetch the first page again and, through setData,
        // replace the list.
        next = "0";//初始化下拉列表，刷新页面
        loadData();
    }

    /**
     * @desc 加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns true after starting a request; when next is "-1" no request is made, the loading
        // footer is ended at once and false is returned.
        if (!StringUtils.equals(next, "-1")) { //当next为-1则说明数据被取完。则不继续请求网络了
            loadMoreData();
            return true;
        } else {
            refreshLayout.endLoadingMore();
            return false;
        }
    }
}
