/*
 * Styles the root view of a menu item. showType 0 gets a bundled background chosen by the holder's
 * dataType, and showType 1 gets a translucent color from the clip's bg value. Other show types, or
 * a forced system image, leave the background as it was. Color drawables are cached in a static
 * map shared across calls.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemBgResIds;

import java.util.HashMap;

public class BackgroundSetter {

	/**
	 * Keyed by the raw bg string and guarded by the synchronized getColorDrawable, since HashMap
	 * is not thread-safe.
	 */
	private final static HashMap<String, ColorDrawable> COLORS = new HashMap<String, ColorDrawable>();

	public static void set(MenuAdapterViewHolder holder, ClipMeta clipMeta, ItemBgResIds itemBgResIds,
						   boolean isForceShowSystemImg) {
		if (isForceShowSystemImg)
			return;

		switch (clipMeta.getShowType()) {
		case 0:
			setBg0(holder, itemBgResIds);
			break;
		case 1:
			setUserDefineBg(holder, clipMeta);
			break;
		default:
			break;
		}
	}

	private static void setUserDefineBg(MenuAdapterViewHolder holder,
			ClipMeta clipMeta) {
		// A blank bg leaves the existing background.
		if (StringUtils.isNotBlank(clipMeta.getBg())) {
			ColorDrawable drawable = getColorDrawable(clipMeta.getBg());
			holder.root.setBackgroundDrawable(drawable);
		}
	}

	private static void setBg0(MenuAdapterViewHolder holder, ItemBgResIds itemBgResIds) {
		setSystemDefaultBg(holder, itemBgResIds);
	}

	private static void setSystemDefaultBg(MenuAdapterViewHolder holder, ItemBgResIds itemBgResIds) {

		// Only these seven data types get a background; any other dataType leaves root unchanged.
		switch (holder.dataType) {
		case 2:
			holder.root.setBackgroundResource(itemBgResIds.getUserFeed());
			break;
		case 3:
			holder.root.setBackgroundResource(itemBgResIds.getMyLiked());
			break;
		case 4:
			holder.root.setBackgroundResource(itemBgResIds.getDiscuss());
			break;
		case 6:
			holder.root.setBackgroundResource(itemBgResIds.getChatting());
			break;
		case 10:
			holder.root.setBackgroundResource(itemBgResIds.getPostnew());
			break;
		case 17:
			holder.root.setBackgroundResource(itemBgResIds.getOrder());
			break;
		case 20:
			holder.root.setBackgroundResource(itemBgResIds.getShareApp());
			break;
		}
	}

	/**
	 * Prefixes the alpha byte cc to bg, so bg is read as RRGGBB: 336699 becomes #cc336699, about
	 * 80% opaque. A value that does not parse makes Color.parseColor throw before anything is
	 * cached. Once cached, the same drawable instance is shared by every view with that bg.
	 */
	public synchronized static ColorDrawable getColorDrawable(String bg) {
		ColorDrawable drawable = COLORS.get(bg);
		if (drawable == null) {
			String ref = "#cc" + bg;
			drawable = new ColorDrawable(Color.parseColor(ref));
			COLORS.put(bg, drawable);
		}
		return drawable;
	}
}
