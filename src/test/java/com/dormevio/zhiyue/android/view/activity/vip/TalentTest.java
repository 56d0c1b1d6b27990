/*
 * Checks how the app marks talents: on a profile by an icon that opens the rules page, and on an
 * article by a badge on the author's header and comments. signIn registers Kim, Lee and Max and
 * logs the app in as Max, so each screen shown is another member's. profile() opens a profile and
 * waits for it to be laid out, and shown() counts the visible views of one id in a view tree. The
 * tests expect Kim to be marked and Lee not.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The data file names the app's talents; a talent's profile shows the icon, which opens the talent rules;
 * a talent's post and comment show the talent badge in place of the level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalentTest extends AgainstStandIn {

	String talentId, otherId;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		talentId = phone.call("userMe", Member.register(phone, "13800000054", "Kim")).path("userId").asText();
		otherId = phone.call("userMe", Member.register(phone, "13800000154", "Lee")).path("userId").asText();
		Member.register(phone, "13800000254", "Max");
		// Max only views; Kim and Lee are the members whose marks are checked.
		Member.logIn(phone, "13800000254");
	}

	Activity profile(String userId, String name) {
		Activity before = host.top();
		UserInfoActivityFactory.start(Robolectric.buildActivity(Activity.class).setup().get(), userId, false);
		// Comparing with the previous top keeps the wait from ending on a screen that already
		// showed the name.
		host.runUntil(() -> host.top() != before && host.texts().contains(name), 10);
		host.run(1);
		return host.top();
	}

	@Test
	public void aTalentShowsTheIconThatOpensTheRules() {
		Activity other = profile(otherId, "Lee");
		// The icon of a member who is not a talent is GONE, taking no room, and not merely
		// invisible.
		assertEquals(View.GONE, other.findViewById(R.id.iv_loph_talent).getVisibility());

		Activity talent = profile(talentId, "Kim");
		View icon = talent.findViewById(R.id.iv_loph_talent);
		// A width above zero shows the icon was laid out, so the touch below can reach it.
		assertTrue(icon.isShown() && icon.getWidth() > 0);
		Host.touch(talent.getWindow().getDecorView(), icon);
		assertTrue(host.runUntil(SimpleBorwser.class, 10) instanceof SimpleBorwser);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h2000dp")
	public void aTalentsPostAndCommentShowTheBadgeInPlaceOfTheLevel() throws Exception {
		// Server-side sign-ins give Kim and Lee tokens without changing the app's own login.
		String kim = phone.signIn("13800000054");
		String articleId = phone.call("postArticle", kim, "clipId", "2001", "title", "Old town", "text", "A walk by the wall").get("extra").asText();
		phone.call("commentArticle", kim, "articleId", articleId, "sts", "Start at the gate");
		phone.call("commentArticle", phone.signIn("13800000154"), "articleId", articleId, "sts", "Went there");
		new ArticleJumper(Robolectric.buildActivity(Activity.class).setup().get()).gotoArticleAction(articleId);
		host.runUntil(ArticleForumActivity.class, 15);
		// Lee's comment is the last one posted, so waiting for it means both comments are listed.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Went there"), 10));
		host.run(1);
		// the header and Kim's comment show the badge, the header in place of the level
		assertEquals(2, shown(host.top().getWindow().getDecorView(), R.id.ll_fh_talent));
		// Texts run in " | " order, so the header's title, author and level text would read "Old
		// town | Kim | Lv"; its absence shows the level is replaced.
		assertFalse(host.texts(), host.texts().contains("Old town | Kim | Lv"));
	}

	/** How many views of that id are shown under the view. */
	static int shown(View view, int id) {
		// A view counts 1 if it has the id and is shown, which also needs every ancestor visible.
		int count = view.getId() == id && view.isShown() ? 1 : 0;
		// The instanceof test sits in the loop condition, so a plain view skips the loop; a group
		// with two matching shown children and no match itself gives 0 + 1 + 1 = 2.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			count += shown(((ViewGroup) view).getChildAt(i), id);
		}
		return count;
	}
}
