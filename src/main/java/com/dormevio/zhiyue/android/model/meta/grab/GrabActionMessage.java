package com.dormevio.zhiyue.android.model.meta.grab;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;

import java.io.Serializable;

/**
 * The answer to a grab action; code 0 is success, data the grab's article.
 */
public class GrabActionMessage implements Serializable {

	private int code;
	private String message;
	private VoArticleDetail data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public VoArticleDetail getData() {
		return data;
	}
}
