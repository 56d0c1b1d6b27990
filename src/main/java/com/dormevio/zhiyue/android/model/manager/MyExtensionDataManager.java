/*
 * Supplies pages of the signed-in user's coupons to the paging in AbstractClipItemManager, one
 * list per coupon type given by the key.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The signed-in user's coupons of a type (the key, a number), page by page.
 */
public class MyExtensionDataManager extends AbstractClipItemManager<CouponItemMeta> {

	@Override
	protected Page<CouponItemMeta> fetch(String key, String next, int size, ExcuteType type, ExcuteTrace trace) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// The key must be a decimal integer such as "2"; any other text makes Integer.parseInt
		// throw NumberFormatException. A null answer gives a null page; otherwise the items and
		// next cursor pass through unchanged.
		CouponItemMetas page = ZhiyueApi.getInstance().getCouponMy(type, Integer.parseInt(key), next);
		return page == null ? null : new Page<CouponItemMeta>(page.getItems(), page.getNext());
	}
}
