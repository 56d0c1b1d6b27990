package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;

/**
 * When a list (name: a clip id or a list name) was last refreshed, in milliseconds.
 */
public class LastUpdateTime implements Serializable {

	private String name;
	private long time;

	LastUpdateTime() {
	}

	public LastUpdateTime(String name, long time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}
}
