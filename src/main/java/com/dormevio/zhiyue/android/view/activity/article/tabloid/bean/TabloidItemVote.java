/*
 * A Serializable vote attached to a tabloid article: a description plus its options, each option
 * holding its own count and voted flag.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The vote of a tabloid article.
 */
public class TabloidItemVote implements Serializable {
	private String voteDesc;
	private List<TabloidItemVoteOption> options;

	public String getVoteDesc() {
		return voteDesc;
	}

	public List<TabloidItemVoteOption> getOptions() {
		return options;
	}
}
