/*
 * Opens a group chat by its id after loading the group's meta through MpAsyncTask, so the chat can
 * carry the group's name as its title.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;

/**
 * Opens a chat group named in a link: its name is loaded first.
 */
public class GroupInfoActivityFactory {

	public static void start(final Activity activity, final String groupId) {
		MpAsyncTask task = new MpAsyncTask(((ZhiyueApplication) activity.getApplication()).getZhiyueModel());
		task.loadGroupMeta(groupId, new MpAsyncTask.MpGroupCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message) {
			}

			@Override
			public void handle(Exception e, GroupMeta meta) {
				// This is the only callback that acts. Even a failed load (null meta) still opens
				// the chat, with a generic group-chat label as its title.
				RongCloudWrapper.startGroupChatting(activity, groupId, meta != null ? meta.getName() : "群聊");
			}
		});
	}
}
