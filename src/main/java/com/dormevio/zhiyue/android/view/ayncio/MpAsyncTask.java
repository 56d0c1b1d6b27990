package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;

/**
 * Requests about service accounts and their chat groups.
 */
public class MpAsyncTask {

	/**
	 * Heard by the group requests: handle(Exception, GroupMeta) for a loaded group,
	 * handle(Exception, ActionMessage) for an action on it.
	 */
	public interface MpGroupCallback {
		void onBegin();

		void handle(Exception e, ActionMessage message);

		void handle(Exception e, GroupMeta meta);
	}

	final ZhiyueModel zhiyueModel;

	public MpAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadGroupMeta(final String groupId, final MpGroupCallback callback) {
		new GenericAsyncTask<GroupMeta>() {
			@Override
			protected void onPreExecute() {
				callback.onBegin();
			}

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.mpGroup(groupId);
			}

			@Override
			protected void handle(Exception e, GroupMeta meta, int count) {
				callback.handle(e, meta);
			}
		}.execute();
	}
}
