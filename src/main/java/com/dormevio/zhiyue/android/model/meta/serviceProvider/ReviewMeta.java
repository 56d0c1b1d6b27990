/*
 * Holds one decoded review: the author's name, avatar image URL and review text, with getters
 * only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * A review of a service product.
 */
public class ReviewMeta {
	private String author;
	private String avatar_image_url;
	private String text;

	public String getAuthor() {
		return author;
	}

	public String getAvatar_image_url() {
		return avatar_image_url;
	}

	public String getText() {
		return text;
	}
}
