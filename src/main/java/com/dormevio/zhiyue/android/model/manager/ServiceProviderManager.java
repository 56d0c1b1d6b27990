/*
 * Asks ZhiyueApi for the service shop token on the first call and returns the kept token
 * afterwards.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;

import org.apache.http.HttpException;

/**
 * The user's token for the service shop, asked for once.
 */
public class ServiceProviderManager {

	private TokenMeta token;

	public synchronized TokenMeta getTokenInShop() throws HttpException, DataParserException {
		// getTokenInShop is synchronized, so concurrent first calls share one request. A null
		// answer or an exception leaves token null, so the next call asks again.
		if (token == null) {
			token = ZhiyueApi.getInstance().getTokenInShop();
		}
		return token;
	}
}
