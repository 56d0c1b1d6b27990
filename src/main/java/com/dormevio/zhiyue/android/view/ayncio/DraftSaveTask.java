/*
 * Runs DraftManager.flush() on a worker thread; any exception it throws reaches the callback set
 * with setCallback, if one was set.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.service.draft.DraftManager;

/**
 * Stores the draft box, off the main thread.
 */
public class DraftSaveTask extends GenericAsyncTask<Void> {

	final DraftManager draftManager;

	public DraftSaveTask(DraftManager draftManager) {
		this.draftManager = draftManager;
	}

	@Override
	protected void query(Result result) throws Exception {
		draftManager.flush();
	}
}
