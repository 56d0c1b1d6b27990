/*
 * Keeps the user's feed under one fixed name: storeUserFeed writes raw JSON text there and
 * getUserFeed reads it through excute as VoUserFeeds, so the stored text must have that shape.
 * excuteTrace is passed to excute unchanged.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The user's feed.
 */
public class UserFeedProvider extends ContentProviderTemplateMethod {
	private static final String FILE = "userFeed";

	public UserFeedProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public void storeUserFeed(String json) throws IOException {
		storage.storeStringToFile(json, FILE);
	}

	public VoUserFeeds getUserFeed(String direction, ExcuteType excuteType, ExcuteTrace excuteTrace) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// direction goes only to the server; the name stays FILE whatever the direction.
		return excute(excuteType, excuteTrace, FILE, VoUserFeeds.class, () -> ZhiyueService.getInstance().getUserFeeds(direction));
	}
}
