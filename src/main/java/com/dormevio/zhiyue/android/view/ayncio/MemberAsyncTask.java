/*
 * Wraps three phone-based member calls of the model, each in its own one-shot GenericAsyncTask.
 * query() runs the model call on a worker thread, and the given GenericAsyncTask.Callback hears
 * onBegin() and handle() on the main thread; it gets the exception instead of a result when the
 * call throws. A null callback is allowed because the base class skips it.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Member requests by phone: the verification sms, logging in with its code, changing the phone.
 */
public class MemberAsyncTask {

	final ZhiyueModel zhiyueModel;

	public MemberAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void memberSendSms(final int type, final String phone, final String send, final String voiceCode,
			GenericAsyncTask.Callback<VoSendSmsResult> callback) {
		new GenericAsyncTask<VoSendSmsResult>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.memberSendSms(type, phone, send, voiceCode);
			}
		}.setCallback(callback).execute();
	}

	/**
	 * isNav and isFixNav go to the model as they came; the result is the AppStartup that the login
	 * returns.
	 */
	public void memberCodeLogin(final String phone, final String code, final boolean isNav, final boolean isFixNav,
			GenericAsyncTask.Callback<AppStartup> callback) {
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.memberCodeLogin(phone, code, isNav, isFixNav);
			}
		}.setCallback(callback).execute();
	}

	public void memberChangePhone(final String phone, final String code, final boolean isNav, final boolean isFixNav,
			GenericAsyncTask.Callback<AppStartup> callback) {
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.memberChangePhone(phone, code, isNav, isFixNav);
			}
		}.setCallback(callback).execute();
	}
}
