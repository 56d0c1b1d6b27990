/*
 * Launches the app for a registered, logged-in member and, three times, opens the More screen,
 * scrolls it with a simulated finger swipe and opens the contribution form from its row. Each
 * field is filled the way a person would: found by its hint, checked to be tall enough to touch,
 * touched for focus, then written. The first round has no title and must be refused with a toast.
 * The other two reach the preview screen and appear on the server, so the user's posts end with
 * exactly two items.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 更多 → 投稿 opens the contribution form, whose fields show where to write; an empty title is refused, two contributions are sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the More list runs below a phone's height
public class TougaoActivityTest extends AgainstStandIn {

	Host host = new Host(false);

	@Test
	public void contributionsFromMoreAreSentAndAnEmptyTitleIsRefused() throws Exception {
		Member.register(phone, "13800000071", "Tia");
		Member.logIn(phone, "13800000071");
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);
		// The empty title comes first, so the refusal runs before anything is posted and the final
		// count covers only the two later pairs.
		for (String[] post : new String[][] { { "", "No title here" }, { "Lost cat", "Grey, near the pier" },
				{ "Found keys", "At the market" } }) {
			// Each round starts More from the top activity; after a post, the loop returns to the
			// main screen first.
			MoreActivity.start(host.top());
			assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
			// the rows below the fold, as a finger scrolls to them
			swipeUp(host.top().findViewById(R.id.dt));
			assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("投稿"), 10));
			host.tap("投稿");
			TougaoActivity form = (TougaoActivity) host.runUntil(TougaoActivity.class, 10);
			type(form.findViewById(R.id.post_title), "标题", post[0]);
			type(form.findViewById(R.id.post_content), "说点什么吧", post[1]);
			// The send label is read from resources, so the tap matches the button's actual
			// string.
			host.tap(form.getString(R.string.label_post));
			if (post[0].isEmpty()) {
				assertEquals("标题为空", ShadowToast.getTextOfLatestToast());
				// back() closes the refused form, and one run lets More resume before the next
				// round starts it again.
				form.back();
				host.run(1);
				continue;
			}
			assertTrue(host.runUntil(TougaoPreviewActivity.class, 10) instanceof TougaoPreviewActivity);
			// The preview sends the post asynchronously, so the server is polled.
			assertTrue(host.runUntil(() -> posts().toString().contains(post[0]), 10));
			// Closing the preview leads back to the main screen, where each round starts.
			host.top().finish();
			host.runUntil(FixNavActivity.class, 10);
		}
		JsonNode items = posts().path("items");
		// Two, because the refused first round posted nothing.
		assertEquals(2, items.size());
	}

	/** A person finds the field by its hint and size, touches it and writes. */
	static void type(EditText field, String hint, String text) {
		assertEquals(hint, String.valueOf(field.getHint()));
		// The field must be at least 48 dp tall, in pixels: with density 1.5 that is 72 px, so a
		// 60 px field fails, and the message gives the measured height.
		assertTrue(field.getHeight() + " px", field.getHeight() >= 48 * field.getResources().getDisplayMetrics().density);
		Host.touch(field.getRootView(), field);
		// setText alone would skip focus, so the touch must have focused the field first.
		assertTrue(field.isFocused());
		field.setText(text);
	}

	/** A finger's swipe up across the view, to the rows below the fold. */
	public static void swipeUp(android.view.View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The swipe starts at mid-width, 10 px above the bottom edge. For a view at y 100 that is
		// 500 px tall, the finger goes down at 590 and ends at 110.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() - 10;
		long now = android.os.SystemClock.uptimeMillis();
		android.view.View root = view.getRootView();
		// Events go to the root, so the window routes them to the scrolling view under the point,
		// as a real touch would be.
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 20 ms apart: with a height of 500, each step is 480 / 10 = 48 px higher, so
		// step 10 is at y 110, the same point where the lift at 400 ms happens.
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 20, android.view.MotionEvent.ACTION_MOVE, x,
					y - i * (view.getHeight() - 20) / 10f, 0));
		}
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 400, android.view.MotionEvent.ACTION_UP, x, at[1] + 10, 0));
	}

	/**
	 * Returns the JSON tree so the final count can read items; exceptions are wrapped so the
	 * method works inside lambdas.
	 */
	JsonNode posts() {
		try {
			return phone.call("getUserPosts", null, "userId", ZhiyueApplication.getApplication().getZhiyueModel().getUserId());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
