package com.dormevio.zhiyue.android.model.meta.image;

import java.io.Serializable;

/**
 * The answer of the image store to an upload: key is the stored image's id.
 */
public class QiniuUploadResult implements Serializable {

	private String key;

	public String getKey() {
		return key;
	}
}
