/*
 * Wraps a ViewPagerClazz in a LinearLayout and supplies its page builder: each page is an
 * ImageView that shows its atom's image at the carousel's pixel size and passes the atom and its
 * position on a click. setData turns whatever list it gets into CardMetaAtoms before handing them
 * to the pager. The pager's scroll-state changes go to the listener together with the current
 * page. The owner adds getView() to its layout and forwards onResume and onPause to the pager.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The headline carousel above a list: one picture per headline, turning every interval ms. A tap
 * on a picture goes to the listener with the headline and its index.
 */
public class MainListHeadLine {

	/**
	 * Height of the carousel as a share of its width.
	 */
	public static final float ratio = 0.4667f;

	public interface Listerner {
		void onPageScrollStateChanged(int state, int currentPosition);

		void onPageClick(CardMetaAtom atom, int position);
	}

	private final LinearLayout root;
	private final ViewPagerClazz<CardMetaAtom> carousel;

	/**
	 * With an aspect of 0 or less the carousel fills the height of the view it is added to.
	 */
	public MainListHeadLine(Context context, final int width, float aspect, int interval, final Listerner listerner) {
		// Image size in pixels used for loading: a width of 750 with the default ratio gives
		// (int)(750 × 0.4667) = 350.
		final int height = (int) (width * (aspect > 0 ? aspect : ratio));
		// With aspect 0 or less only the view switches to MATCH_PARENT; images are still requested
		// at the computed height.
		int viewHeight = aspect > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
		root = new LinearLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
		// The pager starts with an empty list, and setData supplies the pages later.
		carousel = new ViewPagerClazz<CardMetaAtom>(root, context, new ArrayList<CardMetaAtom>(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight)) {
			@Override
			public ImageView initItem(Context context, ViewGroup container, final int position, List<CardMetaAtom> datas) {
				// The image and the click handler both use this page's atom, and position is the
				// index given to onPageClick.
				final CardMetaAtom atom = datas.get(position);
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				String imageId = imageIdOf(atom);
				// A page without an image id keeps an empty ImageView but still answers clicks.
				if (StringUtils.isNotBlank(imageId)) {
					ImageLoaderZhiyue.getInstance().displayImageSize(imageView, imageId, width, height);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listerner.onPageClick(atom, position);
					}
				});
				return imageView;
			}
		};
		carousel.interval = interval;
		carousel.getPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// The current item is read from the pager when the state changes; it is not passed
				// by the callback.
				listerner.onPageScrollStateChanged(state, carousel.getPager().getCurrentItem());
			}
		});
	}

	private static String imageIdOf(CardMetaAtom atom) {
		// A mix-feed item's shown image comes first, then the article's image, or null when the
		// atom has neither.
		MixFeedItemBvo item = atom.getMixFeedItemBvo();
		if (item != null && item.getShow() != null) {
			return item.getShow().getImageId();
		}
		return atom.getArticle() != null ? atom.getArticle().getImageId() : null;
	}

	/**
	 * Takes the server's headlines (HeadLine) or list entries already made (CardMetaAtom).
	 */
	public void setData(List<?> headLines) {
		// A new list on each call; a null input passes an empty list to the pager.
		List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();
		if (headLines != null) {
			for (Object headLine : headLines) {
				// Elements of any other type are skipped without notice.
				if (headLine instanceof CardMetaAtom) {
					atoms.add((CardMetaAtom) headLine);
				} else if (headLine instanceof HeadLine) {
					HeadLine line = (HeadLine) headLine;
					CardMetaBuilder builder = ZhiyueApplication.getApplication().getZhiyueModel().getCardMetaBuilder();
					// A headline with both a mix-feed item and an article is built from the item
					// only, and one with neither adds nothing.
					if (line.getMixFeedItemBvo() != null) {
						atoms.addAll(builder.build(Collections.singletonList(line.getMixFeedItemBvo())));
					} else if (line.getArticle() != null) {
						atoms.addAll(builder.buildArticles(Collections.<ArticleBvo>singletonList(line.getArticle())));
					}
				}
			}
		}
		carousel.setData(atoms);
	}

	public View getView() {
		return root;
	}

	public UninterceptableViewPager getPager() {
		return carousel.getPager();
	}

	public void onResume() {
		carousel.onResume();
	}

	public void onPause() {
		carousel.onPause();
	}
}
