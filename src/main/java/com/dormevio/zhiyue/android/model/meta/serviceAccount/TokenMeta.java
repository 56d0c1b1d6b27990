package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The token of the user in the service shop: the app key and salt that sign the user's requests.
 */
public class TokenMeta {
	private String appKey;
	private String salt;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}
}
