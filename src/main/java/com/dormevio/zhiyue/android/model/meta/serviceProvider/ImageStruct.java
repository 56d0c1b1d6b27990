package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

/**
 * An image id of a service product.
 */
public class ImageStruct implements Serializable {
	private String image;

	public String getImage() {
		return image;
	}
}
