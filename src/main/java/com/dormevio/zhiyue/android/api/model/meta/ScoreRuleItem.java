/*
 * Plain bean pairing an action key with its display name and the points it earns, each with a
 * getter and setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Points given for one kind of action.
 */
public class ScoreRuleItem implements Serializable {
	private String action;
	private String name;
	/**
	 * An int that stays 0 when absent.
	 */
	private int score;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
