/*
 * Keeps the card event's fetching, refresh and paging, and changes only the adapter, whose
 * positions are rows of two cells rather than cards. Row position p binds cards 2p and 2p+1, and
 * each cell has its own click listener. Because this createAdapter does not call the parent's, the
 * list's item click listener is never set.
 */
package com.dormevio.zhiyue.android.view.activity.main.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.card.MainCardFrameEvent;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;

/**
 * A column shown as a grid of pictures, two a row (show type 4 with titles, 5 without); loading
 * and paging as for cards.
 */
public class MainGridFrameEvent extends MainCardFrameEvent {

	static final int COLUMNS = 2;

	final boolean showTitle;

	public MainGridFrameEvent(CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus, boolean showTitle) {
		super(dataFetcher, metaData, context, contentRoot, frameStatus);
		this.showTitle = showTitle;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				// Rounds up so a last odd card still gets a row: 5 cards give (5 + 1) / 2 = 3
				// rows.
				return cards == null ? 0 : (cards.size() + COLUMNS - 1) / COLUMNS;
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
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are made only by newRow, so any LinearLayout handed back has the two cells
				// that bindCell expects.
				LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
				for (int i = 0; i < COLUMNS; i++) {
					// Row 2, for example, binds cards 4 and 5.
					bindCell((LinearLayout) row.getChildAt(i), position * COLUMNS + i);
				}
				return row;
			}
		};
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(context.getContext());
		int padding = (int) (5 * context.getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		for (int i = 0; i < COLUMNS; i++) {
			LinearLayout cell = new LinearLayout(context.getContext());
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setPadding(padding, 0, padding, 0);
			ImageView image = new ImageView(context.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The picture is as tall as half the screen width, so on a 1080 px wide screen every
			// grid picture is 540 px high.
			cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellWidth()));
			cell.addView(new TextView(context.getContext()));
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}

	private int cellWidth() {
		return context.getDisplayMetrics().widthPixels / COLUMNS;
	}

	private void bindCell(LinearLayout cell, int index) {
		if (index >= cards.size()) {
			// INVISIBLE keeps the empty cell's space, so a lone last card stays half width, and
			// its listener is cleared so a reused cell cannot open an old card.
			cell.setVisibility(View.INVISIBLE);
			cell.setOnClickListener(null);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		final CardMetaAtom atom = cards.getAtom(index);
		ImageView image = (ImageView) cell.getChildAt(0);
		TextView title = (TextView) cell.getChildAt(1);
		String imageId = atom.getArticle() == null ? null : atom.getArticle().getImageId();
		if (StringUtils.isNotBlank(imageId)) {
			ImageLoaderZhiyue.getInstance().displayImageSize(image, imageId, cellWidth(), cellWidth());
		} else {
			// Clears a picture left from a reused cell.
			image.setImageDrawable(null);
		}
		title.setText(atom.getArticleTitle());
		// The title is set even when hidden, so only visibility depends on the show type.
		title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoArticle(atom);
			}
		});
	}
}
