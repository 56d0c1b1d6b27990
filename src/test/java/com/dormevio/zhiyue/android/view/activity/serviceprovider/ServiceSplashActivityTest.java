/*
 * Covers the local services tab and its product flow, plus logging in from the services screen.
 * findsReviewsAndOrdersAProduct seeds a provider with two products and two reviews, then opens the
 * tab and Boiler service. It checks the reviews screen, orders two with a contact and an address,
 * and reads the order back from the server. aLoginThereAnswersOk starts the services screen for a
 * result and logs in by SMS code from its 登录 button. It expects a RESULT_OK and no login prompt
 * left. The other service tests reuse the static fields and product helpers.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The local services (the type-27 tab): the categories and the products offered; a product opens,
 * its reviews list, and it is ordered with a count and an address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for the whole product screen
public class ServiceSplashActivityTest extends AgainstStandIn {

	/**
	 * Collects every EditText under view, depth first with a parent before its children, into
	 * found and returns that same list. Any non-ViewGroup ends the recursion. Callers index the
	 * result by position, so the layout order fixes which index is which field.
	 */
	static List<EditText> fields(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			fields(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/**
	 * Creates a service product for owner and returns its product_id from data; the price is
	 * written into the JSON unquoted, as a number.
	 */
	static String product(Phone phone, String owner, String title, int price) throws Exception {
		return phone.call("createServiceProduct", owner, "content", "{\"title\":\"" + title + "\",\"price\":" + price + "}")
				.path("data").path("product_id").asText();
	}

	@Test
	public void findsReviewsAndOrdersAProduct() throws Exception {
		String vic = Member.register(phone, "13800000211", "Vic");
		// Vic's provider record, with a name and a location, is filled before products are made
		// under Vic's token.
		phone.call("updateProvider", vic, "content", "{\"name\":\"Vic's heating\",\"detail\":[{\"location_where\":\"12 Kiln Row\"}]}");
		String boiler = product(phone, vic, "Boiler service", 80);
		product(phone, vic, "Radiator bleed", 25);
		// The reviews come from two different members, and Xia's, added later, is listed first on
		// the reviews screen.
		phone.call("addReview", Member.register(phone, "13800000212", "Wes"), "productId", boiler, "orderId", "1", "review", "On time and tidy", "rate", "5");
		phone.call("addReview", Member.register(phone, "13800000213", "Xia"), "productId", boiler, "orderId", "2", "review", "Fair price", "rate", "4");
		String token = Member.register(phone, "13800000214", "Yan");
		Member.logIn(phone, "13800000214");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		host.tap("周边服务");
		assertTrue(host.runUntil(ServiceSplashActivity.class, 10) instanceof ServiceSplashActivity);
		// The category row 家政 · 维修 comes first, then the products with the later-created one
		// first.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("家政 · 维修 | Radiator bleed  ¥25 | Boiler service  ¥80"), 15));

		host.tap("Boiler service  ¥80");
		Activity detail = host.runUntil(ServiceDetailInfoActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Fair price"), 10));
		// The review area and the buy button are reached by id rather than by text, through the
		// detail window's decor view.
		Host.touch(detail.getWindow().getDecorView(), detail.findViewById(R.id.rl_asd_reply));
		assertTrue(host.runUntil(ServiceEvaluateListActivity.class, 10) instanceof ServiceEvaluateListActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Xia | Fair price | Wes | On time and tidy"), 10));
		// Finishing the reviews screen returns to the detail screen, the same activity object used
		// for the buy button.
		host.top().finish();

		assertTrue(host.runUntil(ServiceDetailInfoActivity.class, 10) instanceof ServiceDetailInfoActivity);
		Host.touch(detail.getWindow().getDecorView(), detail.findViewById(R.id.btn_buy));
		Activity confirm = host.runUntil(ServiceOrderConfirmActivity.class, 10);
		assertTrue(String.valueOf(confirm), confirm instanceof ServiceOrderConfirmActivity);
		// One step lets the confirm form finish before its fields are collected.
		host.run(1);
		// In tree order, field 0 is the count, 1 the contact, 2 the phone and 3 the address.
		List<EditText> form = fields(confirm.getWindow().getDecorView(), new ArrayList<>());
		form.get(0).setText("2");
		host.tap("提交订单");
		// A count alone is refused, since contact, phone and address are all required.
		assertEquals("请填写联系人、电话和服务地址", ShadowToast.getTextOfLatestToast());
		form.get(1).setText("Yan");
		form.get(2).setText("13800000214");
		form.get(3).setText("7 Mill Lane");
		host.tap("提交订单");
		assertTrue(host.runUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		// Two at ¥80 gives the total 160.0, printed as a double; the address is the first of the
		// user's saved addresses, which holds the one typed in the form.
		assertEquals("Boiler service 2 160.0 7 Mill Lane", order(token));
	}

	/**
	 * Builds one line from the newest order's title, count and total, plus an address fetched by a
	 * separate call.
	 */
	String order(String token) throws Exception {
		com.fasterxml.jackson.databind.JsonNode order = phone.call("listServiceOrders", token, "cur", "1", "per", "10").path("data").path(0);
		return order.path("product_title").asText() + " " + order.path("count").asInt() + " " + order.path("total_price").asDouble() + " "
				+ phone.call("listAddress", token).path("data").path(0).path("address").asText();
	}

	@Test
	public void aLoginThereAnswersOk() throws Exception {
		Member.register(phone, "13800000215", "Zed");
		com.dormevio.zhiyue.android.AppStatusManager.getInstance().setAppStatus(2); // the splash has run
		Host host = new Host(false);
		// A plain set-up activity is the caller, so the services screen has someone to return its
		// result to.
		ServiceSplashActivity.startForResult(org.robolectric.Robolectric.setupActivity(Activity.class), 3);
		Activity services = host.runUntil(ServiceSplashActivity.class, 10);
		assertTrue(String.valueOf(services), services instanceof ServiceSplashActivity);
		host.tap("登录");
		Activity login = host.runUntil(com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity.class, 10);
		((EditText) login.findViewById(R.id.ev_lpil_phone)).setText("13800000215");
		Host.touch(login.getWindow().getDecorView(), login.findViewById(R.id.btn_lpil_login_in));
		host.tap("确定");
		// The code boxes appear only after 确定 in the confirm dialog sends the SMS.
		host.runUntilShown(R.id.et_lvcl_verify_code_1, 10);
		String code = phone.code("13800000215");
		int[] boxes = { R.id.et_lvcl_verify_code_1, R.id.et_lvcl_verify_code_2, R.id.et_lvcl_verify_code_3, R.id.et_lvcl_verify_code_4 };
		for (int i = 0; i < boxes.length; i++) {
			((EditText) login.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		assertTrue(host.runUntil(login::isFinishing, 15));
		// The result code is read from the services screen's shadow once the login has finished.
		assertTrue(host.runUntil(() -> org.robolectric.Shadows.shadowOf(services).getResultCode() == Activity.RESULT_OK, 10));
		// With the user logged in, the 登录 prompt is gone from the screen.
		assertTrue(host.texts(), !host.texts().contains("登录"));
	}
}
