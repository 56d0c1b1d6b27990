package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.list.MainListFrameEvent;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A community column (show type 6): its posts as a list. The screens it opens (a post, the
 * sharing accounts to bind, commenting, login, posting) answer with the request codes given; a
 * successful answer reloads the posts.
 */
public class CommunityClipEvent extends MainListFrameEvent {

	final int requestForView;
	final int requestForPost;

	public CommunityClipEvent(SlidingMenu menu, CardLinkFetcher dataFetcher, MainMeta metaData, MainFrameContext context,
			ViewGroup contentRoot, IMainFrameStatus frameStatus, int defaultTouchModel, int headLineTouchModel,
			int requestForView, int requestForBindSina, int requestForBindQqWeibo, int requestForBindRenren,
			int requestForComment, int requestForLogin, int requestForPost) {
		super(menu, dataFetcher, metaData, context, contentRoot, frameStatus, defaultTouchModel, headLineTouchModel);
		this.requestForView = requestForView;
		this.requestForPost = requestForPost;
	}

	/**
	 * Codes from requestForView to requestForPost: a post, a comment or a login done reloads the
	 * list; a binding only changes the accounts.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode < requestForView || requestCode > requestForPost) {
			return;
		}
		if (resultCode == Activity.RESULT_OK || resultCode == 1) {
			refresh(false);
		}
	}
}
