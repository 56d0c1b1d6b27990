/*
 * Pages service-provider items for one category into a SubListViewController and forwards the
 * host's lifecycle and saved-state calls to it. load, loadMore and refresh all go through query,
 * which picks the offset and the source, then either appends the page to data or makes it the new
 * data. data is the only list held here, and destroy clears it, so a loadMore after destroy starts
 * again at offset 0.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A column of service providers: the providers of the column's category (its tag, else the
 * column), page by page. A page starts at the count of the providers before it.
 */
public class SpEvent extends IMainFrameEvent {

	final SubListViewController viewController;
	final MainMeta metaData;
	final MainFrameContext context;
	/**
	 * The rows shown so far; null before the first successful page and after destroy.
	 */
	SpItemList data;

	public SpEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus, Bundle savedInstanceState, int articleStatusChange) {
		this.metaData = metaData;
		this.context = context;
		viewController = new SpLoadMoreListViewController(menu, context, metaData, this, frameStatus, contentRoot,
				savedInstanceState, articleStatusChange);
	}

	private String catId() {
		// A blank tag falls back to the clip id, e.g. tag "" with clip "12" queries category "12".
		return StringUtils.isNotBlank(metaData.getTag()) ? metaData.getTag() : metaData.getClipId();
	}

	/**
	 * more appends the next page to data; otherwise the first page replaces it.
	 */
	private void query(final boolean more, final boolean remote, final boolean sameShowType) {
		context.onBeginLoading();
		// The offset is the number of items held, e.g. 20 rows held sends "20"; first-page
		// queries, or a null data, send "0".
		final String offset = more && data != null ? String.valueOf(data.size()) : "0";
		new GenericAsyncTask<SpItemList>() {
			@Override
			protected void query(Result result) throws Exception {
				// Only a non-remote first-page load uses LOCAL_FIRST; every loadMore and every
				// remote query uses REMOTE.
				result.result = ZhiyueApi.getInstance().getSpItemList(remote || more
						? ContentProviderTemplateMethod.ExcuteType.REMOTE
						: ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, null, catId(), offset);
				// count is the page size, and handle reads any non-zero count as more pages to
				// come.
				result.count = result.result == null ? 0 : result.result.size();
			}

			@Override
			protected void handle(Exception e, SpItemList page, int count) {
				context.onEndLoading();
				viewController.onRefreshComplete();
				if (e != null || page == null || page.getItems() == null) {
					// On failure the load-more footer is ended with false, and data is left as it
					// was.
					viewController.onLoadMoreComplete(false);
					if (e != null && StringUtils.isNotBlank(e.getMessage())) {
						Notice.noticeException(context.getContext(), e);
					}
					return;
				}
				boolean hasMore = count > 0;
				// The page's items are added to data in place; on any other success the page
				// becomes data, and the show type decides between updating and rebuilding.
				if (more && data != null) {
					data.getItems().addAll(page.getItems());
					viewController.notifyDataSetChanged(data, hasMore, false);
					viewController.onLoadMoreComplete(!hasMore);
				} else {
					data = page;
					if (sameShowType) {
						viewController.notifyDataSetChanged(data, hasMore, true);
					} else {
						viewController.setData(data, hasMore);
					}
				}
			}
		}.execute();
	}

	@Override
	public void load(boolean sameShowType, boolean remote) {
		viewController.setRefreshingView();
		query(false, remote, sameShowType);
	}

	@Override
	public void loadMore() {
		query(true, true, true);
	}

	@Override
	public void refresh(boolean menualRefresh) {
		// A manual refresh only shows the refreshing view; a non-manual one queries the first page
		// remotely and updates the current adapter.
		if (menualRefresh) {
			viewController.setRefreshing();
		} else {
			query(false, true, true);
		}
	}

	@Override
	public void destroy(boolean sameShowType) {
		if (viewController.isRefreshing()) {
			viewController.onRefreshComplete();
		}
		viewController.clear(sameShowType);
		// Dropping data makes the next query start at offset 0.
		data = null;
	}

	@Override
	public void onArticleStatChanged() {
		viewController.notifyDataSetChanged();
	}

	/**
	 * An article card of the column opens as in the other lists.
	 */
	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		context.gotoArticle(cardMetaAtom, metaData);
	}

	/**
	 * Lifecycle calls go to the view controller, which was built with savedInstanceState and also
	 * receives onSaveInstanceState.
	 */
	public void onResume() {
		viewController.onResume();
	}

	public void onPause() {
		viewController.onPause();
	}

	public void onDestroy() {
		viewController.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		viewController.onSaveInstanceState(outState);
	}
}
