/*
 * Loads a column's articles through CardLinkFetcher and shows them in a pull-to-refresh list whose
 * adapter reads the shared cards field. Every load, refresh or load-more hands the fetcher a
 * Callback, and its handle ends the refreshing view, tells the context loading has ended and swaps
 * in the returned link. After each result, show rebuilds the footer as no data, no more, or a
 * load-more listener. Subclasses change the rows by overriding createAdapter, which the
 * constructor calls once listView exists.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A column shown as cards (show type 0): one card per article, pulled to refresh, more loaded at
 * the end.
 */
public class MainCardFrameEvent extends IMainFrameEvent {

	protected final CardLinkFetcher dataFetcher;
	protected final MainMeta metaData;
	protected final MainFrameContext context;
	protected final ViewGroup contentRoot;
	protected final IMainFrameStatus frameStatus;
	protected final LoadMoreListView listView;
	protected final BaseAdapter adapter;
	/**
	 * Null until the first result and again after destroy; every adapter reads it at bind time,
	 * and a null value counts as no rows.
	 */
	protected CardLink cards;

	public MainCardFrameEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus) {
		this.dataFetcher = dataFetcher;
		this.metaData = metaData;
		this.context = context;
		this.contentRoot = contentRoot;
		this.frameStatus = frameStatus;
		listView = (LoadMoreListView) context.getInflater().inflate(R.layout.main_list, null);
		// createAdapter needs listView set, because the default one attaches its item click
		// listener to it. An override runs before the subclass's own fields are assigned, so it
		// may read them only when binding.
		adapter = createAdapter();
		listView.setAdapter(adapter);
		// refreshListener is a field initializer, so it is already set when the constructor body
		// runs.
		listView.setOnRefreshListener(refreshListener);
	}

	/**
	 * A pull while more is loading ends at once, so the two requests never overlap.
	 */
	final PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (listView.isLoadingMore()) {
				listView.onRefreshComplete();
			} else {
				refresh(false);
			}
		}
	};

	/**
	 * Ends the refreshing view; the pull listener, detached while a load shows it, is back.
	 */
	private void onRefreshComplete() {
		frameStatus.setRefreshing(false);
		listView.onRefreshComplete();
		listView.setOnRefreshListener(refreshListener);
	}

	protected BaseAdapter createAdapter() {
		final CardViewFactory factory = new CardViewFactory((Activity) context.getContext());
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the list's header views, so it is shifted to a card index;
				// with one header, a tap at position 3 opens card 2.
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				if (cards != null && index >= 0 && index < cards.size()) {
					gotoArticle(cards.getAtom(index));
				}
			}
		});
		return new BaseAdapter() {
			@Override
			public int getCount() {
				// With no cards the count is 0, so getItem and getView are never asked for a row.
				return cards == null ? 0 : cards.size();
			}

			@Override
			public Object getItem(int position) {
				return cards.getAtom(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return factory.createView(convertView, cards.getAtom(position), false, null, null);
			}
		};
	}

	/**
	 * Shows cards (all loaded so far) with the footer that fits them.
	 */
	protected void show(CardLink cardLink, boolean toTop) {
		cards = cardLink;
		adapter.notifyDataSetChanged();
		// Empty data gets the no-data footer even if the link also reports no more.
		if (cardLink.size() == 0) {
			listView.setNoData();
		} else if (cardLink.noMore()) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					// No further page is fetched while the head is refreshing, a pull refresh is
					// running or a page is already loading; false reports that nothing was
					// started.
					if (frameStatus.headRefreshing() || listView.isRefreshing() || listView.isLoadingMore()) {
						return false;
					}
					loadMore();
					return true;
				}
			});
		}
		// Only new loads and refreshes pass toTop, so a loaded page keeps the scroll position.
		if (toTop && cardLink.size() > 0) {
			listView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	public void load(final boolean sameShowType, boolean remote) {
		// The list is attached again only when the show type changed or it was taken off the root;
		// otherwise it keeps its place.
		if (!sameShowType || listView.getParent() == null) {
			contentRoot.removeAllViews();
			contentRoot.addView(listView, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
		}
		// Detached so that showing the refreshing view does not start a refresh as well.
		listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
		listView.setRefreshing();
		context.onBeginLoading();
		// Whether this first load may use cached data is left to the remote flag, while refresh
		// always asks loadNewRemote.
		dataFetcher.loadNew(remote, metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), metaData.getSort(), new Callback(true), metaData.getUserId(), metaData);
	}

	@Override
	public void loadMore() {
		context.onBeginLoading();
		dataFetcher.loadMore(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), metaData.getSort(), new Callback(false), metaData.getUserId(), metaData);
	}

	@Override
	public void refresh(boolean menualRefresh) {
		// Showing the refreshing view with the pull listener attached makes that listener call
		// refresh(false), which does the actual load.
		if (menualRefresh) {
			listView.setRefreshing();
			return;
		}
		context.onBeginLoading();
		dataFetcher.loadNewRemote(metaData.privated, metaData.showType, metaData.dataType, metaData.clipId,
				metaData.getTag(), metaData.getSort(), new Callback(true), metaData.getUserId(), metaData);
	}

	@Override
	public void destroy(boolean sameShowType) {
		if (listView.isRefreshing()) {
			// A refresh still on screen is ended so the frame status is cleared and the pull
			// listener is back.
			onRefreshComplete();
		}
		context.getImageFetcher().cancelAll();
		// Clearing the cards before notifying drops the count to 0, so no row reads the released
		// data.
		cards = null;
		adapter.notifyDataSetChanged();
		if (!sameShowType) {
			contentRoot.removeAllViews();
		}
	}

	@Override
	public void onArticleStatChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void gotoArticle(CardMetaAtom cardMetaAtom) {
		context.gotoArticle(cardMetaAtom, metaData);
	}

	class Callback implements CardLinkFetcher.Callback {
		final boolean toTop;

		Callback(boolean toTop) {
			this.toTop = toTop;
		}

		@Override
		public void beforeLoad(CardLinkFetcher.Query query) {
			listView.setLoadingData();
		}

		@Override
		public void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e) {
			onRefreshComplete();
			context.onEndLoading();
			// A successful result replaces the cards outright, so the fetcher's link is what the
			// list shows.
			if (e == null && cardLink != null) {
				show(cardLink, toTop);
				return;
			}
			// Only errors that carry a message are shown to the user.
			if (e != null && StringUtils.isNotBlank(e.getMessage())) {
				Notice.noticeException(context.getContext(), e);
			}
			// On failure the footer is still rebuilt from the cards already shown, or from an
			// empty link for the clip; a failed page with 20 cards loaded shows the same 20 with
			// the load-more footer again.
			show(cards != null ? cards : new CardLink(metaData.clipId), false);
		}

		@Override
		public void onCancelled() {
			// A cancelled load ends the loading views but leaves the cards and footer as they
			// were.
			onRefreshComplete();
			context.onEndLoading();
		}
	}
}
