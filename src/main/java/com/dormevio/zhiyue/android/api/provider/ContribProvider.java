/*
 * Serves community lists through the inherited excute flow, each cached as JSON in a file named
 * from its key values. Read marks are sent straight to the service.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The community: contributions, their messages and the blocked users.
 */
public class ContribProvider extends ContentProviderTemplateMethod {

	/**
	 * ALL is the only constant, so the type part of contrib file names reads ALL unless null is
	 * passed, which gives "null".
	 */
	public enum ContribType {
		ALL
	}

	public ContribProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	/**
	 * Writes to the same name that getContribList reads, so a list stored here is what LOCAL and
	 * LOCAL_FIRST return for that uid, type and filter.
	 */
	public void storeContribList(String uid, ContribWithUserBvo contrib, ContribType type, String filter) throws JsonFormaterException, IOException {
		write(fileName("contrib", uid, type, filter), contrib);
	}

	public ContribWithUserBvo getContribList(String uid, ExcuteType excuteType, String offset, String size, ContribType type, String sort, String filter) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// offset, size and sort are not part of the file name, so each fetch outside REMOTE_ONLY
		// replaces the one stored copy per uid, type and filter; uid "42", ALL and a null filter
		// give contrib_42_ALL_null.
		return excute(excuteType, null, fileName("contrib", uid, type, filter), ContribWithUserBvo.class,
				() -> ZhiyueService.getInstance().getContribList(uid, offset, size, sort, filter));
	}

	public ContribMessageListBvo getContribMessage(ExcuteType excuteType, String direction, String tag, String type, String keyword) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		// Only type keys the file, so requests that differ in direction, tag or keyword read and
		// replace the same stored copy.
		return excute(excuteType, null, fileName("contribMessage", type), ContribMessageListBvo.class,
				() -> ZhiyueService.getInstance().getContribMessage(direction, tag, type, keyword));
	}

	public ActionMessage markContribRead(String contribId) throws HttpException, DataParserException {
		// Calls the service directly, with no network check and no stored copy.
		return ZhiyueService.getInstance().markContribRead(contribId);
	}

	public BlockedUserList getBlockedUserList(ExcuteType excuteType, String direction, String tag) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		// One fixed file holds the list for every direction and tag, so any fetch outside
		// REMOTE_ONLY overwrites the previous one.
		return excute(excuteType, null, "blockedUsers", BlockedUserList.class,
				() -> ZhiyueService.getInstance().getBlockedUserList(direction, tag));
	}
}
