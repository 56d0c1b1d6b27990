package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * A service provider (a shop) of a shop list: its id, name, picture (an image id) and address.
 */
public class SpItem {
	private String id;
	private String name;
	private String imageId;
	private String address;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageId() {
		return imageId;
	}

	public String getAddress() {
		return address;
	}
}
