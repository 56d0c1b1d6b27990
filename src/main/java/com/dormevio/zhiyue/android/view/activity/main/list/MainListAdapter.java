/*
 * Gives a column list its rows from the CardLink passed to setData; when the carousel shows, it
 * takes position 0 and moves every entry down one. Rows are of three view types, and
 * getItemViewType and getView both take the data index from hasHeadLine, so the two must agree.
 * The carousel is built lazily once, then given the current headlines whenever data is set or
 * changed. Article rows rebuild their children on each bind because the picture style may differ
 * from the row's last use.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

/**
 * The rows of a column list: the headline carousel first (when wanted and the data has
 * headlines), then the entries. Feed entries are drawn by MixFeedItemViewFactory, plain articles
 * as a picture and a title placed by the list's picture style.
 */
public class MainListAdapter extends BaseAdapter {

	/**
	 * All three type values must stay below getViewTypeCount, which returns 3.
	 */
	private static final int TYPE_HEADLINE = 0;
	private static final int TYPE_ARTICLE = 1;
	private static final int TYPE_FEED = 2;

	final MainFrameContext context;
	final MainMeta metaData;
	final MainListHeadLine.Listerner headLineListerner;
	final IMainFrameEvent frameEvent;
	CardLink cardData;
	MainListPicStyle listPicStyle = MainListPicStyle.PIC_LEFT;
	boolean needHeadline = false;
	boolean needExtendImgList = true;
	boolean supportVideo = false;
	MainListHeadLine headLine;
	/**
	 * Built at the first feed row and shared by all feed rows, taking the meta's title at that
	 * moment.
	 */
	MixFeedItemViewFactory.MixHold hold;

	public MainListAdapter(MainFrameContext context, MainMeta metaData, MainListHeadLine.Listerner headLineListerner,
			IMainFrameEvent frameEvent) {
		this.context = context;
		this.metaData = metaData;
		this.headLineListerner = headLineListerner;
		this.frameEvent = frameEvent;
	}

	/**
	 * Headline entries move from the list to the carousel.
	 */
	public MainListAdapter setData(CardLink cards) {
		cardData = cards;
		if (cards != null) {
			// The split comes before the carousel reads getHeadLines, so it is given the split-out
			// headlines.
			cards.splitHeadline(true);
		}
		if (headLine != null) {
			headLine.setData(cards == null ? null : cards.getHeadLines());
		}
		return this;
	}

	public void setListPicStyle(MainListPicStyle listPicStyle) {
		this.listPicStyle = listPicStyle;
	}

	public void setNeedHeadline(boolean needHeadline) {
		this.needHeadline = needHeadline;
	}

	/**
	 * Whether plain article rows show their picture.
	 */
	public void setNeedExtendImgList(boolean needExtendImgList) {
		this.needExtendImgList = needExtendImgList;
	}

	/**
	 * Whether the list is one that plays articles' videos (the topic style).
	 */
	public void setSupportVideo(boolean supportVideo) {
		this.supportVideo = supportVideo;
	}

	public CardLink getCardData() {
		return cardData;
	}

	public boolean hasHeadLine() {
		// The headline row exists only when it is wanted and the data has headlines; getCount and
		// every position shift depend on this.
		return needHeadline && cardData != null && cardData.getHeadLines().size() > 0;
	}

	public void pauseHeadLine() {
		if (headLine != null) {
			headLine.onPause();
		}
	}

	public void resumeHeadLine() {
		// The carousel resumes only while it is part of the list.
		if (headLine != null && hasHeadLine()) {
			headLine.onResume();
		}
	}

	public void clear() {
		// The carousel, if built, is given null headlines too.
		setData(null);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Each change splits the headlines again and refreshes the carousel, so it follows data
		// changed in place.
		if (cardData != null) {
			cardData.splitHeadline(true);
			if (headLine != null) {
				headLine.setData(cardData.getHeadLines());
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Ten entries with headlines give 11 rows.
		return (cardData == null ? 0 : cardData.size()) + (hasHeadLine() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (hasHeadLine()) {
			if (position == 0) {
				return TYPE_HEADLINE;
			}
			position--;
		}
		// Entries carrying a mix feed item use the feed layouts; all others are plain article
		// rows.
		return cardData.getAtom(position).getMixFeedItemBvo() != null ? TYPE_FEED : TYPE_ARTICLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_HEADLINE) {
			// The same carousel view is returned every time rather than a recycled one.
			return getHeadLine().getView();
		}
		int index = hasHeadLine() ? position - 1 : position;
		CardMetaAtom atom = cardData.getAtom(index);
		if (type == TYPE_FEED) {
			return getFeedView(index, atom, convertView);
		}
		return getArticleView(atom, convertView);
	}

	private MainListHeadLine getHeadLine() {
		if (headLine == null) {
			headLine = new MainListHeadLine(context.getContext(), context.getDisplayMetrics().widthPixels,
					MainListHeadLine.ratio, 4000, headLineListerner);
			headLine.setData(cardData == null ? null : cardData.getHeadLines());
		}
		return headLine;
	}

	/**
	 * A recycled view is reused only when it was made for the same layout.
	 */
	private View getFeedView(int index, CardMetaAtom atom, View convertView) {
		int layoutId = MixFeedItemViewFactory.getLayoutId(atom.getMixFeedItemBvo());
		MixFeedItemViewFactory factory = new MixFeedItemViewFactory((Activity) context.getContext());
		// Feed entries share one view type but use different layouts, so the layout id is stored
		// under its own tag key and compared before reuse.
		if (convertView == null || !Integer.valueOf(layoutId).equals(convertView.getTag(layoutIdKey()))) {
			convertView = context.getInflater().inflate(layoutId, null);
			// The default tag holds the factory's view holder, so the layout id needs the keyed
			// tag.
			convertView.setTag(factory.getViewHolder(convertView, layoutId));
			convertView.setTag(layoutIdKey(), layoutId);
		}
		if (hold == null) {
			hold = new MixFeedItemViewFactory.MixHold();
			hold.setTitle(metaData.getTitle());
			hold.setRequestArticleStatus(context.ARTICLE_STATUS_CHANGE);
		}
		factory.setData(convertView, atom.getMixFeedItemBvo(), new GenericListController.ViewStamp(index, layoutId), hold);
		return convertView;
	}

	private static int layoutIdKey() {
		return com.dormevio.zhiyue.android.R.id.main_list;
	}

	private View getArticleView(CardMetaAtom atom, View convertView) {
		ArticleRow row;
		// A recycled view is used only if its tag shows it was built here as an article row.
		if (convertView == null || !(convertView.getTag() instanceof ArticleRow)) {
			row = new ArticleRow();
			LinearLayout layout = new LinearLayout(context.getContext());
			int padding = (int) (10 * context.getDisplayMetrics().density);
			layout.setPadding(padding, padding, padding, padding);
			row.image = new ImageView(context.getContext());
			row.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.title = new TextView(context.getContext());
			row.title.setPadding(padding, 0, padding, 0);
			layout.setTag(row);
			row.root = layout;
			convertView = layout;
		} else {
			row = (ArticleRow) convertView.getTag();
		}
		row.bind(atom.getArticle());
		return convertView;
	}

	private class ArticleRow {
		LinearLayout root;
		ImageView image;
		TextView title;

		void bind(Article article) {
			// Children are removed and added again because their order and orientation depend on
			// the current picture style.
			root.removeAllViews();
			// 80 dp in pixels; at density 2 it is 160, so a topic picture is full width and 320 px
			// high, and other styles use a 160 px square.
			int size = (int) (80 * context.getDisplayMetrics().density);
			boolean topic = listPicStyle == MainListPicStyle.PIC_TOPIC;
			root.setOrientation(topic ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			title.setText(article == null ? "" : article.getTitle());
			// No picture is added when pictures are turned off, the article is missing or it has
			// no image id.
			boolean hasImage = needExtendImgList && article != null && StringUtils.isNotBlank(article.getImageId());
			LinearLayout.LayoutParams imageParams = topic
					? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size * 2)
					: new LinearLayout.LayoutParams(size, size);
			LinearLayout.LayoutParams titleParams = topic
					? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					: new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// PIC_RIGHT puts the title before the picture; every other style puts it after.
			if (listPicStyle == MainListPicStyle.PIC_RIGHT) {
				root.addView(title, titleParams);
			}
			if (hasImage) {
				root.addView(image, imageParams);
				// A MATCH_PARENT width is negative, so the screen width is sent to the loader
				// instead.
				ImageLoaderZhiyue.getInstance().displayImageSize(image, article.getImageId(), imageParams.width > 0 ? imageParams.width : context.getDisplayMetrics().widthPixels, imageParams.height);
			}
			if (listPicStyle != MainListPicStyle.PIC_RIGHT) {
				root.addView(title, titleParams);
			}
		}
	}
}
