/*
 * Tests SimpleBorwser and ScoreMallBorwser with a plain Robolectric activity as the caller: a
 * start method records an intent, open() checks it and builds the started activity, and the tests
 * read the WebView's shadow for the loaded address, headers and clients. One test runs a
 * ZhiyueServer and reaches the page from a profile's talent icon. Before each test the app status
 * is set to 2 and a fresh caller is built.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.ZhiyueServer;

/**
 * A simple web page, such as the talent rules a profile's talent icon opens; a jsapi link of the
 * app's own page run by the app; the score mall page opened by its factory.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleBorwserTest {

	ZhiyueApplication app = ZhiyueApplication.getApplication();
	Activity caller;

	@Before
	public void setUp() {
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		caller = Robolectric.setupActivity(Activity.class);
	}

	Activity open(Class<? extends Activity> screen) {
		// The next intent the caller started must name the expected class; setup() then takes the
		// built activity through create, start and resume.
		Intent started = shadowOf(caller).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	@Test
	public void aPageWithoutTitleLoadsWithTheAppHeadersAndTakesThePageTitle() {
		SimpleBorwser.start(caller, "", "127.0.0.1:8090/talent.html");
		Activity page = open(SimpleBorwser.class);
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_browser));
		assertEquals("http://127.0.0.1:8090/talent.html", web.getLastLoadedUrl());
		// The page is loaded with an "app" header carrying the application's id.
		assertEquals(app.getAppId(), web.getLastAdditionalHttpHeaders().get("app"));
		TextView title = page.findViewById(R.id.header_title);
		// With no title given, the header title stays invisible until the page reports its own.
		assertEquals(View.INVISIBLE, title.getVisibility());

		// The chrome client is called as WebView would call it when the page's title arrives.
		web.getWebChromeClient().onReceivedTitle((WebView) page.findViewById(R.id.wv_browser), "Talent rules");
		assertEquals("Talent rules", title.getText().toString());
		assertTrue(title.isShown());
	}

	@Test
	public void theTalentIconOfAProfileOpensTheTalentRulesOfTheServer() throws Exception {
		ZhiyueServer server = Host.startServer();
		try {
			// The Phone reaches the server started just above on its own port.
			Phone phone = new Phone("http://127.0.0.1:" + server.port() + "/");
			String ann = Member.register(phone, "13800000054", "Ann");
			String annId = phone.call("userMe", ann).path("userId").asText();
			Member.register(phone, "13800000154", "Bob");
			// Bob logs in, so the app views Ann's profile as another user.
			Member.logIn(phone, "13800000154");
			Host host = new Host(false);
			UserInfoActivityFactory.start(caller, annId, false);
			Activity profile = host.runUntil(OtherUserInfoActivity.class, 10);
			assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ann"), 10));

			profile.findViewById(R.id.iv_loph_talent).performClick();
			Activity page = host.runUntil(SimpleBorwser.class, 10);
			assertTrue(page instanceof SimpleBorwser);
			// The talent icon opens the server's own /talent address.
			assertEquals("http://127.0.0.1:" + server.port() + "/talent",
					shadowOf((WebView) page.findViewById(R.id.wv_browser)).getLastLoadedUrl());
		} finally {
			server.stop();
			Host.forgetEarlierApps();
		}
	}

	@Test
	public void aProfileLinkOfThePageOpensThatUsersProfile() {
		SimpleBorwser.start(caller, "Rules", "http://127.0.0.1:8090/talent.html");
		Activity page = open(SimpleBorwser.class);
		WebView view = page.findViewById(R.id.wv_browser);
		// A jsapi profile link is taken over (true) and starts OtherUserInfoActivity with the id
		// 10042 in its extras.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ZhiyueUrl.jsapi() + "/profile/10042"));
		Intent profile = shadowOf(page).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getExtras().toString().contains("10042"));
		// another site's page runs no link of the app's
		view.loadUrl("http://news.example.com/today.html");
		// Once another site's page is loaded, the same link is still taken over, but no activity
		// starts.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ZhiyueUrl.jsapi() + "/profile/10042"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void theScoreMallOpensWithItsTitleAndAClose() {
		// The address already has "?u=1", so the extra "from=me" is joined with "&", giving the
		// address asserted below.
		ScoreMallBrowserFactory.start(caller, "Points mall", "http://127.0.0.1:8090/mall?u=1", false, true, true, "from=me",
				"2001", false);
		Activity mall = open(ScoreMallBorwser.class);
		WebView view = mall.findViewById(R.id.wv_browser);
		assertEquals("http://127.0.0.1:8090/mall?u=1&from=me", shadowOf(view).getLastLoadedUrl());
		assertEquals("Points mall", ((TextView) mall.findViewById(R.id.header_title)).getText().toString());
		// The right header button finishes the mall activity, and the WebView has no page to go
		// back to.
		mall.findViewById(R.id.btn_header_right_0).performClick();
		assertTrue(mall.isFinishing());
		assertFalse(view.canGoBack());
	}
}
