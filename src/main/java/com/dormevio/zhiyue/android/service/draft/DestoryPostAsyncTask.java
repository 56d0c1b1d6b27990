package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import org.apache.http.HttpException;

/**
 * Deletes one of the user's posts (by item id) and hands the server's answer to the callback; a
 * failed request comes back as a negative code.
 */
public class DestoryPostAsyncTask extends AsyncTask<Void, Void, ActionMessage> {

	public interface Callback {
		void handle(ActionMessage actionMessage);
	}

	ZhiyueModel zhiyueModel;
	String itemId;
	Callback callback;

	public DestoryPostAsyncTask(ZhiyueModel zhiyueModel, String itemId, Callback callback) {
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
		this.callback = callback;
	}

	@Override
	protected ActionMessage doInBackground(Void... params) {
		try {
			ActionMessage message = zhiyueModel.destoryContrib(itemId);
			return message != null ? message : new ActionMessage(-1, "删除失败");
		} catch (HttpException | DataParserException e) {
			return Utils.failed(e);
		}
	}

	@Override
	protected void onPostExecute(ActionMessage result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.handle(result);
		}
	}
}
