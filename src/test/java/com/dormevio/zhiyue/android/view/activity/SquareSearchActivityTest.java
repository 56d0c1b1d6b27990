/*
 * Drives the search page and its result page against the app's server. Each test opens the search
 * page through its static start method from a bare activity, acts on the hot-word grid or the
 * search field, then waits for the result activity and reads the URL its web view last loaded. The
 * first test also checks that the chosen word is stored in the local search history and shown
 * again when the page reopens. The second checks that a column id sends the query to the column
 * page instead.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Search from the search page (hot words, history) to the result page on the app's server. */
@RunWith(RobolectricTestRunner.class)
public class SquareSearchActivityTest extends AgainstStandIn {

	/**
	 * JUnit builds a fresh instance for each test method, so each test gets its own Host.
	 */
	Host host = new Host(false);

	/** Opens the search page the way the main screen's header does, in an app past its splash. */
	void openSearch(String clipId) {
		AppStatusManager.getInstance().setAppStatus(2);
		// Any plain activity will do as the caller that starts the search page; runUntil then
		// waits for the page to be on top.
		SquareSearchActivity.start(Robolectric.setupActivity(Activity.class), clipId);
		host.runUntil(SquareSearchActivity.class, 10);
	}

	/**
	 * Reads a whole URL body as UTF-8. It is used both to run a search on the server directly and
	 * to fetch the result page the web view was given.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void hotWordOpensTheResultPageOfTheServerAndIsKeptInHistory() throws Exception {
		String token = phone.signIn("13800000011");
		// An article in column 2001 plus one direct server search for "bike" come before the page
		// opens; the test then expects "bike" among the page's texts.
		phone.call("postArticle", token, "clipId", "2001", "title", "Bike for sale", "text", "Red bike, almost new");
		get(ZhiyueUrl.domain() + "plugins/search/searchIndex?partnerId=zhiyue&keyword=bike");

		// With an empty clip id, the result URL is expected on the searchIndex path, unlike the
		// column search in the other test.
		openSearch("");
		assertTrue(host.runUntil(() -> host.texts().contains("bike"), 10));
		GridView hot = host.top().findViewById(R.id.gv_hot);
		// The wait above only proves that "bike" is somewhere on screen, so this click relies on
		// it being the first cell, at position 0.
		hot.performItemClick(hot.getChildAt(0), 0, 0);

		Activity result = host.runUntil(SquareSearchResultActivity.class, 10);
		String url = shadowOf((WebView) result.findViewById(R.id.wv)).getLastLoadedUrl();
		// Only the two ends of the URL are checked, as the parameters between them are not fixed
		// by the test.
		assertTrue(url, url.startsWith(ZhiyueUrl.domain() + "plugins/search/searchIndex?"));
		assertTrue(url, url.endsWith("&keyword=bike"));
		// Fetching the loaded URL shows that it really returns the seeded article's text.
		assertTrue(get(url).contains("Red bike, almost new"));
		// The history table's first entry is the word just searched.
		assertEquals("bike", new DBSearchHistoryManager(result).getAll().get(0).getWord());

		// Finishing the result and stepping once lets the stack settle before a second search page
		// opens, this time for column 2001, whose history list must also show the stored word.
		result.finish();
		host.step();
		openSearch("2001");
		assertEquals("bike", ((ListView) host.top().findViewById(R.id.lv_history)).getAdapter().getItem(0));
	}

	@Test
	public void aColumnSearchAsksTheColumnPage() throws Exception {
		openSearch("2001");
		((EditText) host.top().findViewById(R.id.et_search)).setText("  fish ");
		// The field holds "  fish " with spaces, while the URL must end in keyword=fish, so the
		// query is trimmed before the URL is built.
		host.top().findViewById(R.id.tv_search).performClick();

		Activity result = host.runUntil(SquareSearchResultActivity.class, 10);
		String url = shadowOf((WebView) result.findViewById(R.id.wv)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ZhiyueUrl.domain() + "plugins/search/columnIndex?"));
		// Separators on both sides of clipId=2001 make sure the whole id, not a prefix, sits in
		// the middle of the query.
		assertTrue(url, url.contains("&clipId=2001&") && url.endsWith("&keyword=fish"));
		// The search page does not stay on top once the result opens.
		assertFalse(host.top() instanceof SquareSearchActivity);
	}
}
