package com.dormevio.zhiyue.android.view.utils.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays the system's notification sound once, for messages that arrive while the app is open.
 */
public class Ring {

	public static void ring(Context context) {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
