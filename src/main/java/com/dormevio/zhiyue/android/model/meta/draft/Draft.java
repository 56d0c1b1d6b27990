package com.dormevio.zhiyue.android.model.meta.draft;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Something the user wrote that is uploaded in the background and kept in the local draft box
 * until it is sent. Drafts are stored as JSON in one list, so each one carries its kind (the
 * name of its class).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "kind")
@JsonSubTypes({ @JsonSubTypes.Type(ArticleDraft.class), @JsonSubTypes.Type(ArticlePostDraft.class),
		@JsonSubTypes.Type(PostDraft.class), @JsonSubTypes.Type(TougaoDraft.class),
		@JsonSubTypes.Type(SecondHandTougaoDraft.class), @JsonSubTypes.Type(TextCommentDraft.class),
		@JsonSubTypes.Type(TextImageCommentDraft.class), @JsonSubTypes.Type(AudioCommentDraft.class) })
public abstract class Draft implements Serializable {

	long post_time;
	String postText;
	/**
	 * Upload state in the draft box: 0 not sent yet, 1 uploading, 2 uploaded, 3 failed.
	 */
	int status;
	/**
	 * Why the last upload failed, shown in the failure notification.
	 */
	String reason;

	Draft() {
	}

	Draft(long post_time, String postText, int status) {
		this.post_time = post_time;
		this.postText = postText;
		this.status = status;
	}

	public long getPost_time() {
		return post_time;
	}

	public String getPostText() {
		return postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getKind() {
		return getClass().getSimpleName();
	}

	/**
	 * The text that stands for this draft in notifications.
	 */
	public String viewPostText() {
		return postText == null ? "" : postText;
	}

	/**
	 * What kind of draft this is, put in front of the upload state in notification titles.
	 */
	public abstract String name();
}
