/*
 * Reads and writes lists of BackActionSaveStatistic as JSON text through the StringStorage file
 * helpers, under the name "statistics_back_" plus the package type. A read returns the whole list
 * and a save replaces the whole file, so callers that add an entry must read, change and save the
 * list back.
 */
package com.dormevio.zhiyue.android.utils.statistics;

import com.dormevio.zhiyue.android.api.io.disk.StringStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.model.meta.statistics.BackActionSaveStatistic;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The local statistics store: the saved "back" actions of each package kind, one file a kind.
 */
public class StatisticsPersistenceManager extends StringStorage {

	public StatisticsPersistenceManager(StorageConfig config) {
		super(config);
	}

	/**
	 * When the stored text comes back null the caller gets a new empty list; for example, type
	 * "num" reads statistics_back_num. Text that can't be parsed surfaces as DataParserException.
	 */
	public List<BackActionSaveStatistic> getBackActionSaveStatistic(String type) throws Exception {
		String json = readStoredFileToString("statistics_back_" + type);
		return json == null ? new ArrayList<BackActionSaveStatistic>()
				: JsonParser.getArrayEx(json, BackActionSaveStatistic.class);
	}

	public void saveBackActionSaveStatistic(String type, List<BackActionSaveStatistic> list) throws Exception {
		// The list is written whole, over what the file held; a bean that can't be written
		// surfaces as JsonFormaterException.
		storeStringToFile(JsonWriter.writeValue(list), "statistics_back_" + type);
	}
}
