package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * What the user shares when reaching a new grade: its title and text, the page it links to and
 * its image (an image id).
 */
public class UserGradeShareMeta {
	private String title;
	private String desc;
	private String url;
	private String image;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}
}
