/*
 * Follows a shop owner through More. The owner opens a shop, edits one of two shops, and creates a
 * group-buy product through the 拼团 column's 建群 entry. The products must then appear under 商业街 and
 * 团购. openMore signs in and brings More on top. more reopens More from the screen on top, and back
 * taps 返回. Both wait until a different screen of the wanted class is on top. Each test seeds data
 * through the API and checks results on screen and on the server.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.order.street.StreetActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A shop owner opens a shop from "More", edits it from 我的店铺, adds a group-buy product from the 拼团 column, and the column and the streets list the products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // "More" lists every column below its own entries
public class ShopTest extends AgainstStandIn {

	Host host = new Host(false);

	/**
	 * Logs in before launch, so the app starts signed in; waits for FixNavActivity, then starts
	 * More from it.
	 */
	private void openMore(String number, String name) throws Exception {
		Member.logIn(phone, number);
		Member.keepServerColumns();
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		MoreActivity.start(host.top());
		host.runUntil(MoreActivity.class, 10);
	}

	/**
	 * The screen on top is remembered so that an existing More does not satisfy the wait; only a
	 * new instance on top does.
	 */
	private void more() {
		android.app.Activity from = host.top();
		MoreActivity.start(from);
		host.runUntil(() -> host.top() != from && host.top() instanceof MoreActivity, 10);
	}

	/**
	 * Same guard as more(): the wait ends only once a different screen of the given class is on
	 * top.
	 */
	private void back(Class<?> to) {
		android.app.Activity from = host.top();
		host.tap("返回");
		host.runUntil(() -> host.top() != from && to.isInstance(host.top()), 10);
	}

	@Test
	public void opensAShopFromMore() throws Exception {
		String token = Member.register(phone, "13800000273", "Ren");
		openMore("13800000273", "Ren");
		host.tap("开店");
		assertTrue(host.runUntil(OrderDetailEditActivity.class, 10) instanceof OrderDetailEditActivity);
		OrderPlaceTest.field(host.top(), "店名").setText("Ren's bikes");
		host.tap("保存");
		// One run lets the toast post: saving with only a name is refused until the phone is
		// filled in.
		host.run(1);
		assertEquals("请填写店名和电话", ShadowToast.getTextOfLatestToast());
		OrderPlaceTest.field(host.top(), "电话").setText("13800000273");
		OrderPlaceTest.field(host.top(), "地址").setText("8 Canal Rd");
		host.tap("保存");
		assertTrue(host.runUntil(() -> host.top() instanceof MoreActivity, 10));
		// The owner's shops are looked up by the userId that userMe returns; the address typed
		// above comes back as paramArea.
		JsonNode shops = phone.call("getUserOrderItems", token, "userId", phone.call("userMe", token).get("userId").asText()).get("items");
		assertEquals("Ren's bikes", shops.get(0).get("title").asText());
		assertEquals("8 Canal Rd", shops.get(0).get("paramArea").asText());
		// More, opened again, offers the shop and its coupons in place of a second shop
		more();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("我的店铺"), 10));
		assertTrue(host.texts(), host.texts().contains("优惠券管理") && !host.texts().contains("开店"));
	}

	@Test
	public void editsAShopAndAddsAGroupBuyThatTheStreetsList() throws Exception {
		String token = Member.register(phone, "13800000274", "Sun");
		// Two shops make 我的店铺 list both, and make 建群 show a shop picker.
		phone.call("orderSimpleCreate", token, "title", "Sun tea house", "name", "Sun", "tel", "13800000274", "address", "1 Hill St");
		String bakery = phone.call("orderSimpleCreate", token, "title", "Sun bakery", "name", "Sun", "tel", "13800000274",
				"address", "2 Hill St").get("itemId").asText();
		phone.call("createOrderProduct", token, "itemId", bakery, "name", "Rye loaf", "price", "8", "stock", "9", "type", "0");
		openMore("13800000274", "Sun");
		host.tap("我的店铺");
		assertTrue(host.runUntil(OrderListActivity.class, 10) instanceof OrderListActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Sun tea house") && host.texts().contains("Sun bakery"), 10));
		host.tap("Sun bakery");
		assertTrue(host.runUntil(OrderDetailEditActivity.class, 10) instanceof OrderDetailEditActivity);
		// The editor fills its fields after opening, so the test waits for the stored address
		// before renaming.
		assertTrue(host.runUntil(() -> "2 Hill St".equals(OrderPlaceTest.field(host.top(), "地址").getText().toString()), 10));
		OrderPlaceTest.field(host.top(), "店名").setText("Sun bakery & cafe");
		host.tap("保存");
		assertTrue(host.runUntil(() -> host.top() instanceof OrderListActivity && host.texts().contains("Sun bakery & cafe"), 10));
		// The server holds the renamed title, not only the list screen.
		assertEquals("Sun bakery & cafe", phone.call("getOrderItem", token, "id", bakery).get("title").asText());

		// the group-buy column's 建群 lists the shops (more than one) to pick the one whose product editor opens
		back(MoreActivity.class);
		host.tap("拼团");
		host.runUntil(() -> host.texts().contains("建群"), 10);
		host.tap("建群");
		host.runUntil(() -> host.top() instanceof OrderListActivity && host.texts().contains("Sun tea house"), 10);
		host.tap("Sun bakery & cafe");
		assertTrue(host.runUntil(OrderProductDetailEditActivity.class, 10) instanceof OrderProductDetailEditActivity);
		OrderPlaceTest.field(host.top(), "商品名称").setText("Cake for four");
		OrderPlaceTest.field(host.top(), "价格").setText("60");
		OrderPlaceTest.field(host.top(), "库存").setText("3");
		host.tap("保存");
		host.run(1);
		// Name, price and stock alone are refused; the group price must be filled in too.
		assertEquals("请填写价格和库存", ShadowToast.getTextOfLatestToast());
		OrderPlaceTest.field(host.top(), "团购价").setText("45");
		host.tap("保存");
		assertTrue(host.runUntil(() -> host.top() instanceof OrderListActivity, 10));
		JsonNode cake = phone.call("productList", token, "itemId", bakery).get("items").get(0);
		assertEquals("Cake for four", cake.get("name").asText());
		// A product saved with a group price is stored with productType 1.
		assertEquals(1, cake.get("productType").asInt());

		more();
		host.tap("商业街");
		assertTrue(host.runUntil(StreetActivity.class, 10) instanceof StreetActivity);
		// 商业街 shows the plain product with two decimals (￥8.00) and the group-buy one at its group
		// price, ￥45.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Rye loaf  ￥8.00") && host.texts().contains("Cake for four  ￥45"), 10));
		back(MoreActivity.class);
		host.tap("团购");
		// 团购 lists the group-buy product; the check after it shows the plain product is left out.
		host.runUntil(() -> host.top() instanceof StreetActivity && host.texts().contains("Cake for four  ￥45"), 10);
		assertTrue(host.texts(), !host.texts().contains("Rye loaf"));
	}

	@Test
	public void theGroupBuyColumnListsTheGroupBuysAndOpensTheirShop() throws Exception {
		String token = Member.register(phone, "13800000275", "Tao");
		String farm = phone.call("orderSimpleCreate", token, "title", "Tao's farm", "name", "Tao", "tel", "13800000275",
				"address", "5 Field Rd").get("itemId").asText();
		for (String name : new String[] { "Eggs x30", "Milk x6" }) {
			// Both products are type 1, with price 20 and group price 15.
			phone.call("createOrderProduct", token, "itemId", farm, "name", name, "price", "20", "stock", "9", "type", "1", "groupPrice", "15");
		}
		openMore("13800000275", "Tao");
		host.tap("拼团");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Eggs x30") && host.texts().contains("Milk x6"), 15));
		host.tap("Milk x6");
		assertTrue(host.runUntil(OrderProductDetailInfoActivity.class, 10) instanceof OrderProductDetailInfoActivity);
		// The shop's detail shows the product at its price, ￥20.00.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Tao's farm") && host.texts().contains("Milk x6  ￥20.00"), 10));
	}
}
