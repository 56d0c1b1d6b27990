package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A link on an article image: type 0 calls the phone number in target, type 1 opens the url in it.
 */
public class ArticleLink implements Serializable {
	private int type;
	private String target;
	private String desc;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
