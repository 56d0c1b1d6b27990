/*
 * Serializable holder of an article's fields with a getter and setter for each, plus one check,
 * isContentEmpty, and two nested holders, Urls and SellItem. It keeps no rules of its own: setters
 * store what they are given and getters hand back the same objects, so a list or map that a caller
 * changes also changes in the article. Switch fields are raw ints whose meanings the class comment
 * lists. Callers compare them against those values and must cope with null references, which are
 * the default for every object field.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ArticleRecommend;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * An article as the app keeps and shows it, made from what the server sends. Times are
 * milliseconds. creater is the writer's user id and creator the writer; contact is the contact
 * the writer left. Int switches (canEdit, shareExtScore, direct) are on when 1; pin above 0 marks
 * a pinned article, cat 11 a user's dynamic. A direct article opens orgUrl instead. The switches
 * href (show the link), cmtAble, likeAble are on when 1, share when not 0; action is how it plays.
 * entity is the id of what a product, coupon or activity article stands for. comment holds the
 * comments loaded with it, users the users it links to, by id.
 */
public class Article extends ArticleMeta {

	/**
	 * id and itemId are separate strings, each set on its own; nothing here derives one from the
	 * other.
	 */
	private String id;
	private String itemId;
	private String title;
	private String summary;
	/**
	 * Text form of the body, kept apart from content; isContentEmpty looks at content only.
	 */
	private String contentText;
	/**
	 * Null until the body is loaded; see isContentEmpty.
	 */
	private ArticleContent content;
	private String clipId;
	/**
	 * Holds the writer's user id next to creator, the full writer; the two are set separately, and
	 * nothing keeps them in step.
	 */
	private String creater;
	private UserInfo creator;
	private ArticleStat stat;
	private UserStat userStat;
	/**
	 * The contact as an ArticleCreatorInfo; null until set.
	 */
	private ArticleCreatorInfo contact;
	/**
	 * Comments in the API's CommentBvos form, kept apart from comment, the app's ArticleComment
	 * list.
	 */
	private CommentBvos cmts;
	private long articleTime;
	private long updateTime;
	private long editTime;
	/**
	 * imageId is a single image id and imageIds a list; each is set on its own.
	 */
	private String imageId;
	private List<String> imageIds;
	/**
	 * Unset ints are 0, so by default cat is not 11, pin is not pinned, and canEdit,
	 * shareExtScore, direct, href, cmtAble, likeAble and share all read as off.
	 */
	private int cat;
	/**
	 * Pinned means above 0, so a negative value also reads as not pinned.
	 */
	private int pin;
	private int canEdit;
	/**
	 * The int switch; Urls carries a String of the same name.
	 */
	private int shareExtScore;
	private String shareExtScoreText;
	private String shareText;
	private String shareUrl;
	private String weiboShareText;
	private SocialShare socialShare;
	private Urls urls;
	private String dingClip;
	/**
	 * Primitive booleans, so an unset dingClipMember or agreed reads as false.
	 */
	private boolean dingClipMember;
	private boolean agreed;
	private List<AgreeUser> agreeUsers;
	private List<ArticleComment> comment;
	/**
	 * Stored as given, so the map a caller passes is shared with the article.
	 */
	private Map<String, User> users;
	/**
	 * Recommended items as the API's ArticleRecommend list, stored as given.
	 */
	private List<ArticleRecommend> recommends;
	private ItemLink itemLink;
	private SubjectArticleInfo subjectInfo;
	/**
	 * Price as a double; 0.0 when unset.
	 */
	private double salePrice;
	private int tradeType;
	private String address;
	private String url;
	/**
	 * url is read and written on its own; orgUrl is the one tied to direct.
	 */
	private String orgUrl;
	private int direct;
	private int href;
	/**
	 * share follows a different rule from the other switches: any non-zero value, even 2 or -1,
	 * turns it on, while href, cmtAble and likeAble need exactly 1.
	 */
	private int share;
	private int cmtAble;
	private int likeAble;
	private int action;
	private String entity;
	private SellItem sellItem;
	/**
	 * full and clientContribItem are plain booleans, false unless set.
	 */
	private boolean full;
	private boolean clientContribItem;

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

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public ArticleContent getContent() {
		return content;
	}

	public void setContent(ArticleContent content) {
		this.content = content;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public UserInfo getCreator() {
		return creator;
	}

	public void setCreator(UserInfo creator) {
		this.creator = creator;
	}

	public ArticleStat getStat() {
		return stat;
	}

	public void setStat(ArticleStat stat) {
		this.stat = stat;
	}

	public UserStat getUserStat() {
		return userStat;
	}

	public void setUserStat(UserStat userStat) {
		this.userStat = userStat;
	}

	public ArticleCreatorInfo getContact() {
		return contact;
	}

	public void setContact(ArticleCreatorInfo contact) {
		this.contact = contact;
	}

	public CommentBvos getCmts() {
		return cmts;
	}

	public void setCmts(CommentBvos cmts) {
		this.cmts = cmts;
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

	public long getEditTime() {
		return editTime;
	}

	public void setEditTime(long editTime) {
		this.editTime = editTime;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	public int getCat() {
		return cat;
	}

	public void setCat(int cat) {
		this.cat = cat;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public int getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(int canEdit) {
		this.canEdit = canEdit;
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

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getWeiboShareText() {
		return weiboShareText;
	}

	public void setWeiboShareText(String weiboShareText) {
		this.weiboShareText = weiboShareText;
	}

	public SocialShare getSocialShare() {
		return socialShare;
	}

	public void setSocialShare(SocialShare socialShare) {
		this.socialShare = socialShare;
	}

	public Urls getUrls() {
		return urls;
	}

	public void setUrls(Urls urls) {
		this.urls = urls;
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

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public List<AgreeUser> getAgreeUsers() {
		return agreeUsers;
	}

	public void setAgreeUsers(List<AgreeUser> agreeUsers) {
		this.agreeUsers = agreeUsers;
	}

	public List<ArticleComment> getComment() {
		return comment;
	}

	/**
	 * Replaces the list reference only; cmts keeps whatever it held.
	 */
	public void setComment(List<ArticleComment> comment) {
		this.comment = comment;
	}

	/**
	 * Gives back the stored map itself, so lookups by id see any later puts by other code.
	 */
	public Map<String, User> getUsers() {
		return users;
	}

	public void setUsers(Map<String, User> users) {
		this.users = users;
	}

	public List<ArticleRecommend> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<ArticleRecommend> recommends) {
		this.recommends = recommends;
	}

	public ItemLink getItemLink() {
		return itemLink;
	}

	public void setItemLink(ItemLink itemLink) {
		this.itemLink = itemLink;
	}

	public SubjectArticleInfo getSubjectInfo() {
		return subjectInfo;
	}

	public void setSubjectInfo(SubjectArticleInfo subjectInfo) {
		this.subjectInfo = subjectInfo;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public int getDirect() {
		return direct;
	}

	/**
	 * Only 1 makes the article direct; other values, such as 2, leave it opening as a normal
	 * article.
	 */
	public void setDirect(int direct) {
		this.direct = direct;
	}

	public int getHref() {
		return href;
	}

	public void setHref(int href) {
		this.href = href;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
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

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public SellItem getSellItem() {
		return sellItem;
	}

	public void setSellItem(SellItem sellItem) {
		this.sellItem = sellItem;
	}

	public boolean isFull() {
		return full;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	public boolean isClientContribItem() {
		return clientContribItem;
	}

	public void setClientContribItem(boolean clientContribItem) {
		this.clientContribItem = clientContribItem;
	}

	/**
	 * Whether the body is missing, so the article has to be loaded before it can be shown.
	 */
	public boolean isContentEmpty() {
		// Only content is checked: an article with contentText or summary but no content still
		// counts as empty and needs loading.
		return content == null;
	}

	/**
	 * Web pages of an article: shareExtScore explains the score for sharing it.
	 */
	public static class Urls implements Serializable {
		/**
		 * A String, unlike Article's int shareExtScore switch of the same name.
		 */
		private String shareExtScore;

		public String getShareExtScore() {
			return shareExtScore;
		}

		public void setShareExtScore(String shareExtScore) {
			this.shareExtScore = shareExtScore;
		}
	}

	/**
	 * What an article sells: the item (itemId) of the given type.
	 */
	public static class SellItem implements Serializable {
		/**
		 * The id of the sold item; type beside it is a raw int whose values this class does not
		 * check.
		 */
		private String itemId;
		private int type;

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
