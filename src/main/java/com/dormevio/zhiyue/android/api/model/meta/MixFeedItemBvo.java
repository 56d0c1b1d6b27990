/*
 * Holds one entry of a mixed feed, where the type string decides which of the many payload fields
 * is meant to be read. typeSwitch turns that string into exactly one callback on an
 * ITypeSwitchHandle and passes only the payloads that branch uses. isTypeValid gives a yes/no
 * answer over the same fifteen values. The LinkJumper.LinkMeta methods build a jump target from
 * the link payload first, then fall back to the article or subject payloads. The class and its
 * nested Agree and RefArticle beans are Serializable, so any non-null field must itself be
 * serializable when the item is written out.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import android.support.annotation.StringDef;

import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidFeedBvo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class MixFeedItemBvo implements Serializable, LinkJumper.LinkMeta{

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	int postion;

	public boolean isFromDing;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Defaults to "other", so getFrom returns that value until a caller sets something else.
     */
    String from="other";


	/**
	 * Lists the allowed values of type for lint checks only. With SOURCE retention the annotation
	 * is dropped at compile time, so setType still accepts any string. Any other non-null string
	 * reaches invalidTypeHandle in typeSwitch and makes isTypeValid return false.
	 */
	@StringDef({MIX_FEED_ITEM_TYPE_ANY, MIX_FEED_ITEM_TYPE_ARTICLE, MIX_FEED_ITEM_TYPE_MULTI_ARTICLE,
			MIX_FEED_ITEM_TYPE_MULTI_USER, MIX_FEED_ITEM_TYPE_COMMENT, MIX_FEED_ITEM_TYPE_AD,
			MIX_FEED_ITEM_TYPE_SUBJECT, MIX_FEED_ITEM_TYPE_SUBJECT_ARTICLE, MIX_FEED_ITEM_TYPE_USER_DYNAMIC,
			MIX_FEED_ITEM_TYPE_MULTI_SUBJECT, MIX_FEED_ITEM_TYPE_HEADLINE,MIX_FEED_ITEM_TYPE_AGREE,MIX_FEED_ITEM_TYPE_AGREE_COMMENT,MIX_FEED_ITEM_TYPE_TABLOID, MIX_FEED_ITEM_TYPE_NEW_FEED_SUBJECT})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type{}
	/**
	 * These are the wire values of the type field. Each of the StringDef list, the typeSwitch
	 * chain and the isTypeValid switch repeats the full set, so a new value must be added to all
	 * three.
	 */
	public static final String MIX_FEED_ITEM_TYPE_ANY = "any";
	public static final String MIX_FEED_ITEM_TYPE_ARTICLE = "article";
	public static final String MIX_FEED_ITEM_TYPE_AGREE = "agree";
	public static final String MIX_FEED_ITEM_TYPE_AGREE_COMMENT = "agreeComment";
	public static final String MIX_FEED_ITEM_TYPE_MULTI_ARTICLE = "multiArticle";
	public static final String MIX_FEED_ITEM_TYPE_MULTI_USER = "multiUser";
	public static final String MIX_FEED_ITEM_TYPE_COMMENT = "comment";
	public static final String MIX_FEED_ITEM_TYPE_AD = "ad";
	public static final String MIX_FEED_ITEM_TYPE_SUBJECT = "subject";
	public static final String MIX_FEED_ITEM_TYPE_SUBJECT_ARTICLE = "subjectArticle";
	public static final String MIX_FEED_ITEM_TYPE_USER_DYNAMIC = "userDynamic";
	public static final String MIX_FEED_ITEM_TYPE_MULTI_SUBJECT = "multiSubject";
	public static final String MIX_FEED_ITEM_TYPE_HEADLINE = "headline";
	public static final String MIX_FEED_ITEM_TYPE_TABLOID = "tabloid";
	public static final String MIX_FEED_ITEM_TYPE_NEW_FEED_SUBJECT = "newFeedSubject";

	/**
	 * This is the selector that isType and getLinkType compare with StringUtils.equals. Its value
	 * decides which of the fields below typeSwitch hands to the handler.
	 */
	@Type
	String type;
	VoArticleDetail article;
	ClipMeta clipMeta;
	MultiUserBvo multiUser;
	MultiArticleBvo multiArticle;
	MultiSubjectBvo multiSubject;
	CommentBvo comment;
	FeedAdMeta ad;
	RefArticle refArticle;
	ClipInfo clip;
	TopicListBean subject;
	Agree agree;
	ShowBvo show;
	LinkBvo link;
	UserDynamic userDynamicBvo;
	FeedInfoBvo feedInfo;
	TabloidFeedBvo tabloidBvo;
	/**
	 * No ITypeSwitchHandle callback receives this field; within this class it is read only through
	 * getDynamic.
	 */
	MixFeedDynamicBvo dynamic;
	boolean showComment;

	/**
	 * An explicit link wins, and its own link type is returned. Without a link, only an item of
	 * type "article" yields a type, the string "article"; every other item yields null. Example:
	 * type "comment" with link null gives null, and the same item with a link gives
	 * link.getLinkType().
	 */
	@Override
	public String getLinkType() {
		return link != null ? link.getLinkType() : StringUtils.equals(type,MIX_FEED_ITEM_TYPE_ARTICLE) ? MIX_FEED_ITEM_TYPE_ARTICLE : null;
	}

	/**
	 * Takes the id from the first non-null of link, article and subject, in that order, without
	 * looking at type. So an item of type "subject" that also carries an article reports the
	 * article id. With all three null the result is null.
	 */
	@Override
	public String getLinkId() {
		return link != null ? link.getLinkId() : (article != null ? article.getId() : (subject != null ? subject.getSubjectId() : null));
	}

	/**
	 * Only the subject payload supplies a clip id; every other item, including one that has a
	 * link, gets null.
	 */
	@Override
	public String getClipId() {
		return subject != null ? subject.getClipId() : null;
	}

	/**
	 * Always false, whatever the item's type or link.
	 */
	@Override
	public boolean needLoginIn() {
		return false;
	}

	/**
	 * Extra link parameters come only from the link payload, and are null when the item has none.
	 */
	@Override
	public Map<String, String> getLinkData() {
		return link != null ? link.getLinkData() : null;
	}

	/**
	 * This is the callback set that typeSwitch calls into. Each method gets only the payload
	 * fields its type uses, passed as stored with no null check, so a handler may receive null
	 * payloads. The userDynamic, tabloid and newFeedSubject callbacks get no feedInfo.
	 */
	public interface ITypeSwitchHandle {
		void  articleHandle(VoArticleDetail article,ClipMeta clipMeta,FeedInfoBvo feedInfoBvo);
		void  multiUserHandle(MultiUserBvo multiUser,FeedInfoBvo feedInfoBvo);
		void  multiArticleHandle(MultiArticleBvo multiArticle,FeedInfoBvo feedInfoBvo);
		void  multiSubjectHandle(MultiSubjectBvo multiSubject,FeedInfoBvo feedInfoBvo);
		void  multiPostsHandle();
		void  commentHandle(CommentBvo comment, RefArticle refArticle, ClipInfo clip,FeedInfoBvo feedInfoBvo);
		void  agreeHandle(Agree agree, ClipInfo clip, RefArticle refArticle,FeedInfoBvo feedInfoBvo);
		void  agreeCommentHandle(Agree agree, ClipInfo clip, CommentBvo comment, RefArticle refArticle,FeedInfoBvo feedInfoBvo);
		void  adHandle(FeedAdMeta ad,FeedInfoBvo feedInfoBvo);
		void  subjectHandle(TopicListBean subject,FeedInfoBvo feedInfoBvo);
		void  subjectArticleHandle(TopicListBean subject,FeedInfoBvo feedInfoBvo);
		void  headlineHandle(ShowBvo show, LinkBvo link,FeedInfoBvo feedInfoBvo);
		void  anyHandle(ShowBvo show, LinkBvo link,FeedInfoBvo feedInfoBvo);
		void  invalidTypeHandle();
		void  userDynamic(UserDynamic userDynamicBvo);
		void tabloid(TabloidFeedBvo tabloidBvo);
		void newFeedSubject();
	}

	/**
	 * Compares the stored type with the given wire value through StringUtils.equals; every branch
	 * test in typeSwitch goes through this.
	 */
	public boolean isType(String type){
		return StringUtils.equals(this.type, type);
	}

	/**
	 * Tests the type against each value in order, calls exactly one handler method, then returns.
	 * A type matching none of the fifteen values, for example "video", goes to invalidTypeHandle.
	 * Example: type "agreeComment" calls agreeCommentHandle(agree, clip, comment, refArticle,
	 * feedInfo), and every other field is left unread.
	 */
	public void typeSwitch(ITypeSwitchHandle iTypeSwitchHandle){
		if (isType(MIX_FEED_ITEM_TYPE_ARTICLE)){
			iTypeSwitchHandle.articleHandle(article,clipMeta,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_COMMENT)){
			iTypeSwitchHandle.commentHandle(comment, refArticle, clip,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_AGREE)){
			iTypeSwitchHandle.agreeHandle(agree,  clip,  refArticle,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_AGREE_COMMENT)){
			iTypeSwitchHandle.agreeCommentHandle(agree,  clip,comment,  refArticle,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_SUBJECT)){
			iTypeSwitchHandle.subjectHandle(subject,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_SUBJECT_ARTICLE)){
			iTypeSwitchHandle.subjectArticleHandle(subject,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_AD)){
			iTypeSwitchHandle.adHandle(ad,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_HEADLINE)){
			iTypeSwitchHandle.headlineHandle(show,link,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_ANY)){
			iTypeSwitchHandle.anyHandle(show,link,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_MULTI_USER)){
			iTypeSwitchHandle.multiUserHandle(multiUser,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_MULTI_ARTICLE)){
			iTypeSwitchHandle.multiArticleHandle(multiArticle,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_MULTI_SUBJECT)){
			iTypeSwitchHandle.multiSubjectHandle(multiSubject,feedInfo);
		}else if (isType(MIX_FEED_ITEM_TYPE_USER_DYNAMIC)){
			// This branch and the two after it pass no feedInfo, which matches their handler
			// signatures.
			iTypeSwitchHandle.userDynamic(userDynamicBvo);
		}else if (isType(MIX_FEED_ITEM_TYPE_TABLOID)) {
			iTypeSwitchHandle.tabloid(tabloidBvo);
		}else if (isType(MIX_FEED_ITEM_TYPE_NEW_FEED_SUBJECT)) {
			iTypeSwitchHandle.newFeedSubject();
		} else {
			iTypeSwitchHandle.invalidTypeHandle();
		}
	}

	public TabloidFeedBvo getTabloidBvo() {
		return tabloidBvo;
	}

	public void setTabloidBvo(TabloidFeedBvo tabloidBvo) {
		this.tabloidBvo = tabloidBvo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public VoArticleDetail getArticle() {
		return article;
	}

	public void setArticle(VoArticleDetail article) {
		this.article = article;
	}

	public MultiUserBvo getMultiUser() {
		return multiUser;
	}

	public void setMultiUser(MultiUserBvo multiUser) {
		this.multiUser = multiUser;
	}

	public MultiArticleBvo getMultiArticle() {
		return multiArticle;
	}

	public void setMultiArticle(MultiArticleBvo multiArticle) {
		this.multiArticle = multiArticle;
	}

	public MultiSubjectBvo getMultiSubject() {
		return multiSubject;
	}

	public void setMultiSubject(MultiSubjectBvo multiSubject) {
		this.multiSubject = multiSubject;
	}

	public CommentBvo getComment() {
		return comment;
	}

	public void setComment(CommentBvo comment) {
		this.comment = comment;
	}

	public FeedAdMeta getAd() {
		return ad;
	}

	public void setAd(FeedAdMeta ad) {
		this.ad = ad;
	}

	public RefArticle getRefArticle() {
		return refArticle;
	}

	public void setRefArticle(RefArticle refArticle) {
		this.refArticle = refArticle;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}

	public TopicListBean getSubject() {
		return subject;
	}

	public void setSubject(TopicListBean subject) {
		this.subject = subject;
	}

	/**
	 * Payload for items of type agree and agreeComment. The int codes entityType and likeType are
	 * stored as set; this class gives them no meaning.
	 */
	public static class Agree implements Serializable {

		private String appId;
		private String articleId;
		private String categoryId;
		private long createTime;
		private int entityType;
		private int likeType;
		private String refId;
		private String userId;

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getArticleId() {
			return articleId;
		}

		public void setArticleId(String articleId) {
			this.articleId = articleId;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public int getEntityType() {
			return entityType;
		}

		public void setEntityType(int entityType) {
			this.entityType = entityType;
		}

		public int getLikeType() {
			return likeType;
		}

		public void setLikeType(int likeType) {
			this.likeType = likeType;
		}

		public String getRefId() {
			return refId;
		}

		public void setRefId(String refId) {
			this.refId = refId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	public Agree getAgree() {
		return agree;
	}

	public void setAgree(Agree agree) {
		this.agree = agree;
	}

	/**
	 * Returns true for the same fifteen values that typeSwitch tests and false for any other
	 * non-null string. A switch on a String throws NullPointerException when type is null, so type
	 * must be set before this is called.
	 */
	public boolean isTypeValid() {
		switch (type) {
			case MIX_FEED_ITEM_TYPE_ARTICLE:
			case MIX_FEED_ITEM_TYPE_COMMENT:
			case MIX_FEED_ITEM_TYPE_AGREE:
			case MIX_FEED_ITEM_TYPE_AGREE_COMMENT:
			case MIX_FEED_ITEM_TYPE_SUBJECT:
			case MIX_FEED_ITEM_TYPE_SUBJECT_ARTICLE:
			case MIX_FEED_ITEM_TYPE_AD:
			case MIX_FEED_ITEM_TYPE_HEADLINE:
			case MIX_FEED_ITEM_TYPE_ANY:
			case MIX_FEED_ITEM_TYPE_MULTI_USER:
			case MIX_FEED_ITEM_TYPE_MULTI_ARTICLE:
			case MIX_FEED_ITEM_TYPE_MULTI_SUBJECT:
			case MIX_FEED_ITEM_TYPE_USER_DYNAMIC:
			case MIX_FEED_ITEM_TYPE_TABLOID:
			case MIX_FEED_ITEM_TYPE_NEW_FEED_SUBJECT:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Referenced article handed to the comment, agree and agreeComment handlers by typeSwitch. The
	 * action code and deleted flag are stored as set, with no logic here.
	 */
	public static class RefArticle implements Serializable {

		private int action;
		private boolean deleted;
		private String id;
		private String imageId;
		private String itemId;
		private String title;

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImageId() {
			return imageId;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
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

		public boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}
	}

	public ShowBvo getShow() {
		return show;
	}

	public void setShow(ShowBvo show) {
		this.show = show;
	}

	public LinkBvo getLink() {
		return link;
	}

	public void setLink(LinkBvo link) {
		this.link = link;
	}

	public UserDynamic getUserDynamicBvo() {
		return userDynamicBvo;
	}

	public void setUserDynamicBvo(UserDynamic userDynamicBvo) {
		this.userDynamicBvo = userDynamicBvo;
	}

	public FeedInfoBvo getFeedInfo() {
		return feedInfo;
	}

	public void setFeedInfo(FeedInfoBvo feedInfo) {
		this.feedInfo = feedInfo;
	}

	public ClipMeta getClipMeta() {
		return clipMeta;
	}

	public void setClipMeta(ClipMeta clipMeta) {
		this.clipMeta = clipMeta;
	}

	public boolean isShowComment() {
		return showComment;
	}

	public void setShowComment(boolean showComment) {
		this.showComment = showComment;
	}

	public MixFeedDynamicBvo getDynamic() {
		return dynamic;
	}

	public void setDynamic(MixFeedDynamicBvo dynamic) {
		this.dynamic = dynamic;
	}
}
