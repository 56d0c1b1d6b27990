/*
 * Builds badge intents and sends them on ACTION. Every helper ends in the six-argument broadcast,
 * which puts style, count, type id, item id and withParent into extras. The helpers differ in
 * badge type, in dot or number style, and in where the count comes from: a given number, a fixed 1
 * or 0 to show or clear, or the app counts manager's red-packet and new-post data. Manager data is
 * read on the calling thread at the moment of sending.
 */
package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

import static com.dormevio.zhiyue.android.view.badge.BadgeType.*;

/**
 * Sends badge changes to the app's BadgeBroadcastReceiver (a local broadcast, so it may be called
 * from any thread). A change sets the count of one badge type and item; with withParent the
 * difference also goes up the BadgeTypeTree. Style 0 shows a dot, any other style the number.
 */
public class BadgeBroadcast {
	/**
	 * A receiver gets these intents only if it registered for this exact action with
	 * LocalBroadcastManager.
	 */
	public static final String ACTION = "com.dormevio.zhiyue.android.BADGE";
	/**
	 * Only resetAll's intent carries this key, and that intent carries none of the other extras.
	 */
	static final String EXTRA_RESET = "reset";
	static final String EXTRA_STYLE = "style";
	static final String EXTRA_COUNT = "count";
	static final String EXTRA_BID = "bid";
	static final String EXTRA_CID = "cid";
	static final String EXTRA_WITH_PARENT = "withParent";

	/**
	 * The item id of the VIP center's grab column.
	 */
	public static final String VIP_CENTER_GRAB_ITEM = "1033";

	/**
	 * Sends a null cid, for badge types not tied to one item.
	 */
	public static void broadcast(Context context, int style, int count, int bid, boolean withParent) {
		broadcast(context, style, count, bid, null, withParent);
	}

	public static void broadcast(Context context, int style, int count, int bid, String cid, boolean withParent) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(EXTRA_STYLE, style);
		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_BID, bid);
		// cid may be null; the extra is still put, holding a null string.
		intent.putExtra(EXTRA_CID, cid);
		intent.putExtra(EXTRA_WITH_PARENT, withParent);
		// LocalBroadcastManager delivers the intent only inside this app's process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Clears the badges that come from the server's counts; the launcher, notification and draft
	 * badges stay.
	 */
	public static void resetAll(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra(EXTRA_RESET, true));
	}

	public static void broadcastUserCenterMessage(Context context, AppCounts.UserCount user, boolean withParent) {
		// A null user count sends 0, and a count of 0 shows no badge.
		broadcast(context, Badge.STYLE_NUMBER, user == null ? 0 : user.getMessages(), BADGE_TYPE_USER_CENTER_MSG, withParent);
	}

	public static void broadcastVipCenterMessage(Context context, int count, int type, boolean withParent, int style) {
		// Unlike the other helpers, the caller chooses both the badge type and the style.
		broadcast(context, style, count, type, withParent);
	}

	/**
	 * The grab column shows a dot while the counts report red packets to grab.
	 */
	public static void broadcastVipCenterClip(Context context, String itemId, boolean withParent) {
		// Reads the manager's current packet info at send time, so an earlier read does not carry
		// over.
		AppCounts.PacketInfo packetInfo = appCountsManager().getPacketInfo();
		// A blank or non-numeric grab value counts as 0 and hides the dot; for example " 3 " is
		// trimmed to 3 and shows it.
		int count = packetInfo == null ? 0 : toInt(packetInfo.getGrab());
		broadcast(context, Badge.STYLE_DOT, count, BADGE_TYPE_VIP_CENTER_GRABS, itemId, withParent);
	}

	public static void clearVipCenterGrab(Context context, String itemId) {
		// Always clears with withParent, so the parents are told of the change too.
		broadcast(context, Badge.STYLE_DOT, 0, BADGE_TYPE_VIP_CENTER_GRABS, itemId, true);
	}

	public static void broadcastUserCenterOrders(Context context, int count, boolean withParent) {
		broadcast(context, Badge.STYLE_NUMBER, count, BADGE_TYPE_USER_CENTER_ORDERS, withParent);
	}

	public static void broadcastUserCenterServices(Context context, int count, boolean withParent) {
		broadcast(context, Badge.STYLE_NUMBER, count, BADGE_TYPE_VIP_CENTER_SERVICES, withParent);
	}

	public static void broadcastUserCenterMore(Context context, int count, boolean withParent) {
		broadcast(context, Badge.STYLE_DOT, count, BADGE_TYPE_VIP_CENTER_MORE, withParent);
	}

	public static void broadcastUserCenterShops(Context context, int count, boolean withParent) {
		broadcast(context, Badge.STYLE_NUMBER, count, BADGE_TYPE_USER_CENTER_SHOPS, withParent);
	}

	public static void broadCastViewMeCount(Context context, int count) {
		// Reaches this badge alone, with no parents, and uses the number style.
		broadcast(context, Badge.STYLE_NUMBER, count, BADGE_TYPE_VIEW_ME_COUNT, false);
	}

	public static void broadCastViewMeIco(Context context) {
		// A count of 1 with the dot style just switches the dot on.
		broadcast(context, Badge.STYLE_DOT, 1, BADGE_TYPE_VIEW_ME_ICO, false);
	}

	public static void broadCastViewMeLast(Context context) {
		// Same dot as above, but the change also goes up to the parents.
		broadcast(context, Badge.STYLE_DOT, 1, BADGE_TYPE_VIEW_ME_LAST, true);
	}

	public static void broadCastNewFriends(Context context) {
		broadcast(context, Badge.STYLE_DOT, 1, BADGE_TYPE_NEW_FRIENDS, true);
	}

	public static void clearNewFriends(Context context) {
		broadcast(context, Badge.STYLE_DOT, 0, BADGE_TYPE_NEW_FRIENDS, true);
	}

	public static void broadcastUserContribMessage(Context context, int count, boolean withParent) {
		broadcast(context, Badge.STYLE_NUMBER, count, BADGE_TYPE_CONTRIB_LABLE, withParent);
	}

	public static void clearContribLabel(Context context) {
		// Uses the number style, unlike the dot clears, though a count of 0 hides either.
		broadcast(context, Badge.STYLE_NUMBER, 0, BADGE_TYPE_CONTRIB_LABLE, true);
	}

	/**
	 * A dot on each clip with posts newer than the user last saw.
	 */
	public static void broadcastAppCtimeClips(Context context, List<ClipMeta> clips, boolean withParent) {
		// A null list sends nothing, and null entries inside it are skipped.
		if (clips == null)
			return;
		AppCountsManager manager = appCountsManager();
		for (ClipMeta clip : clips) {
			// Only modified clips are sent; unmodified clips get no message, so a dot they already
			// show stays.
			if (clip != null && manager.isCtimeClipModified(clip.getId())) {
				broadcast(context, Badge.STYLE_DOT, 1, BADGE_TYPE_CLIP_NEW, clip.getId(), withParent);
			}
		}
	}

	/**
	 * The contribution clips show the number of new contributions.
	 */
	public static void broadcastAppClips(Context context, ClipMetaList clips, boolean withParent) {
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// Counts are looked up for the current user id; when there are none, nothing is sent.
		AppCounts counts = model.getAppCountsManager().getAppCounts(model.getUserId());
		if (clips == null || counts == null)
			return;
		for (ClipMeta clip : clips) {
			// The same total goes out once for each contribution clip in the list with no item id,
			// so two such clips send the same count to the same badge twice.
			if (BadgeType.getType(clip.getColumnType()) == BADGE_TYPE_CONTRIB && counts.getContribNewCount() > 0) {
				broadcast(context, Badge.STYLE_NUMBER, counts.getContribNewCount(), BADGE_TYPE_CONTRIB, withParent);
			}
		}
	}

	/**
	 * Dots on the street's selected and group columns with new posts.
	 */
	public static void broadcastStreetClips(Context context, ZhiyueModel zhiyueModel, boolean withParent) {
		// Both lists are checked the same way under different badge types, so a clip in both lists
		// gets two separate dots.
		AppCountsManager manager = zhiyueModel.getAppCountsManager();
		List<ClipMeta> select = zhiyueModel.getSelectMoreClips();
		if (select != null) {
			for (ClipMeta clip : select) {
				if (manager.isCtimeClipModified(clip.getId()))
					broadcast(context, Badge.STYLE_DOT, 1, BADGE_TYPE_SELECT_MORE_ITEM, clip.getId(), withParent);
			}
		}
		List<ClipMeta> group = zhiyueModel.getGroupMoreClips();
		if (group != null) {
			for (ClipMeta clip : group) {
				if (manager.isCtimeClipModified(clip.getId()))
					broadcast(context, Badge.STYLE_DOT, 1, BADGE_TYPE_GROUP_MORE_ITEM, clip.getId(), withParent);
			}
		}
	}

	/**
	 * A dot on the fixed bar's "more" tab when a clip on the more page has new posts.
	 */
	public static void broadcastMoreClips(Context context, ZhiyueModel zhiyueModel, boolean withParent) {
		ClipMetaList appClips = zhiyueModel.getAppClips();
		if (appClips == null || appClips.getMoreClip() == null)
			return;
		// Counts the modified clips; for example 3 modified out of 5 sends 3, though the dot style
		// shows only a dot. With none modified nothing is sent, so an existing dot stays.
		int modified = 0;
		for (ClipMeta clip : appClips.getMoreClip()) {
			if (zhiyueModel.getAppCountsManager().isCtimeClipModified(clip.getId()))
				modified++;
		}
		if (modified > 0) {
			broadcast(context, Badge.STYLE_DOT, modified, BADGE_TYPE_FIXNAV_MORE, withParent);
		}
	}

	public static void clearAppClip(Context context, String clipId) {
		// Clears one clip's item badge and, through withParent, passes the change to its parents.
		broadcast(context, Badge.STYLE_DOT, 0, BADGE_TYPE_CLIP_ITEM, clipId, true);
	}

	public static void clearCtimeClipMeta(Context context, String clipId) {
		// Clears one clip's new-post dot and passes the change to its parents.
		broadcast(context, Badge.STYLE_DOT, 0, BADGE_TYPE_CLIP_NEW, clipId, true);
	}

	/**
	 * Assumes the application and its model already exist; neither is checked for null.
	 */
	private static AppCountsManager appCountsManager() {
		return ZhiyueApplication.getApplication().getZhiyueModel().getAppCountsManager();
	}

	private static int toInt(String value) {
		if (StringUtils.isBlank(value))
			return 0;
		try {
			// Whitespace is trimmed first. A value beyond the int range also throws
			// NumberFormatException and gives 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
