/*
 * Deletes one item by id through the model's userRemoveItem. Each delete call starts a new
 * background task and passes the exception and server message to the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * Deletes an article shown in a column's list; code 0 of the message means it is gone.
 */
public class CardLinkDeleter {

	public interface Callback {
		void handle(Exception e, ActionMessage message);
	}

	final ZhiyueModel zhiyueModel;
	final String itemId;

	public CardLinkDeleter(ZhiyueModel zhiyueModel, String itemId) {
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
	}

	/**
	 * Each call sends a new request; callback must not be null.
	 */
	public void delete(final Callback callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.userRemoveItem(itemId);
			}

			@Override
			protected void handle(Exception e, ActionMessage message, int count) {
				// The caller decides success from the message's code.
				callback.handle(e, message);
			}
		}.execute();
	}
}
