/*
 * Places a pull-to-refresh, load-more article list into a parent view and keeps it in step with
 * card data, the page frame and a sliding menu. Callers hand it a CardLink and a numeric show type
 * through setData or notifyDataSetChanged. resetListData then binds the data to the adapter, wires
 * click, long-click and refresh listeners, and resetFooter chooses the footer state. Scroll
 * position and headline paging switch the sliding menu's touch mode between a headline mode and a
 * default mode. Refresh and load-more requests go to IMainFrameEvent, and IMainFrameStatus is
 * checked so the two never overlap.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkDeleter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.slidingmenu.lib.SlidingMenu;

import java.io.IOException;

public class MainListViewController {
	static final String TAG = "MainListViewController";
	final MainFrameContext context;
	final MainMeta metaData;
	final MainListHeadLineListerner headLineListerner;
	final LoadMoreListView listView;
	final MainListAdapter listAdapter;
	final IMainFrameEvent frameEvent;
	final IMainFrameStatus frameStatus;
	final ViewGroup viewParent;

	final SlidingMenu slidingMenu;

	/**
	 * Not final because setDefaultTouchModel can replace it; the new value takes effect on the
	 * next setSlidingMenuTouchMode call.
	 */
	int defaultTouchModel;
	final int headLineTouchModel;

	public MainListViewController(MainFrameContext context, MainMeta metaData,
			SlidingMenu slidingMenu, IMainFrameEvent frameEvent,
			IMainFrameStatus frameStatus, final ViewGroup viewParent,
			final int defaultTouchModel, final int headLineTouchModel) {
		this.context = context;
		this.metaData = metaData;
		this.frameEvent = frameEvent;
		this.frameStatus = frameStatus;
		this.viewParent = viewParent;
		this.slidingMenu = slidingMenu;

		this.defaultTouchModel = defaultTouchModel;

		this.headLineTouchModel = headLineTouchModel;

		headLineListerner = new MainListHeadLineListerner();
		listView = (LoadMoreListView) context.getInflater().inflate(
				R.layout.main_list, null);
		// The liked-articles list and a list with a blank clip id each get their own empty-list
		// text; other lists keep the layout's default.
		if (metaData.getDataType() == IReLoadableMainActivity.DataType.CUTT_USER_DATA_LIKE) {
			listView.setNoDataText("还没有喜欢的文章");
		} else if (StringUtils.isBlank(metaData.clipId)) {
			listView.setNoDataText("暂无内容");
		}

		listAdapter = new MainListAdapter(context, metaData, headLineListerner, 
				frameEvent);

		// The split boundary height is the screen width times MainListHeadLine.ratio, which lines
		// up with the headline area at the top of the list.
		if (this.slidingMenu != null)
			this.slidingMenu.setSplitTouchModeHeightBoundry((int) (context
					.getDisplayMetrics().widthPixels * MainListHeadLine.ratio));

		final ArticleRecommend articleRecommend = new ArticleRecommend(
				context.getContext(), viewParent);
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				articleRecommend.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);

				// Items 0 and 1 are treated as the headline region. While either is the first
				// visible item, the menu uses the headline touch mode and the headline keeps
				// paging. Past it, the default mode comes back only if it had been switched away,
				// so scrolling does not reset the menu on every frame.
				if (firstVisibleItem <= 1)
					setSlidingMenuTouchMode(headLineTouchModel);
				else {
					if (isSlidingMenuTouchModeChanged)
						setSlidingMenuTouchMode(defaultTouchModel);
				}

				if (firstVisibleItem > 1) {
					listAdapter.pauseHeadLine();
				} else
					listAdapter.resumeHeadLine();

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loads are paused while the list is dragged or flinging and resumed once it
				// is idle. The context must be an Activity, or the cast fails.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Glide.with(
							(Activity) MainListViewController.this.context
									.getContext()).pauseRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Glide.with(
							(Activity) MainListViewController.this.context
									.getContext()).resumeRequests();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Glide.with(
							(Activity) MainListViewController.this.context
									.getContext()).pauseRequests();
					break;
				default:
					break;
				}
			}
		});
	}

	public void setDefaultTouchModel(int deafultTouchModel) {
		this.defaultTouchModel = deafultTouchModel;
	}

	public void pauseHeadLine() {
		if (listAdapter != null)
			listAdapter.pauseHeadLine();
	}

	public void resumeHeadLine() {
		if (listAdapter != null)
			listAdapter.resumeHeadLine();
	}

	public void setRefreshing() {
		Log.d(TAG, "setRefreshing");
		listView.setRefreshing();
	}

	public void setLoadingData() {
		listView.setLoadingData();
	}

	/**
	 * Detaches the refresh listener while the refreshing state is shown; onRefreshComplete
	 * attaches refreshListener again.
	 */
	public void setRefreshingView() {
		listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) null);
		setRefreshing();
	}

	public boolean isLoadingMore() {
		return listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return listView.isRefreshing();
	}

	/**
	 * Clears the frame's refreshing flag before the view completes. It also runs when a pull is
	 * cancelled because a load-more is in progress.
	 */
	public void onRefreshComplete() {
		Log.d(TAG, "onRefreshComplete");
		frameStatus.setRefreshing(false);
		listView.onRefreshComplete();
		listView.setOnRefreshListener(refreshListener);
	}

	/**
	 * Only the footer is rebuilt here; the adapter is not notified.
	 */
	public void onLoadMoreComplete() {
		resetFooter(listAdapter.getCardData());
	}

	public void notifyDataSetChanged() {
		resetFooter(listAdapter.getCardData());
		listAdapter.notifyDataSetChanged();

		restHeadlineTouchModeFlags();
	}

	private MainListPicStyle picStyle(int showType) {
		return map(showType);
	}

	/**
	 * Jumps back to the top only when clearList is set and the new data has at least one atom. An
	 * empty result leaves the scroll position as it is.
	 */
	public void notifyDataSetChanged(CardLink cards, int showType,
			boolean clearList) {
		Log.d(TAG, "notifyDataSetChanged(, , )");
		MainListPicStyle curStyle = picStyle(showType);
		resetListData(cards, curStyle);
		listAdapter.notifyDataSetChanged();

		if (clearList && cards.atomSize() > 0)
			listView.getRefreshableView().setSelection(0);
		restHeadlineTouchModeFlags();

	}

	/**
	 * With the same show type, the list view stays attached and only the footer falls back to no
	 * data. Otherwise the parent is emptied, and setData must run again to put the list back.
	 */
	public void clear(boolean sameShowType) {
		context.getImageFetcher().cancelAll();
		restHeadlineTouchModeFlags();
		ImageWorker.recycleImageViewChilds(listView);
		listAdapter.clear();

		if (sameShowType) {
			resetFooter(null);
		} else {
			viewParent.destroyDrawingCache();
			viewParent.removeAllViews();
		}
	}

	/**
	 * Clears the parent and adds the list view, so this is the call that makes the list visible.
	 * Extended image lists apply to every style except PIC_TOPIC, and video support applies only
	 * to PIC_TOPIC.
	 */
	public void setData(CardLink cards, int showType) {
		Log.d(TAG, "setData()");
		restHeadlineTouchModeFlags();
		MainListPicStyle curStyle = picStyle(showType);
		resetListData(cards, curStyle);

		listAdapter.setNeedExtendImgList(curStyle != MainListPicStyle.PIC_TOPIC);
		listAdapter.setNeedHeadline(true);
		listAdapter.setSupportVideo(curStyle == MainListPicStyle.PIC_TOPIC);

		listView.setAdapter(listAdapter);
		viewParent.destroyDrawingCache();
		viewParent.removeAllViews();
		viewParent.addView(listView,
				LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
	}

	/**
	 * Blank input is ignored. Otherwise the label is paired with the current time in milliseconds,
	 * stored on the application and shown as the pull header's last-updated text.
	 */
	public void updateLastUpdateTime(String timeUpdate) {
		if (StringUtils.isNotBlank(timeUpdate)) {
			LastUpdateTime last = new LastUpdateTime(timeUpdate,
					System.currentTimeMillis());
			context.getApplication().restoreLastUpdateTimes(last);
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(
					last.toString());
		}
	}

	/**
	 * Shows a delete confirmation; confirming deletes the item and reports the result in a notice.
	 */
	private void createDialog(final String title, final String itemid,
			final String clipId) {
		CuttDialog.createDeleteDialog(context.getContext(),
				context.getInflater(), context.getContext().getString(R.string.ask_article_delete), title,
				new CuttDialog.ConfirmCallback() {

					@Override
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						NBSEventTraceEngine.onClickEventEnter(view, this);
						new CardLinkDeleter(
								MainListViewController.this.context
										.getZhiyueModel(), itemid)
								.delete(new CardLinkDeleter.Callback() {

									@Override
									public void handle(Exception e,
											ActionMessage aclog) {
										// The message starts as the failure text. A code of 0
										// switches it to success, removes the atom by item id,
										// drops the stored clip and refreshes the adapter. An
										// IOException from the clip store is appended after a
										// colon. Any other code appends the server message, if
										// there is one. With no ActionMessage, the exception's
										// message is appended instead.
										String msg = MainListViewController.this.context
												.getContext()
												.getString(R.string.card_link_delete_fail);

										if (aclog != null) {
											if (aclog.getCode() == 0) {
												msg = MainListViewController.this.context
														.getContext()
														.getString(
																R.string.card_link_delete_success);
												if (MainListViewController.this.listAdapter
														.getCardData() != null)
													MainListViewController.this.listAdapter
															.getCardData()
															.removeAtom(itemid);
												try {
													MainListViewController.this.context
															.getZhiyueModel()
															.getClipManager()
															.removeStoredClip(
																	null,
																	clipId,
																	null, null,
																	null);

												} catch (IOException e1) {
													msg += ":"
															+ e1.getMessage();
												}

												MainListViewController.this.listAdapter
														.notifyDataSetChanged();

											} else if (aclog.getMessage() != null)
												msg += ":"
														+ aclog.getMessage();
										} else if (e != null)
											msg += ":" + e.getMessage();
										Notice.notice(
												MainListViewController.this.context
														.getContext(),
												msg);
									}
								});
						NBSEventTraceEngine.onClickEventExit();
					}
				});
	}

	/**
	 * The click handlers capture this cards object, so they stay bound to it until resetListData
	 * runs again with new data.
	 */
	private void resetListData(final CardLink cards, MainListPicStyle curStyle) {
		listAdapter.setData(cards).setListPicStyle(curStyle);
		listView.setOnRefreshListener(refreshListener);

		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						VdsAgent.onItemClick(this, parent, view, position, id);
						NBSEventTraceEngine.onItemClickEnter(view, position, this);
						// 点击 headerView 或列表外的位置时下标无效
						int index = position
								- listView.getRefreshableView()
										.getHeaderViewsCount();
						if (listAdapter.hasHeadLine())
							index--;
						if ((index >= 0) && (index < cards.size())) {
							final CardMetaAtom atom = cards.getAtom(index);
							frameEvent.gotoArticle(atom);
							StatisticalUtil
									.articleViewCommit(IMainFrameEvent
											.buildItemStamp(
													atom.getArticleId(),
													metaData,
													atom.isPin(),
													0,
													0,
													ViewArticleCommiter
															.getCatByArticle(atom
																	.getArticle())));
						} else {
							Log.d(TAG, "unclickable");
							Log.d(TAG,
									"listView.getRefreshableView().getHeaderViewsCount() = "
											+ listView
													.getRefreshableView()
													.getHeaderViewsCount());
							Log.d(TAG, "position = " + index);
							Log.d(TAG, "cardLink.size() = " + cards.size());
						}
						NBSEventTraceEngine.onItemClickExit();
					}
				});

		// Long-press delete is wired only for lists that have a clip id. It acts only for an admin
		// user and only on atoms whose clip carries meta, since the dialog needs the clip id.
		if (StringUtils.isNotBlank(metaData.getClipId())) {
			listView.getRefreshableView().setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {

							if (MainListViewController.this.context
									.getZhiyueModel().getUser() != null
									&& MainListViewController.this.context
											.getZhiyueModel().getUser()
											.isAdmin()) {
								// Uses the same position-to-index mapping as the item click
								// handler.
								int i = position
										- listView.getRefreshableView()
												.getHeaderViewsCount();
								if (listAdapter.hasHeadLine())
									i--;
								if (i >= 0 && i < cards.size()
										&& cards.getAtom(i).getClip() != null
										&& cards.getAtom(i).getClip()
												.getMeta() != null) {
									createDialog(
											cards.getAtom(i)
													.getArticleTitle(),
											cards.getAtom(i).getArticle()
													.getItemId(), cards
													.getAtom(i).getClip()
													.getMeta().getId());
									return true;
								} else {
									Log.d(TAG, "unclickable");
									Log.d(TAG,
											"listView.getRefreshableView().getHeaderViewsCount() = "
													+ listView
															.getRefreshableView()
															.getHeaderViewsCount());
									Log.d(TAG, "position = " + i);
									Log.d(TAG, "cardLink.size() = "
											+ cards.size());
								}
							}
							// Without a dialog the long press is reported as unhandled.
							return false;
						}
					});
		}
		resetFooter(cards);
		restHeadlineTouchModeFlags();
	}

	/**
	 * A pull made while a load-more is in progress is ended at once, so the two loads never run
	 * together.
	 */
	final PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!listView.isLoadingMore())
				frameEvent.refresh(false);
			else
				onRefreshComplete();
		}
	};

	/**
	 * A null or empty CardLink shows the no-data footer, a list flagged noMore shows the
	 * end-of-list footer, and any other list arms load-more.
	 */
	private void resetFooter(CardLink cards) {
		Log.d(TAG, "resetFooter");
		if (cards != null) {
			if (cards.size() == 0) {
				Log.d(TAG, "resetFooter setNoData() 0");
				listView.setNoData();
			} else if (cards.noMore()) {
				Log.d(TAG, "resetFooter setNoMoreData()");
				listView.setNoMoreData();
			} else {
				Log.d(TAG, "resetFooter setMore()");
				listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public boolean onLoadMore() {
						// Returns true only when loadMore was actually requested. It declines
						// while a frame head refresh, a pull refresh or another load-more is in
						// progress.
						boolean ret = false;
						if (!(frameStatus.headRefreshing()
								|| listView.isRefreshing() || listView.isLoadingMore())) {
							frameEvent.loadMore();
							ret = true;
						}
						return ret;
					}
				});
			}
		} else {
			Log.d(TAG, "resetFooter setNoData() 1");
			listView.setNoData();
		}

	}

	/**
	 * Show type 1 maps to PIC_LEFT, 2 to PIC_RIGHT and 3 to PIC_TOPIC; any other value falls back
	 * to PIC_LEFT.
	 */
	private MainListPicStyle map(int showType) {
		MainListPicStyle preStyle = null;
		switch (showType) {
		case 1:
			Log.d(TAG, "showType = LIEFTPIC_LIST");
			preStyle = MainListPicStyle.PIC_LEFT;
			break;
		case 2:
			Log.d(TAG, "showType = RIGHTPIC_LIST");
			preStyle = MainListPicStyle.PIC_RIGHT;
			break;
		case 3:
			Log.d(TAG, "showType = SPTOPIC");
			preStyle = MainListPicStyle.PIC_TOPIC;
			break;
		default:
			Log.d(TAG, "showType = unkown");
			preStyle = MainListPicStyle.PIC_LEFT;
			break;
		}
		return preStyle;
	}

	/**
	 * True when the last mode requested through setSlidingMenuTouchMode differs from the default
	 * mode. onScroll reads it to decide whether the default mode needs to be restored.
	 */
	private boolean isSlidingMenuTouchModeChanged = false;

	/**
	 * The flag is updated before the mode is applied, even when there is no sliding menu. When the
	 * default mode is 2, the menu is held at 2 whatever mode is requested.
	 */
	private void setSlidingMenuTouchMode(int newTouchModelMode) {
		isSlidingMenuTouchModeChanged = newTouchModelMode != defaultTouchModel;
		if (defaultTouchModel == 2) {
			if (slidingMenu != null)
				this.slidingMenu.setTouchModeAbove(2);
		} else {
			// 改变滑动的组件
			if (slidingMenu != null)
				this.slidingMenu.setTouchModeAbove(newTouchModelMode);
		}
	}

	/**
	 * Called after every data change so the menu mode matches whether the adapter is currently
	 * showing a headline.
	 */
	private void restHeadlineTouchModeFlags() {
		if (listAdapter.hasHeadLine())
			setSlidingMenuTouchMode(headLineTouchModel);
		else
			setSlidingMenuTouchMode(defaultTouchModel);
	}

	/**
	 * Receives events from the headline pager; any change in paging state puts the menu back into
	 * the headline touch mode.
	 */
	private class MainListHeadLineListerner implements MainListHeadLine.Listerner {
		@Override
		public void onPageScrollStateChanged(int state, int curPosition) {
			setSlidingMenuTouchMode(headLineTouchModel);
		}

		@Override
		public void onPageClick(CardMetaAtom atom, int position) {
			// Mixed-feed atoms are opened through LinkJumper and logged as a feed view when they
			// carry feed info, or as a headline article view when they carry only a link. Plain
			// atoms open as articles. position + 1 makes the logged slot count from one.
			if (atom.getMixFeedItemBvo() != null) {
				LinkJumper.jump((Activity) context.getContext(),
						atom.getMixFeedItemBvo());

				if (atom.getMixFeedItemBvo().getFeedInfo() != null) {
					StatisticalUtil
							.feedView(atom.getMixFeedItemBvo().getFeedInfo()
									.getFeedId(), atom.getMixFeedItemBvo()
									.getFeedInfo().getPosition(), atom
									.getMixFeedItemBvo().getType(), atom
									.getMixFeedItemBvo().getLinkId(), "1");
				} else if (atom.getMixFeedItemBvo().getLink() != null) {
					StatisticalUtil
							.articleViewCommit(ViewArticleCommiter
									.buildHeadLineArticleStamp(
											metaData.getClipId(), atom
													.getMixFeedItemBvo()
													.getLink().getId(),
											position + 1,
											ViewArticleCommiter.CatType.UNKNOW));
				}
			} else {
				frameEvent.gotoArticle(atom);
				StatisticalUtil
						.articleViewCommit(ViewArticleCommiter
								.buildHeadLineArticleStamp(metaData
										.getClipId(), atom.getArticleId(),
										position + 1,
										ViewArticleCommiter
												.getCatByArticle(atom
														.getArticle())));
			}

		}
	}

}
