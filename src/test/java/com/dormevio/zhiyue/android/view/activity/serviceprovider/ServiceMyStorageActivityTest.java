/*
 * Drives the app from launch through the member centre to the kept-products screen. It checks that
 * the screen lists the products the user kept, Radiator bleed then Boiler service, and that
 * tapping one opens its detail screen. Vic and three products are created before launch, and Yan
 * keeps only two of them, so the third must stay off the list.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The member centre's function 32 opens the products one keeps, once the start has fetched the
 * user's app key and salt (getTokenInShop), which then sign the app's requests; a tap opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every function of the centre
public class ServiceMyStorageActivityTest extends AgainstStandIn {

	@Test
	public void listsTheKeptProducts() throws Exception {
		String vic = Member.register(phone, "13800000231", "Vic");
		// Vic's provider record gets a name before the products are created under Vic's token.
		phone.call("updateProvider", vic, "content", "{\"name\":\"Vic's heating\"}");
		String boiler = ServiceSplashActivityTest.product(phone, vic, "Boiler service", 80);
		String bleed = ServiceSplashActivityTest.product(phone, vic, "Radiator bleed", 25);
		// This third product is never kept, and the final absence check relies on that.
		ServiceSplashActivityTest.product(phone, vic, "Pipe lagging", 40);
		String token = Member.register(phone, "13800000232", "Yan");
		// The products are kept before the app starts, so the list can only come from what the
		// screen fetches.
		phone.call("productsDoFavor", token, "productId", boiler);
		phone.call("productsDoFavor", token, "productId", bleed);
		Member.logIn(phone, "13800000232");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		// This wait is longer than the later ones because the whole start runs first.
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		VipCenterTest.openCenter(host);
		// host.texts() is the failure message, so a timeout shows what the screen did show.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("服务收藏"), 15));
		host.tap("服务收藏");
		assertTrue(host.runUntil(ServiceMyStorageActivity.class, 10) instanceof ServiceMyStorageActivity);
		// The expected string is the visible texts joined by " | ", so one check covers both
		// titles, their prices and their order.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Radiator bleed  ¥25 | Boiler service  ¥80"), 10));
		assertFalse(host.texts(), host.texts().contains("Pipe lagging"));

		// The tap matches the row's full text, which has two spaces between the title and the
		// price.
		host.tap("Boiler service  ¥80");
		assertTrue(host.runUntil(ServiceDetailInfoActivity.class, 10) instanceof ServiceDetailInfoActivity);
	}
}
