/*
 * Holds the list of score rules, set by constructor or by setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * All score rules of the app.
 */
public class ScoreRules implements Serializable {
	private List<ScoreRuleItem> items;

	/**
	 * Leaves items null, not empty.
	 */
	public ScoreRules() {
	}

	/**
	 * Stores the given list reference as it is.
	 */
	public ScoreRules(List<ScoreRuleItem> items) {
		this.items = items;
	}

	public List<ScoreRuleItem> getItems() {
		return items;
	}

	public void setItems(List<ScoreRuleItem> items) {
		this.items = items;
	}
}
