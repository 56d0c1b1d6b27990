package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * A category of service providers.
 */
public class SpCat {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
