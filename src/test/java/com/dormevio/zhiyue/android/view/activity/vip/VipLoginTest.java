package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging in with an SMS code on VipLoginActivity, opened with the phone filled in; its
 * Weibo button, while signed in, binds the account to that user.
 */
@RunWith(RobolectricTestRunner.class)
public class VipLoginTest extends AgainstStandIn {

	static final String NUMBER = "13800000034";
	static final int[] BOXES = { R.id.et_lvcl_verify_code_1, R.id.et_lvcl_verify_code_2, R.id.et_lvcl_verify_code_3,
			R.id.et_lvcl_verify_code_4 };

	Host host = new Host(false);

	@Before
	public void startServer() throws Exception {
		// the splash has run: screens no longer restart the app
		AppStatusManager.getInstance().setAppStatus(2);
		String token = phone.signIn(NUMBER);
		phone.call("userUpdate", token, "name", "Bo", "gender", "1");
	}

	Activity open() {
		VipLoginActivity.start(ZhiyueApplication.getApplication(), NUMBER);
		return host.runUntil(VipLoginActivity.class, 10);
	}

	void sendCode(Activity login) {
		// the touch lets the confirm dialog be laid out before its 确定 is tapped
		Host.touch(login.getWindow().getDecorView(), login.findViewById(R.id.btn_lpil_login_in));
		host.tap("确定");
	}

	void type(Activity login, String code) {
		for (int i = 0; i < BOXES.length; i++) {
			((EditText) login.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
		}
	}

	@Test
	public void aWrongCodeIsRefusedAndTheRightOneLogsIn() {
		Activity login = open();
		assertEquals(NUMBER, ((EditText) login.findViewById(R.id.ev_lpil_phone)).getText().toString());
		sendCode(login);
		host.runUntilShown(R.id.et_lvcl_verify_code_1, 10);
		assertTrue(host.texts().contains(NUMBER));

		String code = phone.code(NUMBER);
		type(login, code.equals("0000") ? "1111" : "0000");
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
		host.tap("确定");
		assertTrue(ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous());

		type(login, code);
		assertTrue(host.runUntil(login::isFinishing, 10));
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
		assertEquals("Bo", ZhiyueApplication.getApplication().getZhiyueModel().getUser().getName());
		assertEquals(NUMBER, ViewUtils.revertPhoneNum(ZhiyueApplication.getApplication().getUserSettings().getUserPhone()));
	}

	@Test
	public void theFifthSendWithinAMinuteIsRefused() {
		Activity login = open();
		for (int i = 0; i < 4; i++) {
			String before = phone.code(NUMBER);
			sendCode(login);
			host.runUntil(() -> !phone.code(NUMBER).equals(before) && login.findViewById(BOXES[0]).isShown(), 10);
			goBack(login);
		}
		String fourth = phone.code(NUMBER);
		Host.touch(login.getWindow().getDecorView(), login.findViewById(R.id.btn_lpil_login_in));
		assertTrue(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				login.getString(R.string.phone_login_fail_tomuch)) != null);
		host.run(1);
		assertEquals(fourth, phone.code(NUMBER));
	}

	/** Back from the code boxes to the phone panel, as a person goes to send again. */
	void goBack(Activity login) {
		Host.touch(login.getWindow().getDecorView(), login.findViewById(R.id.ib_lvcl_back));
		host.tap(login.getString(R.string.btn_return));
		host.runUntil(() -> !login.findViewById(BOXES[0]).isShown(), 10);
	}

	@Test
	public void weiboBindsItsAccountToTheSignedInUser() throws Exception {
		// the member center has loaded the signed-in user, and the login screen opens again
		ZhiyueModel model = Member.logIn(phone, NUMBER);
		VipCenterTest.openCenter(host);
		host.runUntil(() -> model.getVendors().size() == 2, 10);
		Activity login = open();
		// Weibo's sign-in page binds the account to the signed-in user, who stays signed in
		String id = model.getUserId();
		SnsLoginTest.signInWithWeibo(host);
		assertTrue(host.runUntil(login::isFinishing, 15));
		assertEquals(id, model.getUserId());
	}
}
