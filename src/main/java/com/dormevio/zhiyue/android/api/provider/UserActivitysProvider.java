package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.system.SystemManagers;

/**
 * A user's activities. ZhiyueApi asks the server for them directly, so nothing is kept yet.
 */
public class UserActivitysProvider extends ContentProviderTemplateMethod {

	public UserActivitysProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}
}
