/*
 * Serializable holder of web page addresses for the user's admin and service actions. It has no
 * logic: each field is set and read back through its own plain accessor pair, and any field that
 * was never set is null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Web pages for the user's admin and service actions. articleMC, move and blocking take an item id
 * appended.
 */
public class UserMeAdminUrls implements Serializable {
	/**
	 * The getter returns this value unchanged, so the caller must append the item id.
	 */
	private String articleMC;
	private String move;
	private String blocking;
	private String informUrl;
	private String invateUrl;

	public String getArticleMC() {
		return articleMC;
	}

	public void setArticleMC(String articleMC) {
		this.articleMC = articleMC;
	}

	public String getMove() {
		return move;
	}

	public void setMove(String move) {
		this.move = move;
	}

	public String getBlocking() {
		return blocking;
	}

	public void setBlocking(String blocking) {
		this.blocking = blocking;
	}

	public String getInformUrl() {
		return informUrl;
	}

	public void setInformUrl(String informUrl) {
		this.informUrl = informUrl;
	}

	public String getInvateUrl() {
		return invateUrl;
	}

	public void setInvateUrl(String invateUrl) {
		this.invateUrl = invateUrl;
	}
}
