/*
 * Holds one winner's name, read and written through its getter and setter.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * A winner of a grab.
 */
public class GrabWinnerMeta implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
