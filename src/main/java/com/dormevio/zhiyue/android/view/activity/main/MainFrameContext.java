/*
 * Bundles what a main-frame screen needs (context, application, model, image fetcher, inflater,
 * resources, menu controller and a loading view) and hands each out through a getter. The two
 * loading callbacks go straight to the IFrameLoadingView. gotoArticle holds the only logic. It
 * checks the card's article and derives visibility flags and a show type from it. It then opens
 * the article screen through ArticleActivityFactory.startForResult, and shows an error notice when
 * the article is missing or the start returns false.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.navigation.MainMenuController;

public class MainFrameContext {

	public final Context context;

	/**
	 * Target of onBeginLoading and onEndLoading, which pass their calls on to it unchanged.
	 */
	final IFrameLoadingView loadingView;

	final MainMenuController menuController;

	final ZhiyueApplication application;

	final ZhiyueModel zhiyueModel;

	final SystemManagers systemManagers;

	final ZhiyueScopedImageFetcher imageFetcher;

	final Resources resources;

	final LayoutInflater inflater;

	/**
	 * Passed unchanged as the last argument of every ArticleActivityFactory.startForResult call in
	 * gotoArticle.
	 */
	public final int ARTICLE_STATUS_CHANGE;

	public MainFrameContext(Context context, ZhiyueApplication application, ZhiyueScopedImageFetcher imageFetcher,
			LayoutInflater inflater, ZhiyueModel zhiyueModel, Resources resources, int articleStatusChange,
			MainMenuController menuController, IFrameLoadingView loadingView) {
		super();
		this.context = context;
		this.application = application;
		this.imageFetcher = imageFetcher;
		this.inflater = inflater;
		this.zhiyueModel = zhiyueModel;
		this.resources = resources;
		this.loadingView = loadingView;
		// System managers come from the application rather than a parameter, so getSystemManagers
		// and getDisplayMetrics use the application's instance; application must be non-null here
		// or construction throws NullPointerException.
		this.systemManagers = application.getSystemManager();
		ARTICLE_STATUS_CHANGE = articleStatusChange;
		this.menuController = menuController;
	}

	public void onBeginLoading() {
		loadingView.onBeginLoading();
	}

	public void onEndLoading() {
		loadingView.onEndLoading();
	}

	public MainMenuController getMenuController() {
		return menuController;
	}
	
	public DisplayMetrics getDisplayMetrics() {
		return systemManagers.getDisplayMetrics();
	}

	public SystemManagers getSystemManagers() {
		return systemManagers;
	}

	public Context getContext() {
		return context;
	}

	public ZhiyueApplication getApplication() {
		return application;
	}

	public ZhiyueScopedImageFetcher getImageFetcher() {
		return imageFetcher;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public Resources getResources() {
		return resources;
	}

	/**
	 * Opens the article of cardMetaAtom for the feed that meta describes; meta must be non-null
	 * because its showType is read without a check, and context must be an Activity because every
	 * launch path below casts it.
	 */
	public void gotoArticle(final CardMetaAtom cardMetaAtom, final MainMeta meta) {
		// This local hides the application field and is fetched through the static accessor; the
		// clip list and the fallback title below are read through it.
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		if (cardMetaAtom == null || cardMetaAtom.getArticle() == null) {
			Notice.notice(context, R.string.error_article_data);
			return;
		}

		// Href, comments and likes are on only when their value is exactly 1, while sharing is on
		// for any nonzero value, so a share value of 2 still shows sharing.
		boolean href = (cardMetaAtom.getArticle().getHref() == 1);
		boolean sharedVisible = (cardMetaAtom.getArticle().getShare() != 0);
		boolean cmtVisible = (cardMetaAtom.getArticle().getCmtAble() == 1);
		boolean likeVisible = (cardMetaAtom.getArticle().getLikeAble() == 1);

		int showType = meta.showType;
		int articleShowType = ArticleActivityFactory.getArticleShowType(showType);

		// The article's action value is passed to the article screen as its refresh status.
		int ArticleRefreshStatus = cardMetaAtom.getArticle().getAction();

		// Show type 0: resolve the actual type from the article's clip template
		if (articleShowType == 0) {
			String cid = cardMetaAtom.getArticle().getClipId();
			// The article's own clip id wins; the card's clip meta id is used only when the
			// article's id is blank and the card has a clip with meta.
			if (StringUtils.isBlank(cid) && (cardMetaAtom.getClip() != null) && (cardMetaAtom.getClip().getMeta() != null)) {
				cid = cardMetaAtom.getClip().getMeta().getId();
			}

			if (StringUtils.isNotBlank(cid)) {
				ClipMetaList clips = application.getZhiyueModel().getAppClips();
				// A null clip list or an unknown clip id leaves articleShowType at 0; otherwise
				// the clip template is turned into a type by CardLink.getType, with the app
				// default show type as fallback, and mapped again through getArticleShowType.
				ClipMeta clip = (clips == null) ? null : clips.getClip(cid);
				if (clip != null) {
					int st = CardLink.getType(clip.getTemplate(), application.getDefaultShowType());
					articleShowType = ArticleActivityFactory.getArticleShowType(st);
				}
			}
		}

		// Liked-feed articles always use meta.title as the title, whatever show type was resolved.
		if (meta.dataType == IReLoadableMainActivity.DataType.MYLIKE_FEED) {
			Activity context = (Activity) this.context;
			if (!ArticleActivityFactory.startForResult(context, meta.title, cardMetaAtom, likeVisible, sharedVisible,
					href, cmtVisible, true, true, ArticleRefreshStatus, articleShowType, ARTICLE_STATUS_CHANGE))
				Notice.notice(context, R.string.error_article_data);
		} else {
			if (articleShowType != 0) {
				Activity context = (Activity) this.context;
				if (!ArticleActivityFactory.startForResult(context, meta.title, cardMetaAtom, likeVisible, sharedVisible,
						href, cmtVisible, true, true, ArticleRefreshStatus, articleShowType, ARTICLE_STATUS_CHANGE))
					Notice.notice(context, R.string.error_article_data);
			} else {
				// If the show type is still 0 after resolution, the app's channel name replaces
				// meta.title as the title and 0 is passed on as the show type.
				Activity context = (Activity) this.context;
				if (!ArticleActivityFactory.startForResult(context, application.getAppChName(), cardMetaAtom,
						likeVisible, sharedVisible, href, cmtVisible, true, true, ArticleRefreshStatus, articleShowType,
						ARTICLE_STATUS_CHANGE))
					Notice.notice(context, R.string.error_article_data);

			}
		}
	}




}
