/*
 * The test starts TabloidListActivity for issue 302 and waits for an article title, because the
 * button to past issues is checked only once content has loaded. Touching btn_to_jump_papers_list
 * must open TabloidEarlyListActivity with two issue titles. Tapping one of them must open
 * TabloidEarlyArticlesActivity with that issue's articles.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The past tabloid issues, from the button on the issue shown, and the articles of the one picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidEarlyListActivityTest extends AnnPostsBobReads {

	@Test
	public void listsPastIssuesAndOpensOne() {
		Host host = new Host(false);
		// from the issue shown, its button to the earlier issues, by finger
		TabloidListActivity.start(caller(), 302, "Harbour Daily", true);
		host.runUntil(TabloidListActivity.class, 10);
		host.runUntil(() -> host.texts().contains("A roof over the market"), 10);
		View button = host.top().findViewById(R.id.btn_to_jump_papers_list);
		// Size is checked as well as isShown, so the touch that follows lands on a view that has
		// been laid out.
		assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
		Host.touch(host.top().getWindow().getDecorView(), button);
		assertTrue(host.runUntil(TabloidEarlyListActivity.class, 10) instanceof TabloidEarlyListActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ferry timetable changes"), 10));
		assertTrue(host.texts().contains("Market square rebuilt"));

		// Tapping an issue title opens that issue's article list rather than an article.
		host.tap("Ferry timetable changes");
		assertTrue(host.runUntil(TabloidEarlyArticlesActivity.class, 10) instanceof TabloidEarlyArticlesActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Winter ferries run hourly"), 10));
	}
}
