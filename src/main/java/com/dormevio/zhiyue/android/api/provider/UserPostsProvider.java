/*
 * Fetches the articles a user posted by handing excute of the template-method base four things:
 * the execute type, a cache file name that fileName builds from the user id plus either the
 * keyword or the entry and uid, the result class, and a lambda that calls ZhiyueService. The
 * lambda runs only if excute invokes it.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The articles a user posted, kept per user (and entry).
 */
public class UserPostsProvider extends ContentProviderTemplateMethod {

	public UserPostsProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public VoArticles getUserPosts(String userId, String direction, ExcuteType excuteType, String keyword) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// direction is not part of the file name, so both directions for the same user and keyword
		// share one cache name.
		return excute(excuteType, null, fileName("userPosts", userId, keyword), VoArticles.class,
				() -> ZhiyueService.getInstance().getUserPosts(userId, direction, keyword));
	}

	public VoArticles getUserPosts(String userId, String offset, String entry, ExcuteType excuteType, String uid) throws HttpException, IOException, DataParserException, NetworkUnusableException {
		// offset is left out of the file name, so every page of one user, entry and uid maps to
		// the same name.
		return excute(excuteType, null, fileName("userPosts", userId, entry, uid), VoArticles.class,
				() -> ZhiyueService.getInstance().getUserPosts(userId, offset, entry, uid));
	}
}
