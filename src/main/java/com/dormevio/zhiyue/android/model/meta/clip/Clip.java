package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;

/**
 * A column as a list holds it: its description.
 */
public class Clip implements Serializable {

	private ClipMeta meta;

	Clip() {
	}

	public Clip(ClipMeta meta) {
		this.meta = meta;
	}

	public ClipMeta getMeta() {
		return meta;
	}
}
