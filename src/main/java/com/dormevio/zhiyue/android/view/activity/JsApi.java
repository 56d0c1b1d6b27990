package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.net.Uri;

/**
 * One call a web page can make through a jsapi link: "name/param1/param2...". The link names the
 * API and carries its parameters as path parts, each URL-encoded.
 */
public abstract class JsApi {

	private final String apiName;
	private final int paraCount;
	private String[] apiParams;

	public JsApi(String apiName, int paraCount) {
		this.apiName = apiName;
		this.paraCount = paraCount;
	}

	/**
	 * Takes the parameters when urlParams calls this API with at least paraCount of them.
	 */
	public boolean checkAndInitJsApi(String[] urlParams) {
		if (urlParams == null || urlParams.length < paraCount + 1 || !apiName.equals(urlParams[0])) {
			return false;
		}
		apiParams = new String[urlParams.length - 1];
		for (int i = 0; i < apiParams.length; i++) {
			apiParams[i] = Uri.decode(urlParams[i + 1]);
		}
		return true;
	}

	public abstract void doJsApi();

	/**
	 * Whether a call has been taken.
	 */
	public boolean isInited() {
		return apiParams != null;
	}

	/**
	 * The idx-th parameter of the last call; null when it has fewer.
	 */
	protected String getApiParam(int idx) {
		return apiParams != null && idx < apiParams.length ? apiParams[idx] : null;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}
}
