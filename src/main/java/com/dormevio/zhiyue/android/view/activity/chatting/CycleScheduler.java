package com.dormevio.zhiyue.android.view.activity.chatting;

import com.dormevio.zhiyue.android.service.ThreadManager;

/**
 * Runs a task on a background thread after a delay; a cycling scheduler runs it again each time
 * it returns, until cancelled. The task paces itself (e.g. sleeps between runs).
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
		ThreadManager.getInstance().getCachedExecutorService().execute(new java.lang.Runnable() {
			@Override
			public void run() {
				try {
					if (delay > 0) {
						Thread.sleep(delay);
					}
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
				} catch (InterruptedException e) {
					// ends the schedule
				} finally {
					scheduled = false;
				}
			}
		});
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
