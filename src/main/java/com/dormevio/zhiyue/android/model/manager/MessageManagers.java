/*
 * Loads a user's messages for one scene at a time and keeps the latest page per user and scene
 * under the key userId|scene, which getMessages reads back.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.message.Messages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * A user's messages of each scene, the last page loaded of each.
 */
public class MessageManagers {

	private final Map<String, Messages> messages = new HashMap<String, Messages>();

	public Messages loadMessages(ExcuteType type, String userId, String scene, String position, String ent) throws HttpException, NetworkUnusableException, DataParserException, IOException {
		// The request runs without holding the lock; only the map write is synchronized, so
		// readers are not held up by the network.
		Messages page = ZhiyueApi.getInstance().userMessages(type, userId, scene, position, ent);
		synchronized (this) {
			// User "7" with scene "reply" gives the key "7|reply", and getMessages must build it
			// the same way. Each load overwrites the earlier page, null included.
			messages.put(userId + "|" + scene, page);
		}
		return page;
	}

	public synchronized Messages getMessages(String userId, String scene) {
		return messages.get(userId + "|" + scene);
	}
}
