package com.dormevio.zhiyue.android.view.activity.utils;

/**
 * One choice of an ImitateIOSOptionDialog: its text and the tag its view carries.
 */
public class OptionMeta {

	private String name;
	private final int tag;

	public OptionMeta(String name, int tag) {
		this.name = name;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTag() {
		return tag;
	}
}
