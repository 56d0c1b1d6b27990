/*
 * Keeps the app digest string in one fixed file of the shared storage: storeAppDigest writes it
 * and getAppDigest returns what storage reads, with no server fetch or parsing.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

/**
 * The app digest text, kept locally only.
 */
public class AppDigestProvider extends ContentProviderTemplateMethod {
	private static final String FILE = "appDigest";

	public AppDigestProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public void storeAppDigest(String digest) throws IOException {
		storage.storeStringToFile(digest, FILE);
	}

	public String getAppDigest() throws IOException {
		return storage.readStoredFileToString(FILE);
	}
}
