package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.ScoreMallBorwser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ZhiyueServer;

/** J40: from my member center, my profile field by field, the score mall and my sign-in record. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

	static final String NUMBER = "13800000026";

	ZhiyueServer server;
	Phone phone;
	String token;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		token = Member.register(phone, NUMBER, "Fay");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	boolean toast(String text) {
		return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
	}

	/** Types into the field of the profile's row and taps the row's save button. */
	void save(Activity info, int row, String text) {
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
		assertEquals("1", phone.call("getUser", null, "id", id).path("gender").asText());
	}

	@Test
	public void theScoreMallShowsWhatMyPointsReachFirst() throws Exception {
		Member.logIn(phone, NUMBER);
		Activity center = VipCenterTest.openCenter(host);
		// completing the profile earned 10 points: enough for the bag, not the cup
		Host.touch(center.getWindow().getDecorView(), center.findViewById(R.id.btn_user_score));
		host.runUntil(VipScoreMallActivity.class, 10);
		assertTrue(host.runUntil(() -> host.texts().contains("帆布袋  10积分 | 保温杯  50积分 | 进入积分商城"), 10));
		host.tap("帆布袋  10积分");
		assertTrue(host.runUntil(ScoreMallBorwser.class, 10) instanceof ScoreMallBorwser);
	}

	@Test
	public void mySignInRecordShowsTheDaysSigned() throws Exception {
		phone.call("userSign", token);
		Member.logIn(phone, NUMBER);
		VipCenterTest.openCenter(host);
		// signed already today: the button opens the record
		host.tap(ZhiyueApplication.getApplication().getString(R.string.profile_signed));
		host.runUntil(VipSignInActivity.class, 10);
		assertTrue(host.runUntil(() -> host.texts().contains("今日已签到，签到一次 +5积分，共15积分 | 已签到1天"), 10));
	}
}
