package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/** J27: posting a topic from the main screen's topic column. */
@RunWith(RobolectricTestRunner.class)
public class SubjectPostActivityTest {

	ZhiyueServer server;
	Phone phone;
	ZhiyueModel model;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, "13900000027", "", "");
		model.memberCodeLogin("13900000027", phone.code("13900000027"), false, true);
		AppStatusManager.getInstance().setAppStatus(2);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void postsTheTopicAndClosesWithOk() throws Exception {
		// as FixNavActivity does for a topic column
		SubjectPostActivity.start(Robolectric.setupActivity(Activity.class), "2001", "20000", 7);
		Activity form = host.runUntil(SubjectPostActivity.class, 10);
		((EditText) form.findViewById(R.id.post_content)).setText("Who else saw the fireworks?");
		form.findViewById(R.id.btn_header_right_0).performClick();

		assertTrue(host.runUntil(form::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		String posts = phone.call("getUserPosts", null, "userId", model.getUserId()).toString();
		assertTrue(posts, posts.contains("Who else saw the fireworks?"));
	}
}
