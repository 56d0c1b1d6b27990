/*
 * These tests cover the member centre: its profile editing, a forced rename, the score mall, the
 * sign-in record, leaving the registration form, and the signing of requests. Each runs against
 * the server through the inherited phone. Setup registers one user and keeps her token. Most tests
 * then log the app in and open the centre with VipCenterTest.openCenter. The helpers toast and
 * tapInDialog wait on Robolectric's latest toast and dialog, and save fills one row of the profile
 * form and touches its save button.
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
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.view.activity.ScoreMallBorwser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Kept;

/** From my member center, my profile field by field, the score mall and my sign-in record. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest extends AgainstStandIn {

	static final String NUMBER = "13800000026";

	/**
	 * Token from Member.register, used in the sign-in test to sign the day in on the server.
	 */
	String token;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		token = Member.register(phone, NUMBER, "Fay");
	}

	/**
	 * True once the latest toast equals the text; false if the limit of 10 passes first.
	 */
	boolean toast(String text) {
		return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
	}

	/** Taps the text once the dialog on top shows it, laid out. */
	void tapInDialog(String text) {
		// All three checks must hold at once: the dialog exists, is showing, and holds the text.
		// host.run(1) then gives one more pass before the tap.
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 10);
		host.run(1);
		host.tap(text);
	}

	/** Types into the field of the profile's row and taps the row's save button. */
	void save(Activity info, int row, String text) {
		// The row is the child at index row of plain_content, and its children are the edit field
		// at 0 and the save button at 1, so a change in the form's layout moves these indexes.
		ViewGroup line = (ViewGroup) ((ViewGroup) info.findViewById(R.id.plain_content)).getChildAt(row);
		((EditText) line.getChildAt(0)).setText(text);
		Host.touch(info.getWindow().getDecorView(), line.getChildAt(1));
	}

	@Test
	public void myProfileIsSavedFieldByField() throws Exception {
		Member.logIn(phone, NUMBER);
		VipCenterTest.openCenter(host);
		host.tap("编辑");
		Activity info = host.runUntil(VipInfoActivityV2.class, 10);
		assertTrue(info instanceof VipInfoActivityV2);

		// Row 0 is the name, row 3 the description and row 1 the gender. The description is
		// checked through the app's model, and the name through the toast.
		save(info, 0, "Gus");
		assertTrue(toast("已保存"));
		save(info, 3, "住在码头边");
		assertTrue(host.runUntil(() -> "住在码头边".equals(ZhiyueApplication.getApplication().getZhiyueModel().getUser().getDesc()), 10));
		// a gender must be one of the two
		save(info, 1, "猫");
		assertTrue(toast("请输入正确的性别"));

		String id = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		assertEquals("Gus", phone.call("getUser", null, "id", id).path("name").asText());
		assertEquals("住在码头边", phone.call("getUser", null, "id", id).path("desc").asText());
		// After the refused 猫, the server's gender reads "1".
		assertEquals("1", phone.call("getUser", null, "id", id).path("gender").asText());
		// back in the member centre, the new name shows
		host.tap(info.getString(R.string.btn_return));
		assertTrue(host.runUntil(() -> host.top() != info, 10));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Gus"), 10));
	}

	@Test
	public void aNameAnotherUserHoldsIsRenamedAtOnce() throws Exception {
		// Kept.name then gives the second number the name Fay on the server, the name the setup
		// user already holds, so this user must rename.
		Member.register(phone, "13800000027", "Gil");
		Kept.name(server, "13800000027", "Fay");
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		String id = Member.logIn(phone, "13800000027").getUserId();
		// a centre seen before keeps what it loaded for ten minutes
		Activity seen = VipCenterTest.openCenter(host);
		// Waits until the centre has recorded a load time for this user, so the keep described
		// above is in force before the second opening.
		assertTrue(host.runUntil(() -> app.getUserSettings().getLastVipCenterLoadUserTime(id) > 0, 10));
		seen.finish();
		app.onUserChanged(); // as the login screen does
		// Even after the earlier load, this opening must lead to the rename screen.
		VipCenterTest.openCenter(host);
		Activity rename = host.runUntil(VipInfoRenameActivity.class, 10);
		assertTrue(String.valueOf(rename), rename instanceof VipInfoRenameActivity);
		EditText name = (EditText) ((ViewGroup) rename.findViewById(R.id.plain_content)).getChildAt(0);
		// Saving unchanged is refused, because the name already belongs to another user.
		host.tap("保存"); // Fay is taken
		assertTrue(toast("昵称已被使用"));
		name.setText("Gwen");
		host.tap("保存");
		// After a free name is saved, the centre is back on top showing Gwen, and Fay no longer
		// appears.
		assertTrue(host.runUntil(() -> host.top() instanceof VipCenterActivity && host.texts().contains("Gwen"), 10));
		assertTrue(host.texts(), !host.texts().contains("Fay"));
		assertEquals("Gwen", phone.call("getUser", null, "id", id).path("name").asText());
		assertEquals(0, phone.call("getUser", null, "id", id).path("nickStatus").asInt());
	}

	@Test
	public void theScoreMallShowsWhatMyPointsReachFirst() throws Exception {
		Member.logIn(phone, NUMBER);
		Activity center = VipCenterTest.openCenter(host);
		// completing the profile earned 10 points: enough for the bag, not the cup
		Host.touch(center.getWindow().getDecorView(), center.findViewById(R.id.btn_user_score));
		host.runUntil(VipScoreMallActivity.class, 10);
		// The items and the mall entry are read as one joined string, in this order.
		assertTrue(host.runUntil(() -> host.texts().contains("帆布袋  10积分 | 保温杯  50积分 | 进入积分商城"), 10));
		host.tap("帆布袋  10积分");
		assertTrue(host.runUntil(ScoreMallBorwser.class, 10) instanceof ScoreMallBorwser);
	}

	@Test
	public void mySignInRecordShowsTheDaysSigned() throws Exception {
		// The day is signed in on the server before the app logs in, so the centre's button shows
		// the signed text.
		phone.call("userSign", token);
		Member.logIn(phone, NUMBER);
		VipCenterTest.openCenter(host);
		// signed already today: the button opens the record
		host.tap(ZhiyueApplication.getApplication().getString(R.string.profile_signed));
		host.runUntil(VipSignInActivity.class, 10);
		assertTrue(host.runUntil(() -> host.texts().contains("今日已签到，签到一次 +5积分，共15积分 | 已签到1天"), 10));
	}

	@Test
	public void givingUpTheRegistrationFormLogsOut() throws Exception {
		// Starts the login screen with a number not registered in setup, and the code login then
		// lands on the registration form.
		VipLoginActivity.start(ZhiyueApplication.getApplication(), "13800000526");
		Activity login = host.runUntil(VipLoginActivity.class, 10);
		host.run(1);
		Host.touch(login.getWindow().getDecorView(), login.findViewById(R.id.btn_lpil_login_in));
		tapInDialog("确定");
		// Waits for the first code box to show, then fills the boxes digit by digit from the
		// server's code.
		host.runUntilShown(R.id.et_lvcl_verify_code_1, 10);
		String code = phone.code("13800000526");
		for (int i = 0; i < VipLoginTest.BOXES.length; i++) {
			((EditText) login.findViewById(VipLoginTest.BOXES[i])).setText(code.substring(i, i + 1));
		}
		Activity form = host.runUntil(VipCodeLoginRegestUserInfoActivity.class, 10);
		// A dialog may open over the form. It is dismissed if it appears within 5, and the test
		// goes on either way.
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5);
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
		host.run(1);
		// The header's left button asks to confirm leaving, and confirming with the ok text gives
		// up the form.
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.btn_header_left));
		tapInDialog(form.getString(R.string.btn_ok));
		// the server's answer is an anonymous user: the form does not come back
		assertTrue(host.runUntil(form::isFinishing, 10));
		// Three more passes let the logout settle before the model and the top activity are
		// checked.
		host.run(3);
		assertTrue(ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous());
		// The login screen this test started is back on top.
		assertTrue(String.valueOf(host.top()), host.top() == login);
	}

	@Test
	public void theShopKeyFetchedAtTheStartSignsLaterRequests() throws Exception {
		Member.logIn(phone, NUMBER);
		// The app is launched from its start, so the key and salt are fetched the way a real start
		// fetches them.
		host.launch();
		SnsAuthHandler auth = (SnsAuthHandler) ZhiyueApplication.getApplication().getZhiyueModel().getAuthHandler();
		// Both the key and the salt must be non-blank within a limit of 20, before a request that
		// needs them is made.
		assertTrue(host.runUntil(() -> StringUtils.isNotBlank(auth.getApp_key()) && StringUtils.isNotBlank(auth.getSalt()), 20));
		// the stand-in checks each signature with the salt handed out with that key
		assertEquals("Fay", ZhiyueApplication.getApplication().getZhiyueModel()
				.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, false, true).getName());
	}
}
