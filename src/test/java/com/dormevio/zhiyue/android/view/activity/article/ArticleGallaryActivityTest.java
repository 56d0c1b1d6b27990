/*
 * Robolectric tests that post picture articles through phone.call, open them with
 * ArticleJumper.gotoArticleAction(id, false, 1, 1) and drive ArticleGallaryActivity on a Host.
 * Each test waits for the activity and then for the post's title before it touches any view,
 * because the page fills in after loading. The new post's id comes from the "extra" field of the
 * postArticle reply. The third test checks the more menu on two posts: on Ann's post it leads to
 * InformActivity, and on the post made with the token from signIn it deletes that post, which the
 * server's column listing then no longer holds.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;
import com.dormevio.zhiyue.android.view.activity.InformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An article's images full screen, one page per image; 更多 → 删除 deletes one's own picture post, and only that. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleGallaryActivityTest extends AnnPostsBobReads {

	/**
	 * Two image ids joined by a comma make one post, so the pager must report exactly two pages.
	 */
	@Test
	public void showsOnePagePerImage() throws Exception {
		// The reply's extra field carries the new article's id, which gotoArticleAction takes to
		// open the gallery.
		String id = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats at dawn",
				"imageId", "pic1,pic2").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id, false, 1, 1);
		assertTrue(host.runUntil(ArticleGallaryActivity.class, 15) instanceof ArticleGallaryActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Harbour"), 10));
		// This counts the adapter's pages, not the views laid out, so pages not yet created still
		// count: "pic1,pic2" gives 2.
		assertEquals(2, ((ViewPager) host.top().findViewById(R.id.gallary_pager)).getAdapter().getCount());
	}

	/** The gallery's footer shows below the images, and its comment button opens the comment screen. */
	@Test
	public void theFooterShowsAndOpensTheComments() throws Exception {
		String id = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats at dawn",
				"imageId", "pic1").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id, false, 1, 1);
		ArticleGallaryActivity gallery = (ArticleGallaryActivity) host.runUntil(ArticleGallaryActivity.class, 15);
		host.runUntil(() -> host.texts().contains("Harbour"), 10);
		View footer = gallery.footer.footer;
		// A zero width or height would mean the footer is collapsed even though isShown is true;
		// the message gives the measured size on failure.
		assertTrue(footer.getWidth() + "x" + footer.getHeight(), footer.isShown() && footer.getWidth() > 0 && footer.getHeight() > 0);

		// performClick runs the click listener directly, without the touch dispatch that the next
		// test uses.
		gallery.footer.commentView.layout.performClick();
		assertTrue(host.runUntil(CommentActivity.class, 10) instanceof CommentActivity);
	}

	@Test
	public void moreDeletesOnesOwnPicturePostOnly() throws Exception {
		// The token from signIn posts the picture post that the menu is later expected to delete.
		String bob = phone.signIn("13900000002");
		String own = phone.call("postArticle", bob, "clipId", "2001", "title", "Pier", "text", "Nets", "imageId", "pic1").get("extra").asText();
		// Ann's post is opened first, so the menu's other entry is checked on a post the user does
		// not own.
		String anns = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats", "imageId", "pic2").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(anns, false, 1, 1);
		ArticleGallaryActivity gallery = (ArticleGallaryActivity) host.runUntil(ArticleGallaryActivity.class, 15);
		host.runUntil(() -> host.texts().contains("Harbour"), 10);
		// The touch goes through the window's decor view to the more button, as a finger would, so
		// the button must be laid out where it can be hit.
		Host.touch(gallery.getWindow().getDecorView(), gallery.findViewById(R.id.footer_more));
		// On Ann's post the only check on this entry is that InformActivity opens.
		host.tap("\u4e3e\u62a5");
		assertTrue(host.runUntil(InformActivity.class, 10) instanceof InformActivity);

		new ArticleJumper(caller()).gotoArticleAction(own, false, 1, 1);
		// The second gallery opens on top of the first; waiting until top differs from the first
		// gallery keeps the cast on the next line from taking the old activity.
		host.runUntil(() -> host.top() != gallery && host.texts().contains("Pier"), 15);
		ArticleGallaryActivity mine = (ArticleGallaryActivity) host.top();
		Host.touch(mine.getWindow().getDecorView(), mine.findViewById(R.id.footer_more));
		host.tap("\u5220\u9664");
		// Success is read from the latest toast, compared against the exact text the activity
		// shows.
		assertTrue(host.runUntil(() -> "\u5220\u9664\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The id is searched with its quotes, so it cannot match inside a longer id in the
		// column's item list.
		assertFalse(phone.call("subjectItems", null, "clipId", "2001").toString().contains("\"" + own + "\""));
	}
}
