/*
 * Adapts a forum column's CardLink to a ListView. Position 0 is always one shared header view, and
 * each post sits at position minus one. The header holds a headline carousel, shown only when
 * resetHeadLine finds headlines, and a sort bar whose visibility is fixed at construction. Rows
 * are typed as header, feed (the atom has a mix feed item) or normal, and each type is recycled
 * separately. resetHeadLine runs on setData and again on every notifyDataSetChanged.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

/**
 * The rows of a forum column: first a header with the headline carousel (when the data has
 * headlines) and the sort bar (when the column sorts), then the posts. Feed entries are drawn by
 * MixFeedItemViewFactory, plain articles by NormalViewHolder; a tap opens the post.
 */
public class ForumListViewAdapter extends BaseAdapter {

	/**
	 * A forum row bound to its card atom.
	 */
	public interface ForumViewHolder {
		void setData(CardMetaAtom cardMetaAtom);
	}

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_FEED = 2;

	/**
	 * Supplies the inflater, the context and the screen width used by the carousel and the rows.
	 */
	final MainFrameContext context;
	final IMainFrameEvent frameEvent;
	final MainMeta metaData;
	final MixFeedItemViewFactory.TransmitArticleData transmitArticleData;
	final LinearLayout header;
	final MainListHeadLine headLine;
	final NormalListTagView sortView;
	CardLink cardData;
	/**
	 * Created on the first feed row, then reused for every feed row, carrying the column title.
	 */
	MixFeedItemViewFactory.MixHold hold;

	public ForumListViewAdapter(MainFrameContext context, IMainFrameEvent frameEvent,
			MainListHeadLine.Listerner headLineListerner, MainMeta metaData,
			MixFeedItemViewFactory.TransmitArticleData transmitArticleData) {
		this.context = context;
		this.frameEvent = frameEvent;
		this.metaData = metaData;
		this.transmitArticleData = transmitArticleData;
		header = new LinearLayout(context.getContext());
		header.setOrientation(LinearLayout.VERTICAL);
		headLine = new MainListHeadLine(context.getContext(), context.getDisplayMetrics().widthPixels,
				MainListHeadLine.ratio, 4000, headLineListerner);
		header.addView(headLine.getView());
		sortView = new NormalListTagView(context.getContext());
		header.addView(sortView);
		// Fixed from metaData here; later data does not show or hide the sort bar.
		sortView.setVisibility(metaData.needSortView() ? View.VISIBLE : View.GONE);
		// Stays hidden until resetHeadLine receives data that has headlines.
		headLine.getView().setVisibility(View.GONE);
	}

	public NormalListTagView getHeadLineNormalView() {
		return sortView;
	}

	/**
	 * The height of the header above the sort bar.
	 */
	public int getSortViewHeight() {
		// Subtracts the sort bar only while it is visible. For example, a 500 px header with an 80
		// px bar gives 420; with the bar gone it gives 500.
		int height = header.getHeight();
		if (sortView.getVisibility() == View.VISIBLE) {
			height -= sortView.getHeight();
		}
		return height;
	}

	public CardLink getCardData() {
		return cardData;
	}

	/**
	 * Headline entries move from the list to the carousel.
	 */
	public ForumListViewAdapter setData(CardLink cards) {
		cardData = cards;
		resetHeadLine();
		return this;
	}

	private void resetHeadLine() {
		if (cardData != null) {
			cardData.splitHeadline(true);
		}
		boolean has = cardData != null && cardData.getHeadLines().size() > 0;
		headLine.setData(has ? cardData.getHeadLines() : null);
		headLine.getView().setVisibility(has ? View.VISIBLE : View.GONE);
	}

	public void pauseHeadLine() {
		headLine.onPause();
	}

	public void resumeHeadLine() {
		// Resuming only a visible carousel keeps it idle when the column has no headlines.
		if (headLine.getView().getVisibility() == View.VISIBLE) {
			headLine.onResume();
		}
	}

	public void clear() {
		setData(null);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		resetHeadLine();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra 1 is the header, so null or empty data still yields a one-row list.
		return 1 + (cardData == null ? 0 : cardData.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the atom; callers use getCardData for the
		// content.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three TYPE constants so the ListView recycles views only within one type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		}
		// Positions above zero exist only when cardData is non-null, because getCount counts the
		// header alone otherwise.
		return cardData.getAtom(position - 1).getMixFeedItemBvo() != null ? TYPE_FEED : TYPE_NORMAL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The same header instance is returned every time and convertView is ignored.
		if (type == TYPE_HEADER) {
			return header;
		}
		final int index = position - 1;
		final CardMetaAtom atom = cardData.getAtom(index);
		if (type == TYPE_FEED) {
			int layoutId = MixFeedItemViewFactory.getLayoutId(atom.getMixFeedItemBvo());
			MixFeedItemViewFactory factory = new MixFeedItemViewFactory((Activity) context.getContext(), null,
					transmitArticleData, null);
			// Feed items of one view type can use different layouts, so the layout id is stored
			// under the main_list tag. A recycled view built from a different layout is inflated
			// again rather than bound.
			if (convertView == null || !Integer.valueOf(layoutId).equals(convertView.getTag(R.id.main_list))) {
				convertView = context.getInflater().inflate(layoutId, null);
				convertView.setTag(factory.getViewHolder(convertView, layoutId));
				convertView.setTag(R.id.main_list, layoutId);
			}
			if (hold == null) {
				hold = new MixFeedItemViewFactory.MixHold();
				hold.setTitle(metaData.getTitle());
			}
			factory.setData(convertView, atom.getMixFeedItemBvo(), new GenericListController.ViewStamp(index, layoutId),
					hold);
			return convertView;
		}
		// A recycled view whose tag is not a NormalViewHolder is inflated again as a normal row.
		if (convertView == null || !(convertView.getTag() instanceof NormalViewHolder)) {
			convertView = context.getInflater().inflate(R.layout.nav_district_menu_feed_item, null);
			convertView.setTag(new NormalViewHolder((ViewGroup) convertView, context.getContext()));
		}
		((NormalViewHolder) convertView.getTag()).setData(atom);
		// The listener is set on every bind so a recycled row opens the atom it now shows, not the
		// one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameEvent.gotoArticle(atom);
			}
		});
		return convertView;
	}
}
