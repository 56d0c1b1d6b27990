/*
 * Shows a pull-to-refresh, load-more list of SpItem entries inside a parent container. The frame
 * passes each page to setData or notifyDataSetChanged. resetListData gives the items to
 * SpItemListAdapter, and resetFooter picks the footer state, installing a load-more listener that
 * calls frameEvent.loadMore. A pull calls frameEvent.refresh, and the frame must then call
 * onRefreshComplete. Scrolling pauses Glide requests while the list moves and feeds
 * ArticleRecommend; lifecycle calls go to the adapter.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.sp.SpItemListAdapter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class SpLoadMoreListViewController implements SubListViewController {

    static final String TAG = "SpLoadMoreListViewController";

    final MainMeta metaData;

    final IMainFrameEvent frameEvent;

    final MainFrameContext context;

    final ViewGroup viewParent;

    final LoadMoreListView listView;

    final SpItemListAdapter listAdapter;

    View view;

    final IMainFrameStatus frameStatus;

    final int ARTICLE_STATUS_CHANGE;

    /**
     * Taken from the last page given to setData or notifyDataSetChanged(result, ...).
     * onLoadMoreComplete does not update it, and notifyDataSetChanged() reuses it for the footer.
     */
    boolean isHasMore;

    public SpLoadMoreListViewController(SlidingMenu menu, MainFrameContext context, MainMeta metaData,
                                        IMainFrameEvent frameEvent, IMainFrameStatus frameStatus, ViewGroup viewParent,
                                        Bundle savedInstanceState, int ARTICLE_STATUS_CHANGE) {
        this.context = context;
        this.metaData = metaData;
        this.frameEvent = frameEvent;
        this.frameStatus = frameStatus;
        this.viewParent = viewParent;
        this.ARTICLE_STATUS_CHANGE = ARTICLE_STATUS_CHANGE;
        // Inflated without a parent and added to viewParent below; the adapter is attached only
        // later, in setData.
        view = context.getInflater().inflate(R.layout.sp_shop_list, null);


        listView = (LoadMoreListView) view.findViewById(R.id.main_list);
        viewParent.addView(view);

        listAdapter = new SpItemListAdapter(
                (Activity) context.getContext(),
                metaData.getClipId(), null, metaData.isLbs(), context.getInflater(),
                menu, savedInstanceState,
                null, ARTICLE_STATUS_CHANGE);

        // Anchored to viewParent and given every scroll event from the listener below.
        final ArticleRecommend articleRecommend = new ArticleRecommend(context.getContext(), viewParent);

        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
                switch (state) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
                        // The context must be an Activity, as for the adapter above, or these
                        // casts throw.
                        Glide.with((Activity)context.getContext()).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 焦点在屏幕且滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 焦点已离开屏幕但滚动未停止
                        Glide.with((Activity)context.getContext()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                articleRecommend.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });

    }

    @Override
    public void setRefreshing() {
        Log.d(TAG, "setRefreshing");
        listView.setRefreshing();
    }

    @Override
    public void setRefreshingView() {
        setRefreshing();
    }

    @Override
    public boolean isLoadingMore() {
        return listView.isLoadingMore();
    }

    @Override
    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * A pull is refused while a load-more runs: the refresh is ended at once through
     * onRefreshComplete, so the two never overlap.
     */
    PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!listView.isLoadingMore()) {
                frameEvent.refresh(false);
            } else {
                onRefreshComplete();
            }
        }
    };

    @Override
    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
        frameStatus.setRefreshing(false);

        listView.onRefreshComplete();

        // Set again after each refresh so later pulls still reach frameEvent.
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onLoadMoreComplete(boolean noMore) {
        // Uses the adapter's current list. An empty list therefore still shows no data, whatever
        // noMore is.
        resetFooter(listAdapter.getList(), !noMore);
    }

    @Override
    public void notifyDataSetChanged() {
        resetFooter(listAdapter.getList(), isHasMore);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(SpItemList result, boolean hasMore, boolean goTop) {
        Log.d(TAG, "notifyDataSetChanged(, , )");
        resetListData(result, hasMore);

        listAdapter.notifyDataSetChanged();

        // Goes to the first row only when goTop is set and the new page has items.
        if(goTop && result.size() > 0)
            listView.getRefreshableView().setSelection(0);
    }

    @Override
    public void clear(boolean sameShowType) {
        context.getImageFetcher().cancelAll();

        ImageWorker.recycleImageViewChilds(listView);

        listAdapter.clear();

        // With the same show type this view stays in the parent and only the footer resets to no
        // data. Otherwise the parent is emptied, which removes this view as well.
        if (sameShowType) {
            resetFooter(new ArrayList<SpItem>(), false);
        } else {
            viewParent.destroyDrawingCache();
            viewParent.removeAllViews();
        }
    }

    @Override
    public void setData(SpItemList result, boolean hasMore) {
        Log.d(TAG, "setData()");
        resetListData(result, hasMore);

        listView.setAdapter(listAdapter);

        viewParent.destroyDrawingCache();
        // The view was already added in the constructor. Android rejects adding a view that still
        // has a parent, so the children are removed before the view is added again with
        // match-parent params.
        viewParent.removeAllViews();
        viewParent.addView(view, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
    }

    private void resetListData(SpItemList result, boolean hasMore) {
        isHasMore = hasMore;
        listAdapter.setList(result.getItems());

        // Set on every data reset, so pull-to-refresh works once data exists.
        listView.setOnRefreshListener(refreshListener);

        resetFooter(result.getItems(), hasMore);
    }

    private void resetFooter(List<SpItem> result, boolean hasMore) {
        Log.d(TAG, "resetFooter");
        // A null or empty list shows no data. A non-empty list with no more pages shows no more
        // data. Otherwise a new load-more listener is installed.
        if (result != null) {
            if (result.size() == 0) {
                Log.d(TAG, "resetFooter setNoData() 0");
                listView.setNoData();
            } else if (!hasMore) {
                Log.d(TAG, "resetFooter setNoMoreData()");
                listView.setNoMoreData();
            } else {
                Log.d(TAG, "resetFooter setMore()");
                LoadMoreListView.OnLoadMoreListener first = new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public boolean onLoadMore() {
                        // Returning false declines the load while a header refresh, a list refresh
                        // or another load-more is running, so only one request runs at a time.
                        if (frameStatus.headRefreshing()
                                || listView.isRefreshing() || listView.isLoadingMore())
                            return false;

                        frameEvent.loadMore();
                        return true;
                    }
                };

                listView.setMore(first);
            }
        } else {
            Log.d(TAG, "resetFooter setNoData() 1");
            listView.setNoData();
        }
    }


    @Override
    public void onResume() {
        // Lifecycle calls only pass through to the adapter.
        if (null != listAdapter) {
            listAdapter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (null != listAdapter) {
            listAdapter.onDestroy();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != listAdapter) {
            listAdapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        if (null != listAdapter) {
            listAdapter.onPause();
        }
    }
}
