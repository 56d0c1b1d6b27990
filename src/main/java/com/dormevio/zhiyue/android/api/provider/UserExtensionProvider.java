/*
 * Gets the member-card list and the coupon lists through excute, and lets a caller replace the
 * stored coupons of one type. Coupons are named by type, member cards by one fixed name.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The user's member cards and coupons (kept per coupon type).
 */
public class UserExtensionProvider extends ContentProviderTemplateMethod {

	public UserExtensionProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public OrderItemMetas getMyMemberCardList(ExcuteType excuteType, String offset) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		// offset goes only to the server, so every page of member cards shares the one stored
		// copy.
		return excute(excuteType, null, "memberCards", OrderItemMetas.class, () -> ZhiyueService.getInstance().myMemberCards(offset));
	}

	public CouponItemMetas getMyCouponList(ExcuteType excuteType, int type, String offset) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		return excute(excuteType, null, fileName("couponMy", type), CouponItemMetas.class,
				() -> ZhiyueService.getInstance().getCouponMy(type, offset));
	}

	/**
	 * Replaces the stored coupons of this type; a JSON failure is only printed.
	 */
	public void update(int type, CouponItemMetas coupons) throws IOException {
		try {
			// Built as in getMyCouponList so this replaces that copy; an IOException from write is
			// not caught and reaches the caller.
			write(fileName("couponMy", type), coupons);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}
	}
}
