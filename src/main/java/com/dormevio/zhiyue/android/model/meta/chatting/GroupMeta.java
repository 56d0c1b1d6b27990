/*
 * No setter or constructor fills id or name, so both stay null unless filled from outside.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * A chat group.
 */
public class GroupMeta implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
