package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.IOException;

/**
 * The region the user selected, kept locally only.
 */
public class RegionsProvider extends ContentProviderTemplateMethod {
	private static final String SELECTED = "regionSelected";

	public RegionsProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	/**
	 * A failure is only printed.
	 */
	public void storeSelected(PortalRegion region) {
		try {
			write(SELECTED, region);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when none is stored or it cannot be read.
	 */
	public PortalRegion readSelected() throws DataParserException {
		try {
			return read(SELECTED, json -> JsonParser.getValueEx(json, PortalRegion.class));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
