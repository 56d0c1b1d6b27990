/*
 * Loads and saves an app's build parameters and resource set, each held as JSON in
 * BuildParamStorage keyed by app id, not in the inherited file storage. Both loads call the
 * five-argument excute with their own read, fetch and write steps, so the ExcuteType rules still
 * apply. A blank stored value reads as absent, and a successful fetch is written back unless the
 * type is REMOTE_ONLY.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.BuildParamStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppResourceBvo;
import com.dormevio.zhiyue.android.api.model.meta.BuildParam;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The build parameters and resources of an app, kept per app id in BuildParamStorage.
 */
public class BuildParamProvider extends ContentProviderTemplateMethod {
	private final BuildParamStorage buildParamStorage;

	public BuildParamProvider(SystemManagers systemManagers, UserSettings userSettings) {
		super(systemManagers);
		this.buildParamStorage = new BuildParamStorage(new StorageConfig(systemManagers), userSettings);
	}

	/**
	 * Stored under the build param's own id.
	 */
	public void store(BuildParam buildParam) throws JsonFormaterException {
		// getId() + "" turns the id into the key, e.g. id 7 gives "7"; load finds this entry only
		// when it is called with that same string as appId.
		buildParamStorage.store(buildParam.getId() + "", JsonWriter.writeValue(buildParam));
	}

	public void storeAppRes(String appId, AppResourceBvo res) throws JsonFormaterException {
		buildParamStorage.storeAppRes(appId, JsonWriter.writeValue(res));
	}

	public BuildParam load(ExcuteType excuteType, String appId) throws DataParserException, NetworkUnusableException, IOException, HttpException {
		// Inside excute, a JsonFormaterException from the write-back is caught and printed,
		// whereas store and storeAppRes throw it when called directly.
		return excute(excuteType, null,
				() -> parse(buildParamStorage.content(appId), json -> JsonParser.getValueEx(json, BuildParam.class)),
				() -> ZhiyueService.getInstance().buildParam(appId),
				data -> buildParamStorage.store(appId, JsonWriter.writeValue(data)));
	}

	public AppResourceBvo loadAppResource(ExcuteType excuteType, String appId) throws DataParserException, NetworkUnusableException, IOException, HttpException {
		// The write-back reuses storeAppRes, so fetched resources are stored under the same appId
		// that readAppRes reads.
		return excute(excuteType, null,
				() -> parse(buildParamStorage.readAppRes(appId), json -> JsonParser.getValueEx(json, AppResourceBvo.class)),
				() -> ZhiyueService.getInstance().appResource(appId),
				data -> storeAppRes(appId, data));
	}
}
