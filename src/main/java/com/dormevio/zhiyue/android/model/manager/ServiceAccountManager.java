package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AccountMeta;

import org.apache.http.HttpException;

/**
 * The user's account of the service shop; the last loaded copy is kept.
 */
public class ServiceAccountManager {

	private AccountMeta account;

	public AccountMeta loadAccount() throws HttpException, DataParserException {
		AccountMeta loaded = ZhiyueApi.getInstance().getAccount();
		synchronized (this) {
			account = loaded;
		}
		return loaded;
	}

	public synchronized AccountMeta getAccount() {
		return account;
	}
}
