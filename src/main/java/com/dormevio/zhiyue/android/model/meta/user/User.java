/*
 * Copies a VoUserMe into a flat profile in one constructor pass, turning its integer flags into
 * booleans and its creation time from seconds into milliseconds. Afterwards only some fields can
 * change: name, avatar, gender, birth, desc, addr, region, nickStatus, imToken and the sign-in
 * result have setters, while id, phone, roles, flags, counters and the server-sent blocks stay as
 * built. isBinded and getRegionName are worked out on each call from phone and region.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;
import com.dormevio.zhiyue.android.api.model.meta.UserExtInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A user profile as the app uses it: the signed-in user, or another user whose page is shown. It
 * is made from the server's VoUserMe; the 0/1 flags of that become the booleans below.
 */
public class User implements Serializable {
	/** Value of getShop() once the user has created a shop. */
	public static final int USER_HAVE_CREATED_SHOP = 1;
	/** Value of getCoupon() when the user may verify coupons. */
	public static final int USER_HAVE_VERIFY_COUPON = 1;

	private String id;
	private String name;
	private String avatar;
	private String phone;
	private String gender;
	private String birth;
	private String desc;
	private String addr;
	private PortalRegion region;
	private String roleTitle;
	private boolean admin;
	private boolean anonymous;
	private boolean vip;
	private boolean talent;
	private boolean block;
	private boolean following;
	private int level;
	private int shop;
	private int coupon;
	private int nickStatus;
	private long createTime;
	private String imToken;
	private VoScore score;
	private VoUserSign userSign;
	private UserMeAdminUrls adminUrls;
	private UserShareMeta shareUser;
	private SocialShare socialShare;
	private UserAd userAd;
	private UserExtInfo extInfo;
	/**
	 * Stored as returned by me.getFunctions(); nothing here copies or wraps it, and getFunctions
	 * hands out the same reference.
	 */
	private List<ClipMeta> functions;

	/**
	 * me must be non-null, since the first getter call on it would throw NullPointerException;
	 * userSign is not read from it and stays null until setUserSign.
	 */
	public User(VoUserMe me) {
		id = me.getUserId();
		name = me.getName();
		avatar = me.getAvatar();
		phone = me.getPhone();
		gender = me.getGender();
		birth = me.getBirth();
		desc = me.getDesc();
		addr = me.getAddr();
		region = me.getRegion();
		roleTitle = me.getRoleTitle();
		// admin and talent arrive as booleans and are copied; anonymous, vip, block and following
		// arrive as integers.
		admin = me.isAdmin();
		// Only the exact value 1 gives true: 0, 2 or -1 all give false.
		anonymous = me.getAnonymous() == 1;
		vip = me.getVip() == 1;
		talent = me.isTalent();
		block = me.getBlock() == 1;
		following = me.getFollowing() == 1;
		level = me.getLevel();
		// shop and coupon stay raw integers, to be compared with USER_HAVE_CREATED_SHOP and
		// USER_HAVE_VERIFY_COUPON, both 1.
		shop = me.getShop();
		coupon = me.getCoupon();
		nickStatus = me.getNickStatus();
		// the server sends seconds
		createTime = me.getCreateTime() * 1000;
		imToken = me.getImToken();
		score = me.getScore();
		adminUrls = me.getAdminUrls();
		shareUser = me.getShareUser();
		socialShare = me.getSocialShare();
		userAd = me.getUserAd();
		extInfo = me.getExtInfo();
		functions = me.getFunctions();
	}

	public String getId() {
		return id;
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

	public String getPhone() {
		return phone;
	}

	/**
	 * A user with a phone number is bound to it.
	 */
	public boolean isBinded() {
		// Evaluated on every call from phone, which has no setter, so the result stays the same
		// for this instance.
		return StringUtils.isNotBlank(phone);
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	/**
	 * Null without a region.
	 */
	public String getRegionName() {
		// Reads the name from region at call time, so a later setRegion changes the result.
		return region != null ? region.getName() : null;
	}

	public String getRoleTitle() {
		return roleTitle;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public boolean isVip() {
		return vip;
	}

	public boolean isTalent() {
		return talent;
	}

	/**
	 * Whether the signed-in user has blocked this user.
	 */
	public boolean isBlock() {
		// block and following have no setters; a new User must be built to reflect a change.
		return block;
	}

	/**
	 * Whether the signed-in user follows this user.
	 */
	public boolean isFollowing() {
		return following;
	}

	public int getLevel() {
		return level;
	}

	public int getShop() {
		return shop;
	}

	public int getCoupon() {
		return coupon;
	}

	public int getNickStatus() {
		return nickStatus;
	}

	public void setNickStatus(int nickStatus) {
		this.nickStatus = nickStatus;
	}

	/**
	 * When the user registered, in milliseconds.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}

	public VoScore getScore() {
		return score;
	}

	/**
	 * The result of today's sign-in.
	 */
	public void setUserSign(VoUserSign userSign) {
		this.userSign = userSign;
	}

	public UserMeAdminUrls getAdminUrls() {
		return adminUrls;
	}

	public UserShareMeta getShareUser() {
		return shareUser;
	}

	public SocialShare getSocialShare() {
		return socialShare;
	}

	public UserAd getUserAd() {
		return userAd;
	}

	public UserExtInfo getExtInfo() {
		return extInfo;
	}

	public List<ClipMeta> getFunctions() {
		return functions;
	}
}
