package com.dormevio.zhiyue.android.view.badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dormevio.zhiyue.android.view.badge.BadgeType.*;

/**
 * Keeps the current count of every badge type and item, and the views registered to show them.
 * BadgeBroadcast's changes arrive here on the main thread; a view registered later shows the
 * current count at once.
 */
public class BadgeBroadcastReceiver extends BroadcastReceiver {

	final Context context;
	// The registered views.
	final Badges badges = new Badges();
	// Count and style of each badge type and item, whether or not a view shows it.
	final Map<String, int[]> counts = new HashMap<String, int[]>();

	BadgeBroadcastReceiver(Context context) {
		this.context = context.getApplicationContext();
	}

	public static BadgeBroadcastReceiver register(Context context) {
		BadgeBroadcastReceiver receiver = new BadgeBroadcastReceiver(context);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(BadgeBroadcast.ACTION));
		receiver.registerBadge(BadgeRegister.laucherBadge());
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra(BadgeBroadcast.EXTRA_RESET, false)) {
			resetAll();
			return;
		}
		set(intent.getIntExtra(BadgeBroadcast.EXTRA_BID, BADGE_TYPE_NULL),
				intent.getStringExtra(BadgeBroadcast.EXTRA_CID),
				intent.getIntExtra(BadgeBroadcast.EXTRA_COUNT, 0),
				intent.getIntExtra(BadgeBroadcast.EXTRA_STYLE, Badge.STYLE_DOT),
				intent.getBooleanExtra(BadgeBroadcast.EXTRA_WITH_PARENT, false));
	}

	/**
	 * Registers a view for its badge; a view registered before for another badge leaves that one,
	 * as list rows are reused.
	 */
	public void registerBadge(Badge badge) {
		if (badge.view != null) {
			for (Badge old : new ArrayList<Badge>(badges.keySet())) {
				if (old.view == badge.view) {
					badges.remove(old);
				}
			}
		}
		badges.remove(badge);
		badges.add(badge);
		int[] state = counts.get(key(badge.bid, badge.cid));
		badge.show(context, state == null ? 0 : state[0], state == null ? Badge.STYLE_DOT : state[1]);
	}

	public void unRegisterBadgeAll() {
		badges.clear();
	}

	int getCount(int bid, String cid) {
		int[] state = counts.get(key(bid, cid));
		return state == null ? 0 : state[0];
	}

	void set(int bid, String cid, int count, int style, boolean withParent) {
		set(bid, cid, count, style, withParent, true);
	}

	void set(int bid, String cid, int count, int style, boolean withParent, boolean clearChildren) {
		if (bid == BADGE_TYPE_NULL)
			return;
		int old = getCount(bid, cid);
		count = Math.max(0, count);
		counts.put(key(bid, cid), new int[]{count, style});
		for (Badge badge : badges.getList(bid, cid)) {
			badge.show(context, count, style);
		}
		BadgeTypeTree tree = ZhiyueApplication.getApplication().getBadgeTypeTree();
		if (count == 0 && clearChildren) {
			// A cleared badge clears what it stands for.
			for (String childKey : new ArrayList<String>(counts.keySet())) {
				int childBid = bidOf(childKey);
				String childCid = cidOf(childKey);
				if (tree.getParent(childBid) == bid && StringUtils.equals(parentCid(bid, childCid), cid)
						&& getCount(childBid, childCid) > 0) {
					set(childBid, childCid, 0, style, false);
				}
			}
		}
		int parent = tree.getParent(bid);
		if (withParent && parent != BADGE_TYPE_NULL && count != old) {
			String pcid = parentCid(parent, cid);
			set(parent, pcid, getCount(parent, pcid) + count - old, style, true, false);
		}
	}

	/**
	 * Clears the counts that come from the server; a parent follows its children, and the
	 * launcher, notification and draft badges are the app's own.
	 */
	void resetAll() {
		BadgeTypeTree tree = ZhiyueApplication.getApplication().getBadgeTypeTree();
		List<String> keys = new ArrayList<String>(counts.keySet());
		for (String key : keys) {
			int bid = bidOf(key);
			boolean parent = false;
			for (String other : keys) {
				parent |= tree.getParent(bidOf(other)) == bid;
			}
			if (!parent && bid != BADGE_TYPE_LAUCHER && bid != BADGE_TYPE_NOTIFICATION && bid != BADGE_TYPE_DRAFT
					&& getCount(bid, cidOf(key)) > 0) {
				set(bid, cidOf(key), 0, counts.get(key)[1], true, false);
			}
		}
	}

	/**
	 * The badges of single clips pass their clip on to a parent that is per clip too.
	 */
	static String parentCid(int parent, String cid) {
		return parent == BADGE_TYPE_CLIP_ITEM || parent == BADGE_TYPE_PRIVATED_CLIP_ITEM ? cid : null;
	}

	static String key(int bid, String cid) {
		return cid == null ? String.valueOf(bid) : bid + ":" + cid;
	}

	static int bidOf(String key) {
		int i = key.indexOf(':');
		return Integer.parseInt(i < 0 ? key : key.substring(0, i));
	}

	static String cidOf(String key) {
		int i = key.indexOf(':');
		return i < 0 ? null : key.substring(i + 1);
	}
}
