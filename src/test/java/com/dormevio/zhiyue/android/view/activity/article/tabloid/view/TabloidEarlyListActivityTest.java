package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J21: the past tabloid issues, and the articles of the one picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TabloidEarlyListActivityTest extends AnnPostsBobReads {

	@Test
	public void listsPastIssuesAndOpensOne() {
		Host host = new Host(false);
		caller().startActivity(new Intent(RuntimeEnvironment.getApplication(), TabloidEarlyListActivity.class));
		host.runUntil(TabloidEarlyListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ferry timetable changes"), 10));
		assertTrue(host.texts().contains("Market square rebuilt"));

		host.tap("Ferry timetable changes");
		assertTrue(host.runUntil(TabloidEarlyArticlesActivity.class, 10) instanceof TabloidEarlyArticlesActivity);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Winter ferries run hourly"), 10));
	}
}
