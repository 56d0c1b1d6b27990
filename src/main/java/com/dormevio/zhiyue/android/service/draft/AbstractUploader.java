package com.dormevio.zhiyue.android.service.draft;

/**
 * An upload job run on a worker thread: run() does the work of runImpl().
 */
public abstract class AbstractUploader implements Runnable {

	@Override
	public void run() {
		runImpl();
	}

	public abstract void runImpl();
}
