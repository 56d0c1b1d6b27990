/*
 * Fetches the app's share content as a SocialShare through the inherited excute flow and keeps the
 * last reply under the fixed file name shareApp.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * What sharing the app posts.
 */
public class AppShareAppProvider extends ContentProviderTemplateMethod {

	public AppShareAppProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public SocialShare getShareShareApp(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// No ExcuteTrace is passed, so under REMOTE_FIRST a server failure with no stored copy
		// rethrows the server's exception instead of returning null.
		return excute(excuteType, null, "shareApp", SocialShare.class, () -> ZhiyueService.getInstance().getShareShareApp());
	}
}
