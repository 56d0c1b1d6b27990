/*
 * Background loader of a user's chatting tasks through the model's chatting message managers for
 * that user id. Set the callback before execute, because onPreExecute and handle call it without a
 * null check.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;

/**
 * Loads the user's chatting tasks into the chatting managers, which keep them.
 */
public class ChattingTaskLoader extends GenericAsyncTask<ChattingTasksWithDiscover> {

	public interface Callback {
		void onBeginLoad();

		void handle(ChattingTasksWithDiscover tasks, Exception e);
	}

	final ZhiyueModel zhiyueModel;
	final String userId;
	Callback callback;

	public ChattingTaskLoader(ZhiyueModel zhiyueModel, String userId) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
	}

	public ChattingTaskLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void onPreExecute() {
		// onBeginLoad is called before the background load starts.
		callback.onBeginLoad();
	}

	@Override
	protected void query(Result result) throws Exception {
		// The managers are picked by the user id given to the constructor.
		result.result = zhiyueModel.getChattingMessageManagers().getManagers(userId).loadChattingTasks();
	}

	@Override
	protected void handle(Exception e, ChattingTasksWithDiscover tasks, int count) {
		// The tasks and the exception are passed in that order, whether or not the load failed.
		callback.handle(tasks, e);
	}
}
