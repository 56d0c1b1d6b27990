/*
 * Carries one user's profile, counters, flags and nested account objects as a Serializable bean.
 * Its getters and setters mostly return and store values as given, lists included, without
 * copying. Only a few members add logic. setDesc blanks out one fixed placeholder description,
 * isAdmin and isTalent turn integer codes into booleans, and expired compares createTime plus
 * expireSeconds against the clock.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class VoUserMe implements Serializable {
	String userId;
	String name;
	String avatar;
	PortalRegion region;
	String roleTitle;
	String phone;
	String userLevelImage;
	String userLevelName;

	public PortalRegion getRegion() {
		return region;
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	int shop;

	public int getShop() {
		return shop;
	}

	public void setShop(int shop) {
		this.shop = shop;
	}

	int coupon;

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	int following;

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	int block;

	public int getBlock() {
		return block;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	int blocked;

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	String desc;

	public String getDesc() {
		return desc;
	}

	/**
	 * The single placeholder string compared here is stored as the empty string, so getDesc
	 * returns "" in place of that text. Any other description is stored unchanged. The match goes
	 * through StringUtils.equals, so only an exact string counts.
	 */
	public void setDesc(String desc) {
		if (StringUtils.equals(desc, "暂无简介"))
			this.desc = "";
		else
			this.desc = desc;
	}

	int anonymous;

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Lifetime in seconds, counted from createTime, that expired checks against. The value -1
	 * means the data never expires.
	 */
	long expireSeconds;

	public long getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(long expireSeconds) {
		this.expireSeconds = expireSeconds;
	}

	int vip;

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	List<VoVendor> vendors;

	public List<VoVendor> getVendors() {
		return vendors;
	}

	public void setVendors(List<VoVendor> vendors) {
		this.vendors = vendors;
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

	/**
	 * expired subtracts this from the current time in whole seconds, so that method treats it as
	 * epoch seconds, not milliseconds.
	 */
	long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	VoUserStat stat;

	public VoUserStat getStat() {
		return stat;
	}

	public void setStat(VoUserStat stat) {
		this.stat = stat;
	}

	int audio;

	public int getAudio() {
		return audio;
	}

	public void setAudio(int audio) {
		this.audio = audio;
	}

	int blockComment;

	public int getBlockComment() {
		return blockComment;
	}

	public void setBlockComment(int blockComment) {
		this.blockComment = blockComment;
	}

	int role;

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getRoleTitle() {
		return roleTitle;
	}

	public void setRoleTitle(String roleTitle) {
		this.roleTitle = roleTitle;
	}

	/**
	 * Only role code 1 counts as admin; 0, 2 or any other code returns false, and roleTitle is not
	 * looked at.
	 */
	public boolean isAdmin() {
		return role == 1;
	}

	/**
	 * Returns false when expireSeconds holds the -1 sentinel. Otherwise it is true only when more
	 * than expireSeconds whole seconds have passed since createTime. Example: with createTime 1000
	 * and expireSeconds 3600, a clock at 4600 s gives 3600, which is not greater, so false; at
	 * 4601 s it is true. Integer division drops the milliseconds, so the result can change only on
	 * a second boundary.
	 */
	private boolean expired() {
		return getExpireSeconds() == -1L ? false
				: (System.currentTimeMillis() / 1000 - createTime > getExpireSeconds());
	}

	List<ClipMeta> navi;

	public List<ClipMeta> getNavi() {
		return navi;
	}

	public void setNavi(List<ClipMeta> navi) {
		this.navi = navi;
	}

	String addr;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	String weiboId;

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	String provider;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	VoScore score;

	public VoScore getScore() {
		return score;
	}

	public void setScore(VoScore score) {
		this.score = score;
	}

	int level;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	String appId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	List<OrderProductMeta> product;

	public List<OrderProductMeta> getProduct() {
		return product;
	}

	public void setProduct(List<OrderProductMeta> product) {
		this.product = product;
	}

	int nextProduct;

	public int getNextProduct() {
		return nextProduct;
	}

	public void setNextProduct(int nextProduct) {
		this.nextProduct = nextProduct;
	}

	String imToken;

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}

	UserMeAdminUrls adminUrls;

	public UserMeAdminUrls getAdminUrls() {
		return adminUrls;
	}

	public void setAdminUrls(UserMeAdminUrls adminUrls) {
		this.adminUrls = adminUrls;
	}

	int nickStatus;

	public int getNickStatus() {
		return nickStatus;
	}

	public void setNickStatus(int nickStatus) {
		this.nickStatus = nickStatus;
	}

	String gender;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	String birth;

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	List<ClipMeta> functions;

	public List<ClipMeta> getFunctions() {
		return functions;
	}

	public void setFunctions(List<ClipMeta> functions) {
		this.functions = functions;
	}

    public String getUserLevelName() {
        return userLevelName;
    }

    public void setUserLevelName(String userLevelName) {
        this.userLevelName = userLevelName;
    }
    public String getUserLevelImage() {
        return userLevelImage;
    }

    public void setUserLevelImage(String userLevelImage) {
        this.userLevelImage = userLevelImage;
    }

	UserShareMeta shareUser;

	public UserShareMeta getShareUser() {
		return shareUser;
	}

	public void setShareUser(UserShareMeta shareUser) {
		this.shareUser = shareUser;
	}
	UserExtInfo extInfo;
	public UserExtInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(UserExtInfo extInfo) {
		this.extInfo = extInfo;
	}

	UserAd userAd;

	public UserAd getUserAd() {
		return userAd;
	}

	public void setUserAd(UserAd userAd) {
		this.userAd = userAd;
	}

	SocialShare socialShare;
	public SocialShare getSocialShare() {
		return socialShare;
	}
	public void setSocialShare(SocialShare socialShare) {
		this.socialShare = socialShare;
	}

	/**
	 * Raw integer code behind two accessors: getIsTalent returns it as stored, and isTalent()
	 * turns it into a boolean.
	 */
	int isTalent;

	public int getIsTalent() {
		return isTalent;
	}

	public void setIsTalent(int isTalent) {
		this.isTalent = isTalent;
	}

	/**
	 * True only for code 1; 0 or any other value gives false.
	 */
	public boolean isTalent() {
		return isTalent == 1;
	}
}
