package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.list.MainListFrameEvent;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A product column (sub PRODUCT or NEW_PRODUCT): its products as a list; a product opens its
 * detail through the article factory. A group-buy street (isProductGroup) lists the same way:
 * its column's feed holds the group products.
 */
public class ProductEvent extends MainListFrameEvent {

	public ProductEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus, boolean isProductGroup) {
		super(menu, new CardLinkFetcher(context.getZhiyueModel()), metaData, context, contentRoot, frameStatus, 0, 3);
	}
}
