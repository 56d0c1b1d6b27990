package com.dormevio.zhiyue.android.view.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * One place where a badge shows: the badge type (bid), the item it belongs to (cid, a clip id,
 * or null), and which of the views of that type and item it is (positionType). Two badges are the
 * same place when these three match. view is the view that shows it; the launcher badge has
 * none and goes to the home screen's icon instead.
 */
public class Badge {
	public static final int STYLE_DOT = 0;
	public static final int STYLE_NUMBER = 1;

	final View view;
	final int bid;
	final String cid;
	final int positionType;

	public Badge(View view, int bid, String cid) {
		this(view, bid, cid, 0);
	}

	public Badge(View view, int bid, String cid, int positionType) {
		this.view = view;
		this.bid = bid;
		this.cid = cid;
		this.positionType = positionType;
	}

	public View getView() {
		return view;
	}

	/**
	 * Shows the count: a text view shows the number (99+ above 99), or an empty dot for the
	 * dot style; any other view is shown as a dot. Nothing shows for 0. Runs on the main thread.
	 */
	public void show(Context context, int count, int style) {
		if (view == null) {
			if (bid == BadgeType.BADGE_TYPE_LAUCHER) {
				showOnLauncher(context, count);
			}
			return;
		}
		if (view instanceof TextView) {
			if (count <= 0) {
				view.setVisibility(View.INVISIBLE);
				return;
			}
			((TextView) view).setText(style == STYLE_DOT ? "" : count < 100 ? String.valueOf(count) : "99+");
		}
		view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The icon count of launchers that take it by broadcast.
	 */
	private static void showOnLauncher(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null)
			return;
		ComponentName component = launch.getComponent();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Badge))
			return false;
		Badge other = (Badge) o;
		return bid == other.bid && positionType == other.positionType && StringUtils.equals(cid, other.cid);
	}

	@Override
	public int hashCode() {
		return (bid * 31 + positionType) * 31 + (cid == null ? 0 : cid.hashCode());
	}
}
