/*
 * Runs a coupon column on the shared list frame with its own fetcher and touch models 0 and 3. It
 * opens a coupon's article screen for a result and reloads the list when that screen answers
 * RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.list.MainListFrameEvent;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A coupon column: its coupons as a list. A coupon opens for the result requestViewCoupon; a
 * coupon taken or used there reloads the list.
 */
public class CouponEvent extends MainListFrameEvent {

	final int requestViewCoupon;

	public CouponEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus, int requestViewCoupon) {
		// A new CardLinkFetcher is built on the frame's model instead of one being passed in.
		super(menu, new CardLinkFetcher(context.getZhiyueModel()), metaData, context, contentRoot, frameStatus, 0, 3);
		this.requestViewCoupon = requestViewCoupon;
	}

	@Override
	public void gotoArticle(CardMetaAtom atom) {
		// An atom without an article falls back to the shared navigation in the base class.
		if (atom == null || atom.getArticle() == null) {
			super.gotoArticle(atom);
			return;
		}
		// Article flags become booleans: likeAble, href and cmtAble must equal 1, while share
		// counts as on for any non-zero value.
		ArticleActivityFactory.startForResult((Activity) context.getContext(), metaData.getTitle(), atom,
				atom.getArticle().getLikeAble() == 1, atom.getArticle().getShare() != 0,
				atom.getArticle().getHref() == 1, atom.getArticle().getCmtAble() == 1, true, true,
				atom.getArticle().getAction(), ArticleActivityFactory.getArticleShowType(metaData.showType),
				requestViewCoupon);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and non-OK results are ignored; refresh(false) goes straight to a
		// remote reload.
		if (requestCode == requestViewCoupon && resultCode == Activity.RESULT_OK) {
			refresh(false);
		}
	}
}
