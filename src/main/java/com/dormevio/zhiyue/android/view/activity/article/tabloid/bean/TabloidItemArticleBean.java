/*
 * Carries one article row of a tabloid list. It has two groups of values. The first is the server
 * fields: ids, title, head image, count, hot comments and vote. The second is display fields with
 * setters that the list fills in: the owning TabloidBean, its date, year, title and join count,
 * and showDate. count also has a setter, so a row's count can change after loading.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;

import java.util.List;

/**
 * An article of a tabloid issue in the list. The tabloid* values and showDate are not sent: the list
 * sets them from the issue the article is in.
 */
public class TabloidItemArticleBean {
	private long tabloidItemId;
	private long articleId;
	private String title;
	private String headImage;
	private int count;
	private List<CommentBvo> hotComments;
	private TabloidItemVote vote;
	/**
	 * Back-reference to the issue this row sits in; it is set through setTabloidBean.
	 */
	private TabloidBean tabloidBean;
	private String tabloidDate;
	private String tabloidYear;
	private String tabloidTitle;
	/**
	 * A String, unlike the int count kept in TabloidBean.
	 */
	private String tabloidJoinCount;
	private boolean showDate;

	public long getTabloidItemId() {
		return tabloidItemId;
	}

	public long getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImage() {
		return headImage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CommentBvo> getHotComments() {
		return hotComments;
	}

	public TabloidItemVote getVote() {
		return vote;
	}

	public TabloidBean getTabloidBean() {
		return tabloidBean;
	}

	public void setTabloidBean(TabloidBean tabloidBean) {
		this.tabloidBean = tabloidBean;
	}

	public String getTabloidDate() {
		return tabloidDate;
	}

	public void setTabloidDate(String tabloidDate) {
		this.tabloidDate = tabloidDate;
	}

	public String getTabloidYear() {
		return tabloidYear;
	}

	public void setTabloidYear(String tabloidYear) {
		this.tabloidYear = tabloidYear;
	}

	public String getTabloidTitle() {
		return tabloidTitle;
	}

	public void setTabloidTitle(String tabloidTitle) {
		this.tabloidTitle = tabloidTitle;
	}

	public String getTabloidJoinCount() {
		return tabloidJoinCount;
	}

	public void setTabloidJoinCount(String tabloidJoinCount) {
		this.tabloidJoinCount = tabloidJoinCount;
	}

	public boolean isShowDate() {
		return showDate;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}
}
