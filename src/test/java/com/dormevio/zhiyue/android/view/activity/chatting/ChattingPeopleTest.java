package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import android.app.Activity;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat list's people: who viewed my profile, my contacts (those I follow), the discover
 * lists and the people nearby, each from its entry on the chat list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChattingPeopleTest extends AgainstStandIn {

	static final String NUMBER = "13800000247";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		String lea = Member.register(phone, NUMBER, "Lea");
		String leaId = phone.call("userMe", lea).path("userId").asText();
		// Ann and Cy looked at Lea's profile; Lea follows Ann; both post, Cy nearer than Ann
		String ann = Member.register(phone, "13800000248", "Ann");
		String cy = Member.register(phone, "13800000249", "Cy");
		phone.call("getUser", ann, "id", leaId);
		phone.call("getUser", cy, "id", leaId);
		phone.call("userFollow", lea, "targetId", phone.call("userMe", ann).path("userId").asText());
		phone.call("postArticle", cy, "clipId", "2001", "title", "Kayak tour", "text", "Saturday", "loc", "121.51,31.24");
		phone.call("postArticle", ann, "clipId", "2001", "title", "Jam", "text", "Plum jam", "loc", "121.90,31.60");
		Member.logIn(phone, NUMBER);
	}

	@Test
	public void theChatListOpensItsPeople() throws Exception {
		ChattingListTest.openChatList(host);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("谁看过我 2"), 10));
		// the unread check lights the count of new viewers beside it
		ZhiyueApplication.getApplication().startNewMessageChecker();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("谁看过我 2 | 2"), 10));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("附近的人"), 10));
		host.screenshot("target/chatting-people.png");

		host.tap("谁看过我 2");
		host.runUntil(ProfileBrowseRecordsListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> shown("Cy  ") != null && shown("Ann  ") != null, 10));
		host.tap(shown("Cy  "));
		assertTrue(host.runUntil(OtherUserInfoActivity.class, 10) instanceof OtherUserInfoActivity);
		back();
		back();

		host.tap("通讯录");
		host.runUntil(MyFollowActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ann"), 10));
		assertTrue(host.texts(), !host.texts().contains("Cy"));
		back();

		host.tap("发现");
		host.runUntil(DiscoverDiscoverActivity.class, 10);
		// besides Ann and Cy, the tabloid's editor, who posts its articles
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("新来的邻居（3） | 爱发帖的邻居（3）"), 10));
		host.tap("爱发帖的邻居（3）");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("爱发帖的邻居 | Cy | Ann | Harbour Daily"), 10));
		host.tap("Cy");
		assertTrue(host.runUntil(OtherUserInfoActivity.class, 10) instanceof OtherUserInfoActivity);
		back();
		back();
		back();

		// the device knows no place, which the stand-in refuses
		host.tap("附近的人");
		host.runUntil(DiscoverDiscoverActivity.class, 10);
		assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取失败"), 10));
		assertEquals("返回 | 附近的人", host.texts());
		back();

		// with a place, those who posted from near it come first
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(121.50);
		here.setLatitude(31.23);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		host.tap("附近的人");
		host.runUntil(DiscoverDiscoverActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 附近的人 | Cy | Ann"), 10));
	}

	/** The shown text that starts with the prefix (a row with its time). */
	String shown(String prefix) {
		for (String text : host.texts().split(" \\| ")) {
			if (text.startsWith(prefix)) {
				return text;
			}
		}
		return null;
	}

	void back() {
		Activity top = host.top();
		top.finish();
		host.runUntil(() -> host.top() != top, 10);
	}
}
