package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.util.List;

/**
 * A page of reviews; code 0 is success.
 */
public class ReviewMetas {
	private int code;
	private List<ReviewMeta> data;

	public int getCode() {
		return code;
	}

	public List<ReviewMeta> getData() {
		return data;
	}
}
