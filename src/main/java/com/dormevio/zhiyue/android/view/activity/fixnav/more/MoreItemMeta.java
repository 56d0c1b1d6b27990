package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * A row of the "more" page, made from a column (clip).
 */
public class MoreItemMeta {
	private ClipMeta meta;

	public MoreItemMeta(ClipMeta meta) {
		this.meta = meta;
	}

	/**
	 * The column type of the row, the one of its clip.
	 */
	public int getType() {
		return meta.getType();
	}

	public ClipMeta getMeta() {
		return meta;
	}
}
