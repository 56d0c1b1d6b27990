/*
 * Tests the password login, reached from the code login screen's right header button. Setup names
 * the account Cy and gives it the password sesame42 on the server. The test first submits sesame
 * and expects the error dialog while the app stays signed out. It then submits sesame42 and
 * expects both screens to close with RESULT_CODE_LOGIN and the model to hold Cy.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the login screen to the password login, a wrong password refused, the right one logged in. */
@RunWith(RobolectricTestRunner.class)
public class VipPassWordLoginTest extends AgainstStandIn {

	static final String NUMBER = "13800000035";

	Host host = new Host(false);

	@Before
	public void startServer() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		String token = phone.signIn(NUMBER);
		phone.call("userUpdate", token, "name", "Cy", "gender", "2");
		// Gives the account the password that the second attempt uses.
		phone.call("memberChgPwd", token, "old", "", "password", "sesame42");
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() {
		VipLoginActivity.start(ZhiyueApplication.getApplication());
		Activity login = host.runUntil(VipLoginActivity.class, 10);
		// The right header button opens the password login screen.
		login.findViewById(R.id.btn_header_right_0).performClick();
		Activity password = host.runUntil(VipPassWordLoginActivity.class, 10);

		// the fields take the row's width and say what goes in them
		EditText number = password.findViewById(R.id.ev_apl_phone), secret = password.findViewById(R.id.ev_apl_password);
		assertEquals(((android.view.View) number.getParent()).getWidth(), number.getWidth());
		assertEquals(number.getWidth(), secret.getWidth());
		assertEquals("手机号 密码", number.getHint() + " " + secret.getHint());
		number.setText(NUMBER);
		// sesame is not the saved sesame42, so this first attempt must fail.
		secret.setText("sesame");
		// the password is not shown as typed
		assertTrue(secret.getTransformationMethod() instanceof PasswordTransformationMethod);
		password.findViewById(R.id.btn_apl_login_in).performClick();
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
		// The error text is found in the dialog's view tree before 确定 closes it.
		assertTrue(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "账号或密码错误，请重新填写") != null);
		host.tap("确定");
		// A failed attempt leaves the app signed out.
		assertTrue(ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous());

		secret.setText("sesame42");
		password.findViewById(R.id.btn_apl_login_in).performClick();
		// A success closes the login screen as well as the password screen, and both carry
		// RESULT_CODE_LOGIN.
		assertTrue(host.runUntil(login::isFinishing, 10));
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(password).getResultCode());
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
		assertEquals("Cy", ZhiyueApplication.getApplication().getZhiyueModel().getUser().getName());
	}
}
