/*
 * Builds the header that sits above the second-hand list and keeps its parts in step with the
 * list's data. The constructor inflates the layout, puts a MainListHeadLine carousel into the
 * headline frame and sizes that frame from the given width, then hides it until setData brings
 * headlines. After that the list feeds the header by calling setData, setOneLinePins and
 * setHasTopic. It reaches the sort bar and the pinned-lines container through the getters.
 * onResume and onPause are passed on to the carousel.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.List;

/**
 * The header of the second-hand list (layout secondhand_headline): the headline carousel, the
 * topics (R.id.topic_container, filled by the adapter), the sort bar and, below it, one line per
 * pinned post.
 */
public class SecondHandHeadLineController {

	/**
	 * Adds nothing to MainListHeadLine.Listerner; the constructor hands it straight to the
	 * carousel.
	 */
	public interface Listerner extends MainListHeadLine.Listerner {
	}

	private final MainFrameContext context;
	private final MainMeta metaData;
	private final ViewGroup root;
	private final View headLineRoot;
	private final MainListHeadLine headLine;
	private final NormalListTagView nltv_mfhws_sort;
	private final LinearLayout ll_shh_below_sort;
	/**
	 * setPortalData only stores these two fields, and no other member here reads them.
	 */
	private SecondHandPortalData portalData;
	private String clipId;

	public SecondHandHeadLineController(MainFrameContext context, int width, int interval, Listerner listerner,
			IMainFrameEvent frameEvent, MainMeta metaData) {
		this.context = context;
		this.metaData = metaData;
		// Inflated without a parent, so the header is not attached anywhere until the caller adds
		// getView() to its list.
		root = (ViewGroup) context.getInflater().inflate(R.layout.secondhand_headline, null);
		headLineRoot = root.findViewById(R.id.fl_shh_headline);
		headLine = new MainListHeadLine(context.getContext(), width, 0f, interval, listerner);
		((ViewGroup) headLineRoot).addView(headLine.getView());
		nltv_mfhws_sort = (NormalListTagView) root.findViewById(R.id.nltv_mfhws_sort);
		ll_shh_below_sort = (LinearLayout) root.findViewById(R.id.ll_shh_below_sort);
		// The frame's height is the width scaled by MainListHeadLine.ratio and cut to an int.
		setPagerHeight((int) (width * MainListHeadLine.ratio));
		// Starts with no headlines, so the frame is GONE until real data arrives.
		setData(null);
	}

	public void setPagerHeight(int height) {
		// Replaces the frame's layout params outright, with full width and the given height in
		// pixels.
		headLineRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Kept for the list's column; the portal data carries nothing to show yet.
	 */
	public void setPortalData(SecondHandPortalData portalData, String clipId) {
		this.portalData = portalData;
		this.clipId = clipId;
	}

	/**
	 * The carousel is hidden while there are no headlines.
	 */
	public void setData(List<CardMetaAtom> headLines) {
		headLine.setData(headLines);
		// Both null and an empty list collapse the frame to GONE, so it takes no space above the
		// topics.
		headLineRoot.setVisibility(headLines != null && !headLines.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void notifyDataSetChanged() {
		// Goes through the carousel's pager adapter, so the current headline list is redrawn
		// without being swapped for a new one.
		headLine.getPager().getAdapter().notifyDataSetChanged();
	}

	/**
	 * One title line per pinned post; a tap opens the post.
	 */
	public void setOneLinePins(List<CardMetaAtom> pins) {
		// Clearing first means each call replaces the earlier lines instead of adding to them;
		// passing null leaves the section empty.
		ll_shh_below_sort.removeAllViews();
		if (pins == null) {
			return;
		}
		// 10 dp turned into pixels, for example 20 px at density 2, and used on all four sides of
		// each line.
		int padding = (int) (10 * context.getDisplayMetrics().density);
		for (final CardMetaAtom pin : pins) {
			TextView line = new TextView(context.getContext());
			line.setSingleLine(true);
			line.setPadding(padding, padding, padding, padding);
			line.setText(pin.getArticleTitle());
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener holds on to its own pin, so a tap opens that line's post along
					// with the header's MainMeta.
					context.gotoArticle(pin, metaData);
				}
			});
			ll_shh_below_sort.addView(line);
		}
	}

	public void setHasTopic(boolean hasTopic) {
		// The view is looked up again on each call; it is shown or removed from the layout and is
		// never filled here.
		root.findViewById(R.id.topic_container).setVisibility(hasTopic ? View.VISIBLE : View.GONE);
	}

	public ViewGroup getView() {
		return root;
	}

	public NormalListTagView getNltv_mfhws_sort() {
		return nltv_mfhws_sort;
	}

	public LinearLayout getLl_shh_below_sort() {
		return ll_shh_below_sort;
	}

	public void onResume() {
		headLine.onResume();
	}

	public void onPause() {
		headLine.onPause();
	}
}
