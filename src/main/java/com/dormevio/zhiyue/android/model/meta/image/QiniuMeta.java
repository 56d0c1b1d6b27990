package com.dormevio.zhiyue.android.model.meta.image;

import java.io.Serializable;

/**
 * What an image upload to the image store needs: the upload token.
 */
public class QiniuMeta implements Serializable {

	private String token;

	public String getToken() {
		return token;
	}
}
