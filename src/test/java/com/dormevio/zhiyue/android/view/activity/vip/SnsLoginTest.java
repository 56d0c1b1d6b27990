package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** On a fresh install, the login screen offers WeChat and Weibo, and signing in with either logs in as the bound user. */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginTest extends AgainstStandIn {

	@Test
	public void aFreshInstallSignsInWithWeChat() throws Exception {
		Host host = new Host(false);
		host.launch();
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// a moment after the login button shows, the start has got its anonymous user, with the app's vendors
		host.runUntil(() -> model.getUser() != null && model.getVendors().size() > 0, 20);
		Host.touch(host.top().getWindow().getDecorView(), host.runUntilShown(R.id.btn_login, 20));
		Activity login = host.runUntil(VipLoginActivity.class, 10);
		ViewGroup sns = login.findViewById(R.id.ll_lpil_sns_login_root);
		// WeChat, a spacer, Weibo
		assertEquals(3, sns.getChildCount());
		assertTrue(sns.getChildAt(0).isShown());
		// beside the phone login, which the buttons leave room for
		assertTrue(login.findViewById(R.id.ev_lpil_phone).getHeight() > 0);

		Host.touch(login.getWindow().getDecorView(), sns.getChildAt(0));
		// a new WeChat account: the bound user completes the profile, signed in with its own token
		Activity form = host.runUntil(VipCodeLoginRegestUserInfoActivity.class, 15);
		assertTrue(form instanceof VipCodeLoginRegestUserInfoActivity);
		assertTrue(phone.log(), phone.log().contains("[wechat] sign-in for app wx1024zhiyue"));
		String token = ((SnsAuthHandler) model.getAuthHandler()).getToken();
		assertEquals(model.getUserId(), phone.call("userMe", token).path("userId").asText());
		assertTrue(!model.isUserAnonymous());

		// with a name and a gender, the app is logged in as that user
		completeProfile(host, form, "Wei");
		assertTrue(host.runUntil(login::isFinishing, 10));
		assertEquals("Wei", model.getUser().getName());
		assertEquals("Wei", phone.call("userMe", token).path("name").asText());
	}

	/** 微博's sign-in page signs a new user in, who completes the profile; after a logout, 微博 signs the same user in. */
	@Test
	public void signsInWithWeiboAsTheSameUserAgain() throws Exception {
		Host host = new Host(false);
		host.launch();
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		host.runUntil(() -> model.getUser() != null && model.getVendors().size() > 0, 20);
		Host.touch(host.top().getWindow().getDecorView(), host.runUntilShown(R.id.btn_login, 20));
		Activity login = signInWithWeibo(host);
		Activity form = host.runUntil(VipCodeLoginRegestUserInfoActivity.class, 15);
		completeProfile(host, form, "Bo");
		// signed in, on the app's main screen
		assertTrue(host.runUntil(FixNavActivity.class, 10) instanceof FixNavActivity);
		String id = model.getUserId();
		// logged out, 微博 signs the same user in again, whose profile is complete
		model.logout(null, false, true);
		VipLoginActivity.start(host.top());
		login = signInWithWeibo(host);
		assertTrue(host.runUntil(login::isFinishing, 15));
		assertEquals(id, model.getUserId());
		assertEquals("Bo", model.getUser().getName());
	}

	/** Gives the profile form a name and a gender and commits it. */
	static void completeProfile(Host host, Activity form, String name) {
		((EditText) form.findViewById(R.id.et_veui_nickname)).setText(name);
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.rb_veui_gender_girl));
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5);
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.btn_aclru_commit));
		host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
		host.tap(form.getString(R.string.btn_ok));
	}

	/** The login screen's 微博: the page it opens redirects, which the test hands to the app's web view client as a browser would. */
	static Activity signInWithWeibo(Host host) throws Exception {
		Activity login = host.runUntil(VipLoginActivity.class, 10);
		Host.touch(login.getWindow().getDecorView(), ((ViewGroup) login.findViewById(R.id.ll_lpil_sns_login_root)).getChildAt(2));
		WebView web = host.runUntil(InternalBrowser.class, 10).findViewById(R.id.wv_browser);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
		assertEquals(302, page.getResponseCode());
		web.getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		return login;
	}
}
