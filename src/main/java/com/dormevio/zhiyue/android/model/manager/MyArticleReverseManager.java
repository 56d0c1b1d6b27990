/*
 * Holds a set of article ids for the signed-in user, read from and written to storage through
 * ZhiyueApi. grabMyArticleReverse loads the set, setArticleReverse and resetArticleReverse change
 * it in memory, and saveMyArticleReverse writes a copy back. clear drops the set so that it counts
 * as not loaded.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;

import java.io.IOException;
import java.util.HashSet;

/**
 * The ids of the articles whose comments the signed-in user reads newest first, stored per
 * user. myArticleReverse is null until it was read.
 */
public class MyArticleReverseManager {

	final UserManager userManager;
	public HashSet<String> myArticleReverse;

	public MyArticleReverseManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public synchronized void grabMyArticleReverse() throws DataParserException, IOException {
		HashSet<String> stored = ZhiyueApi.getInstance().getUserArticleReverse(userId());
		// A missing stored set becomes an empty one, so after this call the field stays non-null
		// until clear.
		myArticleReverse = stored != null ? stored : new HashSet<String>();
	}

	public synchronized void setArticleReverse(String articleId) {
		if (myArticleReverse == null) {
			myArticleReverse = new HashSet<String>();
		}
		myArticleReverse.add(articleId);
	}

	public synchronized void resetArticleReverse(String articleId) {
		if (myArticleReverse != null) {
			myArticleReverse.remove(articleId);
		}
	}

	public synchronized void saveMyArticleReverse() {
		if (myArticleReverse != null) {
			// A snapshot taken under the lock is handed over, not the live set that later calls
			// keep changing.
			ZhiyueApi.getInstance().storeUserArticleReverse(userId(), new HashSet<String>(myArticleReverse));
		}
	}

	public synchronized void clear() {
		// Null marks the set as not loaded: setArticleReverse then starts a new empty one, and
		// reset and save do nothing.
		myArticleReverse = null;
	}

	String userId() {
		// With nobody signed in, an empty id is used rather than null.
		return userManager.getUser() == null ? "" : userManager.getUser().getId();
	}
}
