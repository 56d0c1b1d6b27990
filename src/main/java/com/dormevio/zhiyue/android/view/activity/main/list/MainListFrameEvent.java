/*
 * Drives a list column: load, loadMore and refresh each ask the CardLinkFetcher for the column's
 * cards, using the filters held in metaData (privated, show type, data type, clip id, tag, sort
 * and user id). The inner Callback turns each answer into calls on the MainListViewController.
 * Every fetch opens with context.onBeginLoading, and Callback.handle or onCancelled closes it with
 * context.onEndLoading, so the frame's loading state ends on success, failure or cancel. The view
 * controller is built in the constructor with this instance as its event target, and the remaining
 * methods forward view, headline and navigation calls.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A column shown as a list (picture left, right, or topic style by the show type).
 */
public class MainListFrameEvent extends IMainFrameEvent {

	/**
	 * Built in the constructor with this instance as its event target; every other member here
	 * reaches the views only through it.
	 */
	protected final MainListViewController viewController;
	protected final CardLinkFetcher dataFetcher;
	protected final MainMeta metaData;
	protected final MainFrameContext context;

	public MainListFrameEvent(SlidingMenu menu, CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus, int defaultTouchModel, int headLineTouchModel) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		viewController = new MainListViewController(context, metaData, menu, this, frameStatus, contentRoot,
				defaultTouchModel, headLineTouchModel);
	}

	public void setDefaultTouchModel(int defaultTouchModel) {
		viewController.setDefaultTouchModel(defaultTouchModel);
	}

	@Override
	public void load(final boolean sameShowType, boolean remote) {
		// Shows the refreshing header before the fetch starts; Callback.handle or onCancelled ends
		// it on every outcome.
		viewController.setRefreshingView();
		context.onBeginLoading();
		// remote is passed through unchanged, and the whole meta is passed along with the fields
		// taken from it.
		dataFetcher.loadNew(remote, metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), metaData.getSort(), new Callback() {
					@Override
					void onData(CardLink cardLink) {
						// With an unchanged show type the current adapter is updated with the true
						// flag, the same call loadMore makes with false; otherwise setData
						// rebuilds the views for metaData.showType.
						if (sameShowType) {
							viewController.notifyDataSetChanged(cardLink, metaData.showType, true);
						} else {
							viewController.setData(cardLink, metaData.showType);
						}
						viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
						// The column's badge is cleared only after data arrives, so a failed load
						// leaves the badge in place.
						BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
					}

					@Override
					void onFailed() {
						// With a changed show type an empty CardLink for the clip is set, so the
						// new layout is still built; with the same show type the old rows stay.
						if (!sameShowType) {
							viewController.setData(new CardLink(metaData.clipId), metaData.showType);
						}
					}
				}, metaData.getUserId(), metaData);
	}

	@Override
	public void loadMore() {
		// No refreshing header here; Callback.handle ends the load-more footer whatever the
		// outcome.
		context.onBeginLoading();
		dataFetcher.loadMore(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), metaData.getSort(), new Callback() {
					@Override
					void onData(CardLink cardLink) {
						viewController.notifyDataSetChanged(cardLink, metaData.showType, false);
					}
				}, metaData.getUserId(), metaData);
	}

	/**
	 * A manual refresh only shows the refreshing view; its listener then refreshes for real.
	 */
	@Override
	public void refresh(boolean menualRefresh) {
		if (menualRefresh) {
			viewController.setRefreshing();
			return;
		}
		context.onBeginLoading();
		// A non-manual refresh always fetches remotely and updates the existing adapter, unlike
		// load, which may rebuild it.
		dataFetcher.loadNewRemote(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), metaData.getSort(), new Callback() {
					@Override
					void onData(CardLink cardLink) {
						viewController.notifyDataSetChanged(cardLink, metaData.showType, true);
						viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
						BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
					}
				}, metaData.getUserId(), metaData);
	}

	@Override
	public void destroy(boolean sameShowType) {
		// Ends any refresh or load-more still showing before the rows are cleared, so an abandoned
		// fetch leaves no indicator; sameShowType is passed on to clear.
		if (viewController.isRefreshing()) {
			viewController.onRefreshComplete();
		}
		if (viewController.isLoadingMore()) {
			viewController.onLoadMoreComplete();
		}
		viewController.clear(sameShowType);
	}

	@Override
	public void onArticleStatChanged() {
		// Redraws from the data already held; nothing is fetched.
		viewController.notifyDataSetChanged();
	}

	@Override
	public void pauseHeadLine() {
		viewController.pauseHeadLine();
	}

	@Override
	public void resumeHeadLine() {
		viewController.resumeHeadLine();
	}

	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		context.gotoArticle(cardMetaAtom, metaData);
	}

	/**
	 * Ends the refresh and load-more views and the loading state whatever the outcome; a failure
	 * with a message is shown.
	 */
	abstract class Callback implements CardLinkFetcher.Callback {

		/**
		 * Called only when the fetch reported no exception and a non-null cardLink.
		 */
		abstract void onData(CardLink cardLink);

		/**
		 * Does nothing by default; load overrides it to set an empty list when the show type
		 * changed.
		 */
		void onFailed() {
		}

		@Override
		public void beforeLoad(CardLinkFetcher.Query query) {
			viewController.setLoadingData();
		}

		@Override
		public void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
			// Both indicators and the loading state end before branching, so success and failure
			// alike leave the views idle.
			viewController.onRefreshComplete();
			viewController.onLoadMoreComplete();
			context.onEndLoading();
			if (e == null && cardLink != null) {
				onData(cardLink);
				return;
			}
			// An exception with a blank message is not shown, but onFailed still runs; a null
			// cardLink with no exception also reaches onFailed.
			if (e != null && StringUtils.isNotBlank(e.getMessage())) {
				Notice.noticeException(context.getContext(), e);
			}
			onFailed();
		}

		@Override
		public void onCancelled() {
			viewController.onRefreshComplete();
			viewController.onLoadMoreComplete();
			context.onEndLoading();
		}
	}
}
