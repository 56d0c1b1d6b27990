package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * The user's new counts beside the menu: official-account messages and contributions.
 */
public class UserOtherCount {
	private int mps;
	private int contribs;

	public UserOtherCount(int mps, int contribs) {
		this.mps = mps;
		this.contribs = contribs;
	}

	public int getContribs() {
		return contribs;
	}
}
