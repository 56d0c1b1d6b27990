package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page of a removed tabloid article says so and opens the normal article it names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidArticleEmptyActivityTest extends AnnPostsBobReads {

	/** An item withdrawn from a past issue: its page says so, and 查看原文 opens the article that stays. */
	@Test
	public void saysAWithdrawnItemIsGoneAndOpensItsArticle() throws Exception {
		Host host = new Host(false);
		caller().startActivity(new Intent(RuntimeEnvironment.getApplication(), TabloidEarlyListActivity.class));
		host.runUntil(TabloidEarlyListActivity.class, 10);
		host.tap("Ferry timetable changes");
		host.tap("Winter ferries run hourly");
		assertTrue(host.runUntil(TabloidArticleEmptyActivity.class, 10) instanceof TabloidArticleEmptyActivity);
		assertTrue(host.texts(), host.texts().contains("\u8fd9\u7bc7\u6587\u7ae0\u5df2\u4ece\u5c0f\u62a5\u4e2d\u79fb\u9664"));
		host.tap("\u67e5\u770b\u539f\u6587");
		assertTrue(host.runUntil(ArticleForumActivity.class, 15) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Winter ferries run hourly"), 10));
	}
}
