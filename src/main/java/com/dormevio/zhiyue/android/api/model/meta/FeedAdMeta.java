/*
 * Plain bean describing one feed ad: two ids, layout and action codes, display texts and images,
 * and an optional nested article and clip, each behind a getter and setter with no logic. Every
 * field defaults to null or 0, so an ad whose reply lacks type reads as type 0.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * An ad in a feed. template picks the layout; type 0 opens link in the browser, type 1 opens article.
 */
public class FeedAdMeta implements Serializable {
	/**
	 * There are two separate ids: id is an int and adId a long, so they must not be mixed, and
	 * narrowing adId to int could overflow.
	 */
	private int id;
	private long adId;
	private int template;
	private int type;
	private String link;
	private String title;
	private String brand;
	private String logo;
	private String pic;
	/**
	 * article and clip are whole nested objects, not ids, and either may be null.
	 */
	private VoArticleDetail article;
	private ClipInfo clip;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getAdId() {
		return adId;
	}

	public void setAdId(long adId) {
		this.adId = adId;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public VoArticleDetail getArticle() {
		return article;
	}

	public void setArticle(VoArticleDetail article) {
		this.article = article;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}
}
