/*
 * Gets pages of articles a user liked and of articles a user commented on through excute, each
 * under a name built from a prefix and the user id, plus entry for getUserLiked and
 * getUserCommentArticles.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The articles a user liked or commented on, kept per user.
 */
public class UserLikedProvider extends ContentProviderTemplateMethod {

	public UserLikedProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public ClipItemPage getMyLiked(String userId, String direction, ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// direction goes only to the server, so pages in either direction for one user share one
		// stored copy.
		return excute(excuteType, null, fileName("myLiked", userId), ClipItemPage.class,
				() -> ZhiyueService.getInstance().getMyLiked(userId, direction));
	}

	public ClipItemPage getUserLiked(String userId, String entry, ExcuteType excuteType, String tag) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// tag goes only to the server; the distinct prefixes keep the myLiked and userLiked copies
		// of one user apart.
		return excute(excuteType, null, fileName("userLiked", userId, entry), ClipItemPage.class,
				() -> ZhiyueService.getInstance().getUserLiked(userId, entry, tag));
	}

	public ClipItemPage getUserCommentArticles(String userId, String entry, ExcuteType excuteType, String tag) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, null, fileName("userCommentArticles", userId, entry), ClipItemPage.class,
				() -> ZhiyueService.getInstance().getUserCommentArticles(userId, entry, tag));
	}
}
