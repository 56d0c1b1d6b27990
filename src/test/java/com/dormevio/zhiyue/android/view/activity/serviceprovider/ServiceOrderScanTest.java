/*
 * Checks the two buttons of the dialog shown after a successful QR scan. 去评价 closes the scan
 * screen and opens the review form for the user's newest order, and 稍后再说 opens the service order
 * list. The test seeds a provider, two products, an address and two orders, then logs in and
 * launches. scanned() opens the scan screen and shows the dialog built from the first order the
 * API returns. On the review path, an empty review is refused and a filled one reaches the server.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.view.activity.QrScanActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.widget.QRScanSccuessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** After a scan, QRScanSccuessDialog opens the review of the scanned order or the list of one's service orders. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderScanTest extends AgainstStandIn {

	/**
	 * One host is shared by the test and scanned(), so both wait on the same running app.
	 */
	Host host = new Host(false);

	/** The scan screen, with the dialog its scan of the user's newest order shows. */
	Activity scanned() throws Exception {
		// Started from whatever is on top, which after launch is the main navigation screen.
		host.top().startActivity(new Intent(host.top(), QrScanActivity.class));
		Activity scan = host.runUntil(QrScanActivity.class, 10);
		// The first entry of page 1 is the newest order, here the Radiator bleed order created
		// last, as the review check below confirms.
		OrderDetailDataMeta order = ZhiyueApi.getInstance().listServiceOrders("", 1, 10, "").getData().get(0);
		new QRScanSccuessDialog(scan, order, 9).show();
		// One step of run time lets the dialog draw before the caller taps in it.
		host.run(1);
		return scan;
	}

	@Test
	public void reviewsTheScannedOrderOrListsTheOrders() throws Exception {
		String vic = Member.register(phone, "13800000221", "Vic");
		phone.call("updateProvider", vic, "content", "{\"name\":\"Vic's heating\"}");
		String boiler = ServiceSplashActivityTest.product(phone, vic, "Boiler service", 80);
		String bleed = ServiceSplashActivityTest.product(phone, vic, "Radiator bleed", 25);
		String token = Member.register(phone, "13800000222", "Yan");
		// The new address id comes back in the reply's extra field, and both orders need it.
		String address = phone.call("createAddress", token, "content", "{\"name\":\"Yan\",\"phone\":\"13800000222\",\"address\":\"7 Mill Lane\"}")
				.path("extra").asText();
		phone.call("createServiceOrder", token, "content", "{\"product_id\":\"" + boiler + "\",\"count\":1,\"address_id\":\"" + address + "\"}");
		// A count of 3 at 25 gives the ¥75 total that the order list shows at the end.
		phone.call("createServiceOrder", token, "content", "{\"product_id\":\"" + bleed + "\",\"count\":3,\"address_id\":\"" + address + "\"}");
		Member.logIn(phone, "13800000222");
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		Activity scan = scanned();
		host.tap("去评价");
		Activity review = host.runUntil(ServiceEvaluteActivity.class, 10);
		assertTrue(String.valueOf(review), review instanceof ServiceEvaluteActivity);
		// The dialog's review button finishes the scan screen as it opens the review.
		assertTrue(scan.isFinishing());
		assertTrue(host.texts(), host.texts().contains("Radiator bleed"));
		host.tap("提交评价");
		// Submitting with no text only shows a toast, and the form stays open.
		assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());
		// The review text is the form's first EditText; fields() gathers them in view-tree order.
		List<EditText> fields = ServiceSplashActivityTest.fields(review.getWindow().getDecorView(), new ArrayList<>());
		fields.get(0).setText("Quick and quiet");
		host.tap("提交评价");
		assertTrue(host.runUntil(review::isFinishing, 10));
		// The review is stored against the scanned order's product, Radiator bleed, and read back
		// with no app involved.
		assertEquals("Quick and quiet", phone.call("listProductReviews", token, "productId", bleed, "page", "1", "size", "10")
				.path("data").path(0).path("text").asText());

		// A second scan shows a fresh dialog for the same newest order.
		scanned();
		host.tap("稍后再说");
		assertTrue(host.runUntil(ServiceOrderListActivity.class, 10) instanceof ServiceOrderListActivity);
		// The newest order comes first: 3 × 25 = 75, then 1 × 80 = 80.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Radiator bleed ×3  ¥75 | Boiler service ×1  ¥80"), 10));
	}
}
