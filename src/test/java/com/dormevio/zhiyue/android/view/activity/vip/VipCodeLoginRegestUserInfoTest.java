/*
 * Logs in by SMS code with a number that has no account, then fills in the new-user profile form.
 * Setup gives another server account the nickname Eve, so submitting Eve brings up the
 * duplicate-nickname dialog. Submitting Eva is accepted; its confirm alert closes both screens
 * with their result codes. Finally the saved profile is read back from the server under the app's
 * user id.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new user's code login leads to the profile form; a taken nickname is refused, a free one saved. */
@RunWith(RobolectricTestRunner.class)
public class VipCodeLoginRegestUserInfoTest extends AgainstStandIn {

	static final String NUMBER = "13800000038";

	Host host = new Host(false);

	@Before
	public void startServer() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// Another number takes the name Eve first, and that is what makes Eve a duplicate for the
		// new user.
		phone.call("userUpdate", phone.signIn("13800000099"), "name", "Eve", "gender", "2");
	}

	/**
	 * Waits for a dialog to be showing and returns the latest one. If none shows in time, it
	 * returns whatever ShadowDialog last recorded, which may be null.
	 */
	Dialog dialog() {
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewUserCompletesTheProfileAndIsLoggedIn() throws Exception {
		VipLoginActivity.start(ZhiyueApplication.getApplication(), NUMBER);
		Activity login = host.runUntil(VipLoginActivity.class, 10);
		// the touch lets the confirm dialog be laid out before its 确定 is tapped
		Host.touch(login.getWindow().getDecorView(), login.findViewById(R.id.btn_lpil_login_in));
		host.tap("确定");
		host.runUntilShown(R.id.et_lvcl_verify_code_1, 10);
		String code = phone.code(NUMBER);
		// Types one digit per box, using the four boxes from VipLoginTest; a code shorter than
		// four characters would make substring throw.
		for (int i = 0; i < VipLoginTest.BOXES.length; i++) {
			((EditText) login.findViewById(VipLoginTest.BOXES[i])).setText(code.substring(i, i + 1));
		}
		// A code login for an unknown number opens the profile form instead of closing the login
		// screen.
		Activity form = host.runUntil(VipCodeLoginRegestUserInfoActivity.class, 10);

		EditText name = form.findViewById(R.id.et_veui_nickname);
		// The nickname field must carry the hint 昵称 and be exactly as wide as the gender group;
		// the failure message prints both.
		assertTrue(name.getHint() + " " + name.getWidth(), "昵称".equals(String.valueOf(name.getHint())) && name.getWidth() == form.findViewById(R.id.rg_veui_gender).getWidth());
		((RadioButton) form.findViewById(R.id.rb_veui_gender_girl)).setChecked(true);
		// A dialog is showing after the gender pick. It is dismissed so that the next dialog()
		// call finds the nickname refusal instead.
		dialog().dismiss();
		name.setText("Eve");
		form.findViewById(R.id.btn_aclru_commit).performClick();
		// Eve is taken, so the commit shows a dialog holding the nick_duplict text.
		assertTrue(Host.find(dialog().getWindow().getDecorView(), form.getString(R.string.nick_duplict)) != null);
		ShadowDialog.getLatestDialog().dismiss();

		name.setText("Eva");
		form.findViewById(R.id.btn_aclru_commit).performClick();
		// A free name ends in an AlertDialog, and its positive button finishes the registration.
		host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both screens close: the form returns RESULT_OK and the login screen returns
		// RESULT_CODE_LOGIN.
		assertTrue(host.runUntil(login::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());

		String id = ZhiyueApplication.getApplication().getZhiyueModel().getUser().getId();
		JsonNode saved = phone.call("getUser", null, "id", id);
		// The server's user record, as raw JSON, must contain the quoted name, which shows that
		// Eva was saved under this id.
		assertTrue(saved.toString(), saved.toString().contains("\"Eva\""));
	}
}
