/*
 * Checks the topic ranking and a topic's page end to end. Ann posts twice under Regatta and once
 * under Lost cat. Bob then signs in and walks from the menu through 更多, 话题 and 话题榜 to the ranking.
 * He opens Regatta, reads it and toggles following it, and the server's follow flag is checked
 * after each tap. Ann's Lost cat post is then removed while the ranking is still on screen, so its
 * stale row opens a topic that no longer has posts.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The topic column (更多 → 话题) ranks its topics (话题榜); a topic shows its posts and can
 * be followed; a topic whose posts are gone shows 话题不存在.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicListActivityTest extends AgainstStandIn {

	@Test
	public void theRankingOpensATopicToReadAndFollow() throws Exception {
		String ann = Member.register(phone, "13800000091", "Ann");
		phone.call("postArticle", ann, "clipId", "2037", "title", "Boats", "text", "#Regatta# starts at noon");
		phone.call("postArticle", ann, "clipId", "2037", "title", "Sails", "text", "#Regatta# red sails won");
		// The reply's extra field carries the post's item id, which userRemoveItem needs later to
		// delete it.
		String lost = phone.call("postArticle", ann, "clipId", "2037", "title", "Lost", "text", "#Lost cat# by the mill").get("extra").asText();
		String bob = Member.register(phone, "13900000092", "Bob");
		Member.logIn(phone, "13900000092");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		host.runUntil(FixNavActivity.class, 30);
		host.tap("更多");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("话题"), 10));
		host.tap("话题");
		host.runUntil(TopicMainActivity.class, 10);
		host.tap("话题榜");
		host.runUntil(TopicRankingActivity.class, 10);
		// Each row reads rank, topic, participants and posts: Regatta, with one poster and two
		// posts, is listed first, and Lost cat, with one of each, second.
		String regatta = "1  #Regatta#  1人参与 | 2条动态", lostCat = "2  #Lost cat#  1人参与 | 1条动态";
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains(regatta + " | " + lostCat), 10));

		host.tap(regatta);
		host.runUntil(TopicListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Sails"), 10));
		assertTrue(host.texts(), host.texts().contains("#Regatta# | 1人参与 | 2条动态 | 关注"));
		assertTrue(host.texts(), host.texts().contains("Boats"));
		// Only the topic's own posts are listed, so the Lost cat post's title must be absent.
		assertFalse(host.texts(), host.texts().contains("Lost"));
		host.tap("关注");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("已关注"), 10));
		assertEquals(1, phone.call("subjectDetail", bob, "subject", "Regatta").path("follow").asInt());
		host.tap("已关注");
		// Matching 关注 between its neighbours tells the plain follow button apart from 已关注 once
		// unfollowing has taken effect.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("2条动态 | 关注 |"), 10));
		assertEquals(0, phone.call("subjectDetail", bob, "subject", "Regatta").path("follow").asInt());

		host.top().finish();
		host.runUntil(TopicRankingActivity.class, 10);
		// Removing the post after the ranking has loaded leaves its row on screen, pointing at a
		// topic with no posts.
		phone.call("userRemoveItem", ann, "itemId", lost);
		host.tap(lostCat);
		host.runUntil(TopicListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("话题不存在"), 10));
		// A topic that does not exist offers no follow button.
		assertFalse(host.texts(), host.texts().contains("关注"));
	}
}
