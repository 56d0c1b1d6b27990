/*
 * Opens a member's profile and follows each header counter to its list, checking the list's texts
 * and where its rows lead. signIn builds the data through the server: Cy and Bob follow Ann, Ann
 * follows Cy, Cy agrees with Ann once, Ann posts two tagged articles and comments on Cy's post.
 * The app is then logged in as Bob, who views Ann's profile, kept in profile. Lists are compared
 * as the host's texts joined with " | ", so an exact match also rules out extra rows. back()
 * finishes the top screen and waits for the one below, so each later touch hits the screen under
 * it.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists of a profile: its followers and those it follows, who agreed with it, its comments
 * and its topics, each opened from the profile's header.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePeopleTest extends AgainstStandIn {

	String annId;
	Host host = new Host(false);
	/**
	 * The first profile opened, Ann's; later profiles are compared against it and its counter is
	 * read after it is left.
	 */
	Activity profile;

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		String ann = Member.register(phone, "13800000251", "Ann");
		String cy = Member.register(phone, "13800000252", "Cy");
		String bob = Member.register(phone, "13800000253", "Bob");
		annId = phone.call("userMe", ann).path("userId").asText();
		String cyId = phone.call("userMe", cy).path("userId").asText();
		phone.call("userFollow", cy, "targetId", annId);
		phone.call("userFollow", bob, "targetId", annId);
		phone.call("userFollow", ann, "targetId", cyId);
		// Cy's agree starts Ann's count at 1, so Bob's touch in the test makes 2.
		phone.call("userAgree", cy, "userId", annId, "action", "0");
		// The #garden# and #music# tags in these titles are what the topics list shows.
		phone.call("postArticle", ann, "clipId", "2001", "title", "Plums #garden#", "text", "From my tree");
		phone.call("postArticle", ann, "clipId", "2001", "title", "Choir #music#", "text", "Sunday");
		String kayak = phone.call("postArticle", cy, "clipId", "2001", "title", "Kayak tour", "text", "Saturday").get("extra").asText();
		phone.call("commentArticle", ann, "articleId", kayak, "sts", "Count me in");
		// The app signs in as Bob, so every profile seen is viewed by Bob.
		Member.logIn(phone, "13800000253");
		UserInfoActivityFactory.start(Robolectric.buildActivity(Activity.class).setup().get(), annId, false);
		profile = host.runUntil(OtherUserInfoActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ann"), 10));
	}

	void touch(int id) {
		// The touch goes through the top screen's decor view, as a finger would, and not through
		// performClick.
		Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(id));
	}

	String agrees() {
		try {
			// Reads the server's count; a failed call is rethrown unchecked.
			return phone.call("getUser", null, "id", annId).path("extInfo").path("agreeCnt").asText();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void back() {
		Activity top = host.top();
		top.finish();
		host.runUntil(() -> host.top() != top, 10);
	}

	@Test
	public void followersAndFollowsOpenTheirProfiles() throws Exception {
		touch(R.id.tv_loph_followers);
		host.runUntil(ProfileFollowActivity.class, 10);
		// Ann's followers come as Bob then Cy.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 粉丝 | Bob | Cy"), 10));
		host.screenshot("target/profile-followers.png");
		host.tap("Cy");
		// Tapping Cy opens a second profile screen rather than reusing Ann's.
		assertTrue(host.runUntil(OtherUserInfoActivity.class, 10) != profile);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Cy"), 10));
		// Cy follows only Ann
		touch(R.id.tv_loph_following);
		host.runUntil(ProfileFollowActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 关注 | Ann"), 10));
		// Three backs close Cy's follow list, Cy's profile and Ann's follower list, leaving Ann's
		// profile, whose follow list holds only Cy.
		back();
		back();
		back();
		touch(R.id.tv_loph_following);
		host.runUntil(ProfileFollowActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 关注 | Cy"), 10));
	}

	@Test
	public void agreeingOnceThenListsThoseWhoAgreed() throws Exception {
		touch(R.id.tv_loph_agree);
		// the count goes up once the agree is answered
		assertTrue(host.runUntil(() -> "2".equals(((android.widget.TextView) profile.findViewById(R.id.tv_loph_agree)).getText().toString()), 10));
		assertEquals("2", agrees());
		// Once Bob has agreed, the same counter opens the list of those who agreed.
		touch(R.id.tv_loph_agree);
		host.runUntil(ProfileUserAgreeActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 赞过的人 | Bob | Cy"), 10));
	}

	@Test
	public void commentsAndTopicsOpenTheirArticleAndTopic() throws Exception {
		touch(R.id.tv_loph_comment_tag);
		host.runUntil(OtherProfileCommentsActivity.class, 10);
		// A comment row holds the comment text, a newline, then "评论了" and the article's title.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 评论 | Count me in\n评论了 Kayak tour"), 10));
		host.tap("Count me in\n评论了 Kayak tour");
		assertTrue(host.runUntil(ArticleForumActivity.class, 15) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Kayak tour"), 10));
		back();
		// Two backs close the article and the comments list, returning to Ann's profile.
		back();

		touch(R.id.tv_loph_subject_tag);
		host.runUntil(OtherProfileSubjectsActivity.class, 10);
		// The topics appear in the reverse of posting order: Choir was posted after Plums.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().equals("返回 | 话题 | #music# | #garden#"), 10));
		host.tap("#garden#");
		assertTrue(host.runUntil(TopicListActivity.class, 10) instanceof TopicListActivity);
		// The topic screen receives the tag without its # marks as subjectId.
		assertEquals("garden", host.top().getIntent().getStringExtra("subjectId"));
	}
}
