package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The token of the user in the service shop: the app key and salt that sign the user's requests.
 */
public class TokenMeta {
	private String app_key;
	private String salt;

	public String getApp_key() {
		return app_key;
	}

	public String getSalt() {
		return salt;
	}
}
