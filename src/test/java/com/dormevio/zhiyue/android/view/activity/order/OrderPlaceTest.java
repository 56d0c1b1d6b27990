/*
 * Drives a customer through a shop. The owner's shop and two products are created through the API.
 * The app then opens the shop from More and buys from each product's popup, checking totals,
 * toasts, the stored order and stock, and finally the customer's order list. The field and find
 * helpers, also used by ShopTest, locate an input by its hint. A second test opens a shop with no
 * owner name directly by intent and checks that no literal null is shown.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Buying and the order screens: a customer orders a product of a shop from its popup and sees the order among theirs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // "More" lists every column below its own entries
public class OrderPlaceTest extends AgainstStandIn {
	Host host = new Host(false);

	/** The input field with the hint on the screen. */
	public static EditText field(Activity screen, String hint) {
		// Starts at the window's decor view rather than the content layout; returns null when no
		// field has that hint.
		return find(screen.getWindow().getDecorView(), hint);
	}

	/**
	 * Depth-first, pre-order search. A view matches when it is an EditText whose hint, passed
	 * through String.valueOf, equals the given text. Children are tried in index order and the
	 * first match wins, so of two fields with the same hint the earlier one in the tree is
	 * returned. A missing hint becomes "null" and so matches only a hint argument of "null".
	 */
	private static EditText find(View view, String hint) {
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			return (EditText) view;
		}
		// The loop condition repeats the instanceof check, so a view that is not a ViewGroup skips
		// the loop and falls through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = find(((ViewGroup) view).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void customerOrdersInCashFromTheProductPopup() throws Exception {
		String owner = Member.register(phone, "13800000271", "Pei");
		String shop = phone.call("orderSimpleCreate", owner, "title", "Pei's pantry", "name", "Pei", "tel", "13800000271",
				"address", "3 Quay St", "desc", "Jams").get("itemId").asText();
		// Plum jam costs 12.5 with 5 in stock; Fig jam, next, costs 20 with 2 in stock.
		phone.call("createOrderProduct", owner, "itemId", shop, "name", "Plum jam", "price", "12.5", "stock", "5", "type", "0");
		String fig = phone.call("createOrderProduct", owner, "itemId", shop, "name", "Fig jam", "price", "20", "stock", "2",
				"type", "0").get("id").asText();
		String customer = Member.register(phone, "13800000272", "Qiu");
		Member.logIn(phone, "13800000272");
		Member.keepServerColumns();
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		MoreActivity.start(host.top());
		host.runUntil(MoreActivity.class, 10);
		host.tap("商店");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Pei's pantry"), 15));
		host.tap("Pei's pantry");
		assertTrue(host.runUntil(OrderProductDetailInfoActivity.class, 10) instanceof OrderProductDetailInfoActivity);
		// Prices show with two decimals: 12.5 becomes ￥12.50.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Plum jam  ￥12.50"), 10));

		host.tap("Fig jam  ￥20.00");
		// The popup opened by the tap is taken as the latest one recorded on the application's
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Host.touch(popup.getContentView().getRootView(), popup.getContentView().findViewById(R.id.btn_buy));
		assertTrue(host.runUntil(OrderProductPlaceConfirmActivity.class, 10) instanceof OrderProductPlaceConfirmActivity);
		assertTrue(host.texts(), host.texts().contains("合计 ￥20.00"));
		assertEquals("3 Quay St", field(host.top(), "收货地址").getText().toString());

		// delivered home, but no way to pay chosen yet
		host.tap("送货上门");
		host.tap("提交订单");
		// One run lets the refusal's toast post; the screen must still be the confirmation, with
		// no order made.
		host.run(1);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof OrderProductPlaceConfirmActivity);

		host.tap("货到付款");
		host.tap("提交订单");
		assertTrue(host.runUntil(() -> host.top() instanceof OrderProductDetailInfoActivity, 10));
		assertTrue(host.runUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The server now holds the cash order with status 1 and amount 20.00, and Fig jam's stock
		// drops from 2 to 1.
		JsonNode order = phone.call("getOrderOrders", customer, "type", "1").get("items").get(0);
		assertEquals(1, order.get("status").asInt());
		assertEquals("20.00", order.get("amount").asText());
		assertEquals(1, phone.call("productInfo", customer, "productId", fig).get("stock").asInt());

		// a second order, of two jars of plum jam, once the products are shown again
		host.run(1);
		host.tap("Plum jam  ￥12.50");
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A single touch on the third child of count_manager raises the quantity from 1 to 2, as
		// the "x2" line checked below shows: 2 × 12.50 = 25.00.
		Host.touch(popup.getContentView().getRootView(), ((ViewGroup) popup.getContentView().findViewById(R.id.count_manager)).getChildAt(2));
		Host.touch(popup.getContentView().getRootView(), popup.getContentView().findViewById(R.id.btn_buy));
		assertTrue(host.runUntil(OrderProductPlaceConfirmActivity.class, 10) instanceof OrderProductPlaceConfirmActivity);
		assertTrue(host.texts(), host.texts().contains("Plum jam x2  ￥25.00"));
		host.tap("送货上门");
		host.tap("货到付款");
		host.tap("提交订单");
		assertTrue(host.runUntil(() -> host.top() instanceof OrderProductDetailInfoActivity, 10));

		VipCenterTest.openCenter(host);
		host.tap("我的订单");
		assertTrue(host.runUntil(OrderPlacedListActivity.class, 10) instanceof OrderPlacedListActivity);
		// The order list shows the newer 25.00 order above the earlier 20.00 one.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Pei's pantry  ￥25.00  已下单 | Pei's pantry  ￥20.00  已下单"), 10));
	}

	@Test
	public void aShopWithNoOwnerNameShowsNoNull() throws Exception {
		String owner = Member.register(phone, "13800000276", "Uma");
		// This shop is created without a name parameter, which is the case the test covers.
		String shop = phone.call("orderSimpleCreate", owner, "title", "Uma's kiosk", "tel", "13800000276", "address", "6 Pier Rd")
				.get("itemId").asText();
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		// Opens the shop's detail screen directly from its intent, skipping launch and More.
		Member.open(host, OrderProductDetailInfoActivity.buildIntent(RuntimeEnvironment.getApplication(), shop, false, false, false));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("6 Pier Rd"), 10));
		assertFalse(host.texts(), host.texts().contains("null"));
	}
}
