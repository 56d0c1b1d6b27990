/*
 * Runs a district-style app against a per-test server. Its config sets hnav "2", puts a square
 * column (id 3018, type 18, nav 1) first in the column list, and moves column 1005 to index 1. The
 * tests check the square's feed: that DistrictMenuWithFeedController serves it, the posts and
 * avatar size, the menu's search entry, the friends row and the tabloid row. They also check the
 * footer's post cell, which lists columns in a popup and publishes through TougaoAutoSaveActivity.
 * Each test registers and logs in through phone and calls Member.keepServerColumns before Host
 * launches; stopServer stops the server and forgets earlier apps.
 */
package com.dormevio.zhiyue.android.view.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoAutoSaveActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticlePostsListActivity;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.view.TabloidListActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ZhiyueServer;

/**
 * A district app (fix nav type 2) opens on the square, whose feed shows what was posted, the
 * friends' posts and the tabloid; its menu's 搜索 opens the search; its footer's 发布 posts to a column.
 */
@RunWith(RobolectricTestRunner.class)
public class DistrictMenuWithFeedControllerTest {

	ZhiyueServer server;
	Phone phone;

	@Before
	public void startServer() throws Exception {
		server = Member.startServer(app -> {
			((ObjectNode) app.get("buildParam").get("runtime")).put("hnav", "2");
			((ArrayNode) app.get("columns")).insertObject(0).put("id", "3018").put("itemId", "3018").put("name", "广场")
					.put("type", 18).put("columnType", 18).put("nav", 1);
			// 搜索 on the menu's first page
			ArrayNode columns = (ArrayNode) app.get("columns");
			// The square now sits at index 0, so a match at i of 1 or more is removed and put back
			// at 1. That only shifts the columns already checked up by one, so the loop looks at
			// no column twice.
			for (int i = 0; i < columns.size(); i++) {
				if ("1005".equals(columns.get(i).path("id").asText())) {
					columns.insert(1, columns.remove(i));
				}
			}
		});
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void squareFeedShowsThePosts() throws Exception {
		String token = Member.register(phone, "13800000081", "Ida");
		phone.call("postArticle", token, "clipId", "2001", "title", "Night market", "text", "Every Friday by the river");
		Member.logIn(phone, "13800000081");
		Member.keepServerColumns();

		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		// The square tab must be served by DistrictMenuWithFeedController specifically, not just
		// by some feed.
		assertTrue(((FixNavActivity) host.top()).getController(Navigation.NavType.SQUARE) instanceof DistrictMenuWithFeedController);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Night market"), 15));
		// the author's avatar keeps its small size beside the post, whatever picture it gets
		View avatar = host.top().findViewById(R.id.ndmfi_riv_user_avatar);
		// The avatar must be shown and have a width above zero and at most 40 dp in pixels; at
		// density 1.5 that limit is 60 px. The failure message gives the measured width.
		assertTrue(avatar.getWidth() + " px", avatar.isShown() && avatar.getWidth() > 0
				&& avatar.getWidth() <= 40 * avatar.getResources().getDisplayMetrics().density);
		// the menu's 搜索 (not the header's) opens the search
		java.util.ArrayList<View> entry = new java.util.ArrayList<>();
		// Searching only inside nav_grid_pager picks the menu's 搜索 over the header's. entry.get(0)
		// throws if the grid shows none.
		host.top().findViewById(R.id.nav_grid_pager).findViewsWithText(entry, "搜索", View.FIND_VIEWS_WITH_TEXT);
		Host.touch(host.top().getWindow().getDecorView(), entry.get(0));
		Activity search = host.runUntil(SearchResultActivity.class, 10);
		assertTrue(String.valueOf(search), search instanceof SearchResultActivity);
	}

	/**
	 * The feed leads to the posts of those one follows (UserDynamicViewHolder; the row goes
	 * once they are read) and to the latest tabloid issue (TabloidViewHolder).
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void theFriendsRowListsTheirPostsAndTheTabloidRowOpensTheIssue() throws Exception {
		// The screen is 2000dp high under this test's Config. Ann and Carl each post one article,
		// and Bob, who logs in, follows only Ann.
		String ann = Member.register(phone, "13800000093", "Ann");
		phone.call("postArticle", ann, "clipId", "2001", "title", "Night market", "text", "Every Friday by the river");
		String carl = Member.register(phone, "13700000094", "Carl");
		phone.call("postArticle", carl, "clipId", "2001", "title", "Garage sale", "text", "Old bikes");
		String bob = Member.register(phone, "13900000095", "Bob");
		// The follow uses Ann's userId taken from userMe. The friends row therefore names Ann with
		// one post, and Carl's post must not be listed.
		phone.call("userFollow", bob, "targetId", phone.call("userMe", ann).get("userId").asText());
		Member.logIn(phone, "13900000095");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		host.runUntil(FixNavActivity.class, 30);
		// The tabloid issue line comes from the server's data, so waiting for it also waits for
		// the feed to load.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Harbour Daily 20261217 | Market square rebuilt"), 15));
		assertTrue(host.texts(), host.texts().contains("好友动态 | Ann等发布了1条动态"));

		host.tap("Ann等发布了1条动态");
		host.runUntil(ArticlePostsListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Night market"), 10));
		assertFalse(host.texts(), host.texts().contains("Garage sale"));
		host.top().finish();
		host.runUntil(FixNavActivity.class, 10);
		// Once the friends' posts have been opened and the list closed, the friends row leaves the
		// feed.
		assertTrue(host.texts(), host.runUntil(() -> !host.texts().contains("好友动态"), 10));

		host.tap("Market square rebuilt");
		host.runUntil(TabloidListActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("A roof over the market"), 10));
	}

	/** The footer's centre cell shows 发布 with its icon; a finger's tap lists the columns one posts to, and one opens its form. */
	@Test
	public void theFootersPostCellShowsAndOffersTheColumns() throws Exception {
		Member.register(phone, "13800000096", "Gus");
		Member.logIn(phone, "13800000096");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		host.runUntil(FixNavActivity.class, 30);
		// Child 2 of the footer is its centre cell. Inside that cell, child 0 is the icon and
		// child 1 the label.
		ViewGroup cell = (ViewGroup) ((ViewGroup) host.runUntilShown(R.id.nav_fix_footer, 10)).getChildAt(2);
		assertEquals("发布", ((TextView) cell.getChildAt(1)).getText().toString());
		assertTrue(cell.getChildAt(0).getHeight() > 0 && ((ImageView) cell.getChildAt(0)).getDrawable() != null);
		host.tap("发布");
		// The column picker is a popup, read from the application's shadow. Its child 0 shows 本地,
		// and the touch goes to child 1 to open that column's form.
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("本地", ((TextView) ((ViewGroup) window).getChildAt(0)).getText().toString());
		Host.touch(window.getRootView(), ((ViewGroup) window).getChildAt(1));
		Activity form = host.runUntil(TougaoAutoSaveActivity.class, 10);
		((EditText) form.findViewById(R.id.post_title)).setText("Choir");
		((EditText) form.findViewById(R.id.post_content)).setText("Tenors wanted");
		// On the form, 发布 submits the title and content that were just typed.
		host.tap("发布");
		// once uploaded, the preview becomes the article's screen
		assertTrue(host.runUntilShown(R.id.header_more, 15).isShown());
		// The server's getClip reply for userId "2002" must contain the posted text, which shows
		// the upload reached the server.
		assertTrue(phone.call("getClip", null, "userId", "2002").toString().contains("Tenors wanted"));
	}
}
