/*
 * Drives the signed-in member's own profile through adding an ad, once as a link and once as one
 * of the member's posts, and checks what the server then stores and what the profile shows. signIn
 * registers Ann, posts one article whose id is kept in postId, and logs the app in, so each test
 * starts with a profile that has exactly one post. openProfile, screen and tapInDialog each wait
 * for the target to be laid out before any tap. ad() asks the server afresh on every call, so its
 * assertions see what was saved and not what the app holds.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad on my own profile: a link or one of my posts, saved, shown with the profile and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileADTest extends AgainstStandIn {

	static final String NUMBER = "13800000126";

	/**
	 * postId is the article posted in signIn, which the post ad must point at; myId is the
	 * signed-in user whose profile openProfile opens.
	 */
	String postId, myId;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		String token = Member.register(phone, NUMBER, "Ann");
		// The article's id comes back in the answer's "extra" field.
		postId = phone.call("postArticle", token, "clipId", "2001", "title", "Fresh eggs", "text", "Every morning").path("extra").asText();
		myId = Member.logIn(phone, NUMBER).getUserId();
	}

	void openProfile() {
		Activity before = host.top();
		UserInfoActivityFactory.start(Robolectric.buildActivity(Activity.class).setup().get(), myId, false);
		// Comparing with the previous top keeps the wait from ending on an earlier screen that
		// already shows the name.
		host.runUntil(() -> host.top() != before && host.texts().contains("Ann"), 10);
		// One more step lets the new profile finish laying out, so later taps land on real
		// positions.
		host.run(1);
	}

	/** The screen once it is laid out, where a finger can reach it. */
	Activity screen(Class<? extends Activity> type) {
		host.runUntil(type, 10);
		host.run(1);
		return host.top();
	}

	/** Taps the text once the dialog on top shows it, laid out. */
	void tapInDialog(String text) {
		// The dialog must exist, be showing and contain the text; otherwise the tap could land on
		// the profile beneath it.
		host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 10);
		host.run(1);
		host.tap(text);
	}

	JsonNode ad() throws Exception {
		// path yields a missing node, not null, when the user has no ad, which the deletion check
		// relies on.
		return phone.call("getUser", null, "id", myId).path("userAd");
	}

	/**
	 * Edit fields are reached by their position among plain_content's children; position 0 holds
	 * the title, as the post ad test shows.
	 */
	void type(Activity edit, int field, String text) {
		((EditText) ((ViewGroup) edit.findViewById(com.dormevio.zhiyue.android.R.id.plain_content)).getChildAt(field)).setText(text);
	}

	@Test
	public void aLinkAdComesWithMyProfileUntilDeleted() throws Exception {
		openProfile();
		host.tap("添加广告");
		screen(ProfileADTypeSelectActivity.class);
		host.tap("链接");
		Activity edit = screen(ProfileADEditActivity.class);
		host.tap("保存");
		// Saving with every field empty is refused with a toast, before any request stores an ad.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(edit, 0, "Eggs daily");
		type(edit, 1, "Call before noon");
		type(edit, 2, "13800000126");
		// The link points at the test server's own port, so it is an address the app can reach.
		type(edit, 3, "http://127.0.0.1:" + server.port() + "/download");
		host.tap("保存");
		// The edit screen finishing is the sign that the save went through.
		assertTrue(host.runUntil(edit::isFinishing, 10));
		assertEquals("Eggs daily", ad().path("title").asText());
		// A link ad is stored with urlType 1; the post ad below gets 2.
		assertEquals(1, ad().path("urlType").asInt());
		// back on the profile, the ad shows
		assertTrue(host.texts(), host.runUntil(() -> host.top() instanceof OtherUserInfoActivity && host.texts().contains("Eggs daily"), 10));
		host.run(1);
		host.tap("Eggs daily");
		tapInDialog("删除");
		tapInDialog("确定");
		// the profile is loaded again, without the ad and with its counts
		assertTrue(host.runUntil(() -> !host.texts().contains("Eggs daily") && host.texts().contains("帖子 1"), 10));
		// A counter or field drawn from a missing value would show the text "null".
		assertFalse(host.texts(), host.texts().contains("null"));
		assertTrue(ad().isMissingNode());
	}

	@Test
	public void aPostAdLinksThePost() throws Exception {
		openProfile();
		host.tap("添加广告");
		screen(ProfileADTypeSelectActivity.class);
		host.tap("帖子");
		screen(OtherProfilePostsActivity.class);
		host.runUntil(() -> host.texts().contains("Fresh eggs"), 10);
		host.tap("Fresh eggs");
		// The next button's label is read from the app's resources, so the tap follows whatever
		// that string holds.
		host.tap(ZhiyueApplication.getApplication().getString(com.dormevio.zhiyue.android.R.string.btn_next));
		Activity edit = screen(ProfileADEditActivity.class);
		// Picking a post fills the title field with the post's title.
		assertEquals("Fresh eggs", ((EditText) ((ViewGroup) edit.findViewById(com.dormevio.zhiyue.android.R.id.plain_content)).getChildAt(0)).getText().toString());
		host.tap("保存");
		assertTrue(host.runUntil(edit::isFinishing, 10));
		assertEquals(2, ad().path("urlType").asInt());
		// A post ad stores the post's id as its url.
		assertEquals(postId, ad().path("url").asText());
	}
}
