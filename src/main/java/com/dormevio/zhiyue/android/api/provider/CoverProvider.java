/*
 * Fetches the current cover and the cover history through the shared excute template, each under a
 * fixed storage name and always with REMOTE_FIRST, so callers cannot pick a local-only read. Each
 * call hands excute a lambda that asks ZhiyueService, plus the result type used to parse the
 * answer.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.fasterxml.jackson.core.type.TypeReference;

import org.apache.http.HttpException;

import java.io.IOException;
import java.util.List;

/**
 * The cover and the past covers: asked from the server, the stored copy when it fails.
 */
public class CoverProvider extends ContentProviderTemplateMethod {

	public CoverProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public CoverBvo getCover() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(ExcuteType.REMOTE_FIRST, null, "cover", CoverBvo.class, () -> ZhiyueService.getInstance().getCover());
	}

	public List<CoverBvo> getCoverHistory() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// A TypeReference subclass keeps the List<CoverBvo> element type, which a plain class
		// literal loses to erasure.
		return excute(ExcuteType.REMOTE_FIRST, null, "coverHistory", new TypeReference<List<CoverBvo>>() {},
				() -> ZhiyueService.getInstance().getCoverHistory());
	}
}
