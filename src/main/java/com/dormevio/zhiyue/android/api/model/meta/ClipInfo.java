package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A column with the times (seconds) of its last update and of its newest post.
 */
public class ClipInfo implements Serializable {
	private String clipId;
	private String name;
	private long updateTime;
	private long ctime;

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
