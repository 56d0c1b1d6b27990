/*
 * Drives the bound-phone change screen end to end. Setup signs TAKEN in on the server so that
 * number already belongs to another account, then logs the app in with an SMS code for OLD. The
 * test opens the change screen through a phone link, tries TAKEN and expects a refusal toast, then
 * lets a minute pass on the main looper before changing to NEW. That change signs the app out and
 * opens the login screen with NEW filled in. A Weibo sign-in then makes a different account, while
 * signing NEW in on the server yields the original user id.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Changing the bound phone from a "phone" link; a number bound to another user is refused. */
@RunWith(RobolectricTestRunner.class)
public class VipChangeBindPhoneTest extends AgainstStandIn {

	/**
	 * OLD is the app user's starting phone, TAKEN is already someone else's account, and NEW is
	 * free and ends up bound to the app user.
	 */
	static final String OLD = "13800000039", TAKEN = "13800000098", NEW = "13800000139";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		// Marks the app as past its splash, as VipLoginTest's setup explains, so the screens
		// opened below are not restarted.
		AppStatusManager.getInstance().setAppStatus(2);
		// TAKEN gets its own server account first, so when the change tries it later it counts as
		// bound to another user.
		phone.signIn(TAKEN);
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// The SMS is requested before the login so that phone.code(OLD) has a code to hand to
		// memberCodeLogin.
		model.memberSendSms(0, OLD, "", "");
		model.memberCodeLogin(OLD, phone.code(OLD), false, true);
	}

	/**
	 * Types number into the new-phone field, asks for a code and submits it. The previous code is
	 * kept as a string, because String.valueOf turns a missing code into "null". runUntil then
	 * waits for the code to change, so the code typed is the freshly sent one and not one left
	 * over from an earlier send.
	 */
	void change(Activity screen, String number) {
		((EditText) screen.findViewById(R.id.phone_num_new)).setText(number);
		String before = String.valueOf(phone.code(number));
		screen.findViewById(R.id.lay_verify_send).performClick();
		host.runUntil(() -> !before.equals(String.valueOf(phone.code(number))), 10);
		((EditText) screen.findViewById(R.id.input_verify_code)).setText(phone.code(number));
		screen.findViewById(R.id.btn_phone_verify).performClick();
	}

	@Test
	public void theNewNumberIsBoundAndLoginOpensWithIt() throws Exception {
		// The user id is kept before anything changes, to compare with both the Weibo account and
		// NEW's server sign-in at the end.
		String userId = ZhiyueApplication.getApplication().getZhiyueModel().getUser().getId();
		host.launch();
		Activity caller = host.runUntil(FixNavActivity.class, 30);
		// A phone-type link that needs login opens the change screen from the navigation screen;
		// the assertion requires jump to return true.
		assertTrue(LinkJumper.jump(caller, new LinkJumper.LinkMeta() {
			public String getLinkType() { return LinkJumper.LINK_TYPE_PHONE; }
			public String getLinkId() { return ""; }
			public String getClipId() { return ""; }
			public boolean needLoginIn() { return true; }
			public Map<String, String> getLinkData() { return null; }
		}));
		Activity screen = host.runUntil(VipChangeBindPhoneActivity.class, 10);
		// Before any change, the screen shows the current number OLD.
		assertTrue(host.texts(), host.texts().contains(OLD));
		// the screen's title, and what its send-code area does
		assertTrue(host.texts(), host.texts().contains(screen.getString(R.string.user_info_change_phone)));
		assertTrue(host.texts(), host.texts().contains(screen.getString(R.string.pay_registe_send_verify_code)));

		change(screen, TAKEN);
		// The refusal comes back as a toast, so the test waits for it rather than reading it at
		// once.
		host.runUntil(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());

		// a second code may be sent only a minute after the first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		change(screen, NEW);
		// Binding NEW ends with the login screen open and NEW already in its phone field, with the
		// user signed out, as the next two asserts check.
		Activity login = host.runUntil(VipLoginActivity.class, 10);
		assertEquals(NEW, ((EditText) login.findViewById(R.id.ev_lpil_phone)).getText().toString());
		assertTrue(ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous());
		// 微博 straight away signs in a new account, not one bound to the user who changed phone
		SnsLoginTest.signInWithWeibo(host);
		// runUntil returns the activity it waited for, so this fails if the profile form for a new
		// account never comes up.
		assertTrue(host.runUntil(VipCodeLoginRegestUserInfoActivity.class, 15) instanceof VipCodeLoginRegestUserInfoActivity);
		assertNotEquals(userId, ZhiyueApplication.getApplication().getZhiyueModel().getUserId());
		// NEW's server sign-in resolves to the original user id, so the phone moved to the user
		// who changed it.
		assertEquals(userId, phone.call("userMe", phone.signIn(NEW)).path("userId").asText());
	}
}
