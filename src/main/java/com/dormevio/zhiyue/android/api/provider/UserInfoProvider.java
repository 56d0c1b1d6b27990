/*
 * Reads and writes user data through a UserInfoStorage instead of named files, using the excute
 * form that takes three functions: how to read the local text, how to ask the server, and how to
 * store the server's answer. Reads parse the stored JSON with JsonParser; stores turn objects into
 * JSON with JsonWriter first. The signed-in user is read and stored without an id, while other
 * users and contacts pass one.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserInfoStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The signed-in user, other users and their contacts, kept in UserInfoStorage.
 */
public class UserInfoProvider extends ContentProviderTemplateMethod {
	private final UserInfoStorage userInfoStorage;

	public UserInfoProvider(SystemManagers systemManagers) {
		super(systemManagers);
		// Built once here from the same SystemManagers, with the user settings and the context;
		// every method below goes through this one instance.
		this.userInfoStorage = new UserInfoStorage(new StorageConfig(systemManagers), systemManagers.getUserSettings(), systemManagers.getContext());
	}

	public void storeUserInfo(String json) {
		userInfoStorage.storeUserInfo(json);
	}

	public void storeUserInfo(VoUserMe user) throws JsonFormaterException {
		// Serializes with JsonWriter and hands the text to the String overload, so both overloads
		// end in one store.
		storeUserInfo(JsonWriter.writeValue(user));
	}

	public VoUserMe getUserMe(ExcuteType excuteType) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// this::storeUserInfo resolves to the VoUserMe overload, since the store step receives the
		// server's parsed object, as the lambda in getUser shows.
		return excute(excuteType, null,
				() -> parse(userInfoStorage.readUserInfo(), json -> JsonParser.getValueEx(json, VoUserMe.class)),
				() -> ZhiyueService.getInstance().userMe(),
				this::storeUserInfo);
	}

	/**
	 * LOCAL takes any stored copy; LOCAL_FIRST only one stored within the storage's time window.
	 */
	public VoUserMe getUser(String id, ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// The flag is true only for LOCAL_FIRST; for REMOTE_FIRST the local reader is built with
		// false, as for LOCAL.
		return excute(excuteType, null,
				() -> parse(userInfoStorage.readUserInfo(id, excuteType == ExcuteType.LOCAL_FIRST), json -> JsonParser.getValueEx(json, VoUserMe.class)),
				() -> ZhiyueService.getInstance().getUser(id),
				user -> userInfoStorage.storeUserInfo(JsonWriter.writeValue(user), id));
	}

	public Contact getContact(String userId, ExcuteType excuteType) throws HttpException, DataParserException, IOException, NetworkUnusableException {
		return excute(excuteType, null,
				() -> parse(userInfoStorage.readUserContact(userId), json -> JsonParser.getValueEx(json, Contact.class)),
				() -> ZhiyueService.getInstance().contactGet(userId),
				contact -> userInfoStorage.storeUserContact(JsonWriter.writeValue(contact), userId));
	}

	public void storeContact(Contact contact) throws JsonFormaterException {
		// The contact is kept under its own getUserId, which must match the userId later passed to
		// getContact; a null contact throws NullPointerException here.
		userInfoStorage.storeUserContact(JsonWriter.writeValue(contact), contact.getUserId());
	}
}
