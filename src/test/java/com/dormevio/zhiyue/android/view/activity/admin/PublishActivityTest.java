/*
 * Starts the app's server for each test with data edited so the home is a menu screen, then has a
 * registered, logged-in member publish three texts through the publish form. The empty text must
 * be refused with a toast. Each of the other two starts an upload service, which the test runs by
 * hand before polling the server's user posts for the text. Every round ends back on the menu
 * home, where the next round finds the publish entry again.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.navigation.AbstractMenuActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ZhiyueServer;

/** On a menu home an admin (named in the data file) publishes through 发布; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

	ZhiyueServer server;
	Phone phone;
	Host host = new Host(false);

	@Before
	public void startServer() throws Exception {
		// Edits the app data before the server starts: the runtime build params get hnav 0 and
		// navi 1, the setting under which launch is expected to reach a menu activity.
		server = Member.startServer(app -> ((ObjectNode) app.get("buildParam").get("runtime")).put("hnav", "0").put("navi", "1"));
		// The base URL uses whatever port the server was given.
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		// Stopping the server and forgetting earlier apps keeps one test's app state out of the
		// next.
		server.stop();
		Host.forgetEarlierApps();
	}

	@Test
	public void anAdminPublishesFromTheMenuHome() throws Exception {
		Member.register(phone, "13800000070", "Ada");
		Member.logIn(phone, "13800000070");
		host.launch();
		assertTrue(host.runUntil(() -> host.top() instanceof AbstractMenuActivity, 30));
		// The empty string comes first, so the refusal is checked before any post exists.
		for (String text : new String[] { "", "Harbour closed on Sunday", "Night market reopens" }) {
			assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("发布"), 10));
			host.tap("发布");
			PublishActivity form = (PublishActivity) host.runUntil(PublishActivity.class, 10);
			ViewGroup content = form.findViewById(R.id.plain_content);
			((EditText) content.getChildAt(0)).setText(text);
			// In this layout, child 0 of the content is the text field and child 1 the control
			// that sends it.
			Host.touch(form.getWindow().getDecorView(), content.getChildAt(1));
			if (text.isEmpty()) {
				assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
				// Finishing the refused form returns to the menu home for the next round.
				form.finish();
			} else {
				// Android runs the upload service the screen started
				Intent upload = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
				// Started services are queued, and entries are skipped until the upload service's
				// intent turns up.
				while (!DraftUploadService.class.getName().equals(upload.getComponent().getClassName())) {
					upload = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
				}
				// Robolectric does not run a started service by itself, so the service is built
				// from that intent and its start command is called here.
				Robolectric.buildService(DraftUploadService.class, upload).create().startCommand(0, 1);
				assertTrue(host.runUntil(() -> posts().contains(text), 10));
			}
			assertTrue(host.runUntil(() -> host.top() instanceof AbstractMenuActivity, 10));
		}
	}

	/**
	 * Returns the member's posts as text. Checked exceptions are wrapped so the method can be
	 * called inside runUntil's lambda.
	 */
	String posts() {
		try {
			return phone.call("getUserPosts", null, "userId", ZhiyueApplication.getApplication().getZhiyueModel().getUserId()).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
