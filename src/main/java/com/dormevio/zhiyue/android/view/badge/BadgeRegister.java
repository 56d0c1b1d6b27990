package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.MenuItemView;

import java.util.ArrayList;
import java.util.List;

import static com.dormevio.zhiyue.android.view.badge.BadgeType.*;

/**
 * Registers the views that show badges with the app's BadgeBroadcastReceiver. Each kind of place
 * has its own position type, so one badge can show in several places at once.
 */
public class BadgeRegister {
	static final int POSITION_MENU_ITEM = 1;
	static final int POSITION_FIXNAV_MORE = 2;
	static final int POSITION_MENU_HOME = 3;
	static final int POSITION_LAUNCHER = 4;
	static final int POSITION_USER_CENTER = 5;
	static final int POSITION_NEW_FRIENDS = 6;
	static final int POSITION_SIDE_MENU_ITEM = 8;
	static final int POSITION_VIEW_ME = 9;

	static final List<Badge> laucherBadges = new ArrayList<Badge>();

	/**
	 * The launcher icon's badge; it stays registered when the main screen goes.
	 */
	static Badge laucherBadge() {
		Badge badge = new Badge(null, BADGE_TYPE_LAUCHER, null, POSITION_LAUNCHER);
		synchronized (laucherBadges) {
			laucherBadges.clear();
			laucherBadges.add(badge);
		}
		return badge;
	}

	public static List<Badge> getRegistedLaucherBadge() {
		synchronized (laucherBadges) {
			return new ArrayList<Badge>(laucherBadges);
		}
	}

	/**
	 * A clip's menu item or tab: the badge of its clip type, shown on its cue_number or cue_round.
	 */
	public static void registerMenuItemBadge(Context context, ViewGroup itemView, ClipMeta clipMeta) {
		if (clipMeta == null || itemView == null)
			return;
		int bid = BadgeType.getType(clipMeta.getColumnType());
		String cid = bid == BADGE_TYPE_CLIP_ITEM || bid == BADGE_TYPE_PRIVATED_CLIP_ITEM ? clipMeta.getId() : null;
		if (bid == BADGE_TYPE_NULL || (cid == null && StringUtils.isBlank(clipMeta.getId())))
			return;
		View view = itemView.findViewById(R.id.cue_number);
		if (view == null)
			view = itemView.findViewById(R.id.cue_round);
		if (view != null)
			// a side menu's row and a bottom bar's tab of the same clip are two places
			register(new Badge(view, bid, cid, itemView instanceof MenuItemView ? POSITION_SIDE_MENU_ITEM : POSITION_MENU_ITEM));
	}

	public static void registerFixNavMore(Context context, ImageView view) {
		register(new Badge(view, BADGE_TYPE_FIXNAV_MORE, null, POSITION_FIXNAV_MORE));
	}

	public static void registerMenuHome(Context context, ImageView view) {
		register(new Badge(view, BADGE_TYPE_MENU_HOME, null, POSITION_MENU_HOME));
	}

	public static void resisterUserCenterMessage(Context context, Button view, int positionType) {
		register(new Badge(view, BADGE_TYPE_USER_CENTER_MSG, null, positionType));
	}

	public static void resisterUserCenterShops(Context context, Button view) {
		register(new Badge(view, BADGE_TYPE_USER_CENTER_SHOPS, null, POSITION_USER_CENTER));
	}

	public static void resisterUserCenterOrders(Context context, Button view) {
		register(new Badge(view, BADGE_TYPE_USER_CENTER_ORDERS, null, POSITION_USER_CENTER));
	}

	public static void resisterUserCenterMore(Context context, ImageView view) {
		register(new Badge(view, BADGE_TYPE_VIP_CENTER_MORE, null, POSITION_USER_CENTER));
	}

	public static void registerVipCenterGrab(Context context, ImageView view) {
		register(new Badge(view, BADGE_TYPE_VIP_CENTER_GRABS, BadgeBroadcast.VIP_CENTER_GRAB_ITEM, POSITION_USER_CENTER));
	}

	public static void registerVipCenterService(Context context, Button view, int bid) {
		register(new Badge(view, bid, null, POSITION_USER_CENTER));
	}

	public static void registerNewFriends(Context context, ImageView view) {
		register(new Badge(view, BADGE_TYPE_NEW_FRIENDS, null, POSITION_NEW_FRIENDS));
	}

	/**
	 * The who-viewed-me badges of the chat list: the count of new viewers (BADGE_TYPE_VIEW_ME_COUNT)
	 * or a dot for new viewers (BADGE_TYPE_VIEW_ME_LAST, BADGE_TYPE_VIEW_ME_ICO).
	 */
	public static void registerViewMe(Context context, View view, int bid) {
		register(new Badge(view, bid, null, POSITION_VIEW_ME));
	}

	/**
	 * The dot for new posts of a clip, on a tag bar's button.
	 */
	public static void registerCtimeClipMeta(Context context, Button view, String clipId, int positionType) {
		register(new Badge(view, BADGE_TYPE_CLIP_NEW, clipId, positionType));
	}

	static void register(Badge badge) {
		if (badge.getView() == null)
			return;
		BadgeBroadcastReceiver receiver = ZhiyueApplication.getApplication().getBadgeReceiver();
		if (receiver != null)
			receiver.registerBadge(badge);
	}
}
