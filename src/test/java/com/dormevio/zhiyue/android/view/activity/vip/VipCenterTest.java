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
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ZhiyueServer;

/**
 * J40: my member center from the menu: my card and functions, and the daily sign-in; J57: sharing
 * the app from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // with shops on, the list runs below a phone's height
public class VipCenterTest {

	static final String NUMBER = "13800000040";

	ZhiyueServer server;
	Phone phone;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Fay", "gender", "2");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	@After
	public void stopServer() {
		server.stop();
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
		assertTrue(VipLoginTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "积分 +5"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntil(VipSignInActivity.class, 10);
		assertEquals("15分", ((TextView) center.findViewById(R.id.btn_user_score)).getText().toString());
		String id = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		assertEquals(15, phone.call("getUser", null, "id", id).path("score").path("score").asInt());
		assertEquals(center.getString(R.string.profile_signed), ((TextView) center.findViewById(R.id.tv_vip_sign)).getText().toString());
	}

	@Test
	public void sharingTheAppOpensTheShareDialog() throws Exception {
		openCenter(host);
		host.tap("分享应用");
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& VipLoginTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友"), 10));
		assertNotEquals("分享失败,无法获取分享数据", ShadowToast.getTextOfLatestToast());
	}
}
