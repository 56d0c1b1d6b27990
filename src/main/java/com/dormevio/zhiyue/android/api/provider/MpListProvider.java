/*
 * Handles service-account messages for one user: the message list is read through excute and can
 * be written directly, both under a name built from the user id and taskId. The chatting list is
 * stored as raw JSON text and parsed back into ChattingTasksWithDiscover on read. The three upload
 * methods send a text, a sticker or an audio through remote and return the server's message
 * without touching storage.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * Service account messages, kept per user and account, and the user's chatting list.
 */
public class MpListProvider extends ContentProviderTemplateMethod {

	public MpListProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public void storeMpList(String userId, MpMessageListBvo list, String taskId) throws IOException, JsonFormaterException {
		// Builds the name from the same parts as getMpList, so this overwrites the copy getMpList
		// keeps for that user and taskId.
		write(fileName("mp", userId, taskId), list);
	}

	/**
	 * json is the chatting list's JSON text.
	 */
	public void storeChattingList(String userId, String json) throws IOException {
		storage.storeStringToFile(json, fileName("chatting", userId));
	}

	public ChattingTasksWithDiscover readChattingList(String userId) throws IOException, DataParserException {
		// Takes the text storeChattingList wrote under the same name and parses it with
		// JsonParser.getValueEx.
		return read(fileName("chatting", userId), json -> JsonParser.getValueEx(json, ChattingTasksWithDiscover.class));
	}

	public MpMessageListBvo getMpList(ExcuteType excuteType, String before, String after, int size, String userId, String taskId) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		// userId only names the stored copy: the server call gets before, after, size and taskId,
		// so every page for one user and taskId shares one name.
		return excute(excuteType, null, fileName("mp", userId, taskId), MpMessageListBvo.class,
				() -> ZhiyueService.getInstance().getMpList(before, after, size, taskId));
	}

	public MpMessageBvo uploadMpText(String text, String to, String replay) throws NetworkUnusableException, HttpException, DataParserException {
		return remote(() -> ZhiyueService.getInstance().uploadMpText(text, to, replay));
	}

	public MpMessageBvo uploadMpSticker(String to, String replay, Sticker sticker) throws NetworkUnusableException, HttpException, DataParserException {
		return remote(() -> ZhiyueService.getInstance().uploadMpSticker(to, replay, sticker));
	}

	public MpMessageBvo uploadMpAudio(String audioId, int duration, String to, String replay) throws NetworkUnusableException, HttpException, DataParserException {
		return remote(() -> ZhiyueService.getInstance().uploadMpAudio(audioId, duration, to, replay));
	}
}
