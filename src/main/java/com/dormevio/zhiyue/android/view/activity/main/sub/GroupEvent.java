package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.list.MainListFrameEvent;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A group-buy column (sub GROUP): its group offers as a list; an offer opens its detail through
 * the article factory.
 */
public class GroupEvent extends MainListFrameEvent {

	public GroupEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus) {
		super(menu, new CardLinkFetcher(context.getZhiyueModel()), metaData, context, contentRoot, frameStatus, 0, 3);
	}
}
