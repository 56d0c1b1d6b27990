/*
 * Runs a caller-supplied upload in the background, retrying it up to three times while the result
 * reports a network error. Progress goes to the optional UploadCallback: uploading() first, then
 * uploadSuccess() as soon as a code of zero or more comes back, or uploadFail() with the last
 * message. These calls are made from doInBackground. Callback.onPostExecute always gets the final
 * success flag and message afterwards.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import org.apache.http.HttpException;

public class PostInfoTask extends AsyncTask<Void, Void, Void> {

	ZhiyueApplication application;

	ActionMessage actionMessage = null;

	Callback callback;
	UploadCallback uploadCallback;
	boolean successUploaded = false;

	public PostInfoTask(Callback callback, UploadCallback uploadCallback) {
		super();
		this.callback = callback;
		this.uploadCallback = uploadCallback;
		// The application supplies the system manager that the loop uses to check the network
		// before each attempt.
		application = ZhiyueApplication.getApplication();
	}

	/**
	 * upload() may be called up to three times in one run.
	 */
	public interface Callback {
		ActionMessage upload() throws HttpException, DataParserException;

		void onPostExecute(boolean success, ActionMessage actionMessage);
	}

	/**
	 * All three methods are called from doInBackground, not from onPostExecute.
	 */
	public interface UploadCallback {
		void uploading();

		void uploadSuccess(ActionMessage actionMessage);

		void uploadFail(ActionMessage actionMessage);
	}

	@Override
	protected Void doInBackground(Void... voids) throws HttpException,
			DataParserException {

		if (uploadCallback != null) {
			uploadCallback.uploading();
		}

		// 为了应付网络波动尝试几次发送请求
		for (int i = 0; i < 3; i++) {
			try {
				// 检查网络状态
				if (!application.getSystemManager().netWorkable()) {
					actionMessage = new ActionMessage(-1, "无法连接到网络，请检查网络配置",
							true);
				} else {
					actionMessage = callback.upload();
				}
			} catch (HttpException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-1, "网络错误",true);
			} catch (DataParserException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-2, "数据错误",true);
			} catch (RuntimeException e) {
				e.printStackTrace();
				actionMessage = new ActionMessage(-3, "未知错误",true);
			} finally {
				// Covers an upload() that returned null.
				if (actionMessage == null) {
					actionMessage = new ActionMessage(-1, "上传失败",true);
				}
				successUploaded = processMessage(actionMessage);
				// 成功或非网络错误时不再重试
				if (!successUploaded && !actionMessage.isNetworkError()
						|| successUploaded) {
					// Stops on success, or on any failure whose message does not report a network
					// error; only network errors lead to another attempt.
					break;
				}
			}
		}

		// uploadFail is called once, with the message from the last attempt.
		if (!successUploaded) {
			if (uploadCallback != null) {
				uploadCallback.uploadFail(actionMessage);
			}
		}
		return null;
	}

	private boolean processMessage(ActionMessage actionMessage) {
		if (actionMessage != null) {
			int code = actionMessage.getCode();
			// uploadSuccess is called here, inside the retry loop, before the loop breaks.
			if (code >= 0) {
				if (uploadCallback != null) {
					uploadCallback.uploadSuccess(actionMessage);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Called on every run, successful or not.
		callback.onPostExecute(successUploaded, actionMessage);
	}
}
