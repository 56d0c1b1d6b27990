package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.meta.personal.UserGradeShareMeta;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpException;

/**
 * The badge counts of the signed-in user, the times up to which the user has seen each clip
 * (kept in the settings, per user), and the new-message notes of topic clips.
 */
public class AppCountsManager {

	static final String TAG = "AppCountsManager";

	/**
	 * Told the type of a new message of a clip: 11 a like of a post, 12 a comment on a post, 13 a
	 * like of a comment, 14 a reply to a comment.
	 */
	public interface NewMsgCallback {
		void msgType(String type);
	}

	private final UserSettings userSettings;
	private String userId;
	private AppCounts appCounts;
	private boolean userLevelUp;
	private UserGradeShareMeta userGradeShareMeta;
	private final Set<String> ctimeModifiedClips = new HashSet<String>();
	private final Map<String, NewMsgCallback> callbacks = new HashMap<String, NewMsgCallback>();
	private final Map<String, String> newMsgTypes = new HashMap<String, String>();

	public AppCountsManager(UserSettings userSettings) {
		this.userSettings = userSettings;
	}

	/**
	 * The last counts of that user, null when there are none.
	 */
	public synchronized AppCounts getAppCounts(String userId) {
		return StringUtils.equals(this.userId, userId) ? appCounts : null;
	}

	/**
	 * Asks the server for new counts, telling it when the new friends were last seen. A failed
	 * request keeps the old counts and gives null.
	 */
	public AppCounts reloadAppCounts(String userId) throws HttpException, DataParserException {
		AppCounts counts = ZhiyueApi.getInstance().getAppCounts(String.valueOf(userSettings.getLong(key(userId, "view_new_friend_time"), 0)));
		if (counts != null) {
			resetNewAppCounts(userId, counts);
		}
		return counts;
	}

	/**
	 * Takes the counts of that user. A higher level than the counts before it marks a level-up,
	 * whose share data is then loaded.
	 */
	public void resetNewAppCounts(String userId, AppCounts counts) {
		boolean levelUp;
		synchronized (this) {
			AppCounts old = getAppCounts(userId);
			levelUp = old != null && old.getUser() != null && counts.getUser() != null
					&& counts.getUser().getLevel() > old.getUser().getLevel();
			this.userId = userId;
			appCounts = counts;
		}
		if (levelUp) {
			try {
				UserGradeShareMeta meta = ZhiyueApi.getInstance().getUserGradeShareInfo();
				synchronized (this) {
					userGradeShareMeta = meta;
					userLevelUp = true;
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			}
		}
	}

	/**
	 * Drops everything kept for the user before; the seen times stay in the settings.
	 */
	public synchronized void reset(String userId) {
		this.userId = userId;
		appCounts = null;
		userLevelUp = false;
		userGradeShareMeta = null;
		ctimeModifiedClips.clear();
		newMsgTypes.clear();
	}

	public synchronized boolean isUserLevelUp() {
		return userLevelUp;
	}

	public synchronized void setUserLevelUp(boolean userLevelUp) {
		this.userLevelUp = userLevelUp;
	}

	public synchronized UserGradeShareMeta getUserGradeShareMeta() {
		return userGradeShareMeta;
	}

	public synchronized AppCounts.PacketInfo getPacketInfo() {
		return appCounts == null ? null : appCounts.getPacketInfo();
	}

	/**
	 * Records when the new friends were seen; the new-friends count is then cleared.
	 */
	public synchronized void upDateViewNewFriendTime(long time) {
		userSettings.setLong(key(userId, "view_new_friend_time"), time);
		if (appCounts != null && appCounts.getUserExt() != null) {
			appCounts.getUserExt().setViewNewFriendTime(0);
		}
	}

	public synchronized long getOldClipUpdateTime(String clipId) {
		return userSettings.getLong(key(userId, "clip_utime_" + clipId), 0);
	}

	public synchronized void updateClipTime(String userId, String clipId, String time) {
		userSettings.setLong(key(userId, "clip_utime_" + clipId), toLong(time));
	}

	public synchronized long getOldClipCTime(String clipId) {
		return userSettings.getLong(key(userId, "clip_ctime_" + clipId), 0);
	}

	/**
	 * Stores the newest post time seen in the clip. A newer time than one seen before marks
	 * the clip as having new posts.
	 */
	public synchronized void updateClipCTime(String userId, String clipId, String time) {
		String key = key(userId, "clip_ctime_" + clipId);
		long old = userSettings.getLong(key, 0);
		long ctime = toLong(time);
		if (old > 0 && ctime > old) {
			ctimeModifiedClips.add(clipId);
		}
		userSettings.setLong(key, ctime);
	}

	public synchronized boolean isCtimeClipModified(String clipId) {
		return ctimeModifiedClips.contains(clipId);
	}

	/**
	 * Notes a new message of a clip and tells the clip's screen if one is open.
	 */
	public void onNewMsg(String clipId, String type) {
		NewMsgCallback callback;
		synchronized (this) {
			newMsgTypes.put(clipId, type);
			callback = callbacks.get(clipId);
		}
		if (callback != null) {
			callback.msgType(type);
		}
	}

	public synchronized void addCallback(String clipId, NewMsgCallback callback) {
		callbacks.put(clipId, callback);
	}

	/**
	 * Tells the clip's screen about a message noted before it opened.
	 */
	public void initPop(String clipId) {
		NewMsgCallback callback;
		String type;
		synchronized (this) {
			callback = callbacks.get(clipId);
			type = newMsgTypes.get(clipId);
		}
		if (callback != null && type != null) {
			callback.msgType(type);
		}
	}

	public synchronized void clearNewMsgFlag(String userId, String clipId) {
		newMsgTypes.remove(clipId);
	}

	public synchronized void destory(String clipId) {
		callbacks.remove(clipId);
	}

	static String key(String userId, String name) {
		return "app_counts_" + userId + "_" + name;
	}

	static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
