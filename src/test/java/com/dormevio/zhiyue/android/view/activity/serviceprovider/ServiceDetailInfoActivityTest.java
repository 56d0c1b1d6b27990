/*
 * Opens the service detail screen for products created through the API. The first test uploads a
 * generated PNG through the signed-in model and places its image id in the product description. It
 * then expects the title, provider, review and picture, and that 购买 opens the order confirmation.
 * The second test expects a toast for an unknown id. The third fixes the phone's location a short
 * way south of a provider and expects the distance to be shown.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Kept;

/** A local service's detail — the product, its picture, its provider and its first review; once the phone's location is fixed, how far the provider is and the services nearby. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailInfoActivityTest extends AgainstStandIn {

	ZhiyueApplication app;
	Host host = new Host(false);

	@Before
	public void setUp() throws Exception {
		app = ZhiyueApplication.getApplication();
		// Waits for the application's atomicCount to rise above zero before any screen is started.
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
	}

	@Test
	public void showsTheProductWithItsPictureProviderAndReview() throws Exception {
		Member.register(phone, "13900000051", "Una");
		ZhiyueModel model = Member.logIn(phone, "13900000051");
		Bitmap green = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		File file = new File(app.getCacheDir(), "boiler.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 60×30 green bitmap is written to the cache directory as PNG; uploadImage's
			// getExtra then returns the id the description refers to.
			green.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String imageId = model.uploadImage(file.getPath(), 0).getExtra();
		String owner = Member.register(phone, "13800000052", "Vic");
		phone.call("updateProvider", owner, "content",
				"{\"name\":\"Vic's heating\",\"detail\":[{\"telephone\":\"13800000052\",\"location_where\":\"12 Kiln Row\"}]}");
		String productId = phone.call("createServiceProduct", owner, "content", "{\"title\":\"Boiler service\","
				+ "\"description\":\"Yearly check of a gas boiler\",\"price\":80,\"description_images\":[{\"image\":\"" + imageId + "\"}]}")
				.path("data").path("product_id").asText();
		// A third member reviews the product, so the screen's "(1)" appears beside this single
		// review.
		phone.call("addReview", Member.register(phone, "13800000053", "Wes"), "productId", productId, "orderId", "1",
				"review", "On time and tidy", "rate", "5");

		ServiceDetailInfoActivity.start(Robolectric.setupActivity(Activity.class), null, productId);
		assertTrue(host.runUntil(ServiceDetailInfoActivity.class, 10) instanceof ServiceDetailInfoActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Boiler service")
				&& host.texts().contains("Vic's heating") && host.texts().contains("On time and tidy"), 10));
		assertTrue(host.texts(), host.texts().contains("Yearly check of a gas boiler") && host.texts().contains("(1)"));
		// the description picture, loaded by its id and added below the text at the screen's width
		ViewGroup pictures = host.top().findViewById(R.id.lay_root_service_imgs);
		assertTrue(host.runUntil(() -> pictures.getChildCount() > 0, 10));
		assertTrue(((ImageView) pictures.getChildAt(0)).getDrawable() != null);
		// the page scrolls above the buy button, so a screen-wide picture leaves it in a finger's reach
		host.tap("购买");
		assertTrue(host.runUntil(ServiceOrderConfirmActivity.class, 10) instanceof ServiceOrderConfirmActivity);
	}

	@Test
	public void anUnknownProductIsReported() {
		ServiceDetailInfoActivity.start(Robolectric.setupActivity(Activity.class), null, "999");
		host.runUntil(ServiceDetailInfoActivity.class, 10);
		assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null, 10));
		assertEquals("获取服务信息失败", ShadowToast.getTextOfLatestToast());
	}

	/** A provider of that name at the place, offering a product of that title; its id. */
	String offer(String number, String name, String place, String title) throws Exception {
		String owner = Member.register(phone, number, name);
		// place is spliced raw into the detail object, so it must be JSON members such as a
		// latitude/longitude pair; location_where is set to the provider's name.
		phone.call("updateProvider", owner, "content", "{\"name\":\"" + name + "\",\"detail\":[{\"location_where\":\"" + name + "\"," + place + "}]}");
		return phone.call("createServiceProduct", owner, "content", "{\"title\":\"" + title + "\",\"price\":20}").path("data").path("product_id").asText();
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void showsHowFarTheServiceIs() throws Exception {
		// The provider is 0.0045° of latitude north of the fix set below, at the same longitude.
		// At about 111 km per degree, 0.0045 × 111 km ≈ 0.5 km, which matches the "相距500m"
		// expected at the end.
		String productId = offer("13800000151", "Vic", "\"location_latitude\":\"30.0045\",\"location_longitude\":\"120.00\"", "Boiler service");
		// the main screen follows the phone's location fix
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The permission is granted and the network provider enabled before launch, so the main
		// screen can receive the fix.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Member.register(phone, "13900000154", "Una");
		Member.logIn(phone, "13900000154");
		host.launch();
		host.runUntil(FixNavActivity.class, 30);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.0);
		here.setLongitude(120.0);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// Waits until the server has a traceLbs report, so the location has been sent before the
		// detail screen opens.
		host.runUntil(() -> !Kept.reports(server, "traceLbs").isEmpty(), 10);
		ServiceDetailInfoActivity.start(host.top(), null, productId);
		host.runUntil(ServiceDetailInfoActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("相距500m"), 10));
	}
}
