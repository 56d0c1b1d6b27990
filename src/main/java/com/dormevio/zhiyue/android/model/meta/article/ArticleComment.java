/*
 * Serializable holder for one comment, with a getter and setter per field and no logic. Values
 * pass in and out unchanged, and object fields stay null until set.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.CommentQuoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A comment as the app shows it. type 0 is text with images (ids in images), 1 is voice lasting
 * second seconds. creater is the writer's user id; liked is 1 when the user liked it.
 */
public class ArticleComment implements Serializable {

	private String id;
	/**
	 * The writer appears twice: as the id creater with the flat userName, userImageId and
	 * userLevel, and as the UserInfo in user. These fields are set separately and not kept in
	 * step.
	 */
	private String creater;
	private String userName;
	private String userImageId;
	private int userLevel;
	private UserInfo user;
	private String text;
	/**
	 * An unset type is 0, so a comment reads as text with images by default.
	 */
	private int type;
	/**
	 * Image ids used when type is 0; getImages returns this array itself, so changes by a caller
	 * show in the comment.
	 */
	private String[] images;
	private int second;
	/**
	 * An int flag where 1 means liked and the default 0 reads as not liked; likes beside it is a
	 * separate int.
	 */
	private int liked;
	private int likes;
	private CommentQuoteBvo quote;
	/**
	 * floor is kept as a String, not an int.
	 */
	private String floor;
	private long createTime;
	private List<AgreeUser> agreeUsers;
	private int pin;
	private String source;
	/**
	 * Null when unset; parentCommentId and replies are stored with no check that they match other
	 * comments.
	 */
	private String parentCommentId;
	private int replies;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImageId() {
		return userImageId;
	}

	public void setUserImageId(String userImageId) {
		this.userImageId = userImageId;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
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

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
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

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getParentCommentId() {
		return parentCommentId;
	}

	public void setParentCommentId(String parentCommentId) {
		this.parentCommentId = parentCommentId;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}
}
