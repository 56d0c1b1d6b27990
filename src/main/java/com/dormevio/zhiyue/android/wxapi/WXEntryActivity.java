/*
 * Hands each incoming intent to the WeChat API object, which calls onReq or onResp, and then
 * closes at once. The activity never shows anything. onResp splits the answers by type: a sign-in
 * answer stores its code in the user manager, and every other answer goes to the share manager.
 */
package com.dormevio.zhiyue.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answers. A sign-in code is left in the user manager for the login screen,
 * which binds it when it resumes; a share answer goes to the waiting share.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// The app's WeChat key comes from the application object; the API object is kept for
		// onNewIntent, which relies on onCreate having run.
		api = WXAPIFactory.createWXAPI(this, application.getWxKey(), true);
		api.handleIntent(getIntent(), this);
		// Finishing right after handling leaves no screen of this activity on the back stack.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in line with the newest answer before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		if (resp instanceof SendAuth.Resp) {
			String code = ((SendAuth.Resp) resp).code;
			// A sign-in that failed, or one with a blank code, stores nothing, so any earlier
			// token is left as it was.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK && StringUtils.isNotBlank(code)) {
				zhiyueModel.getUserManager().setWeiXinToken(code);
			}
		} else {
			// Every answer other than a sign-in is taken as a share answer.
			zhiyueModel.getShareSNSManager().onResp(resp);
		}
	}
}
