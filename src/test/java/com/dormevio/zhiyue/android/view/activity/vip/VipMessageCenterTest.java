/*
 * Checks the message centre against accounts made in setup. Lea owns a post; Ann follows her and
 * comments on the post; Cy's agree call shows as Cy 赞了你. The first test logs Lea in and reaches
 * the centre from the chat list's messages button. It reads the notices, switches to the replies
 * tab and opens Ann's comment. It then posts a reply, which the server lists as a second comment
 * quoting Ann. The second test starts the centre for a result while no one is logged in. The login
 * screen comes up on top, and after a code login the centre shows Lea's notices and has set result
 * 1.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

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
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingListRongCloudActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The message centre: the system messages and the comments to me, a reply to one of them through
 * the comment box; an anonymous user logs in there first, and the screen then hands back 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipMessageCenterTest extends AgainstStandIn {

	/**
	 * Lea's number: one test logs it in through Member.logIn, the other by typing a code on the
	 * login screen.
	 */
	static final String NUMBER = "13800000271";

	/**
	 * Both are set in setup: Lea's token and her post's id, which comments() needs.
	 */
	String lea, postId;
	Host host = new Host(false);

	@Before
	public void startServer() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// Member.register returns the token that later calls for that user pass.
		lea = Member.register(phone, NUMBER, "Lea");
		String leaId = phone.call("userMe", lea).path("userId").asText();
		String ann = Member.register(phone, "13800000272", "Ann");
		String cy = Member.register(phone, "13800000273", "Cy");
		phone.call("userFollow", ann, "targetId", leaId);
		phone.call("userAgree", cy, "userId", leaId, "action", "0");
		// The new post's id is read from the reply's extra field.
		postId = phone.call("postArticle", lea, "clipId", "2001", "title", "Bike", "text", "Bike for sale").get("extra").asText();
		// Ann's comment is the only one before the test's reply, so the reply is expected as the
		// second item.
		phone.call("commentArticle", ann, "articleId", postId, "sts", "Still available?");
	}

	@Test
	public void listsMessagesAndRepliesToAComment() throws Exception {
		Member.logIn(phone, NUMBER);
		// A bare activity set up by Robolectric acts as the caller of the chat list.
		ChattingActivityFactory.startChattingList(Robolectric.buildActivity(Activity.class).setup().get(), "聊天", null, false);
		Activity list = host.runUntil(ChattingListRongCloudActivity.class, 10);
		Host.touch(list.getWindow().getDecorView(), list.findViewById(R.id.messages));
		Activity center = host.runUntil(VipMessageCenterActivity.class, 10);
		// host.texts() joins the visible texts with " | ". The centre shows both tabs, then the
		// follow and agree notices from setup.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("系统消息 | 回复我的 | Ann 关注了你 | Cy 赞了你"), 10));

		host.tap("回复我的");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("回复我的 | Ann：Still available?"), 10));
		// The fifth visible text is tapped to open the reply box for Ann's comment.
		host.tap(host.texts().split(" \\| ")[4]);
		EditText input = center.findViewById(R.id.text);
		assertTrue(host.runUntil(input::isShown, 5));
		// The hint names the person being replied to.
		assertEquals("回复 Ann：", input.getHint().toString());
		// The class runs in native graphics mode, so the saved picture is actually rendered.
		host.screenshot("target/message-centre.png");

		// an empty reply is refused
		Host.touch(center.getWindow().getDecorView(), center.findViewById(R.id.post_comment));
		// An empty reply is stopped with a toast that asks for comment text.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		input.setText("Yes, still here");
		Host.touch(center.getWindow().getDecorView(), center.findViewById(R.id.post_comment));
		// The reply arrives on its own schedule, so the server's list is polled until it holds
		// both Ann's comment and the reply.
		assertTrue(host.runUntil(() -> comments().size() == 2, 15));
		// Index 1 is the reply; its quote names Ann, whose comment it answers.
		JsonNode reply = comments().get(1);
		assertEquals("Yes, still here", reply.path("text").asText());
		assertEquals("Ann", reply.path("quote").path("name").asText());
	}

	@Test
	public void anAnonymousUserLogsInFirstAndGetsOne() {
		// Request code 2 is passed; the result checked later is 1, which the centre sets by
		// itself.
		VipMessageCenterActivity.startForResult(Robolectric.buildActivity(Activity.class).setup().get(), 2);
		Activity center = host.runUntil(VipMessageCenterActivity.class, 10);
		// With no one logged in, the centre opens the login screen over itself.
		Activity login = host.runUntil(VipLoginActivity.class, 10);
		((EditText) login.findViewById(R.id.ev_lpil_phone)).setText(NUMBER);
		Host.touch(login.getWindow().getDecorView(), login.findViewById(R.id.btn_lpil_login_in));
		host.tap("确定");
		host.runUntilShown(R.id.et_lvcl_verify_code_1, 10);
		String code = phone.code(NUMBER);
		int[] boxes = { R.id.et_lvcl_verify_code_1, R.id.et_lvcl_verify_code_2, R.id.et_lvcl_verify_code_3, R.id.et_lvcl_verify_code_4 };
		for (int i = 0; i < boxes.length; i++) {
			((EditText) login.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		// After login, the login screen closes and the centre is back on top.
		assertTrue(host.runUntil(() -> host.top() == center, 15));
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ann 关注了你"), 10));
		// Once the user has logged in, the centre's result is 1.
		assertEquals(1, shadowOf(center).getResultCode());
		assertEquals("Lea", ZhiyueApplication.getApplication().getZhiyueModel().getUser().getName());
	}

	/**
	 * Reads the post's comments from the server as Lea. The checked exception is wrapped so that
	 * this can be called inside runUntil lambdas.
	 */
	JsonNode comments() {
		try {
			return phone.call("getArticleComments", lea, "articleId", postId, "order", "1").path("items");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
