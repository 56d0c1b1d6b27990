/*
 * Carries one comment from a server reply. It holds the comment, article and author ids, the
 * author's name and avatar plus a UserInfo, and the content by type. It also holds likes, a quote,
 * a floor label, the creation time, agreeing users and reply links. The fields are independent,
 * and parentCommentId and replies have getters only.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A comment as the server sends it. type 0 is text (images holds ";"-separated image ids), type 1
 * voice of the given seconds. liked is 1 when the user likes it. A reply names the comment it
 * answers in parentCommentId; replies counts a comment's replies.
 */
public class CommentBvo implements Serializable {
	private String id;
	private String articleId;
	private String userId;
	/**
	 * name and avatar sit beside the UserInfo in user. Each is set separately, so they can differ
	 * from it, or one can be null while another is filled.
	 */
	private String name;
	private String avatar;
	private UserInfo user;
	private String text;
	private int type;
	/**
	 * Held as one string, so callers split it on ";" to get the ids. For example, "a;b" splits
	 * into "a" and "b".
	 */
	private String images;
	private int seconds;
	/**
	 * liked is the user's own 1-or-0 flag, while likes is the total count across users.
	 */
	private int liked;
	private int likes;
	private CommentQuoteBvo quote;
	/**
	 * floor is a String, not a number, so arithmetic on it needs parsing first.
	 */
	private String floor;
	private long createTime;
	private List<AgreeUser> agreeUsers;
	/**
	 * With no setter, parentCommentId and replies come only from how the object is filled. A null
	 * parent means the comment is not a reply, and 0 replies means none were counted.
	 */
	private String parentCommentId;
	private int replies;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public CommentQuoteBvo getQuote() {
		return quote;
	}

	public void setQuote(CommentQuoteBvo quote) {
		this.quote = quote;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<AgreeUser> getAgreeUsers() {
		return agreeUsers;
	}

	public void setAgreeUsers(List<AgreeUser> agreeUsers) {
		this.agreeUsers = agreeUsers;
	}

	public String getParentCommentId() {
		return parentCommentId;
	}

	public int getReplies() {
		return replies;
	}
}
