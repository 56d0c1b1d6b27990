/*
 * Each start intent carries a serialized draft and a retry flag. onStartCommand builds an Uploader
 * from the application's model, draft manager and system manager, then queues it on a
 * single-thread executor, so uploads run in arrival order off the main thread. Each task stops the
 * service with its own start id when it ends.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads drafts in the background, one after another, through Uploader; it stops when the last
 * one is done.
 */
public class DraftUploadService extends Service {

	private static final String EXTRA_DRAFT = "draft";
	private static final String EXTRA_RETRY = "retry";

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void start(Context context, Draft draft, boolean retry) {
		Intent intent = new Intent(context, DraftUploadService.class);
		intent.putExtra(EXTRA_DRAFT, draft);
		intent.putExtra(EXTRA_RETRY, retry);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent, or one without a draft, ends that start at once; START_NOT_STICKY keeps
		// the system from restarting the service with a null intent.
		Draft draft = intent == null ? null : (Draft) intent.getSerializableExtra(EXTRA_DRAFT);
		if (draft == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		final Uploader uploader = new Uploader(application.getZhiyueModel(), draft, this, application.getDraftManager(),
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE), intent.getBooleanExtra(EXTRA_RETRY, false),
				application.getSystemManager());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					uploader.run();
				} finally {
					// Stops only when no later start is waiting.
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Tasks already queued still run after shutdown; new ones are refused.
		executor.shutdown();
		super.onDestroy();
	}
}
