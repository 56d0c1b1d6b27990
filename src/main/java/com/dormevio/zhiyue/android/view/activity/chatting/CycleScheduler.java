package com.dormevio.zhiyue.android.view.activity.chatting;

import android.os.Handler;
import android.os.Looper;

import com.dormevio.zhiyue.android.service.ThreadManager;

/**
 * Runs a task on a background thread after a delay, counted on the main looper so that a schedule
 * made while a screen is being created starts once that screen has resumed; a cycling scheduler
 * runs it again each time it returns, until cancelled. The task paces itself (e.g. sleeps between
 * runs).
 */
public class CycleScheduler {

	public interface Runnable {
		void run(Object data);
	}

	final boolean cycle;
	private volatile boolean canceled = false;
	private volatile boolean scheduled = false;
	private volatile boolean runing = false;

	public CycleScheduler(boolean cycle) {
		this.cycle = cycle;
	}

	public void schedule(final Runnable runnable, final long delay, final Object data) {
		scheduled = true;
		final java.lang.Runnable loop = new java.lang.Runnable() {
			@Override
			public void run() {
				try {
					do {
						if (canceled) {
							break;
						}
						runing = true;
						try {
							runnable.run(data);
						} finally {
							runing = false;
						}
					} while (cycle);
				} finally {
					scheduled = false;
				}
			}
		};
		new Handler(Looper.getMainLooper()).postDelayed(new java.lang.Runnable() {
			@Override
			public void run() {
				ThreadManager.getInstance().getCachedExecutorService().execute(loop);
			}
		}, delay);
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * The task is running right now.
	 */
	public boolean isRuning() {
		return runing;
	}

	/**
	 * Scheduled and not yet ended.
	 */
	public boolean isScheduled() {
		return scheduled;
	}
}
