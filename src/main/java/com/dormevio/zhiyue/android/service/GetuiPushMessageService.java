/*
 * Bridges Getui push callbacks into the app: a client id is committed to the server as a push
 * token, and a non-blank payload is handed to the notice service as a Getui message. Both paths
 * first call waitAppInit. It treats atomicCount reaching 1 as the end of init; until then it parks
 * on a latch that an AppInitRegisterManager listener counts down.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

/**
 * Receives the Getui client id and messages. Both callbacks run on the service's worker thread
 * and wait there until the app's init has ended.
 */
public class GetuiPushMessageService extends GTIntentService {
	private static final String TAG = "GetuiPushMessageService";

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.p(TAG, "clientid = " + clientid);
		// A blank id or a failed wait drops the id; nothing here retries it.
		if (StringUtils.isBlank(clientid) || !waitAppInit()) {
			return;
		}
		ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
		try {
			// Getui tokens are committed with type "0" (AppParams.PUSH_TYPE_GETUI).
			application.setNotInitSystemPush(true);
			application.getZhiyueModel().commitToken(clientid, "0");
		} catch (Exception e) {
			Log.e(TAG, "commit getui clientid failed " + e.getMessage());
		}
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		if (msg == null || msg.getPayload() == null || !waitAppInit()) {
			return;
		}
		final String message;
		try {
			// UTF-8 is a charset every Java runtime must support, so the catch branch is not
			// expected to run.
			message = new String(msg.getPayload(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		if (StringUtils.isNotBlank(message)) {
			ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
			// The decoded text is captured in the final message and returned by prepare(), and
			// pushType() marks it with GE_TUI_PUSH_TYPE.
			application.getNoticeServiceImpl().start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
				@Override
				public String prepare() {
					return message;
				}

				@Override
				public String pushType() {
					return MessageNotifyServiceImpl.GE_TUI_PUSH_TYPE;
				}
			});
		}
	}

	/**
	 * Blocks until AppInitRegisterManager reports doEnd; false when the app never started here or
	 * the wait was interrupted.
	 */
	private static boolean waitAppInit() {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		if (application == null) {
			return false;
		}
		if (application.atomicCount.get() >= 1) {
			return true;
		}
		final CountDownLatch latch = new CountDownLatch(1);
		AppInitRegisterManager.AppInitImp appInitImp = new AppInitRegisterManager.AppInitImp() {
			@Override
			public void doEnd() {
				super.doEnd();
				latch.countDown();
			}
		};
		AppInitRegisterManager.getInstance().register(appInitImp);
		try {
			// Checked again after registering, because init can end between the first check and
			// register(); doEnd would then have fired already, the latch would never be counted
			// down and await would block.
			if (application.atomicCount.get() < 1) {
				latch.await();
			}
			return true;
		} catch (InterruptedException e) {
			return false;
		} finally {
			// The listener is removed on every exit, including an interrupted wait.
			AppInitRegisterManager.getInstance().unRegister(appInitImp);
		}
	}
}
