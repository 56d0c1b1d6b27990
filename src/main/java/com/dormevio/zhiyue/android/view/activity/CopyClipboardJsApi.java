/*
 * Handles the page's "copy" JS API: its one parameter goes to the clipboard through the app's
 * ClipboardManager, then Notice shows copy_success.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 复制文字到剪贴板 js api
 * 
 * @uri copy/text
 */
public class CopyClipboardJsApi extends JsApi {
	static int PARA_COUNT = 1;
	Activity activity;

	public CopyClipboardJsApi(Activity activity) {
		super("copy", PARA_COUNT);
		this.activity = activity;
	}

	@Override
	public void doJsApi() {
		new ClipboardManager(activity).copy(getApiParam(0));
		// The notice follows every copy; the text is not checked for blank first.
		Notice.notice(activity, R.string.copy_success);
	}
}
