package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J24: the page of a removed tabloid article opens the normal article it names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidArticleEmptyActivityTest extends AnnPostsBobReads {

	@Test
	public void opensTheNormalArticle() {
		Host host = new Host(false);
		TabloidArticleEmptyActivity.start(caller(), articleId);
		host.runUntil(TabloidArticleEmptyActivity.class, 10).findViewById(R.id.btn_jump_normal_article).performClick();
		assertTrue(host.runUntil(ArticleForumActivity.class, 15) instanceof ArticleForumActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Market day"), 10));
	}
}
