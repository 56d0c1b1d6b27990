package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J19: an article's images full screen, one page per image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleGallaryActivityTest extends AnnPostsBobReads {

	@Test
	public void showsOnePagePerImage() throws Exception {
		String id = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats at dawn",
				"imageId", "pic1,pic2").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id, false, 1, 1);
		assertTrue(host.runUntil(ArticleGallaryActivity.class, 15) instanceof ArticleGallaryActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Harbour"), 10));
		assertEquals(2, ((ViewPager) host.top().findViewById(R.id.gallary_pager)).getAdapter().getCount());
	}

	/** J16/J19: the gallery's footer shows below the images, and its comment button opens the comment screen. */
	@Test
	public void theFooterShowsAndOpensTheComments() throws Exception {
		String id = phone.call("postArticle", annToken, "clipId", "2001", "title", "Harbour", "text", "Boats at dawn",
				"imageId", "pic1").get("extra").asText();
		Host host = new Host(false);
		new ArticleJumper(caller()).gotoArticleAction(id, false, 1, 1);
		ArticleGallaryActivity gallery = (ArticleGallaryActivity) host.runUntil(ArticleGallaryActivity.class, 15);
		host.runUntil(() -> host.texts().contains("Harbour"), 10);
		View footer = gallery.footer.footer;
		assertTrue(footer.getWidth() + "x" + footer.getHeight(), footer.isShown() && footer.getWidth() > 0 && footer.getHeight() > 0);

		gallery.footer.commentView.layout.performClick();
		assertTrue(host.runUntil(CommentActivity.class, 10) instanceof CommentActivity);
	}
}
