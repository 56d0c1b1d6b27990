/*
 * Gets the shop street through excute under a name built from nearId and segmentId, passing the
 * caller's ExcuteType and excuteTrace straight through.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The shop street, kept per area and segment.
 */
public class StreetProvider extends ContentProviderTemplateMethod {

	public StreetProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public StreetMeta getAppStreet(String nearId, String segmentId, String lbs, String offset, ExcuteType excuteType, ExcuteTrace excuteTrace, boolean doShow) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// lbs, offset and doShow reach only the server, so requests for one area and segment that
		// differ in location or page share one stored copy.
		return excute(excuteType, excuteTrace, fileName("street", nearId, segmentId), StreetMeta.class,
				() -> ZhiyueService.getInstance().getAppStreet(nearId, segmentId, lbs, offset, doShow));
	}
}
