/*
 * Drives one coupon's whole life through the app. Setup calls on `phone` create an owner, a shop
 * and two coupons. The app is then launched logged in as the customer, and the coupon screens are
 * opened straight from intents. The customer takes the first coupon, is refused a second take of
 * it, and takes the second coupon. Both then show in the customer's own list. Finally the owner
 * checks a wrong code and then the right one. The server's state is shared by `phone` and the app,
 * so the number read through `getCouponMy` must match the one the screens show.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlaceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Coupons, which no request of the app creates: the shop's owner makes one at the stand-in, a customer
 * opens it as an article of category 3 does, takes it and finds it among theirs, and the owner
 * checks its code as an article of category 2 does.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends AgainstStandIn {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own host.
	 */
	Host host = new Host(false);

	@Test
	public void aCustomerTakesACouponAndTheShopChecksItsCode() throws Exception {
		String owner = Member.register(phone, "13800000275", "Tao");
		String shop = phone.call("orderSimpleCreate", owner, "title", "Tao books", "name", "Tao", "tel", "13800000275",
				"address", "4 Elm St").get("itemId").asText();
		// A total of "2" is why the detail screen first shows "剩余 2 张" and, after one take, "剩余 1
		// 张".
		String coupon = phone.call("createCoupon", owner, "shopItemId", shop, "title", "Ten off", "desc", "Any book",
				"from", "2026-12-01", "to", "2026-12-31", "total", "2").get("id").asText();
		String coupon2 = phone.call("createCoupon", owner, "shopItemId", shop, "title", "Free bookmark", "desc", "With any book",
				"from", "2026-12-01", "to", "2027-01-31", "total", "5").get("id").asText();
		String customer = Member.register(phone, "13800000276", "Uma");
		// The login must come before `launch`, so that the app starts as the customer.
		Member.logIn(phone, "13800000276");
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		host.top().startActivity(CouponCustomerDetailInfoActivity.buildIntent(host.top(), coupon, true));
		host.runUntil(CouponCustomerDetailInfoActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ten off | Any book | 2026-12-01 - 2026-12-31 | 剩余 2 张"), 10));
		host.tap("领取");
		// The screen text is awaited first, so the take has reached the server before
		// `getCouponMy` is asked; item 0 is the only coupon taken so far.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("已领取，券号 "), 10));
		String num = phone.call("getCouponMy", customer, "type", "0").get("items").get(0).get("num").asText();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("已领取，券号 " + num), 10));
		// Tapping again on a coupon already taken must end in a toast starting with "操作失败".
		host.tap("领取");
		assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败"), 10));

		host.top().startActivity(CouponCustomerDetailInfoActivity.buildIntent(host.top(), coupon2, true));
		// The top screen is already a CouponCustomerDetailInfoActivity, so the wait is for the
		// second coupon's title rather than for the class.
		host.runUntil(() -> host.texts().contains("Free bookmark"), 10);
		host.tap("领取");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("已领取，券号 "), 10));

		MyCouponActivity.start(host.top());
		host.runUntil(MyCouponActivity.class, 10);
		// Rows read title, two spaces, number; the second coupon's row is matched by prefix only,
		// because its number was never read.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ten off  " + num), 10));
		assertTrue(host.texts(), host.texts().contains("Free bookmark  "));
		host.tap("Ten off  " + num);
		// Tapping the row must open the detail screen, with a total of 2 less the 1 taken.
		assertTrue(host.runUntil(() -> host.top() instanceof CouponCustomerDetailInfoActivity && host.texts().contains("剩余 1 张"), 10));

		// Only the account changes here; the running app keeps its screens and opens the owner's
		// check screen next.
		Member.logIn(phone, "13800000275");
		host.top().startActivity(CouponCustomerDetailCheckActivity.buildIntent(host.top(), coupon));
		host.runUntil(CouponCustomerDetailCheckActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Uma  " + num + "  未使用"), 10));
		// A leading "1" makes a code that matches no coupon taken, so the check must fail.
		OrderPlaceTest.field(host.top(), "券号").setText("1" + num);
		host.tap("验证");
		assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败"), 10));
		OrderPlaceTest.field(host.top(), "券号").setText(num);
		host.tap("验证");
		// On a good check the customer's row turns from "未使用" to "已使用".
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Uma  " + num + "  已使用"), 10));
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
	}
}
