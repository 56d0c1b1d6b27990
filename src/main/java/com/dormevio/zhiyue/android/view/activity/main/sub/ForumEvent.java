/*
 * Runs list events for one column of the main frame: loading its first page, refreshing it and
 * paging further, then showing the result in a list view controller. The constructor builds the
 * ForumListViewController and passes it this object, so list gestures come back into these
 * methods. load, refresh and loadMore each call CardLinkFetcher with the column's MainMeta fields
 * and the current sort. Each callback first ends the controller's refresh or load-more state and
 * the context's loading indicator, then applies the CardLink or reports the failure through Notice
 * and ZhiyueEventTrace. The sort field is the shared state: load and refresh read it from the
 * controller, and loadMore reuses the last stored value.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;

/**
 * 新主界面列表事件处理 
 *
 */
public class ForumEvent extends IMainFrameEvent {
	
	/**
	 * Log tag used by every debug line in the fetch callbacks.
	 */
	private static final String TAG = "ForumEvent";

    /**
     * Created once in the constructor and never reassigned; holds the list's data, refresh and
     * load-more states and the headline view.
     */
    private final ForumListViewController viewController;
	private final CardLinkFetcher dataFetcher; 
	private final MainMeta metaData;
	private final MainFrameContext context;
	
	/**
	 * Built from the context's Activity in the constructor.
	 */
	ArticleJumper articleJumper;
	
	// 排序类型
	String sort = "";
	
	/**
	 * The three fields are assigned before the controller is built, because the controller
	 * receives this handler and may use it.
	 */
	public ForumEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot, IMainFrameStatus callback, MixFeedItemViewFactory.TransmitArticleData transmitData) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
        // The cast means context.context must be an Activity, or construction fails with
        // ClassCastException.
        articleJumper = new ArticleJumper((Activity)context.context);
		viewController = new ForumListViewController(context, metaData, this, callback, contentRoot, transmitData);
	}
	
	/**
	 * 销毁列表
	 * @param sameShowType
	 */
	@Override
	public void destroy(boolean sameShowType){
		// Ends any pending pull-to-refresh or load-more state before clearing, so no spinner is
		// left running once the list is emptied; sameShowType is passed on to clear unchanged.
		if (viewController.isRefreshing()){
			viewController.onRefreshComplete();
		} 
		if (viewController.isLoadingMore()){
			viewController.onLoadMoreComplete();
		}
		viewController.clear(sameShowType);
	}
	
	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		// Passes metaData along with the atom so the frame context knows which column the article
		// was opened from.
		context.gotoArticle(cardMetaAtom, metaData);
	}

	@Override
	public void pauseHeadLine() {
		if (viewController != null) {
			viewController.pauseHeadLine();
		}
	}

	@Override
	public void resumeHeadLine() {
		if (viewController != null) {
			viewController.resumeHeadLine();
		}
	}

	
	/**
	 * 刷新列表
	 */
	@Override
	public void onArticleStatChanged() {
		// Redraws the rows from the controller's current data without fetching, for example after
		// an article's read or like state changes.
		viewController.notifyDataSetChanged();
	}

	@Override
	public void loadMore() {
		// Each onBeginLoading here is matched by onEndLoading in both handle and onCancelled, so
		// the frame's loading indicator is released on every outcome.
		context.onBeginLoading();
		// Uses the sort field as last stored by load or refresh; it stays empty until one of them
		// has run.
		dataFetcher.loadMore(metaData.privated, metaData.showType, metaData.dataType, 
				metaData.clipId, metaData.getTag(), sort, new CardLinkFetcher.Callback() {
					
					@Override
					public void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
						Log.d(TAG, "loadMore:handle()");
						// Completes the load-more state before checking the result, so the footer
						// stops spinning on success, empty result and exception alike.
						viewController.onLoadMoreComplete();
						context.onEndLoading();
						if (e == null) {
							Log.d(TAG, "loadMore:handle() no exception");
							if (cardLink != null) {
								Log.d(TAG, "loadMore:handle() cardlink is not null, newCount = " + newCount);
								// Passes false here, while load and refresh pass true to the same
								// method for their results.
								viewController.notifyDataSetChanged(cardLink, false);
								ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more success");
								ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
							} else {
								Log.d(TAG, "loadMore:handle() cardlink is null");
								ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more unkwon error");
								ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
							}
						} else {
							Log.d(TAG, "loadMore:handle() has exception, e = " + e.getMessage());
							ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
							// A dialog is shown only when the exception has a non-blank message;
							// otherwise the failure is only logged and tracked.
							if (StringUtils.isNotBlank(e.getMessage())) {
								Notice.noticeException(context.getContext(), e);
								ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed " + e.getMessage());
							} else {
								ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more failed, no exception msg");
							}
						}
					}
					
					@Override
					public void onCancelled() {
						Log.d(TAG, "list:loadMore:onCancelled()");
						viewController.onLoadMoreComplete();
						context.onEndLoading();
						ZhiyueEventTrace.feedLoadStat(context.getContext(), "load more cancelled");
					}

					@Override
					public void beforeLoad(CardLinkFetcher.Query query) {
						// The fetcher calls this with the built query before requesting, which
						// puts the controller into its loading-data state.
						viewController.setLoadingData();
					}
				}, metaData.getUserId(), metaData);
	}

    /**
     * 读取栏目的新文章。
     */
    @Override
    public void load(final boolean sameShowType, boolean remote) {
        // Shows the refreshing header before the request starts so the user sees progress even
        // when the reply comes from local data.
        viewController.setRefreshingView();
        context.onBeginLoading();
        // The sort is read from the controller before the request. The callback uses a copy taken
        // here, so a later load or refresh that changes the shared field before this reply arrives
        // does not change the sort of this result.
        sort = viewController.getSort();
        final String loadSort = sort;
        dataFetcher.loadNew(remote, metaData.privated, metaData.showType, metaData.dataType,
                metaData.clipId, metaData.getTag(), sort, new CardLinkFetcher.Callback() {

                    @Override
                    public void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
                        Log.d(TAG, "list get new, " + metaData.dataType);
                        Log.d(TAG, "sameShowType = " + sameShowType);
                        viewController.onRefreshComplete();
                        context.onEndLoading();
                        if (e == null) {
                            Log.d(TAG, "list get new, no exception");
                            if (cardLink != null) {
                                // Stamps the result with the sort it was requested with, using the
                                // copy rather than the shared field.
                                cardLink.setSort(loadSort);
                                Log.d(TAG, "list get new, cardLink size = " + cardLink.atomSize());
                                Log.d(TAG, "sameShowType = " + sameShowType);
                                // The no-argument Handler binds to the calling thread's Looper, so
                                // clearing the badges runs there about 10 ms later, after the list
                                // update below.
                                new Handler().postDelayed(new Runnable() {
									public void run() {
                                        // The ctime clip meta badge is cleared only for the "new"
                                        // sort; the app clip badge is cleared for every sort.
                                        if (StringUtils.equals(loadSort, "new")) {
											BadgeBroadcast.clearCtimeClipMeta(context.context, metaData.clipId);
                                        }
										BadgeBroadcast.clearAppClip(context.context,
												metaData.clipId);
									}
								}, 10);
                                // With the same show type the result is passed to
                                // notifyDataSetChanged with true; otherwise setData replaces the
                                // list data. Both branches then refresh the last-update label.
                                if (sameShowType) {
                                    viewController.notifyDataSetChanged(cardLink, true);
                                    viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
                                } else {
                                    viewController.setData(cardLink);
                                    viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
                                }
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load success");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
                                // Returning here skips the empty-list fallback at the end, which
                                // only failures and null results reach.
                                return;
                            } else {
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load unkwon error");
                                ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
                                Log.d(TAG, "list get new, cardLink null");
                            }
                        } else {
                            Log.d(TAG, "list get new, got exception");
                            ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
                            if (StringUtils.isNotBlank(e.getMessage())) {
                                Notice.noticeException(context.getContext(), e);
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed " + e.getMessage());
                            } else {
                                ZhiyueEventTrace.feedLoadStat(context.getContext(), "load failed, no exception msg");
                            }
                        }
                        // After an exception or a null CardLink the list is set to an empty
                        // CardLink for this clipId. loadMore and refresh leave the current data in
                        // place on failure instead.
                        viewController.setData(new CardLink(metaData.clipId));
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(TAG, "list:load:onCancelled()");
                        // A cancelled load changes no data; it only ends the refresh header and
                        // the frame's loading indicator.
                        viewController.onRefreshComplete();
                        context.onEndLoading();
                        ZhiyueEventTrace.feedLoadStat(context.getContext(), "load cancelled");
                    }

                    @Override
                    public void beforeLoad(CardLinkFetcher.Query query) {
                        viewController.setLoadingData();
                    }
                }, metaData.getUserId(), metaData);
    }

	/**
	 * 刷新列表
	 */
	@Override
	public void refresh(boolean menualRefresh) {
		Log.d(TAG, "list refresh");
		
		// Refresh also saves the controller's sort into the shared field, so a later loadMore
		// pages with the same sort.
		sort = viewController.getSort();
		final String refreshSort = sort;
		// A manual refresh only puts the controller into its refreshing state; this branch neither
		// fetches nor calls onBeginLoading.
		if (menualRefresh) {
			Log.d(TAG, "list refresh : menualRefresh");
			viewController.setRefreshing();
		} else {
			context.onBeginLoading();
			Log.d(TAG, "list refresh : not menualRefresh");
			// Always fetches from the remote source, unlike load, which takes a remote flag from
			// its caller.
			dataFetcher.loadNewRemote(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId, 
					metaData.getTag(), sort, new CardLinkFetcher.Callback() {
						@Override
						public void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
							context.onEndLoading();
							viewController.onRefreshComplete();
							if (e == null) {
								if (cardLink != null) {
									cardLink.setSort(refreshSort);
									// The refreshed result is always passed to
									// notifyDataSetChanged with true; there is no setData
									// fallback, so a failed refresh keeps the rows already shown.
									viewController.notifyDataSetChanged(cardLink, true);
									viewController.updateLastUpdateTime(metaData.getCurLastUpdateName());
									// Unlike load, the badges are cleared at once in the callback,
									// with no delayed Handler post.
									if (StringUtils.equals(refreshSort, "new")) {
										BadgeBroadcast.clearCtimeClipMeta(context.context, metaData.clipId);
									}
									BadgeBroadcast.clearAppClip(
											context.context, metaData.clipId);
									ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh success");
									ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "success", status);
								} else {
									ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "unkown error", status);
									ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh unkown error");
								}
							} else {
								ZhiyueEventTrace.feedLoadDetailStat(context.getContext(), "exception", status);
								if (StringUtils.isNotBlank(e.getMessage())) {
									Notice.noticeException(context.getContext(), e);
									ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed " + e.getMessage());
								} else {
									ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh failed, no exception msg");
								}
							}
						}
						
						@Override
						public void onCancelled() {
							// Cancelling ends the refresh header and loading indicator and only
							// logs the event, leaving the list unchanged.
							viewController.onRefreshComplete();
							context.onEndLoading();
							ZhiyueEventTrace.feedLoadStat(context.getContext(), "refresh cancelled");
						}

						@Override
						public void beforeLoad(CardLinkFetcher.Query query) {
							// Same pre-request hook as in load and loadMore: the controller shows
							// its loading-data state for the query about to run.
							viewController.setLoadingData();
						}
					}, metaData.getUserId(), metaData);
		}
		
	}
}
