/*
 * Plain bean for one service account message: id, sender and receiver, a type code, a text, image
 * or audio payload, the audio duration and a creation time. Each field has a getter and setter,
 * and there is no logic.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * A message between the user and a service account. Which of text, imageId and audioId
 * (duration in s) is set depends on type.
 */
public class MpMessageBvo implements Serializable {
	private String id;
	private String from;
	private String to;
	/**
	 * Nothing here checks that the payload fields match type, so readers must test each payload
	 * for null.
	 */
	private int type;
	private String text;
	private String imageId;
	private String audioId;
	/**
	 * An int count of seconds, so 90 means one and a half minutes; it stays 0 when unset.
	 */
	private int duration;
	/**
	 * 0 when absent.
	 */
	private long createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getAudioId() {
		return audioId;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
