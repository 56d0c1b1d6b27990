/*
 * Sends follow and unfollow straight to the server and reads follow lists through excute, named by
 * the user id and catId. The two actions take no ExcuteType and write nothing to storage.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * Following: follow and unfollow, and the follow lists kept per user and category.
 */
public class UserFollowProvider extends ContentProviderTemplateMethod {

	public UserFollowProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public ActionMessage userFollow(String type, String targetId) throws DataParserException, HttpException {
		// Returns the server's ActionMessage as it comes; failures surface as HttpException or
		// DataParserException.
		return ZhiyueService.getInstance().userFollow(type, targetId);
	}

	public ActionMessage userUnFollow(String type, String targetId) throws DataParserException, HttpException {
		return ZhiyueService.getInstance().userUnFollow(type, targetId);
	}

	public UserFollowMetaList getUserFollowMetaList(String userId, String tag, String direction, int catId, ExcuteType excuteType) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// tag and direction go only to the server; userId and catId reach both the name and the
		// server call.
		return excute(excuteType, null, fileName("userFollow", userId, catId), UserFollowMetaList.class,
				() -> ZhiyueService.getInstance().getUserFollowMetaList(userId, tag, direction, catId));
	}
}
