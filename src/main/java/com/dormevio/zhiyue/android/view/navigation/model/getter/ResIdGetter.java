/*
 * Picks which of the two resource ids held by ItemResIds, user or system, applies to an item,
 * based on its showType and dataType.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;

public class ResIdGetter {
	
	
	/**
	 * showType 1 always gives the system id, and 2 and 3 give the user id. 0 and any unknown
	 * value, say 7, go to getResId0, which checks dataType.
	 */
	public static int get(int dataType, int showType, ItemResIds itemResIds) {
		int resId;
		
		switch(showType) {
		case 0:
			resId = getResId0(dataType, itemResIds);
			break;
		case 1:
			resId = getResId1(dataType, itemResIds);
			break;
		case 2:
			resId = getResId2(dataType, itemResIds);
			break;
		case 3:
			resId = getResId3(dataType, itemResIds);
			break;
		default:
			resId = getResId0(dataType, itemResIds);
		}
		return resId;
	}

	private static int getResId0(int dataType, ItemResIds itemResIds) {
		// Only on this path does ClipMeta.userDefinedType decide between the two ids.
		if(ClipMeta.userDefinedType(dataType))
			return itemResIds.getUserShowTypeResId();
		else
			return itemResIds.getSystemShowTypeResId();
	}

	private static int getResId1(int dataType, ItemResIds itemResIds) {
		return itemResIds.getSystemShowTypeResId();
	}

	private static int getResId2(int dataType, ItemResIds itemResIds) {
		return itemResIds.getUserShowTypeResId();
	}

	private static int getResId3(int dataType, ItemResIds itemResIds) {
		return itemResIds.getUserShowTypeResId();
	}
}
