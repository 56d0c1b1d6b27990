/*
 * Carries one article from a server reply. It holds the article's ids and column, title, summary
 * and content, timestamps, images, creator, counts and switches. It also holds links,
 * recommendations, agreeing users, subject info, share-for-points data, an address, preview
 * comments and second-hand sale data. Every field is read through a getter, and all but salePrice,
 * tradeType and canEdit also have a setter. Int switches and counters read 0 until set, so an
 * article whose fields were never set has every switch off.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;

import java.io.Serializable;
import java.util.List;

/**
 * An article as the server sends it. Times are seconds since the epoch. The int switches
 * (cmtAble, likeAble, share, href, canEdit) are on when 1; pin above 0 marks a pinned article.
 * comments are the few comments shown with it in a feed. shareUrl and shareText are the link and
 * text a share of it hands on; urls its pages (the share-for-points rule). A second-hand item has
 * its price and its trade type (0 offered, 1 wanted).
 */
public class ArticleBvo implements Serializable {
	private String id;
	private String itemId;
	private String title;
	private String summary;
	private String content;
	private String clipId;
	private String clipName;
	/**
	 * Multiply by 1000 before comparing with java.util.Date or System.currentTimeMillis, which
	 * count milliseconds. For example, 1500000000 s becomes 1500000000000 ms.
	 */
	private long articleTime;
	private long updateTime;
	/**
	 * Three image fields exist: a single imageId, a list of ids and a list of ImageInfo objects.
	 * Each is set on its own, so one may be filled while another is still null.
	 */
	private String imageId;
	private List<String> imageIds;
	private List<ImageInfo> images;
	private UserInfo creator;
	private ArticleStatBvo stat;
	/**
	 * A plain int whose values this class does not define; it reads 0 until set.
	 */
	private int action;
	private int cmtAble;
	private int likeAble;
	/**
	 * share and href follow the on-when-1 rule, so test them with == 1. Any other value, including
	 * the default 0, is off.
	 */
	private int share;
	private int href;
	private String cat;
	private String entity;
	private String url;
	private String orgUrl;
	private int pin;
	/**
	 * agreed is a real boolean, unlike the int switches above, so it defaults to false rather than
	 * 0.
	 */
	private boolean agreed;
	private ItemLink itemLink;
	/**
	 * recommends and agreeUsers are lists that read null, not empty, until set, so check them
	 * before iterating.
	 */
	private List<ArticleRecommend> recommends;
	private List<AgreeUser> agreeUsers;
	/**
	 * deleted defaults to false, so an article counts as present unless its setter was called with
	 * true.
	 */
	private boolean deleted;
	private String dingClip;
	private boolean dingClipMember;
	private SubjectArticleInfo subjectInfo;
	private int shareExtScore;
	private String shareExtScoreText;
	/**
	 * Typed with the fully qualified name of Article.Urls from the article model package, which
	 * this class does not import.
	 */
	private com.dormevio.zhiyue.android.model.meta.article.Article.Urls urls;
	private String shareUrl;
	private String shareText;
	private String address;
	/**
	 * These entries are CommentBvo objects, so each preview comment carries its own like count and
	 * agreeing users.
	 */
	private List<CommentBvo> comments;
	/**
	 * Stored as a double, so a price like 19.9 has no exact binary value. Format it for display
	 * rather than printing it raw.
	 */
	private double salePrice;
	/**
	 * Reads 0 when unset, which is the offered trade type.
	 */
	private int tradeType;
	/**
	 * Follows the int switch rule: 1 allows editing, and the default 0 does not.
	 */
	private int canEdit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getClipName() {
		return clipName;
	}

	public void setClipName(String clipName) {
		this.clipName = clipName;
	}

	public long getArticleTime() {
		return articleTime;
	}

	public void setArticleTime(long articleTime) {
		this.articleTime = articleTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}

	public UserInfo getCreator() {
		return creator;
	}

	public void setCreator(UserInfo creator) {
		this.creator = creator;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getCmtAble() {
		return cmtAble;
	}

	public void setCmtAble(int cmtAble) {
		this.cmtAble = cmtAble;
	}

	public int getLikeAble() {
		return likeAble;
	}

	public void setLikeAble(int likeAble) {
		this.likeAble = likeAble;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getHref() {
		return href;
	}

	public void setHref(int href) {
		this.href = href;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOrgUrl() {
		return orgUrl;
	}

	public void setOrgUrl(String orgUrl) {
		this.orgUrl = orgUrl;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public ItemLink getItemLink() {
		return itemLink;
	}

	public void setItemLink(ItemLink itemLink) {
		this.itemLink = itemLink;
	}

	public List<ArticleRecommend> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<ArticleRecommend> recommends) {
		this.recommends = recommends;
	}

	public List<AgreeUser> getAgreeUsers() {
		return agreeUsers;
	}

	public void setAgreeUsers(List<AgreeUser> agreeUsers) {
		this.agreeUsers = agreeUsers;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getDingClip() {
		return dingClip;
	}

	public void setDingClip(String dingClip) {
		this.dingClip = dingClip;
	}

	public boolean isDingClipMember() {
		return dingClipMember;
	}

	public void setDingClipMember(boolean dingClipMember) {
		this.dingClipMember = dingClipMember;
	}

	public SubjectArticleInfo getSubjectInfo() {
		return subjectInfo;
	}

	public void setSubjectInfo(SubjectArticleInfo subjectInfo) {
		this.subjectInfo = subjectInfo;
	}

	public int getShareExtScore() {
		return shareExtScore;
	}

	public void setShareExtScore(int shareExtScore) {
		this.shareExtScore = shareExtScore;
	}

	public String getShareExtScoreText() {
		return shareExtScoreText;
	}

	public void setShareExtScoreText(String shareExtScoreText) {
		this.shareExtScoreText = shareExtScoreText;
	}

	public com.dormevio.zhiyue.android.model.meta.article.Article.Urls getUrls() {
		return urls;
	}

	public void setUrls(com.dormevio.zhiyue.android.model.meta.article.Article.Urls urls) {
		this.urls = urls;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<CommentBvo> getComments() {
		return comments;
	}

	public void setComments(List<CommentBvo> comments) {
		this.comments = comments;
	}

	/**
	 * salePrice, tradeType and canEdit have getters only, so nothing in this class can change them
	 * once the fields are filled in.
	 */
	public double getSalePrice() {
		return salePrice;
	}

	public int getTradeType() {
		return tradeType;
	}

	public int getCanEdit() {
		return canEdit;
	}
}
