package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J36: on a fresh install, the login screen offers WeChat, and signing in with it logs in as the bound user. */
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
		// each button's picture carries its word (微信, 微博), drawn dark on its disc
		assertTrue(showsAWord(sns.getChildAt(0)) && showsAWord(sns.getChildAt(2)));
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
		((EditText) form.findViewById(R.id.et_veui_nickname)).setText("Wei");
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.rb_veui_gender_girl));
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5);
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.btn_aclru_commit));
		host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
		host.tap(form.getString(R.string.btn_ok));
		assertTrue(host.runUntil(login::isFinishing, 10));
		assertEquals("Wei", model.getUser().getName());
		assertEquals("Wei", phone.call("userMe", token).path("name").asText());
	}

	/** Whether the view, drawn, shows dark strokes (a word) on its picture, which a plain disc has none of. */
	public static boolean showsAWord(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int dark = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int c = bitmap.getPixel(x, y);
				dark += Color.alpha(c) > 200 && Color.red(c) + Color.green(c) + Color.blue(c) < 200 ? 1 : 0;
			}
		}
		return dark > bitmap.getWidth() * bitmap.getHeight() / 50;
	}
}
