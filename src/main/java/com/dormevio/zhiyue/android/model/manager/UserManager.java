package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The signed-in user, the login vendors bound to it and a WeChat login token waiting to be used.
 */
public class UserManager {

	static final String TAG = "UserManager";

	final UserSettings userSettings;
	final AppClipManager appClipManager;
	private User user;
	private List<Vender> venders = new ArrayList<Vender>();
	private String weiXinToken;

	public UserManager(UserSettings userSettings, AppClipManager appClipManager) {
		this.userSettings = userSettings;
		this.appClipManager = appClipManager;
	}

	public synchronized User getUser() {
		return user;
	}

	public synchronized void setUser(User user) {
		this.user = user;
	}

	/**
	 * The token now belongs to the current user, whose id the settings keep.
	 */
	public synchronized void handleTokenChanged() {
		userSettings.setUserId(user == null ? "" : user.getId());
	}

	/**
	 * Loads the signed-in user, with its navigation and vendors. Nothing found leaves the user
	 * as it was.
	 */
	public User queryUser(ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNav, boolean isFixNav) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		VoUserMe me = ZhiyueApi.getInstance().userMe(excuteType);
		if (me == null) {
			return getUser();
		}
		User loaded = new User(me);
		synchronized (this) {
			user = loaded;
			venders = new ArrayList<Vender>();
			setVendors(me.getVendors());
		}
		if (me.getNavi() != null) {
			appClipManager.setAppClips(new ClipMetaList(me.getNavi(), isNav, isFixNav));
		}
		return loaded;
	}

	/**
	 * The vendors that came with the user of a start-up style answer (the anonymous user that a
	 * fresh install gets at its start too); an answer without them leaves them as they were.
	 */
	public synchronized void setVendors(List<VoVendor> vendors) {
		if (vendors != null) {
			List<Vender> list = new ArrayList<Vender>();
			for (VoVendor vendor : vendors) {
				list.add(new Vender(vendor.getProvider(), new Vender.Key(vendor.getToken(), vendor.getSecret())));
			}
			venders = list;
		}
	}

	/**
	 * Another user, null when there is none.
	 */
	public User getUser(String userId, ContentProviderTemplateMethod.ExcuteType excuteType) throws NetworkUnusableException, IOException, HttpException, DataParserException {
		VoUserMe other = ZhiyueApi.getInstance().getUser(userId, excuteType);
		return other == null ? null : new User(other);
	}

	public synchronized Vendors getVendors() {
		return new Vendors(user, venders);
	}

	/**
	 * Binds a vendor's account to the current user; on success the user the server returns
	 * becomes the current one.
	 */
	public BindUser userBind(String provider, String app, String appUid, String oauthToken, String openId) throws HttpException, DataParserException {
		User current = getUser();
		BindUser bindUser = ZhiyueApi.getInstance().userBind(provider, app, appUid, oauthToken, openId, current == null ? "" : current.getId());
		if (bindUser != null && bindUser.getResult() == 0 && bindUser.getUser() != null) {
			setUser(new User(bindUser.getUser()));
			// the bound user's token, as a login answer's (a fresh install has none of its own)
			if (StringUtils.isNotBlank(bindUser.getToken())) {
				ZhiyueApi.getInstance().setNewToken(bindUser.getToken());
				handleTokenChanged();
			}
		}
		return bindUser;
	}

	public synchronized String getWeiXinToken() {
		return weiXinToken;
	}

	public synchronized void setWeiXinToken(String weiXinToken) {
		this.weiXinToken = weiXinToken;
	}

	/**
	 * Takes the user's new score, in memory and in the stored user.
	 */
	public void updateUserScore(VoScore score) {
		User current = getUser();
		if (score == null || current == null) {
			return;
		}
		if (current.getScore() != null) {
			current.getScore().setScore(score.getScore());
			current.getScore().setSignTime(score.getSignTime());
		}
		try {
			ZhiyueApi.getInstance().updateUserScore(score);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}
}
