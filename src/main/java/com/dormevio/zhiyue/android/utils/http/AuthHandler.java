package com.dormevio.zhiyue.android.utils.http;

import com.okhttplib.HttpInfo;

/**
 * Puts the user's credentials on each request that ZhiyueService sends.
 */
public interface AuthHandler {

	void authorize(HttpInfo.Builder request);
}
