/*
 * Background task that runs one action on an item through the model and reports to an
 * ActionCallback. onBegin fires before the query. Only TYPE_DELETE does anything, by calling
 * userRemoveItem; any other type sets no result. The exception and message are passed on, and the
 * count is dropped.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Runs one action on an article (TYPE_DELETE removes it) and reports the server's message.
 */
public class ActionTask extends GenericAsyncTask<ActionMessage> {

	public static final int TYPE_DELETE = 1;

	public interface ActionCallback {
		void onBegin();

		void handle(Exception e, ActionMessage message);
	}

	final ZhiyueModel zhiyueModel;
	final String itemId;
	final int type;
	final ActionCallback callback;

	public ActionTask(ZhiyueModel zhiyueModel, String itemId, int type, ActionCallback callback) {
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
		this.type = type;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// callback must not be null; it is called without a check.
		callback.onBegin();
	}

	@Override
	protected void query(Result result) throws Exception {
		if (type == TYPE_DELETE) {
			result.result = zhiyueModel.userRemoveItem(itemId);
		}
	}

	@Override
	protected void handle(Exception e, ActionMessage message, int count) {
		// The page count from GenericAsyncTask is not passed on.
		callback.handle(e, message);
	}
}
