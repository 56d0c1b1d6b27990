package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The bank of a withdrawal account: ricon is its icon and bg its card background image.
 */
public class AccountBankInfoMeta {
	private String id;
	private String name;
	private String ricon;
	private String bg;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRicon() {
		return ricon;
	}

	public String getBg() {
		return bg;
	}
}
