/*
 * Keeps the sort tab state ("new", "ding", "hot") for one clip's list and mirrors it across two
 * tag bars: a header bar that can be pinned, and a bar inside the list body. A tap on either bar
 * goes through handleTagView, which sets the same tab on the other bar, records it in headMap and
 * tells the IhandleSortEvent host how to scroll. onScroll picks which bar is visible from the
 * list's scroll offset. Between onResume and onPause a Handler wakes the new-message checker every
 * TIME_PERIOD ms.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 宝妈资讯 最新 最热 等状态维护，包括 红点检测和  头部标签定点问题
 */
public class SortController {
    /**
     * 轮询间隔
     */
    private static final int TIME_PERIOD = 15000;
    /**
     * Tab index to label. initSortList reads keys 0 to size-1 in order, so these keys must stay
     * contiguous from 0 and match the indexes in mapSort and mapStatus.
     */
    static Map<Integer, String> mapTagNames = new HashMap<>();
    /**
     * 检测新文章红点
     */
    private static final int RED_POINT_NEW_TOPIC = 0;

    static {
        mapTagNames.put(0, "最新");
        mapTagNames.put(1, "推荐");
        mapTagNames.put(2, "最火");
    }

    /**
     * Sort string to tab index. The constructor also uses it to check the incoming sort: any
     * string not listed here falls back to "ding", index 1.
     */
    static Map<String, Integer> mapSort = new HashMap<>();
    static {
        mapSort.put("new", 0);
        mapSort.put("ding", 1);
        mapSort.put("hot", 2);
    }

    /**
     * Reverse of mapSort, turning a tapped index back into the string returned by getSort.
     */
    static Map<Integer, String> mapStatus = new HashMap<>();
    static {
        mapStatus.put(0, "new");
        mapStatus.put(1, "ding");
        mapStatus.put(2, "hot");
    }

    private ZhiyueApplication zhiyueApplication;
    private NormalListTagView headNormalView;
    private NormalListTagView bodyNormalView;
    private ArrayList<NormalListTagView.OrderPlacedListTagItem> list = new ArrayList<>();
    private String clipId;
    private String sort;

    private int currentTab;
    /**
     * Holds two kinds of entries. Keys 0..2 mark a tab already tapped once, with value 1. Key
     * currentTab (3, the tab count) holds the selected index, so it never collides with a tab key.
     */
    private Map<Integer, Integer> headMap;

    private IhandleSortEvent ihandleSortEvent;
    private Runnable newPointRunnable;
    private final Handler handler = new Handler();
    private int tagViewH;

    /**
     * Cleared by stopNewPointCheck so the polling runnable stops reposting itself.
     */
    volatile boolean runFlag = true;


    public SortController(NormalListTagView headNormalView, NormalListTagView bodyNormalView, String clipId, String sort, IhandleSortEvent ihandleSortEvent) {
        this.headNormalView = headNormalView;
        this.bodyNormalView = bodyNormalView;

        this.clipId = clipId;
        this.sort = sort;
        // A null or unknown sort has no index, and initHeadTagView would get nothing from mapSort,
        // so it is replaced first.
        if (mapSort.get(sort) == null) {
            this.sort = "ding";
        }
        this.ihandleSortEvent = ihandleSortEvent;

        zhiyueApplication = ZhiyueApplication.getApplication();
        // Pixel height of one tag bar; onScroll subtracts it from heightH to find the pin point.
        tagViewH = zhiyueApplication.getResources().getDimensionPixelSize(R.dimen.mommy_favorite_category_height);

        init();
    }


    private void init() {
        headMap = new HashMap<>();
        initSortList();
        initHeadTagView();
        initBodyTagView();

        // Each run wakes the application's new-message checker and queues itself again TIME_PERIOD
        // ms later, as long as runFlag is set.
        newPointRunnable = new Runnable() {
            @Override
            public void run() {
                if (runFlag) {
                    ZhiyueApplication.getApplication().wakeUpNewMessageChecker();
                    handler.postDelayed(newPointRunnable, TIME_PERIOD);
                }
            }
        };
    }

    private void initSortList() {
        int size = mapTagNames.size();
        for (int k = 0; k < size; k++) {
            NormalListTagView.OrderPlacedListTagItem tagItem = new NormalListTagView.OrderPlacedListTagItem(k, mapTagNames.get(k));
            list.add(tagItem);
        }
    }

    private void initHeadTagView() {
        if (headNormalView != null && list != null && list.size() > 0) {
            currentTab = list.size();
            headMap.put(currentTab, mapSort.get(sort));
            headNormalView.setTextColor(zhiyueApplication.getResources()
                    .getColorStateList(R.color.sub_column_b_f));
            headNormalView.setTextSize(17);
            // 42dp converted to pixels, rounded by adding 0.5 before the int cast.
            headNormalView.setHeight((int) (42 * zhiyueApplication
                    .getDisplayMetrics().density + 0.5));
            headNormalView.initData(list, headMap.get(currentTab));
            headNormalView
                    .setCallback(new NormalListTagView.TagChangeCallback() {
                        @Override
                        public void handle(int status, String tagName) {
                            handleTagView(bodyNormalView, status);
                        }
                    });

            // Starts hidden; onScroll shows it once the body bar scrolls off screen.
            headNormalView.setVisibility(View.GONE);
            headNormalView.registerIndexButton(RED_POINT_NEW_TOPIC, clipId, 8);
        }
    }

    private void initBodyTagView() {
        if (bodyNormalView != null && list != null && list.size() > 0) {
            bodyNormalView.setTextSize(16);
            // Reads the selection stored under currentTab by initHeadTagView, so that method must
            // run first.
            bodyNormalView.initData(list, headMap.get(currentTab));
            bodyNormalView.registerIndexButton(RED_POINT_NEW_TOPIC, clipId, 9);
            if (zhiyueApplication.getZhiyueModel().getAppCountsManager()
                    .isCtimeClipModified(clipId)) {
                BadgeBroadcast.broadcast(zhiyueApplication, RED_POINT_NEW_TOPIC, 1, 38, clipId, false);
            }
            bodyNormalView
                    .setCallback(new NormalListTagView.TagChangeCallback() {
                        @Override
                        public void handle(int status, String tagName) {
                            handleTagView(headNormalView, status);
                        }
                    });
        }
    }

    /**
     * The view passed in is the bar opposite the one tapped. Example with sort "hot", so headMap
     * is {3:2}. Tapping "new" (0) on the body finds no key 0: the host is told to go to the top,
     * and headMap becomes {0:1, 3:0}. Tapping "hot" (2) also finds no key, so it goes to the top
     * again. Tapping "new" on the header then finds key 0, and 0 differs from the selected 2, so
     * the host scrolls past the body bar.
     */
    private void handleTagView(final NormalListTagView normalListTagView, int status) {
        Integer isCheck = headMap.get(status);
        normalListTagView.setSelect(status);
        sort = mapStatus.get(status);
        // First tap on this tab. This includes the tab selected at start, because that tab is
        // stored only under currentTab.
        if (isCheck == null) { // 刷新
            if (ihandleSortEvent != null) {
                ihandleSortEvent.handleReLoadAndScrollTop();
            }
            headMap.put(status, 1);
        } else {
            if (status == headMap.get(currentTab)) { // 回到顶部
                if (ihandleSortEvent != null) {
                    ihandleSortEvent.handleReLoadAndScrollTop();
                }
            } else {

                // The mirror is the body bar, so the tap came from the header.
                if (normalListTagView == bodyNormalView) {   // 滑到固定tab
                    if (ihandleSortEvent != null) {
                        ihandleSortEvent.handleReLoadAndScrollOverBodySortView();
                    }
                } else {
                    if (ihandleSortEvent != null) {
                        ihandleSortEvent.handleReLoadKeepPostion(); // 保持位置
                    }
                }
            }
        }
        // Stored last, so the comparison above still sees the previous selection.
        headMap.put(currentTab, status);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * @param heightH  title区域高度加上 splistitem1区域的高度
     * @param tvTitle title view
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                  int totalItemCount, int heightH, View tvTitle) {

        // Row 1 is at the top. The header is pinned once that row has moved up by at least heightH
        // - tagViewH pixels. For example, with heightH 300 and tagViewH 100, the header pins when
        // top reaches -200.
        if (firstVisibleItem == 1) { // 固定可以了
            View v0 = view.getChildAt(0);

            if (v0 != null) {
                int top = v0.getTop();
                if (top < 0) {
                    if (-top >= heightH - tagViewH) {   //上移的高度+tab 大于 title高度 固定上边导航头
                        headNormalView.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.GONE);
                        if (bodyNormalView != null) {
                            bodyNormalView.setVisibility(View.GONE);
                        }
                    } else { //不用固定上边导航头
                        headNormalView.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.VISIBLE);
                        if (bodyNormalView != null) {
                            bodyNormalView.setVisibility(View.VISIBLE);
                        }
                    }
                } else { // 有下拉动作  不用固定上边导航头
                    headNormalView.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    if (bodyNormalView != null) {
                        bodyNormalView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (firstVisibleItem == 0) { // 保证  不用固定上边导航头
            headNormalView.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            if (bodyNormalView != null) {
                bodyNormalView.setVisibility(View.VISIBLE);
            }
        } else { // 保证 固定上边导航栏
            // Any row past 1 means the body bar is off screen. headNormalView is used here without
            // a null check, so onScroll needs it present.
            headNormalView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            if (bodyNormalView != null) {
                bodyNormalView.setVisibility(View.GONE);
            }
        }

    }


    public void onResume() {
        startNewPointCheck();
    }

    public void onPause() {
        stopNewPointCheck();
    }

    /**
     * Posted with a delay, so the first check runs TIME_PERIOD ms after resume, not at once.
     */
    private void startNewPointCheck() {
        runFlag = true;
        handler.postDelayed(newPointRunnable, TIME_PERIOD);
    }

    private void stopNewPointCheck() {
        runFlag = false;
        // Removes a queued run; runFlag stops a run already executing from reposting.
        handler.removeCallbacks(newPointRunnable);
    }


    /**
     * Called by handleTagView after sort has been set to the tapped tab, so the host can read
     * getSort for the new order.
     */
    interface IhandleSortEvent {

        void handleReLoadAndScrollTop();

        void handleReLoadAndScrollOverBodySortView();

        void handleReLoadKeepPostion();
    }

}
