/*
 * Gets the comments and the messages addressed to a user through excute, each kept under a name
 * built from its own prefix and the uid, with the caller choosing the ExcuteType.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The comments and messages addressed to the user, kept per user.
 */
public class PersonalMessagesProvider extends ContentProviderTemplateMethod {

	public PersonalMessagesProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public CommentMessageListBvo getComments2Me(ExcuteType excuteType, String offset, int position, String uid) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// uid only names the stored copy, while offset and position go only to the server; the
		// server call itself gets no uid.
		return excute(excuteType, null, fileName("comments2Me", uid), CommentMessageListBvo.class,
				() -> ZhiyueService.getInstance().getComments2Me(offset, position));
	}

	public Message2MeListBvo getMessages2Me(ExcuteType excuteType, String offset, int position, String uid) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// Same split as getComments2Me; the distinct prefix keeps the two lists of one uid apart.
		return excute(excuteType, null, fileName("messages2Me", uid), Message2MeListBvo.class,
				() -> ZhiyueService.getInstance().getMessages2Me(offset, position));
	}
}
