/*
 * Runs the second-hand column: a portal header loaded through ZhiyueModel and a card feed loaded
 * through CardLinkFetcher, both shown by a SecondHandViewController. load and refresh read the
 * sort chosen in the view into the sort field. loadMore reuses that field, and every arriving
 * CardLink is stamped with it, so later pages follow the sort of the first. The portal is fetched
 * on a non-manual refresh and on a load that changes the show type. The feed's Callback ends the
 * refresh, load-more and loading states on every answer.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;

/**
 * The second-hand column (show type 9): its header (portal) and its sorted feed.
 */
public class SecondHandEvent extends IMainFrameEvent {

	private final SecondHandViewController viewController;
	private final CardLinkFetcher dataFetcher;
	private final MainMeta metaData;
	private final MainFrameContext context;
	/**
	 * Sort of the current feed; it starts empty and only load and refresh change it, so loadMore
	 * keeps the sort the first page was fetched with.
	 */
	String sort = "";

	public SecondHandEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus, MixFeedItemViewFactory.TransmitArticleData transmitData) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		viewController = new SecondHandViewController(context, metaData, this, frameStatus, contentRoot, transmitData);
	}

	/**
	 * Runs outside the begin/end loading pair; a null portal is dropped and the current header
	 * stays.
	 */
	private void loadPortal() {
		final ZhiyueModel zhiyueModel = context.getZhiyueModel();
		new GenericAsyncTask<SecondHandPortalData>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getSecondHandPortal(metaData.getClipId());
			}

			@Override
			protected void handle(Exception e, SecondHandPortalData portal, int count) {
				if (portal != null) {
					viewController.setPortalData(portal);
				}
			}
		}.execute();
	}

	@Override
	public void load(final boolean sameShowType, boolean remote) {
		viewController.setRefreshingView();
		context.onBeginLoading();
		// Read before the fetch so Callback.handle stamps the same sort onto the returned
		// CardLink.
		sort = viewController.getSort();
		// A load with the same show type keeps the portal already shown.
		if (!sameShowType) {
			loadPortal();
		}
		dataFetcher.loadNew(remote, metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), sort, new Callback() {
					@Override
					void onData(CardLink cardLink) {
						// An unchanged show type updates the current adapter; otherwise setData
						// rebuilds the views.
						if (sameShowType) {
							viewController.notifyDataSetChanged(cardLink, true);
						} else {
							viewController.setData(cardLink);
						}
						viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
					}

					@Override
					void onFailed() {
						// With a changed show type an empty CardLink for the clip is set, so the
						// new views still appear.
						if (!sameShowType) {
							viewController.setData(new CardLink(metaData.clipId));
						}
					}
				}, metaData.getUserId(), metaData);
	}

	@Override
	public void loadMore() {
		context.onBeginLoading();
		dataFetcher.loadMore(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), sort, new Callback() {
					@Override
					void onData(CardLink cardLink) {
						viewController.notifyDataSetChanged(cardLink, false);
					}
				}, metaData.getUserId(), metaData);
	}

	@Override
	public void refresh(boolean menualRefresh) {
		// Read before the manual branch, so a loadMore made before the real refresh already uses
		// the new sort.
		sort = viewController.getSort();
		if (menualRefresh) {
			viewController.setRefreshing();
			return;
		}
		context.onBeginLoading();
		// A non-manual refresh reloads the header too and always fetches the feed remotely.
		loadPortal();
		dataFetcher.loadNewRemote(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), sort, new Callback() {
					@Override
					void onData(CardLink cardLink) {
						viewController.notifyDataSetChanged(cardLink, true);
						viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
					}
				}, metaData.getUserId(), metaData);
	}

	@Override
	public void destroy(boolean sameShowType) {
		// Pending indicators end before clear, so a column switched away from keeps no spinner.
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
	 * A second-hand item was posted: the list is loaded again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked: any RESULT_OK routed here reloads the portal and the
		// feed.
		if (resultCode == Activity.RESULT_OK) {
			refresh(false);
		}
	}

	abstract class Callback implements CardLinkFetcher.Callback {

		abstract void onData(CardLink cardLink);

		void onFailed() {
		}

		@Override
		public void beforeLoad(CardLinkFetcher.Query query) {
			viewController.setLoadingData();
		}

		@Override
		public void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
			viewController.onRefreshComplete();
			viewController.onLoadMoreComplete();
			context.onEndLoading();
			if (e == null && cardLink != null) {
				// The sort sent with the request is recorded on the result before the view
				// receives it.
				cardLink.setSort(sort);
				onData(cardLink);
				// Unlike MainListFrameEvent, the badge is cleared on every successful answer,
				// load-more pages included.
				BadgeBroadcast.clearAppClip(context.context, metaData.clipId);
				return;
			}
			// Exceptions with blank messages are not shown, and a null cardLink with no exception
			// also ends in onFailed.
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
