package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Kept;

/**
 * My member center from the menu: my card and functions, and the daily sign-in; sharing
 * the app from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // with shops on, the list runs below a phone's height
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VipCenterTest extends AgainstStandIn {

	static final String NUMBER = "13800000040";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Fay", "gender", "2");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	/** Opens the member center as the menu does, for the signed-in user. */
	public static Activity openCenter(Host host) {
		new MenuAction(Robolectric.buildActivity(Activity.class).setup().get(), null).gotoShowVipInfo(null);
		return host.runUntil(VipCenterActivity.class, 10);
	}

	@Test
	public void showsMyCardAndSignsInOnceADay() throws Exception {
		Activity center = openCenter(host);
		assertTrue(host.texts(), host.texts().contains("Fay"));
		assertTrue(host.texts(), host.texts().contains("我的钱包"));
		// completing the profile earned 10 points
		assertEquals("10分", ((TextView) center.findViewById(R.id.btn_user_score)).getText().toString());

		center.findViewById(R.id.tv_vip_sign).performClick();
		host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10);
		assertTrue(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "积分 +5") != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntil(VipSignInActivity.class, 10);
		assertEquals("15分", ((TextView) center.findViewById(R.id.btn_user_score)).getText().toString());
		String id = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		assertEquals(15, phone.call("getUser", null, "id", id).path("score").path("score").asInt());
		assertEquals(center.getString(R.string.profile_signed), ((TextView) center.findViewById(R.id.tv_vip_sign)).getText().toString());
	}

	/**
	 * The app is shared with its picture, to QQ once per tap with the picture from the cache,
	 * and to WeChat; the stand-in records each.
	 */
	@Test
	public void sharesTheAppWithItsPicture() throws Exception {
		// an app that has a QQ key
		server.stop();
		server = com.dormevio.zhiyue.android.host.Member.startServer(app -> ((com.fasterxml.jackson.databind.node.ObjectNode) app
				.get("buildParam").get("runtime")).put("qqKey", "1024"));
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		com.dormevio.zhiyue.android.host.Member.register(phone, NUMBER, "Fay");
		com.dormevio.zhiyue.android.host.Member.logIn(phone, NUMBER);
		openCenter(host);
		// the share sheet has fetched the picture: each share to QQ is sent once, its loading notice then 分享成功
		for (int i = 0; i < 2; i++) {
			assertEquals(2, shareTo("QQ\u597d\u53cb"));
			assertEquals("\u5206\u4eab\u6210\u529f", ShadowToast.getTextOfLatestToast());
		}

		shareTo("\u5fae\u4fe1\u597d\u53cb");
		assertTrue(phone.log(), phone.log().contains("[wechat] shared: Zhiyue"));
		// the stand-in counts each share
		assertTrue(host.runUntil(() -> Kept.appShares(server) == 3, 10));
	}

	/** Shares the app from the center to the target; returns the toasts that the share showed. */
	int shareTo(String target) {
		int toasts = ShadowToast.shownToastCount();
		host.tap("\u5206\u4eab\u5e94\u7528");
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), target) != null, 10));
		assertNotEquals("\u5206\u4eab\u5931\u8d25,\u65e0\u6cd5\u83b7\u53d6\u5206\u4eab\u6570\u636e", ShadowToast.getTextOfLatestToast());
		host.tap(target);
		host.run(3);
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		return ShadowToast.shownToastCount() - toasts;
	}
}
