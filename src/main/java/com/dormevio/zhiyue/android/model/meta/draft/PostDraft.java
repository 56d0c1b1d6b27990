/*
 * Holds a contribution draft with a targets string, a picture list and an id. Draft keeps the
 * time, text and status, and name() returns a fixed label.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import java.util.List;

/**
 * A contribution posted to the targets, with pictures.
 */
public class PostDraft extends Draft {

	String targets;
	List<ImageDraftImpl> images;
	String id;

	PostDraft() {
	}

	public PostDraft(long post_time, String targets, String postText, List<ImageDraftImpl> images, int status, String id) {
		super(post_time, postText, status);
		this.targets = targets;
		// The list reference is stored as given, not copied, so later changes to it by the caller
		// show in the draft.
		this.images = images;
		this.id = id;
	}

	public String getTargets() {
		return targets;
	}

	public List<ImageDraftImpl> getImages() {
		return images;
	}

	public String getId() {
		return id;
	}

	@Override
	public String name() {
		return "投稿";
	}
}
