/*
 * Adds a picture list to a comment draft, stored by reference as passed, so a null list stays
 * null.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import java.util.List;

/**
 * A comment with pictures.
 */
public class TextImageCommentDraft extends CommentDraft {

	List<ImageDraftImpl> images;

	TextImageCommentDraft() {
	}

	/**
	 * All other arguments go to CommentDraft in the same order.
	 */
	public TextImageCommentDraft(long post_time, String articleId, String articleItemId, String commentId, String postText, List<ImageDraftImpl> images, int status, String commentType) {
		super(post_time, articleId, articleItemId, commentId, postText, status, commentType);
		this.images = images;
	}

	public List<ImageDraftImpl> getImages() {
		return images;
	}
}
