/*
 * Pages order items from the API into an OrderListViewController, with load, loadMore and refresh
 * all going through query. A first-page query sends an empty id and revision. A more query sends
 * the id and revision of the last item held, and the new page is added to that held list. Each
 * query opens the context's loading state; the handler closes it and the refresh view, then
 * reports a failure or hands the rows to the controller.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * A column of shops, page by page: a next page starts after the last shop shown (its id and
 * revision).
 */
public class OrderEvent extends IMainFrameEvent {

	final OrderListViewController viewController;
	final MainMeta metaData;
	final MainFrameContext context;

	public OrderEvent(MainMeta metaData, MainFrameContext context, ViewGroup contentRoot, IMainFrameStatus frameStatus) {
		this.metaData = metaData;
		this.context = context;
		viewController = new OrderListViewController(context, metaData, this, frameStatus, contentRoot);
	}

	private void query(final boolean more, final boolean sameShowType) {
		context.onBeginLoading();
		// Captured before the task runs, so the page extends the list shown when loadMore began;
		// last is null for first-page queries.
		final OrderItemMetas last = more ? viewController.getData() : null;
		final OrderItemMeta lastItem = last == null || last.size() == 0 ? null : last.get(last.size() - 1);
		new GenericAsyncTask<OrderItemMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Without a last item both parameters are empty strings, which requests the first
				// page.
				result.result = ZhiyueApi.getInstance().getOrderItems(lastItem == null ? "" : lastItem.getItemId(),
						lastItem == null ? "" : lastItem.getRev());
				// count is the size of the page, and handle treats any non-zero count as more to
				// come.
				result.count = result.result == null ? 0 : result.result.size();
			}

			@Override
			protected void handle(Exception e, OrderItemMetas page, int count) {
				context.onEndLoading();
				viewController.onRefreshComplete();
				// A missing items list counts as failure; on failure the load-more footer is ended
				// too, and an exception with a blank message is not shown.
				if (e != null || page == null || page.getItems() == null) {
					viewController.onLoadMoreComplete();
					if (e != null && StringUtils.isNotBlank(e.getMessage())) {
						Notice.noticeException(context.getContext(), e);
					}
					return;
				}
				boolean hasMore = count > 0;
				// The page's items are added to the held list in place, and that list is passed
				// back; otherwise the same show type updates the adapter and a new one rebuilds
				// the views with setData.
				if (more && last != null) {
					last.getItems().addAll(page.getItems());
					viewController.notifyDataSetChanged(last, hasMore, false);
				} else if (sameShowType) {
					viewController.notifyDataSetChanged(page, hasMore, true);
				} else {
					viewController.setData(page, hasMore);
				}
			}
		}.execute();
	}

	@Override
	public void load(boolean sameShowType, boolean remote) {
		viewController.setRefreshingView();
		query(false, sameShowType);
	}

	@Override
	public void loadMore() {
		query(true, true);
	}

	@Override
	public void refresh(boolean menualRefresh) {
		if (menualRefresh) {
			viewController.setRefreshing();
		} else {
			query(false, true);
		}
	}

	@Override
	public void destroy(boolean sameShowType) {
		if (viewController.isRefreshing()) {
			viewController.onRefreshComplete();
		}
		viewController.clear(sameShowType);
	}

	@Override
	public void onArticleStatChanged() {
		// A status change re-queries the first page here, where the card lists only redraw.
		refresh(false);
	}

	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		context.gotoArticle(cardMetaAtom, metaData);
	}
}
