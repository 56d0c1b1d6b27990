/*
 * Each test drives the login screens under Robolectric against a server reached through the
 * inherited phone object, first reaching the help screen by way of openHelp and then taking one of
 * its three choices. Setup gives the number a name on the server, so a successful app login is
 * proven by the model's user carrying that name. The Host field waits for each next activity and
 * taps texts. openHelp keeps the login activity in a field, so a test can later wait for it to
 * finish and read its result code.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Help from the password login: logging in with a text-message or a voice code instead, or
 * resetting the password, which then logs in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelpTest extends AgainstStandIn {

	/**
	 * Phone number used for every server call and typed into the code and reset forms; setup signs
	 * it in first, so the app's login meets an existing user.
	 */
	static final String NUMBER = "13800000037";

	Host host = new Host(false);

	@Before
	public void startServer() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// The token from this sign-in updates the name and gender, so the later check on "Di"
		// passes only if the app loaded this same user.
		String token = phone.signIn(NUMBER);
		phone.call("userUpdate", token, "name", "Di", "gender", "2");
	}

	/**
	 * Set by openHelp. The help and password screens lead back into it, so tests wait for it to
	 * finish and read its result code.
	 */
	Activity login;

	/**
	 * Goes from login to password login to help, with a limit of 10 for each wait: the header's
	 * right button leads to the password screen, and its help text leads to the help screen.
	 */
	Activity openHelp() {
		VipLoginActivity.start(ZhiyueApplication.getApplication());
		login = host.runUntil(VipLoginActivity.class, 10);
		login.findViewById(R.id.btn_header_right_0).performClick();
		Activity password = host.runUntil(VipPassWordLoginActivity.class, 10);
		password.findViewById(R.id.tv_apl_help).performClick();
		return host.runUntil(LoginHelpActivity.class, 10);
	}

	@Test
	public void aCodeLoginFromHelpLogsInThroughThePasswordScreen() {
		Activity help = openHelp();
		help.findViewById(R.id.btn_alh_msg_login).performClick();
		Activity code = host.runUntil(VerifyCodeLoginActivity.class, 10);

		((EditText) code.findViewById(R.id.ev_lpil_phone)).setText(NUMBER);
		// the touch lets the confirm dialog be laid out before its 确定 is tapped
		Host.touch(code.getWindow().getDecorView(), code.findViewById(R.id.btn_lpil_login_in));
		host.tap("确定");
		// Waits both for the server to have issued a code and for the first code box to show,
		// since the digits are typed into those boxes next.
		host.runUntil(() -> phone.code(NUMBER) != null && code.findViewById(R.id.et_lvcl_verify_code_1).isShown(), 10);
		String sent = phone.code(NUMBER);
		// Box i gets character i of the sent code. No button is pressed after the last digit, so
		// filling the boxes alone must start the login.
		int[] boxes = VipLoginTest.BOXES;
		for (int i = 0; i < boxes.length; i++) {
			((EditText) code.findViewById(boxes[i])).setText(sent.substring(i, i + 1));
		}
		// Success is the login screen finishing within 15. The help screen must then have returned
		// the code-login result, and the login screen the login result.
		assertTrue(host.runUntil(login::isFinishing, 15));
		assertEquals(LoginHelpActivity.RESULTCODE_CODELOGIN, shadowOf(help).getResultCode());
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
		assertEquals("Di", ZhiyueApplication.getApplication().getZhiyueModel().getUser().getName());
	}

	@Test
	public void theVoiceChoiceAsksForAVoiceCode() {
		openHelp().findViewById(R.id.btn_alh_voice_login).performClick();
		Activity code = host.runUntil(VerifyCodeLoginActivity.class, 10);
		assertTrue(host.texts(), host.texts().contains("语音验证码登录"));
		((EditText) code.findViewById(R.id.ev_lpil_phone)).setText(NUMBER);
		// the touch lets the confirm dialog be laid out before its 确定 is tapped
		Host.touch(code.getWindow().getDecorView(), code.findViewById(R.id.btn_lpil_login_in));
		host.tap("确定");
		// The phone's log is passed as the failure message, so a mismatch shows which request the
		// server recorded.
		assertTrue(phone.log(), host.runUntil(() -> phone.log().contains("voice code for " + NUMBER), 10));
	}

	@Test
	public void aResetPasswordLogsInWithTheNewOneAfterAWrongCode() {
		openHelp().findViewById(R.id.btn_alh_reset_pw).performClick();
		Activity reset = host.runUntil(VipForgetPasswordActivity.class, 10);
		((EditText) reset.findViewById(R.id.phone_num_new)).setText(NUMBER);
		// String.valueOf turns a missing code into "null", so the wait below also works when no
		// code existed before the send.
		String before = String.valueOf(phone.code(NUMBER));
		reset.findViewById(R.id.lay_verify_send).performClick();
		// the app's answer to the send (its toast) is in before the reset is tapped
		host.runUntil(() -> !before.equals(String.valueOf(phone.code(NUMBER)))
				&& "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10);
		String sent = phone.code(NUMBER);
		// no new password: refused before it is sent
		((EditText) reset.findViewById(R.id.input_verify_code)).setText(sent);
		// With a code but an empty password field, the reset is refused on the screen with the
		// new-password prompt.
		Host.touch(reset.getWindow().getDecorView(), reset.findViewById(R.id.btn_vfp_reset));
		assertEquals(reset.getString(R.string.vip_input_new_password), ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.ev_vfp_password)).setText("thyme77");

		((EditText) reset.findViewById(R.id.input_verify_code)).setText(sent.equals("0000") ? "1111" : "0000");
		reset.findViewById(R.id.btn_vfp_reset).performClick();
		host.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		((EditText) reset.findViewById(R.id.input_verify_code)).setText(sent);
		// With the right code the reset goes through and logs in, finishing the login screen with
		// the login result.
		reset.findViewById(R.id.btn_vfp_reset).performClick();
		assertTrue(host.runUntil(login::isFinishing, 15));
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
		assertEquals("Di", ZhiyueApplication.getApplication().getZhiyueModel().getUser().getName());
	}
}
