package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Opens the chat list and the chats: a chat goes through the IM kit, which opens
 * ChattingRongCloundActivity by its link.
 */
public class ChattingActivityFactory {

	static final String META = "CHATTING_META";

	public static void startChattingList(Activity activity, String title, String targetId, boolean isGroup) {
		Intent intent = new Intent(activity, ChattingListRongCloudActivity.class);
		intent.putExtra(META, new ChattingListRongCloudActivity.Meta(targetId, title, isGroup));
		activity.startActivity(intent);
	}

	public static void startPrivateChatting(Context context, String title, String userId) {
		RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, userId, title);
	}

	/**
	 * A chat with an article's creator, started from the article itemId of the column clipId; the
	 * chat itself needs only the user.
	 */
	public static void startPrivateChatting(Context context, String userId, String name, String itemId, String clipId) {
		startPrivateChatting(context, name, userId);
	}

	/**
	 * An administrator's chat with a user.
	 */
	public static void startAdminChatting(Context context, String title, String userId) {
		startPrivateChatting(context, title, userId);
	}

	public static void startGroupChatting(Context context, String title, String groupId) {
		RongCloudWrapper.startGroupChatting(context, groupId, title);
	}

	/**
	 * type is the value of a Conversation.ConversationType.
	 */
	public static void startChatting(Context context, String title, String targetId, int type) {
		if (type == Conversation.ConversationType.GROUP.getValue()) {
			startGroupChatting(context, title, targetId);
		} else {
			startPrivateChatting(context, title, targetId);
		}
	}

	/**
	 * After the login asked for before chatting (result 1), chatting goes on.
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		if (resultCode == 1 && menuAction != null) {
			menuAction.gotoChatting(null);
		}
	}

	public static void onSaveInstanceState(ChattingListRongCloudActivity.Meta meta, Bundle outState) {
		if (meta != null) {
			outState.putSerializable(META, meta);
		}
	}

	/**
	 * The meta of the saved state, else of the intent.
	 */
	public static ChattingListRongCloudActivity.Meta readMeta(Intent intent, Bundle savedInstanceState) {
		Object meta = null;
		if (savedInstanceState != null) {
			meta = savedInstanceState.getSerializable(META);
		}
		if (meta == null && intent != null) {
			meta = intent.getSerializableExtra(META);
		}
		return (ChattingListRongCloudActivity.Meta) meta;
	}
}
