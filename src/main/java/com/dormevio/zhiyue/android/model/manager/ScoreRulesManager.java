package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRules;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The rules of how the user earns score, from the startup data or the stored copy.
 */
public class ScoreRulesManager {

	private ScoreRules scoreRules;

	public ScoreRulesManager(UserSettings userSettings) {
	}

	public synchronized ScoreRules getScoreRules() {
		return scoreRules;
	}

	public synchronized void setScoreRules(ScoreRules scoreRules) {
		this.scoreRules = scoreRules;
	}

	/**
	 * Reads the rules, the stored ones first; none found keeps the current ones.
	 */
	public ScoreRules fetchScoreRules() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		List<ScoreRuleItem> items = ZhiyueApi.getInstance().getScoreRules(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
		if (items != null && !items.isEmpty()) {
			setScoreRules(new ScoreRules(items));
		}
		return getScoreRules();
	}
}
