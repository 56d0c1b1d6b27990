package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Contact;

/**
 * Fetches the user's saved contact from the server, which keeps it for the contact editor. The
 * callback may be null.
 */
public class ContactTask {

	final ZhiyueModel zhiyueModel;

	public ContactTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void getContact(GenericAsyncTask.Callback<Contact> callback) {
		new GenericAsyncTask<Contact>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().contactGet(zhiyueModel.getUserId(),
						ContentProviderTemplateMethod.ExcuteType.REMOTE);
			}
		}.setCallback(callback).execute();
	}
}
