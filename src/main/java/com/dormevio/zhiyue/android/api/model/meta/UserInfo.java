/*
 * Holds an author's display data and is built either empty or from a User. The User constructor
 * copies every field except following, which stays 0. It turns the talent boolean into 1 or 0,
 * which isTalent() reads back.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.io.Serializable;

/**
 * The author of an article or comment as shown beside it.
 */
public class UserInfo implements Serializable {
	private String userId;
	private String name;
	private String avatar;
	private PortalRegion region;
	private String addr;
	private int level;
	private String roleTitle;
	private String gender;
	/**
	 * Not set by the User constructor, so a copy always starts at 0.
	 */
	private int following;
	private int isTalent;

	public UserInfo() {
	}

	/**
	 * user must not be null, since its getters are called directly. region is stored as the
	 * reference that getRegion returns.
	 */
	public UserInfo(User user) {
		this.userId = user.getId();
		this.name = user.getName();
		this.avatar = user.getAvatar();
		this.region = user.getRegion();
		this.addr = user.getAddr();
		this.level = user.getLevel();
		this.roleTitle = user.getRoleTitle();
		this.gender = user.getGender();
		// Encodes true as 1 and false as 0, matching the == 1 test in isTalent().
		this.isTalent = user.isTalent() ? 1 : 0;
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

	public PortalRegion getRegion() {
		return region;
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getRoleTitle() {
		return roleTitle;
	}

	public void setRoleTitle(String roleTitle) {
		this.roleTitle = roleTitle;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public int getIsTalent() {
		return isTalent;
	}

	public void setIsTalent(int isTalent) {
		this.isTalent = isTalent;
	}

	public boolean isTalent() {
		// Only 1 counts, so a value such as 2 set through setIsTalent reads as false.
		return isTalent == 1;
	}
}
