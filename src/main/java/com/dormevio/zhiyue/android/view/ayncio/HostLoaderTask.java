package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * Asks the server which host (base address) the app is to use and stores it in the settings
 * (UserSettings.setServerHost), where the next start reads it.
 */
public class HostLoaderTask {

	final ZhiyueModel zhiyueModel;

	public HostLoaderTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void load(Context context) {
		new GenericAsyncTask<HostQueryResult>() {
			@Override
			protected void query(Result result) throws Exception {
				HostQueryResult host = zhiyueModel.getHost();
				if (host != null && StringUtils.isNotBlank(host.getHost())) {
					zhiyueModel.getSystemManagers().getUserSettings().setServerHost(host.getHost().trim());
				}
				result.result = host;
			}
		}.execute();
	}
}
