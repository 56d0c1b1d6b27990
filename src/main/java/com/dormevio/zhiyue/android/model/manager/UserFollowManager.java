package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpException;

/**
 * Following and unfollowing users (or other targets of a type); remembers what was followed or
 * unfollowed since the start.
 */
public class UserFollowManager {

	private final Set<String> followed = new HashSet<String>();
	private final Set<String> unfollowed = new HashSet<String>();

	public ActionMessage follow(String type, String targetId) throws DataParserException, HttpException {
		ActionMessage result = ZhiyueApi.getInstance().userFollow(type, targetId);
		if (result != null && result.getCode() == 0) {
			synchronized (this) {
				followed.add(targetId);
				unfollowed.remove(targetId);
			}
		}
		return result;
	}

	public ActionMessage unfollow(String type, String targetId) throws DataParserException, HttpException {
		ActionMessage result = ZhiyueApi.getInstance().userUnFollow(type, targetId);
		if (result != null && result.getCode() == 0) {
			synchronized (this) {
				unfollowed.add(targetId);
				followed.remove(targetId);
			}
		}
		return result;
	}

	/**
	 * 1 followed, 0 unfollowed since the start, -1 unknown (as the server last said).
	 */
	public synchronized int getFollowState(String targetId) {
		return followed.contains(targetId) ? 1 : unfollowed.contains(targetId) ? 0 : -1;
	}
}
