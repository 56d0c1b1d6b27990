/*
 * These tests view another user's profile as a second user. Setup gives Ann two posts, each with a
 * hashtag, and two comments, names Bob, and logs the app in as Bob through the model's SMS code
 * login. Both tests open the profile with UserInfoActivityFactory from a plain activity built by
 * Robolectric and wait for her name. The first test checks the counts, the default avatar,
 * following and her post list. The second shares her to WeChat and Weibo and reads the server's
 * share count through Kept, while followers and user read her record straight from the server.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Kept;

/** Another user's profile with her counts (posts, topics, comments): following her, and her posts; sharing her. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserInfoTest extends AgainstStandIn {

	/**
	 * Ann's user id, read through userMe in setup. The profile opened is hers.
	 */
	String annId;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		String ann = phone.signIn("13800000041");
		phone.call("userUpdate", ann, "name", "Ann", "gender", "2");
		annId = phone.call("userMe", ann).path("userId").asText();
		// The post id is read from extra, and both of her comments go on this post.
		String plums = phone.call("postArticle", ann, "clipId", "2001", "title", "Plums for sale", "text", "From my #garden#").path("extra").asText();
		phone.call("postArticle", ann, "clipId", "2001", "title", "Choir on Sunday", "text", "All welcome #choir#");
		phone.call("commentArticle", ann, "articleId", plums, "sts", "Ripe now");
		phone.call("commentArticle", ann, "articleId", plums, "sts", "Two left");
		// Bob is named on the server and the app logs in as him, so the profile is viewed by
		// someone other than its owner.
		phone.call("userUpdate", phone.signIn("13800000141"), "name", "Bob", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, "13800000141", "", "");
		model.memberCodeLogin("13800000141", phone.code("13800000141"), false, true);
	}

	@Test
	public void followsTheUserAndListsTheirPosts() throws Exception {
		// A bare Activity built and set up by Robolectric gives the factory a context to start
		// from. The false argument is passed as it stands.
		UserInfoActivityFactory.start(Robolectric.buildActivity(Activity.class).setup().get(), annId, false);
		Activity profile = host.runUntil(OtherUserInfoActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ann"), 10));
		// her two posts and the days since she joined, with no community chosen
		assertTrue(host.texts(), host.texts().contains("帖子 2"));
		assertTrue(host.texts(), host.texts().contains("话题 2") && host.texts().contains("评论 2"));
		// 未选小区/0天 shows that she has chosen no community and has been a member zero days.
		assertTrue(host.texts(), host.texts().contains("未选小区/0天"));
		// she has no picture: the default avatar shows in its place
		ImageView avatar = profile.findViewById(R.id.iv_loph_avatar);
		assertNotNull(avatar.getDrawable());
		// getCreatedFromResId proves the drawable came from the default avatar resource.
		assertEquals(R.drawable.default_avatar_ios7, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		Host.touch(profile.getWindow().getDecorView(), profile.findViewById(R.id.fl_ou_follow));
		// The follow is checked on the server: her followed count must reach 1.
		host.runUntil(() -> followers() == 1, 10);
		assertEquals(1, followers());

		Host.touch(profile.getWindow().getDecorView(), profile.findViewById(R.id.tv_loph_posts_tag));
		host.runUntil(OtherProfilePostsActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Plums for sale"), 10));
		// Both of her posts must be listed.
		assertTrue(host.texts(), host.texts().contains("Choir on Sunday"));
		// pinning is for one's own posts only
		assertFalse(host.texts(), host.texts().contains(profile.getString(R.string.score_ding)));
	}

	/** Her profile is shared to WeChat with her page on the stand-in, which counts the share, and to the app's Weibo. */
	@Test
	public void sharesTheUserWithHerPage() throws Exception {
		UserInfoActivityFactory.start(Robolectric.buildActivity(Activity.class).setup().get(), annId, false);
		Activity profile = host.runUntil(OtherUserInfoActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ann"), 10));
		Host.touch(profile.getWindow().getDecorView(), profile.findViewById(R.id.header_share));
		host.tap("微信好友");
		// The page is her path under this server's port, so the expected share text depends on the
		// running server.
		String page = "http://127.0.0.1:" + server.port() + "/u/" + annId;
		assertTrue(phone.log(), phone.log().contains("[wechat] shared: Ann | Zhiyue | " + page));
		assertTrue(host.runUntil(() -> Kept.userShares(server, "13800000041") == 1, 10));
		// to the app's Weibo, with the text to edit: a share of her too
		Host.touch(profile.getWindow().getDecorView(), profile.findViewById(R.id.header_share));
		host.tap("新浪微博");
		Activity weibo = host.runUntil(ShareActivity.class, 10);
		// Touching the second child of the share screen's plain_content sends the share, and the
		// success toast follows.
		Host.touch(weibo.getWindow().getDecorView(), ((ViewGroup) weibo.findViewById(R.id.plain_content)).getChildAt(1));
		assertTrue(host.runUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The count is now 2: the WeChat share and this one.
		assertEquals(2, Kept.userShares(server, "13800000041"));
	}

	/**
	 * Reads stat.followed from her server record. With Jackson's path, a missing field gives a
	 * missing node, which asInt reads as 0.
	 */
	int followers() {
		return user().path("stat").path("followed").asInt();
	}

	/**
	 * The checked exception from phone.call is wrapped, so the helper can be called inside the
	 * lambda given to runUntil.
	 */
	com.fasterxml.jackson.databind.JsonNode user() {
		try {
			return phone.call("getUser", null, "id", annId);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
