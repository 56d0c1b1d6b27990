/*
 * Builds OrderProductDetailPlaceWindow for a product and a shop parsed from JSON, then taps buy
 * twice. As a guest, the tap must start VipLoginActivity for result with request code 22. After an
 * SMS code login, it must start OrderProductPlaceConfirmActivity with code 21, the shop's itemId
 * and a cart map keyed by the product id. The window is also checked to show the product's name
 * and price.
 */
package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductPlaceConfirmActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

/** Buying from the product popup — a guest goes to login first, a signed-in user to the order confirmation. */
@RunWith(RobolectricTestRunner.class)
public class OrderProductDetailPlaceWindowTest extends AgainstStandIn {

	@Test
	public void buyAsksAGuestToLogInAndTakesAUserToTheConfirmation() throws Exception {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		// Waits up to 15 for app.atomicCount to rise above zero before the model or window is
		// used.
		new Host(false).runUntil(() -> app.atomicCount.get() > 0, 15);
		OrderProductMeta honey = JsonParser.getValueEx("{\"id\":\"p7\",\"name\":\"Honey 500g\",\"stock\":5,\"price\":12.5}", OrderProductMeta.class);
		OrderItemMeta shop = JsonParser.getValueEx("{\"itemId\":\"s3\",\"title\":\"Hill farm\",\"params\":{\"toHome\":\"1\",\"minAmount\":\"30\",\"address\":\"Pier 2\"}}", OrderItemMeta.class);
		Activity product = Robolectric.setupActivity(Activity.class);
		// 21 and 22 are the request codes the confirmation and login screens are later started
		// with.
		OrderProductDetailPlaceWindow window = new OrderProductDetailPlaceWindow(product, honey, shop, 21, 22, null, 1, null);
		window.intitBtn(null);
		assertEquals("Honey 500g", ((TextView) window.getContentView().findViewById(R.id.text_product_name)).getText().toString());
		// The price 12.5 must be shown with two decimals, as "12.50".
		assertTrue(((TextView) window.getContentView().findViewById(R.id.text_product_price)).getText().toString().contains("12.50"));

		window.getContentView().findViewById(R.id.btn_buy).performClick();
		// getNextStartedActivityForResult takes the recorded start off the queue, so the later
		// call sees only the second tap's start.
		IntentForResult login = shadowOf(product).getNextStartedActivityForResult();
		assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(22, login.requestCode);

		ZhiyueModel model = app.getZhiyueModel();
		// Logging in through the app's model changes what the next tap does without rebuilding the
		// window.
		model.memberSendSms(0, "13900000031", "", "");
		model.memberCodeLogin("13900000031", phone.code("13900000031"), false, true);
		window.getContentView().findViewById(R.id.btn_buy).performClick();
		IntentForResult confirm = shadowOf(product).getNextStartedActivityForResult();
		assertEquals(OrderProductPlaceConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
		assertEquals(21, confirm.requestCode);
		assertEquals("s3", confirm.intent.getStringExtra("itemId"));
		assertTrue(((Map<?, ?>) confirm.intent.getSerializableExtra("cart")).containsKey("p7"));
	}
}
