/*
 * Keeps one ChattingMessageManagers per user id, so repeated calls for the same id return the same
 * object with its loaded chatting tasks.
 */
package com.dormevio.zhiyue.android.model.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * The chatting managers of each user, made on first use.
 */
public class ChattingMessageUserManager {

	private final Map<String, ChattingMessageManagers> managers = new HashMap<String, ChattingMessageManagers>();

	public ChattingMessageUserManager(QiniuUploadManager qiniuUploadManager, String audioDir, String imageDir) {
	}

	/**
	 * Synchronized, so two threads asking for a new id at once share one instance; entries are
	 * never removed here.
	 */
	public synchronized ChattingMessageManagers getManagers(String userId) {
		ChattingMessageManagers userManagers = managers.get(userId);
		if (userManagers == null) {
			userManagers = new ChattingMessageManagers(userId);
			managers.put(userId, userManagers);
		}
		return userManagers;
	}
}
