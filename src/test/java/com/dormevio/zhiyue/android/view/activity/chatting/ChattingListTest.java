package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat list: its tip to import the phone's contacts, which stays away once closed; a chat push; the chats it lists. */
@RunWith(RobolectricTestRunner.class)
public class ChattingListTest extends AgainstStandIn {

	static final String NUMBER = "13800000047";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Lea", "gender", "2");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	/** Opens the chat list as the menu does. */
	static Activity openChatList(Host host) {
		ChattingActivityFactory.startChattingList(Robolectric.buildActivity(Activity.class).setup().get(), "聊天", null, false);
		return host.runUntil(ChattingListRongCloudActivity.class, 10);
	}

	@Test
	public void aClosedContactsTipStaysClosed() {
		Activity list = openChatList(host);
		host.run(1);
		assertTrue(host.texts(), host.texts().contains("导入通讯录查看更多好友"));
		list.findViewById(R.id.iv_ltmb_right).performClick();
		assertFalse(host.texts().contains("导入通讯录查看更多好友"));

		list.finish();
		host.run(1);
		openChatList(host);
		host.run(1);
		assertFalse(host.texts(), host.texts().contains("导入通讯录查看更多好友"));
	}

	/**
	 * A chat push opens the chat list, set up with the IM token the stand-in hands the user, and
	 * the chat with its sender; a push whose sender is no number opens the list only. A text sent in the chat
	 * shows in it and, back on the list, in the chat's row; a finger on a row opens that chat.
	 */
	@Test
	public void aChatPushOpensTheListAndTheChatWithItsSender() throws Exception {
		String annId = phone.call("userMe", Member.register(phone, "13800000147", "Ann")).path("userId").asText();
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// as AttachedVenderCheckCallback opens a chat push
		ChattingActivityFactory.startChattingList(caller, "消息", "Ann", false);
		Activity list = host.runUntil(ChattingListRongCloudActivity.class, 10);
		host.run(2);
		assertSame(list, host.top());
		assertFalse(list.findViewById(R.id.lay_reconnect).isShown());
		assertTrue(list.findViewById(R.id.conversationlist).isShown());

		ChattingActivityFactory.startChattingList(caller, "消息", annId, false);
		assertTrue(host.runUntil(ChattingRongCloundActivity.class, 10) instanceof ChattingRongCloundActivity);
		assertEquals("Ann", ((TextView) host.top().findViewById(R.id.header_title)).getText().toString());
		assertEquals(phone.call("rcToken", phone.signIn(NUMBER)).path("message").asText(),
				ZhiyueApplication.getApplication().getZhiyueModel().getUser().getImToken());

		ViewGroup input = (ViewGroup) ((ViewGroup) ((ViewGroup) host.top().findViewById(R.id.plain_content)).getChildAt(0)).getChildAt(1);
		EditText field = (EditText) input.getChildAt(0);
		field.setText("Hej Ann");
		host.tap("发送");
		assertTrue(host.texts(), host.texts().contains("Hej Ann") && field.getText().length() == 0);
		host.top().onBackPressed();
		assertTrue(host.texts(), host.runUntil(() -> host.top() instanceof ChattingListRongCloudActivity
				&& host.texts().matches(".*Ann \\| \\d\\d-\\d\\d \\d\\d:\\d\\d Hej Ann.*"), 10));
		host.tap("Ann");
		assertTrue(host.runUntil(ChattingRongCloundActivity.class, 10) instanceof ChattingRongCloundActivity);
		assertEquals("Ann", ((TextView) host.top().findViewById(R.id.header_title)).getText().toString());
	}
}
