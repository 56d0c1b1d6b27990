/*
 * Keeps the score rules and the app pay items as JSON lists, each under its own constant name,
 * written by the store methods and read back by the get methods through excute. The read side
 * parses with JsonParser.getArrayEx into a list of the element class, so the lists the store
 * methods write are the shape the gets expect; the caller's ExcuteType is passed through to
 * excute.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.apache.http.HttpException;

import java.io.IOException;
import java.util.List;

/**
 * The score rules and the pay items of the app.
 */
public class ExtProvider extends ContentProviderTemplateMethod {
	/**
	 * Shared by storeScoreRules and getScoreRules; changing it on one side alone would leave the
	 * stored rules under a name the other never uses.
	 */
	private static final String SCORE_RULES = "scoreRules";
	private static final String APP_PAY = "appPay";

	public ExtProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public void storeScoreRules(List<ScoreRuleItem> rules) throws JsonFormaterException, IOException {
		write(SCORE_RULES, rules);
	}

	public void storeAppPay(List<AppPayItem> pay) throws JsonFormaterException, IOException {
		write(APP_PAY, pay);
	}

	public List<ScoreRuleItem> getScoreRules(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, null, SCORE_RULES, json -> JsonParser.getArrayEx(json, ScoreRuleItem.class),
				() -> ZhiyueService.getInstance().getScoreRules());
	}

	public List<AppPayItem> getAppPay(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, null, APP_PAY, json -> JsonParser.getArrayEx(json, AppPayItem.class),
				() -> ZhiyueService.getInstance().getAppPay());
	}
}
