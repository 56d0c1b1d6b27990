package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * The user's wallet balance and the page that manages it.
 */
public class WalletMeta implements Serializable {
	private float balance;
	private String url;

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
