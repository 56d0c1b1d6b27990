package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A parsed reply together with the JSON text it was parsed from, so that the text can be stored as
 * it came.
 */
public class MetaWithContent<T> {
	private T meta;
	private String content;

	public MetaWithContent(T meta, String content) {
		this.meta = meta;
		this.content = content;
	}

	public T getMeta() {
		return meta;
	}

	public String getContent() {
		return content;
	}
}
