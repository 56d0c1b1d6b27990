/*
 * Gets the server's newest app version as an AppVersion through the inherited excute flow and
 * keeps the last fetched reply in the appVersion file.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The newest version of the app that the server offers.
 */
public class AppVersionProvider extends ContentProviderTemplateMethod {

	public AppVersionProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public AppVersion appVerion(ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		// Under LOCAL_FIRST any stored reply wins, so a fresh check needs REMOTE or REMOTE_FIRST;
		// a stored copy that fails to parse under LOCAL_FIRST is fetched again.
		return excute(excuteType, null, "appVersion", AppVersion.class, () -> ZhiyueService.getInstance().appVersion());
	}
}
