package com.dormevio.zhiyue.android.model.meta.coupon;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A coupon: its title, pictures and the time it is valid from and to.
 */
public class CouponItemMeta implements Serializable {

	private String title;
	private List<ImageInfo> images;
	private String from;
	private String to;

	public String getTitle() {
		return title;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}
}
