package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.File;

/**
 * A voice comment: the recorded file audioFile (in format, e.g. "m4a") lasting duration seconds,
 * with an optional text.
 */
public class AudioCommentDraft extends CommentDraft {

	String format;
	String audioFile;
	String duration;

	AudioCommentDraft() {
	}

	public AudioCommentDraft(long post_time, String articleId, String articleItemId, String commentId, String postText, String format, String audioFile, String duration, int status, String commentType) {
		super(post_time, articleId, articleItemId, commentId, postText, status, commentType);
		this.format = format;
		this.audioFile = audioFile;
		this.duration = duration;
	}

	public String getFormat() {
		return format;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public String getDuration() {
		return duration;
	}

	/**
	 * Whether the recording exists and is not empty.
	 */
	public boolean isFileValid() {
		return audioFile != null && new File(audioFile).length() > 0;
	}

	@Override
	public String name() {
		return "语音评论";
	}
}
