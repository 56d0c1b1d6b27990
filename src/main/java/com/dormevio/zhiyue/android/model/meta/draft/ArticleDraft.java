package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * An article written from the menu, uploaded from the draft box.
 */
public class ArticleDraft extends Draft {

	String entry;

	ArticleDraft() {
	}

	public ArticleDraft(long post_time, String postText, String entry, int status) {
		super(post_time, postText, status);
		this.entry = entry;
	}

	public String getEntry() {
		return entry;
	}

	@Override
	public String name() {
		return "文章";
	}
}
