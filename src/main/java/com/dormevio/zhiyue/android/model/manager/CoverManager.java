/*
 * Fetches the app's cover through ZhiyueApi on the first call and returns the kept object after
 * that; getCover is synchronized, so callers arriving together share one request.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The app's cover, loaded once.
 */
public class CoverManager {

	private CoverBvo cover;

	public synchronized CoverBvo getCover() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// A null answer or an exception leaves cover null, so the next call asks again.
		if (cover == null) {
			cover = ZhiyueApi.getInstance().getCover();
		}
		return cover;
	}
}
