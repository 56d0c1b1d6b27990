/*
 * Gets a user's messages through excute, under a storage name built from the uid and the scene,
 * with the caller's ExcuteType.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.message.Messages;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * A user's messages, kept per user and scene.
 */
public class MessagesProvider extends ContentProviderTemplateMethod {

	public MessagesProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public Messages userMessages(ExcuteType excuteType, String uid, String scene, String position, String ent) throws HttpException, NetworkUnusableException, DataParserException, IOException {
		// position and ent reach only the server, not the storage name, so requests for different
		// pages with one uid and scene share one stored copy.
		return excute(excuteType, null, fileName("messages", uid, scene), Messages.class,
				() -> ZhiyueService.getInstance().userMessages(uid, scene, position, ent));
	}
}
