package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * A way to pay in the app.
 */
public class AppPayItem implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
