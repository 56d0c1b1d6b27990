package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.HashSet;

/**
 * A user's set of reversed articles, as JSON text, kept locally only.
 */
public class UserArticleReverseProvider extends ContentProviderTemplateMethod {

	public UserArticleReverseProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	/**
	 * Null when nothing is stored for the user.
	 */
	public HashSet<String> getUserArticleReverse(String uid) throws DataParserException, IOException {
		return read(fileName("articleReverse", uid), json -> JsonParser.getValueEx(json, new TypeReference<HashSet<String>>() {}));
	}

	public void storeUserArticleReverse(String uid, String json) throws IOException {
		storage.storeStringToFile(json, fileName("articleReverse", uid));
	}
}
