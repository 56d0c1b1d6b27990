/*
 * Keeps one square ad in a SquareADStorage of its own rather than the inherited storage:
 * storeSquareAD hands the ad to it, and querySquareAD reads its text back and parses it into a
 * MixFeedItemBvo. No server call is involved.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.SquareADStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.IOException;

/**
 * The square's ad, as the startup reply brought it; kept locally only.
 */
public class SquareADProvider extends ContentProviderTemplateMethod {
	private final SquareADStorage squareADStorage;

	public SquareADProvider(SystemManagers systemManagers) {
		super(systemManagers);
		// Built once, from a StorageConfig over the same SystemManagers the parent receives.
		this.squareADStorage = new SquareADStorage(new StorageConfig(systemManagers));
	}

	public void storeSquareAD(MixFeedItemBvo ad) throws IOException {
		squareADStorage.storeSquareAD(ad);
	}

	public MixFeedItemBvo querySquareAD() throws IOException, DataParserException {
		return parse(squareADStorage.readSquareADFromFile(), json -> JsonParser.getValueEx(json, MixFeedItemBvo.class));
	}
}
