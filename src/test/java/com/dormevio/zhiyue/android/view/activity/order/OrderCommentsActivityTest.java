/*
 * Tests the comments screen of an order item, using the inherited phone. Before each test one
 * comment is seeded through the API. One test only reads the list and finishes, expecting
 * RESULT_CANCELED. The other signs the app's model in through the sms-code login and sends two
 * comments from the screen. It then expects the finishing result to carry the total count and the
 * server to list the last one first.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comments of a shop order item — the screen lists them and sends new ones. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentsActivityTest extends AgainstStandIn {

	String itemId;

	@Before
	public void setUp() throws Exception {
		String token = phone.signIn("13800000011");
		// The new item's itemId serves as the articleId that the seed comment is attached to.
		itemId = phone.call("orderSimpleCreate", token, "title", "Honey 500g", "tel", "13800000011", "address", "4 Mill Lane").get("itemId").asText();
		phone.call("commentArticle", token, "articleId", itemId, "sts", "Arrived well packed");
	}

	@Test
	public void listsTheItemsComments() throws Exception {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		Host host = new Host(false);
		// Waits for the application's atomicCount to rise above zero before any screen is started.
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		Activity caller = Robolectric.setupActivity(Activity.class);

		OrderCommentsActivity.start(caller, itemId, 1, 7);
		// One step lets the started activity come up, so the following wait reads the comments
		// screen's texts.
		host.step();
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Arrived well packed"), 10));

		Activity comments = host.top();
		comments.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(comments).getResultCode()); // nothing changed
	}

	/** The list asks for the comments after the last one it shows (by its id) once a comment is sent. */
	@Test
	@Config(qualifiers = "h2000dp") // room for every row
	public void listsEachCommentSentFromTheScreen() throws Exception {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		Host host = new Host(false);
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		phone.signIn("13900000012");
		app.getZhiyueModel().memberSendSms(0, "13900000012", "", "");
		// The app's own model logs in with the code the server issued for this number after
		// memberSendSms, so comments sent from the screen carry a signed-in member.
		app.getZhiyueModel().memberCodeLogin("13900000012", phone.code("13900000012"), false, true);
		OrderCommentsActivity.start(Robolectric.setupActivity(Activity.class), itemId, 1, 7);
		host.step();
		host.runUntil(() -> host.texts().contains("Arrived well packed"), 10);

		for (String text : new String[] { "Second jar please", "Lid was loose" }) {
			// The input is looked up on each pass from whatever screen is on top.
			EditText input = host.top().findViewById(R.id.text);
			input.setText(text);
			host.tap("\u53d1\u9001");
			assertTrue(host.runUntil(() -> input.getText().length() == 0, 10)); // sent
			assertTrue(host.texts(), host.runUntil(() -> host.texts().contains(text), 10));
		}
		assertTrue(host.texts(), host.texts().contains("Arrived well packed"));
		Activity comments = host.top();
		comments.finish();
		// One seeded comment plus the two sent from the screen: 1 + 2 = 3.
		assertEquals(3, shadowOf(comments).getResultIntent().getIntExtra(OrderCommentsActivity.COMMENT_COUNT, 0));
		// The server lists newest first, so item 0 is the last comment sent.
		assertEquals("Lid was loose", phone.call("getArticleComments", null, "articleId", itemId).path("items").get(0).path("text").asText());
	}
}
