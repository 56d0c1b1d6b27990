/*
 * The test builds a LinkBvo of the hot-three-day type for column 2001 and hands it to
 * LinkJumper.jump, which must return true and open HotArticlesActivity. Posts in columns 2001 and
 * 2002 check that the list keeps to the link's id. The tap at the end follows a row into
 * ArticleForumActivity.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hot3day link opens the column's hot articles, most commented and liked first; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class HotArticlesActivityTest extends AnnPostsBobReads {

	@Test
	public void aHotLinkListsTheColumnsHotArticles() throws Exception {
		phone.call("postArticle", annToken, "clipId", "2001", "title", "Quiet street", "text", "Nothing new");
		// A post in column 2002 must not appear, because the link's id names 2001.
		phone.call("postArticle", annToken, "clipId", "2002", "title", "Elsewhere", "text", "Another column");
		Host host = new Host(false);
		LinkBvo link = new LinkBvo();
		link.setType(LinkJumper.LINK_TYPE_HOT_3_DAY);
		link.setId("2001");
		// jump's boolean result must be true for this link type before any screen is awaited.
		assertTrue(LinkJumper.jump(caller(), link));
		assertTrue(host.runUntil(HotArticlesActivity.class, 10) instanceof HotArticlesActivity);
		// Market day has Ann's comment, Quiet street none
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Market day | Quiet street"), 10));
		assertFalse(host.texts(), host.texts().contains("Elsewhere"));
		// Tapping a title opens the article's forum page.
		host.tap("Market day");
		assertTrue(host.runUntil(ArticleForumActivity.class, 10) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Market day"), 10));
	}
}
