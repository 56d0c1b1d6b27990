/*
 * Posts three second-hand items to column 2003, then searches them from the search screen reached
 * through 更多 → 二手. One item has "bicycle" in its title, one only in its text, and one not at all.
 * The test checks an empty search, a search for the word, and opening a result. field returns the
 * first EditText of a depth-first walk, which on the search screen is taken as the keyword input.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 更多 → 二手 → search: the items whose title or text holds the word show in the flea market's rows; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the More list runs below a phone's height
public class SecondSearchActivityTest extends AgainstStandIn {

	/**
	 * Unlike OrderPlaceTest.field this ignores hints and returns the first EditText in pre-order,
	 * or null if there is none.
	 */
	static EditText field(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void searchFindsTheItemsThatHoldTheWord() throws Exception {
		String token = Member.register(phone, "13800000171", "Kim");
		phone.call("postSecondHand", token, "clipId", "2003", "title", "Old bicycle", "text", "Blue, 26 inch",
				"salePrice", "125", "tradeType", "0");
		// This item matches only through its text, so the search must look beyond titles.
		phone.call("postSecondHand", token, "clipId", "2003", "title", "Child seat", "text", "Fits any bicycle",
				"salePrice", "40", "tradeType", "0");
		phone.call("postSecondHand", token, "clipId", "2003", "title", "Reading lamp", "text", "Brass, works",
				"salePrice", "60", "tradeType", "0");
		Member.logIn(phone, "13800000171");
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("二手");
		// Waits until the header's search button is shown on the 二手 screen, then touches it
		// through the decor view.
		View search = host.runUntilShown(R.id.btn_header_search, 15);
		Host.touch(host.top().getWindow().getDecorView(), search);
		assertTrue(host.runUntil(SecondSearchActivity.class, 10) instanceof SecondSearchActivity);

		host.tap("搜索");
		// No step runs after the tap, so the empty-keyword toast comes straight from the click.
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

		field(host.top().getWindow().getDecorView()).setText("bicycle");
		host.tap("搜索");
		// Waiting for one result is enough; the other results arrive in the same response, so the
		// checks below need no wait.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Child seat"), 15));
		// Sale prices show with the unit appended: 125 becomes "125元".
		assertTrue(host.texts(), host.texts().contains("Old bicycle | 125元"));
		assertTrue(host.texts(), host.texts().contains("Child seat | 40元"));
		assertFalse(host.texts(), host.texts().contains("Reading lamp"));

		host.tap("Child seat");
		assertTrue(host.runUntil(ArticleSecondHandActivity.class, 15) instanceof ArticleSecondHandActivity);
	}
}
