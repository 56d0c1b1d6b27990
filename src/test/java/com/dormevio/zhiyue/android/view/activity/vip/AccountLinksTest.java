/*
 * Follows passwd and register links through LinkJumper and fills in the forms they open. follow
 * hands LinkJumper a link with only a type and returns the top activity once it is the expected
 * screen. type writes into a form field by its position in plain_content, and tapLast touches that
 * container's last child. The password test logs Eve in and changes the password with only the new
 * one filled; a later change is refused with a wrong old password. The register test signs up a
 * new number and is refused a taken nickname, then checks the new name in the app and on the
 * server.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The account screens that links open: changing the password (passwd) and registering (register). */
@RunWith(RobolectricTestRunner.class)
public class AccountLinksTest extends AgainstStandIn {

	/**
	 * Eve's number, and a second number that is not registered before the register test.
	 */
	static final String NUMBER = "13800000326", NEW = "13800000426";

	/**
	 * This is a field initializer, so JUnit gives each test its own host.
	 */
	Host host = new Host(false);

	@Before
	public void startServer() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// Eve is registered before each test, which makes her nickname taken for the register
		// test.
		Member.register(phone, NUMBER, "Eve");
	}

	Activity follow(String type, Class<? extends Activity> screen) {
		// The link has an empty id and clip, needs no login and carries no data, so only its type
		// picks the screen.
		LinkJumper.jump(Robolectric.buildActivity(Activity.class).setup().get(), new LinkJumper.LinkMeta() {
			public String getLinkType() { return type; }
			public String getLinkId() { return ""; }
			public String getClipId() { return ""; }
			public boolean needLoginIn() { return false; }
			public Map<String, String> getLinkData() { return null; }
		});
		host.runUntil(() -> screen.isInstance(host.top()), 10);
		// One more step after the screen is on top lets its form finish before fields are typed
		// into.
		host.run(1);
		return host.top();
	}

	/**
	 * The field is a child index in plain_content, and that child must be an EditText or the cast
	 * fails.
	 */
	void type(Activity screen, int field, String text) {
		((EditText) ((ViewGroup) screen.findViewById(R.id.plain_content)).getChildAt(field)).setText(text);
	}

	/** The form's last view, its button (the title shows the same word). */
	void tapLast(Activity screen) {
		ViewGroup form = screen.findViewById(R.id.plain_content);
		Host.touch(screen.getWindow().getDecorView(), form.getChildAt(form.getChildCount() - 1));
	}

	boolean toast(String text) {
		// Waits up to 10 for the latest toast to match, so a toast shown earlier with other text
		// does not count.
		return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
	}

	@Test
	public void thePasswordIsChangedOnlyWithTheOldOne() throws Exception {
		Member.logIn(phone, NUMBER);
		Activity change = follow(LinkJumper.LINK_TYPE_PASSWD, VipChangePasswordActivity.class);
		host.tap("确定");
		// With every field empty, the first complaint is the missing new password.
		assertEquals(change.getString(R.string.vip_input_new_password), ShadowToast.getTextOfLatestToast());
		type(change, 1, "harbour1");
		host.tap("确定");
		assertTrue(toast("密码已修改"));
		// A server login with the new password must answer auth 0.
		assertEquals(0, phone.call("login", null, "phone", NUMBER, "psw", "harbour1").path("auth").asInt());

		// A fresh screen from the link, so the old-password field 0 starts empty.
		change = follow(LinkJumper.LINK_TYPE_PASSWD, VipChangePasswordActivity.class);
		type(change, 0, "wrong");
		type(change, 1, "harbour2");
		host.tap("确定");
		assertTrue(toast("原密码错误"));
		// Only the old password is corrected, and the new one typed earlier stays in field 1.
		type(change, 0, "harbour1");
		host.tap("确定");
		assertTrue(toast("密码已修改"));
		assertEquals(0, phone.call("login", null, "phone", NUMBER, "psw", "harbour2").path("auth").asInt());
	}

	@Test
	public void anAnonymousUserRegisters() throws Exception {
		Activity register = follow(LinkJumper.LINK_TYPE_REGISTER, VipRegisterActivity.class);
		type(register, 0, NEW);
		host.tap("获取验证码");
		assertTrue(toast("验证码已发送"));
		// Field 1 is skipped; the code goes in field 2, the nickname in 3 and the password in 4.
		type(register, 2, phone.code(NEW));
		type(register, 3, "Eve");
		type(register, 4, "pier42");
		tapLast(register);
		// Eve is taken by the member registered before each test.
		assertTrue(toast("昵称已被使用"));
		type(register, 3, "Ivy");
		tapLast(register);
		assertTrue(host.runUntil(register::isFinishing, 10));
		// The screen returns RESULT_OK to its caller, and the app now holds Ivy as its user.
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(register).getResultCode());
		assertEquals("Ivy", ZhiyueApplication.getApplication().getZhiyueModel().getUser().getName());
		// The server agrees: logging in with the new number and password gives a token whose user
		// is Ivy.
		assertEquals("Ivy", phone.call("userMe", phone.call("login", null, "phone", NEW, "psw", "pier42").path("token").asText())
				.path("name").asText());
	}
}
