/*
 * Handles Baidu push callbacks for binding, unbinding and incoming messages. While the
 * application's atomicCount is below 1, onBind and onMessage calls are stored as ReceiverMeta
 * entries in a list, and an AppInitImp is registered with AppInitRegisterManager; its doEnd
 * replays each stored call through the same method, then clears the list and unregisters itself.
 * Once the count is 1 or more, a bind sends a combined channel and user id to the server on a
 * background task, and a non-blank message is handed to the application's notify service. A
 * successful unbind clears the stored Baidu id.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMessageBroadcastReceiver extends PushMessageReceiver {

	private static final String TAG = "BaiduZhiyuePushReceiver";
	private static final String SPLITTER_TEXT = "@**@";

	/**
	 * Holds calls deferred while atomicCount is below 1. messList keeps onMessage arguments and
	 * bindList keeps onBind arguments, and each list is replayed and cleared by its own
	 * AppInitImp.
	 */
	private CopyOnWriteArrayList<ReceiverMeta> messList;
	private CopyOnWriteArrayList<ReceiverMeta> bindList;

	/**
	 * Each is created and registered the first time a call of its kind is deferred while the field
	 * is still null.
	 */
	private AppInitRegisterManager.AppInitImp messAppInitImp;
	private AppInitRegisterManager.AppInitImp bindAppInitImp;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.android.pushservice.PushMessageReceiver#onBind(android.content
	 * .Context, int, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		Log.p("xxx", "errorCode = " + errorCode);

		// A non-zero error code ends the call here, so a failed bind is neither queued nor
		// committed.
		if (errorCode != 0) {
			return;
		}
		Log.p("xxx", "ZhiyueApplication.getApplication().atomicCount.get()=" + ZhiyueApplication.getApplication().atomicCount.get());
		// Below 1 the bind is queued for replay from doEnd instead of being committed now.
		if (ZhiyueApplication.getApplication().atomicCount.get() < 1) {
			Log.d(TAG, "baidu onBind < 1 ");
			if (bindList == null) {
				bindList = new CopyOnWriteArrayList<ReceiverMeta>();
			}
			if (bindAppInitImp == null) {
				bindAppInitImp = new AppInitRegisterManager.AppInitImp() {
					@Override
					public void doEnd() {
						super.doEnd();
						Log.d(TAG, "baidu onBind doEnd ");
						Log.p("xxx", "baidu onBind doEnd");
						// Replay goes back through onBind, so each stored bind meets the same
						// error-code and count checks as a live one.
						for (ReceiverMeta rm : bindList) {
							if (rm != null) {
								BaiduMessageBroadcastReceiver.this.onBind(rm.getContext(), rm.getErrorCode(), rm.getAppid(), rm.getUserId(), rm.getChannelId(), rm.getRequestId());
							}
						}
						bindList.clear();
						AppInitRegisterManager.getInstance().unRegister(bindAppInitImp);
					}
				};
				AppInitRegisterManager.getInstance().register(bindAppInitImp);
			}
			bindList.add(new ReceiverMeta(errorCode, appid, userId, channelId, requestId, context));
		} else {
			// The application context must be the ZhiyueApplication instance for this cast to
			// succeed.
			ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
			String cid = channelId + SPLITTER_TEXT + userId;
			Log.p("xxx", "cid = " + cid);
			if (null != cid)
				Log.p(TAG, "c" + cid + "a");

			// The commit runs asynchronously. The cid and commit time are stored once the
			// commit succeeds.
			commitClientId(application.getZhiyueModel(), cid);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.android.pushservice.PushMessageReceiver#onUnbind(android.content
	 * .Context, int, java.lang.String)
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Only a successful unbind (error code 0) clears the stored cid; after a failure the saved
		// value stays.
		if (errorCode == 0) {
			ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
			application.getUserSettings().setLastBaiduCid(null);
		}
	}

	@Override
	public void onSetTags(Context context, int arg1, List<String> arg2, List<String> arg3, String arg4) {
	}

	@Override
	public void onDelTags(Context context, int arg1, List<String> arg2, List<String> arg3, String arg4) {
	}

	@Override
	public void onListTags(Context context, int arg1, List<String> arg2, String arg3) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.android.pushservice.PushMessageReceiver#onMessage(android.
	 * content.Context, java.lang.String, java.lang.String)
	 */
	@Override
	public void onMessage(final Context context, final String message, String customContentString) {

		// Uses the same deferral as onBind, tied to messList and messAppInitImp. The message and
		// its custom content are kept with the context for the replay.
		if (ZhiyueApplication.getApplication().atomicCount.get() < 1) {
			Log.d(TAG, "baidu onMessage < 1 ");
			if (messList == null) {
				messList = new CopyOnWriteArrayList<ReceiverMeta>();
			}
			if (messAppInitImp == null) {
				messAppInitImp = new AppInitRegisterManager.AppInitImp() {
					@Override
					public void doEnd() {
						super.doEnd();
						Log.d(TAG, "baidu onMessage doEnd");
						for (ReceiverMeta rm : messList) {
							if (rm != null) {
								BaiduMessageBroadcastReceiver.this.onMessage(rm.getContext(), rm.getMessage(), rm.getCustomContentString());
							}
						}

						messList.clear();
						AppInitRegisterManager.getInstance().unRegister(messAppInitImp);
					}
				};
				AppInitRegisterManager.getInstance().register(messAppInitImp);
			}
			messList.add(new ReceiverMeta(message, customContentString, context));
		} else {
			// A blank or null message is dropped. The anonymous implementation hands the raw
			// message text to the notify service and tags it as a Baidu push.
			if (StringUtils.isNotBlank(message)) {
				Log.i(TAG, "onMessage:" + message);
				getNotifyService(context).start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
					@Override
					public String prepare() {
						return message;
					}

					@Override
					public String pushType() {
						return "baidu";
					}
				});
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.android.pushservice.PushMessageReceiver#onNotificationArrived
	 * (android.content.Context, java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onNotificationArrived(Context context, String arg1, String arg2, String arg3) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.android.pushservice.PushMessageReceiver#onNotificationClicked
	 * (android.content.Context, java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onNotificationClicked(Context context, String arg1, String arg2, String arg3) {

	}

	/**
	 * Runs the commit inside a GenericAsyncTask query. setNotInitSystemPush(true) is called before
	 * the request, and "1" is the type sent with the token. Any exception from commitToken is
	 * swallowed, which leaves the previous cid and commit time in the user settings.
	 */
	private void commitClientId(final ZhiyueModel zhiyueModel, final String cid) {
		new GenericAsyncTask<ActionMessage>() {

			@Override
			protected void query(Result result) throws Exception {
				try {
					Log.p(TAG, "is do commit baidu token");
					ZhiyueApplication.instance.setNotInitSystemPush(true);
					ActionMessage am = zhiyueModel.commitToken(cid, "1");
					result.result = am;
					ZhiyueApplication.instance.getBaseUserSettings().setLastBaiduCid(cid);
					ZhiyueApplication.instance.getBaseUserSettings().setLastBaiduCidCommiteTime(Calendar.getInstance().getTimeInMillis());
				} catch (Exception e) {
				}
			}
		}.execute();
	}

	/**
	 * Holds the arguments of one deferred callback. The message constructor leaves the bind fields
	 * at null and 0, and the bind constructor leaves message and customContentString null, so each
	 * entry is read only through the getters that match its list.
	 */
	class ReceiverMeta {
		String message;
		String customContentString;
		Context context;

		int errorCode;
		String appid;
		String userId;
		String channelId;
		String requestId;

		public ReceiverMeta(String message, String customContentString, Context context) {
			this.message = message;
			this.customContentString = customContentString;
			this.context = context;
		}

		public ReceiverMeta(int errorCode, String appid, String userId, String channelId, String requestId, Context context) {
			this.requestId = requestId;
			this.channelId = channelId;
			this.userId = userId;
			this.appid = appid;
			this.errorCode = errorCode;
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getAppid() {
			return appid;
		}

		public String getUserId() {
			return userId;
		}

		public String getChannelId() {
			return channelId;
		}

		public String getRequestId() {
			return requestId;
		}

		public String getMessage() {
			return message;
		}

		public String getCustomContentString() {
			return customContentString;
		}

	}

	/**
	 * Gets the notify service from the application context, which must be a ZhiyueApplication.
	 */
	MessageNotifyServiceImpl getNotifyService(Context context) {
		final ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
		return application.getNoticeServiceImpl();
	}

}
