package com.dormevio.zhiyue.android.model.meta.coupon;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A coupon: its title, pictures and the time it is valid from and to.
 */
public class CouponItemMeta implements Serializable {

	private String id;
	private String title;
	private String desc;
	private int total;
	private int takes;
	private String num;
	private String userName;
	private int used;
	private List<ImageInfo> images;
	private String from;
	private String to;

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public int getTotal() {
		return total;
	}

	public int getTakes() {
		return takes;
	}

	/** The code of a coupon a customer took. */
	public String getNum() {
		return num;
	}

	public String getUserName() {
		return userName;
	}

	public int getUsed() {
		return used;
	}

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
