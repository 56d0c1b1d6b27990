/*
 * Extends the grid menu home with a headline carousel above a two-column grid. After the parent
 * sets up the screen, initViewController adds the carousel, reads the first column's meta and
 * loads its card links once. When they arrive, their headlines fill the carousel, which is hidden
 * if there are none. The carousel follows the activity's resume and pause.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

/**
 * The home as the headlines of its first column over a grid of the app's clips, two a row (block
 * type 2). A headline opens its article.
 */
public class SplitMenuWithHeadLineActivity extends GridMenuActivity {

	/**
	 * Null until initViewController has run, which onResume and onPause check for.
	 */
	MainListHeadLine headLine;

	@Override
	protected int getColumns() {
		return 2;
	}

	@Override
	protected void initViewController(Bundle savedInstanceState) {
		super.initViewController(savedInstanceState);
		final GotoArticleImp gotoArticle = new GotoArticleImp(this);
		headLine = new MainListHeadLine(this, getResources().getDisplayMetrics().widthPixels, MainListHeadLine.ratio,
				4000, new MainListHeadLine.Listerner() {
					@Override
					public void onPageScrollStateChanged(int state, int currentPosition) {
					}

					@Override
					public void onPageClick(CardMetaAtom atom, int position) {
						// Cards without an article are ignored on tap, since GotoArticleImp reads
						// the article without checking it.
						if (atom.getArticle() != null) {
							gotoArticle.gotoArticle(atom);
						}
					}
				});
		// final so the load callback can show or hide it once the data arrives.
		final ViewGroup container = (ViewGroup) findViewById(R.id.nav_menu_headline);
		container.addView(headLine.getView());
		// The screen's meta is read after this method, so the first column's comes from the intent here.
		MainMeta meta = MainActivityFactory.readMeta(this, savedInstanceState, application);
		new CardLinkFetcher(application.getZhiyueModel()).loadNew(false, meta.privated, meta.showType, meta.dataType,
				meta.clipId, meta.getTag(), meta.getSort(), new CardLinkFetcher.Callback() {
					@Override
					public void beforeLoad(CardLinkFetcher.Query query) {
					}

					@Override
					public void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status,
							Exception e) {
						// A null result leaves the carousel and its container as they were.
						if (cardLink == null) {
							return;
						}
						// The headlines are split out of the card link before they are read; an
						// empty set hides the container so it takes no space.
						cardLink.splitHeadline(false);
						headLine.setData(cardLink.getHeadLines());
						container.setVisibility(cardLink.getHeadLines().isEmpty() ? View.GONE : View.VISIBLE);
					}

					@Override
					public void onCancelled() {
					}
				}, meta.getUserId(), meta);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (headLine != null) {
			headLine.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (headLine != null) {
			headLine.onPause();
		}
	}
}
