/*
 * Posts status-bar notifications for pushes and plays in-app alerts, each gated by the current
 * user's "sound" and "shock" notice settings from UserSettings. notify and orderNotify build a
 * Notification, attach a PendingIntent from SplashActivityFactory that uses pushId as its request
 * code, and post it under tag and pushId. In both, the night flag turns off sound and vibration
 * together. notify also puts click extras describing the push on the intent and sets a badge count
 * before posting. notifyInApp posts nothing; it only rings and vibrates.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.PhoneUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ZhiyueNotification {

	/**
	 * Extra keys that notify puts on the click intent, so the opened screen can tell it came from
	 * a push and read the push's aid, type and push type; orderNotify does not add them.
	 */
	public static final String CLICK_PUSH = "click_push";
	public static final String CLICK_PUSH_AID = "click_push_aid";
	public static final String CLICK_PUSH_TYPE = "click_push_type";
	public static final String CLICK_PUSH_SERVICE_TYPE = "click_push_service_type";

	/*
	 * 方法描述：消息提醒 参数：userSettings :
	 * 系统全局设置(UserSettings),主要目的是拿到local中痛本系统所记录的声音、震动等的开关 id :
	 * 系统通知id(NoticeType),负责标识不同消息的消息组 pushId ：是消息id 返回值： void
	 */
	public static void notify(Context context, UserSettings userSettings,
			NoticeType id, int pushId, String tag, String title,
			String text, boolean night,PushVO pushVO,int totalCount) {

		Notification noti = new Notification(R.drawable.ic_launcher, text,
				System.currentTimeMillis());
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);
		if (!night && userSettings.getBoolNoticeSetting(userId, "sound")) {
			// A system message whose sub is -1 plays a sound packaged in the app, addressed by a
			// fixed resource number in an android.resource URI under this package; every other
			// push uses the device default sound. pushVO must be non-null, because the click
			// extras below read it in every case.
			if (id == NoticeType.SYSTEM_MESSAGE && pushVO.getSub() == -1 ) {
				noti.sound = Uri.parse("android.resource://"
                        + context.getPackageName() + "/2131165185");
			} else {
				noti.defaults |= Notification.DEFAULT_SOUND;
			}
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}

		if (!night && userSettings.getBoolNoticeSetting(userId, "shock")) {
			// The pattern is in milliseconds: wait 100, vibrate 250, pause 100, vibrate 500,
			// played once.
			noti.vibrate = new long[] { 100, 250, 100, 500 };
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}
		
		Intent intent = SplashActivityFactory.buildIntentFromNotify(context,
				pushVO,id,pushId);
		intent.putExtra(CLICK_PUSH, true);
		intent.putExtra(CLICK_PUSH_AID, pushVO.getAid());
		intent.putExtra(CLICK_PUSH_TYPE, pushVO.getType());
		intent.putExtra(CLICK_PUSH_SERVICE_TYPE, pushVO.getPushType());

		// pushId is the request code, so each pushId gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the extras when the same pushId is reused, and
		// FLAG_ONE_SHOT lets the intent fire only once.
		PendingIntent pending = PendingIntent.getActivity(context,
				pushId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_ONE_SHOT);
		noti.setLatestEventInfo(context, title, text, pending);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The badge count has to be set before notify, because the posted notification is what
		// carries it.
		tryNewMiuiBadge(noti,totalCount);
		// A later call with the same tag and pushId replaces this notification instead of adding
		// another.
		notificationManager.notify(tag, pushId, noti);
	}
	
	/**
	 * When the PhoneUtils device check passes, this reads the Notification's declared field
	 * extraNotification and calls its setMessageCount(int) with totalCount. Any exception from the
	 * lookup or the call is swallowed, so the notification is still posted, just without a count.
	 */
	private static void tryNewMiuiBadge(Notification noti,int totalCount){
		if(PhoneUtils.isXiaoMi()){
		    try {
		        Field field = noti.getClass().getDeclaredField("extraNotification");
		        Object extraNotification = field.get(noti);
		        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount",
		                int.class);
		        method.invoke(extraNotification,totalCount);
		    } catch (Exception e) {
		    }
		}
	}

	/**
	 * Alerts while the app is in front. Unlike notify, there is no night check and no
	 * Notification: sound plays through Ring.ring, and shock gives a single 100 ms vibration.
	 */
	public static void notifyInApp(Context context, UserSettings userSettings) {
		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);
		if (userSettings.getBoolNoticeSetting(userId, "sound")) {
			Ring.ring(context);
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}

		if(userSettings.getBoolNoticeSetting(userId, "shock")){
			vibrate(context, 100l);
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}
	}

	public static void vibrate(Context context, long milliseconds) { // 震动milliseconds毫秒
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void orderNotify(Context context, UserSettings userSettings,
			NoticeType id, int pushId, String tag, String title,
			String text, PushVO pushVO, boolean night) {

		Notification noti = new Notification(R.drawable.ic_launcher, text,
				System.currentTimeMillis());

		noti.flags = Notification.FLAG_AUTO_CANCEL;

		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);

		// Always uses the packaged sound at a fixed resource number. The context must be the
		// ZhiyueApplication instance, or this cast throws ClassCastException.
		if (!night && userSettings.getBoolNoticeSetting(userId, "sound")) {
			noti.sound = Uri.parse("android.resource://"
					+ ((ZhiyueApplication) context).getPackageName()
					+ "/2131165184");

			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}

		if (!night && userSettings.getBoolNoticeSetting(userId, "shock")) {
			noti.vibrate = new long[] { 100, 250, 100, 500 };
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}

		// Unlike notify, this adds no click extras and sets no badge count.
		Intent intent = SplashActivityFactory.buildIntentFromNotify(context,
				pushVO, id, pushId);

		PendingIntent pending = PendingIntent.getActivity(context, pushId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_ONE_SHOT);
		noti.setLatestEventInfo(context, title, text, pending);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(tag, pushId, noti);
	}
}
