/*
 * Drives the main frame's pull-to-refresh, load-more list of order items, with the same flow as
 * the card list but without sorting. Data arrives as OrderItemMetas plus a separate hasMore flag.
 * resetListData stores the result, fills the adapter, restores the refresh listener and chooses
 * the footer from the items and that flag. Refresh and load-more requests go out through the frame
 * event interface, and the frame feeds the results back through setData or notifyDataSetChanged.
 * The last stored result is returned by getData.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.order.OrderShopAdapter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理主视图的订单列表视图
 */
public class OrderListViewController {

    static final String TAG = "OrderListViewController";

    final MainFrameContext context;

    final MainMeta metaData;
    final IMainFrameEvent frameEvent;
    final IMainFrameStatus frameStatus;
    final ViewGroup viewParent;

    final LoadMoreListView listView;
    final OrderShopAdapter listAdapter;
    /**
     * Holds the result last passed through resetListData; it is null until setData or
     * notifyDataSetChanged(result, …) has run.
     */
    OrderItemMetas itemMetas;

    public OrderListViewController(MainFrameContext context, MainMeta metaData, IMainFrameEvent frameEvent,
                                   IMainFrameStatus frameStatus, ViewGroup viewParent) {
        this.context = context;
        this.metaData = metaData;
        this.frameEvent = frameEvent;
        this.frameStatus = frameStatus;
        this.viewParent = viewParent;

        listView = (LoadMoreListView) context.getInflater().inflate(R.layout.main_list, null);
        // The adapter starts with an empty list and receives items only in resetListData; the
        // activity cast requires an Activity-backed context.
        listAdapter = new OrderShopAdapter(new ArrayList<OrderItemMeta>(), metaData.getClipId(), false, true, (Activity) context.getContext(), context.getImageFetcher(), null, 0);

        final ArticleRecommend articleRecommend = new ArticleRecommend(context.getContext(), viewParent);
        // Scrolling is forwarded to the recommendation widget, and image loading is paused during
        // drag or fling and resumed on idle.
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                articleRecommend.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with((Activity) context.getContext()).pauseRequests();
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with((Activity) context.getContext()).resumeRequests();
                        break;
                }
            }
        });

    }

    public void setRefreshing() {
        Log.d(TAG, "setRefreshing");
        listView.setRefreshing();
    }

    /**
     * The refresh listener is removed first, so a pull gesture cannot start another refresh until
     * onRefreshComplete or resetListData restores it.
     */
    public void setRefreshingView() {
        listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
        setRefreshing();
    }

    public boolean isLoadingMore() {
        return listView.isLoadingMore();
    }

    public void setLoadingData() {
        listView.setLoadingData();
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * Also puts refreshListener back, undoing setRefreshingView.
     */
    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
        frameStatus.setRefreshing(false);
        listView.onRefreshComplete();
        listView.setOnRefreshListener(refreshListener);
    }

    /**
     * A pull refresh is dropped, and the indicator closed, while a load-more is in progress.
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

    /**
     * Both the items and the hasMore flag come from the adapter's current state.
     */
    public void onLoadMoreComplete() {
        resetFooter(listAdapter.getList(), listAdapter.isHasMore());
    }

    public void notifyDataSetChanged() {
        resetFooter(listAdapter.getList(), listAdapter.isHasMore());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * result is read before anything else, so it must be non-null; the list jumps to the top only
     * when goTop is set and the result has at least one entry.
     */
    public void notifyDataSetChanged(OrderItemMetas result, boolean hasMore, boolean goTop) {
        Log.d(TAG, "notifyDataSetChanged(, , )");

        resetListData(result, hasMore);
        listAdapter.notifyDataSetChanged();
        if (goTop && result.size() > 0) {
            listView.getRefreshableView().setSelection(0);
        }

    }

    public void clear(boolean sameShowType) {
        context.getImageFetcher().cancelAll();
        ImageWorker.recycleImageViewChilds(listView);
        listAdapter.clear();

        if (sameShowType) {
            // An empty list with hasMore false selects the no-data footer while the list stays
            // attached.
            resetFooter(new ArrayList<OrderItemMeta>(), false);
        } else {
            viewParent.destroyDrawingCache();
            viewParent.removeAllViews();
        }
    }

    public void setData(OrderItemMetas result, boolean hasMore) {
        Log.d(TAG, "setData()");

        resetListData(result, hasMore);
        listView.setAdapter(listAdapter);

        viewParent.destroyDrawingCache();
        viewParent.removeAllViews();
        viewParent.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
    }

    // auxiliary methods

    private void resetListData(OrderItemMetas result, boolean hasMore) {
        // result must be non-null; if its item list is null, resetFooter falls to the no-data
        // footer.
        this.itemMetas = result;
        listAdapter.setList(result.getItems(), hasMore);

        listView.setOnRefreshListener(refreshListener);

        resetFooter(result.getItems(), hasMore);
    }

    /**
     * Null or empty items show no data, a false hasMore shows the end marker, and otherwise a
     * load-more listener is installed; for example, 5 items with hasMore false show the end
     * marker.
     */
    private void resetFooter(List<OrderItemMeta> result, boolean hasMore) {
        Log.d(TAG, "resetFooter");
        if (result != null) {
            if (result.size() == 0) {
                Log.d(TAG, "resetFooter setNoData() 0");
                listView.setNoData();
            } else if (!hasMore) {
                Log.d(TAG, "resetFooter setNoMoreData()");
                listView.setNoMoreData();
            } else {
                Log.d(TAG, "resetFooter setMore()");
                listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public boolean onLoadMore() {
                        // Refuses the load, returning false, while any refresh or another
                        // load-more is running.
                        if (frameStatus.headRefreshing() || listView.isRefreshing() || listView.isLoadingMore()) {
                            return false;
                        }

                        frameEvent.loadMore();
                        return true;
                    }
                });
            }
        } else {
            Log.d(TAG, "resetFooter setNoData() 1");
            listView.setNoData();
        }
    }

    /**
     * Returns the stored result, or null if no data has been set yet.
     */
    public OrderItemMetas getData() {
        return itemMetas;
    }
}
