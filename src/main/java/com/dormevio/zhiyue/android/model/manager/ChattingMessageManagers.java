package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The chatting tasks (with the discover section) of one user; null until loaded.
 */
public class ChattingMessageManagers {

	final String userId;
	private ChattingTasksWithDiscover chattingTasks;

	public ChattingMessageManagers(String userId) {
		this.userId = userId;
	}

	public synchronized ChattingTasksWithDiscover getChattingTasks() {
		return chattingTasks;
	}

	/**
	 * Asks the server for the user's chatting list, stores it on the device, reads it back and
	 * keeps it.
	 */
	public ChattingTasksWithDiscover loadChattingTasks() throws IOException, DataParserException, HttpException {
		ZhiyueApi.getInstance().storeChattingList(userId, ZhiyueService.getInstance().getChattingTasks());
		ChattingTasksWithDiscover tasks = ZhiyueApi.getInstance().readChattingList(userId);
		synchronized (this) {
			chattingTasks = tasks;
		}
		return tasks;
	}
}
