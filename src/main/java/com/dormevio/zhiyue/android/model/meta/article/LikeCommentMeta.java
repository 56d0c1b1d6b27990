package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * The answer to liking a comment; code 0 is success, else message says why.
 */
public class LikeCommentMeta implements Serializable {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
