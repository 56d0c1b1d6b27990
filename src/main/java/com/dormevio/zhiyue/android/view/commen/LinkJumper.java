/*
 * Turns a link description (a type string plus an id, a clip id, a login flag and optional extra
 * data) into the matching screen of the app. jump compares the type against the LINK_TYPE_*
 * constants and starts an activity or a MenuAction route. It returns true when it handled the link
 * and false when it did not. Links that need a login while the user is anonymous are parked in a
 * static field, and the login screen is opened for a result. handleActivityResult then replays the
 * parked link, or runs the register, reload-user and edit-profile chain that finishes with
 * loginSuccess.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.HotArticlesActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.DiscoverActivityFactory;
import com.dormevio.zhiyue.android.view.activity.chatting.ProfileBrowseRecordsListActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipChangeBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipChangePasswordActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipEditUserInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoActivityV2;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipRegisterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipScoreMallActivity;
import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

@NBSInstrumented
public class LinkJumper {

	/**
	 * Source-only retention, so the marker is gone after compilation and has no runtime effect. It
	 * documents the string that getLinkType returns, which jump compares against the constants
	 * below.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface AppLinkType {
	}

	/**
	 * Every jump branch compares the link type against one of these strings with
	 * StringUtils.equals. A type that matches none of them makes jump return false.
	 */
	public static final String LINK_TYPE_SCORE_MALL = "scoreMall";
	public static final String LINK_TYPE_WALLET = "wallet";
	public static final String LINK_TYPE_INVITE = "invite";
	public static final String LINK_TYPE_SCORE = "score";
	public static final String LINK_TYPE_NEARBY = "nearby";
	public static final String LINK_TYPE_INFORM = "inform";
	public static final String LINK_TYPE_REGISTER = "register";
	public static final String LINK_TYPE_HOT_WEEK = "hotweek";
	public static final String LINK_TYPE_HOT_3_DAY = "hot3day";
	public static final String LINK_TYPE_HOT_1_DAY = "hot1day";
	public static final String LINK_TYPE_SUBJECT = "subject";
	public static final String LINK_TYPE_PASSWD = "passwd";
	public static final String LINK_TYPE_AVATAR = "avatar";
	public static final String LINK_TYPE_URL = "url";
	public static final String LINK_TYPE_ARTICLE = "article";
	public static final String LINK_TYPE_CLIP = "clip";
	public static final String LINK_TYPE_NICK = "nick";
	public static final String LINK_TYPE_REGION = "region";
	public static final String LINK_TYPE_BIRTH = "birth";
	public static final String LINK_TYPE_PHONE = "phone";
	public static final String LINK_TYPE_GRAB = "grab";
	public static final String LINK_TYPE_PROFILE = "profile";
	public static final String LINK_TYPE_WHO_VIEW_ME = "whoviewme";


	public String getLinkTypeValue() {
		return value;
	}

	public void setLinkTypeValue(String value) {
		this.value = value;
	}

	/**
	 * Instance state reached only through the getter and setter above. The static jump methods
	 * never read it.
	 */
	private String value;

	/**
	 * getLinkId is read differently for each type: an article id for article and grab, a clip id
	 * for clip and the hot lists, a URL for url and scoreMall, a user id for profile and a subject
	 * id for subject. getClipId is read only by the subject branch. A non-empty getLinkData sends
	 * a clip link to MenuAction.gotoClipTag instead of the column-type switch.
	 */
	public interface LinkMeta {
		@AppLinkType
		String getLinkType();

		String getLinkId();

		String getClipId();

		boolean needLoginIn();

		Map<String, String> getLinkData();
	}

	/**
	 * Request codes that handleActivityResult recognises. A result arrives only if the host
	 * activity passes its onActivityResult values through.
	 */
	public static final int REQUESTCODE_REGISTER = 1;
	public static final int REQUESTCODE_UPDATE_USERINFO = 2;
	// link kept aside until the user has logged in
	static LinkMeta linkMetaForLoginCach;

	/**
	 * The first branch replays the parked link through the two-argument jump, so srcType becomes
	 * "other" and srcId 0. If nothing was parked, jump receives null and returns false. The
	 * register branch starts reloadUser. The update-user-info branch, reached after reloadUser
	 * opened the profile editor, ends in loginSuccess.
	 */
	public static void handleActivityResult(final Activity activity,
											int requestCode, int resultCode) {
		// result code 1 means the login succeeded
		if (requestCode == MenuAction.LINK_JUMPER_LOGIN_REQUEST
				&& resultCode == 1) {
			jump(activity, linkMetaForLoginCach);
		} else if (requestCode == REQUESTCODE_REGISTER
				&& resultCode == Activity.RESULT_OK) {
			reloadUser(activity);
		} else if (requestCode == REQUESTCODE_UPDATE_USERINFO
				&& resultCode == Activity.RESULT_OK) {
			loginSuccess(ZhiyueApplication.getApplication(), activity);
		}
	}

	/**
	 * Loads the vendor data remotely on a background task. A missing user or a blank gender sends
	 * the user to the profile editor with REQUESTCODE_UPDATE_USERINFO, which later comes back here
	 * through handleActivityResult. Otherwise login finishes at once and any QQ session token is
	 * restored.
	 */
	private static void reloadUser(final Activity activity) {
		final ZhiyueApplication application = ZhiyueApplication
				.getApplication();
		VenderLoader venderLoader = new VenderLoader(
				application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(),
				application.isFixNav());
		venderLoader.setCallbak(new VenderLoader.Callbak() {

			public void handle(Vendors vendors) {
				if (vendors.getUser() == null
						|| StringUtils.isBlank(vendors.getUser().getGender())) {
					VipEditUserInfoActivity.start(activity, vendors.getUser(),
							REQUESTCODE_UPDATE_USERINFO);
				} else {
					loginSuccess(application, activity);
					QQSession qqSession = application.getQqSession();
					if (qqSession != null) {
						qqSession.restoreQQToken(activity);
					}

				}
			}
		});
		NBSAsyncTaskInstrumentation.execute(venderLoader);
	}

	/**
	 * onUserChanged runs before the avatar and phone are copied, so the values stored in user
	 * settings come from the model after the user change. getUser() is dereferenced without a null
	 * check.
	 */
	private static void loginSuccess(ZhiyueApplication application,
			Activity activity) {
		application.onUserChanged();
		String userAvatar = application.getZhiyueModel()
				.getUserAvatar();
		application.getUserSettings().setUserAvatar(userAvatar);
		application.getUserSettings().setUserPhone(
				application.getZhiyueModel().getUser().getPhone());
		Notice.notice(activity, "登录成功");
	}

	/**
	 * Returns false for a null link, a blank type, a login redirect, an unknown type, or a branch
	 * whose required id is blank. In those branches the if falls through to the final return.
	 * srcType and srcId reach only the subject branch.
	 */
	public static boolean jump(Activity activity, LinkMeta linkMeta,
			String srcType, int srcId) {
		if (linkMeta != null && StringUtils.isNotBlank(linkMeta.getLinkType())) {
			String linkType = linkMeta.getLinkType();

			// The login check runs before any type branch, so every link type, including url or
			// hot lists, can be parked when needLoginIn is true.
			if (linkMeta.needLoginIn()
					&& ZhiyueApplication.getApplication().getZhiyueModel()
							.isUserAnonymous()) {
				linkMetaForLoginCach = linkMeta;
				VipLoginActivity.startForResult(activity,
						MenuAction.LINK_JUMPER_LOGIN_REQUEST);
				return false;
			}
			// Clearing the field here keeps an older parked link from being replayed by a later
			// login result.
			linkMetaForLoginCach = null;

			if (StringUtils.equals(LINK_TYPE_ARTICLE, linkType)) {
				String articleId = linkMeta.getLinkId();
				if (StringUtils.isNotBlank(articleId)) {
					new ArticleJumper(activity)
							.gotoArticleAction(articleId);
					return true;
				}
			} else if (StringUtils.equals(LINK_TYPE_CLIP, linkType)) {
				String clipId = linkMeta.getLinkId();
				if (StringUtils.isNotBlank(clipId)) {
					return gotoClipImpl(activity, clipId, linkMeta);
				}
			} else if (StringUtils.equals(LINK_TYPE_SUBJECT, linkType)) {
				String subId = linkMeta.getLinkId();
				if (StringUtils.isNotBlank(subId)) {
					TopicListActivity.start(activity, subId, linkMeta.getClipId(), srcType, srcId);
					return true;
				}
			} else if (StringUtils.equals(LINK_TYPE_URL, linkType)) {
				String url = linkMeta.getLinkId();
				if (StringUtils.isNotBlank(url)) {
					new InternalBrowserFactory().start(activity, url, "");
					return true;
				}
			} else if (StringUtils.equals(LINK_TYPE_NICK, linkType)) {
				// The nick, avatar and birth branches all open the same screen and pass the link
				// type itself as the argument.
				VipInfoActivityV2.start(activity, linkType);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_PASSWD, linkType)) {
				Intent intent = new Intent(activity,
						VipChangePasswordActivity.class);
				activity.startActivity(intent);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_PHONE, linkType)) {
				// A bound user goes to the change-phone screen with the current number. An unbound
				// user goes to the bind screen with a null first argument and the mode "bind".
				if (ZhiyueApplication.getApplication().getZhiyueModel()
						.getUser().isBinded()) {
					VipChangeBindPhoneActivity.start(activity,  ZhiyueApplication.getApplication()
							.getZhiyueModel().getUser().getPhone());
				} else {
					VipBindPhoneActivity.start(activity, null,
							"bind");
				}
				return true;
			} else if (StringUtils.equals(LINK_TYPE_AVATAR, linkType)) {
				VipInfoActivityV2.start(activity, linkType);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_REGION, linkType)) {
				User user = ZhiyueApplication.getApplication().getZhiyueModel()
						.getUser();
				// regionId stays empty when the user or the user's region is null, and the region
				// list still opens.
				String regionId = "";
				if (user != null && user.getRegion() != null) {
					regionId = user.getRegion().getId();
				}
				PortalRegionListActivity.start(activity, null, regionId);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_BIRTH, linkType)) {
				VipInfoActivityV2.start(activity, linkType);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_SCORE, linkType)) {
				VipScoreMallActivity.start(activity);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_WALLET, linkType)) {
				MyWalletActivity.start(activity);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_INVITE, linkType)) {
				String title = activity.getString(R.string.invite_title);
				// Reads the invite URL through getUser().getAdminUrls() with no null checks,
				// unlike the inform branch below.
				InternalBrowserFactory.start(
						activity,
						ZhiyueApplication.getApplication().getZhiyueModel()
								.getUser().getAdminUrls().getInvateUrl(), title);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_NEARBY, linkType)) {
				DiscoverActivityFactory.start(activity, new DiscoverType(-9999,
						activity.getString(R.string.find_user_near), 0, 0));
				return true;
			} else if (StringUtils.equals(LINK_TYPE_INFORM, linkType)) {
				User user = ZhiyueApplication.getApplication().getZhiyueModel()
						.getUser();
				// The inform branch opens the browser only when the user, the admin URLs and the
				// inform URL are all present. Otherwise jump returns false.
				if (user != null && user.getAdminUrls() != null
						&& StringUtils.isNotBlank(user.getAdminUrls().getInformUrl())) {
					InternalBrowserFactory.start(activity,
							user.getAdminUrls().getInformUrl(), activity.getString(R.string.complaint));
					return true;
				}
			} else if (StringUtils.equals(LINK_TYPE_GRAB, linkType)) {
				String articleId = linkMeta.getLinkId();
				if (StringUtils.isNotBlank(articleId)) {
					new ArticleJumper(activity)
							.gotoArticleAction(articleId);
					return true;
				}
			} else if (StringUtils.equals(LINK_TYPE_SCORE_MALL, linkType)) {
				String scoreMallUrl = linkMeta.getLinkId();
				if (StringUtils.isNotBlank(scoreMallUrl)) {
					ScoreMallBrowserFactory.start(activity, "", scoreMallUrl);
					return true;
				}
			} else if (StringUtils.equals(LINK_TYPE_REGISTER, linkType)) {
				// Returns true even when the user is already registered and no screen is opened. A
				// successful registration returns through handleActivityResult with
				// REQUESTCODE_REGISTER.
				if (ZhiyueApplication.getApplication().getZhiyueModel() != null
						&& ZhiyueApplication.getApplication().getZhiyueModel()
								.isUserAnonymous()) {
					VipRegisterActivity.startForResult(activity,
							REQUESTCODE_REGISTER);
				}
				return true;
			} else if (StringUtils.equals(LINK_TYPE_HOT_1_DAY, linkType)) {
				// The three hot-list branches differ only in the datePast they pass: hot1day gives
				// 0, hot3day gives 3 and hotweek gives 7. The clip id is passed without a blank
				// check.
				String clipId = linkMeta.getLinkId();
				int datePast = 0;
				HotArticlesActivity.start(activity, clipId, datePast);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_HOT_3_DAY, linkType)) {
				String clipId = linkMeta.getLinkId();
				int datePast = 3;
				HotArticlesActivity.start(activity, clipId, datePast);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_HOT_WEEK, linkType)) {
				String clipId = linkMeta.getLinkId();
				int datePast = 7;
				HotArticlesActivity.start(activity, clipId, datePast);
				return true;
			} else if (StringUtils.equals(LINK_TYPE_PROFILE, linkType)) {
				String userId = linkMeta.getLinkId();
				if (StringUtils.isNotBlank(userId)) {
					UserInfoActivityFactory.start(activity, userId, false);
					return true;
				}
			} else if (StringUtils.equals(LINK_TYPE_WHO_VIEW_ME, linkType)) {
				ProfileBrowseRecordsListActivity.startActivity(activity);
				return true;
			}
		}

		return false;
	}

	/**
	 * Convenience overload that fills srcType with "other" and srcId with 0.
	 */
	public static boolean jump(Activity activity, LinkMeta linkMeta) {
		return jump(activity, linkMeta, "other", 0);
	}

	/**
	 * Resolves the clip id against the app's loaded clip list. It returns false when the id is
	 * unknown or the column type is 38, so jump reports the link as unhandled. Every other path
	 * returns true.
	 */
	private static boolean gotoClipImpl(Activity context, String clipId, LinkMeta linkMeta) {
		ClipMeta clipMeta = ZhiyueApplication.getApplication().getZhiyueModel().getAppClips().getClip(clipId);
		if (clipMeta == null || clipMeta.getColumnType() == 38) {
			// 独立栏目不处理
			return false;
		}

		final boolean IS_REMOTE = true;

		// Each request-code slot gets LINK_JUMPER_LOGIN_REQUEST except the fourth, which is
		// INVALID_REQUEST. Logins started from these routes therefore come back to
		// handleActivityResult's replay branch.
		MenuAction menuAction = new MenuAction(context, new Reloader(context),
				MenuAction.LINK_JUMPER_LOGIN_REQUEST,
				MenuAction.LINK_JUMPER_LOGIN_REQUEST,
				MenuAction.LINK_JUMPER_LOGIN_REQUEST,
				MenuAction.INVALID_REQUEST,
				MenuAction.LINK_JUMPER_LOGIN_REQUEST,
				MenuAction.LINK_JUMPER_LOGIN_REQUEST,
				MenuAction.LINK_JUMPER_LOGIN_REQUEST,
				MenuAction.LINK_JUMPER_LOGIN_REQUEST);

		// Extra link data takes priority over the column type, so a clip with link data never
		// reaches the switch below.
		if (linkMeta != null && linkMeta.getLinkData() != null
				&& !linkMeta.getLinkData().isEmpty()) {
			menuAction.gotoClipTag(clipMeta, IS_REMOTE, linkMeta);
			return true;
		}

		// dispatch on the clip's column type
		switch (clipMeta.getColumnType()) {
			case 6:
				menuAction.gotoChatting(null);
				break;
			case 4:
				menuAction.gotoContriblist(clipMeta, IS_REMOTE);
				break;
			case 3:
				menuAction.gotoMyLike(clipMeta, IS_REMOTE);
				break;
			case 2:
				menuAction.gotoUserFeed(clipMeta, IS_REMOTE);
				break;
			case 20:
				menuAction.gotoShareApp(null);
				break;
			case 19:
				menuAction.gotoSp(clipMeta.getItemId(), clipMeta.getName());
				break;
			case 23:
				menuAction.gotoGroup(clipMeta);
				break;
			case 10:
				menuAction.gotoTougao();
				break;
			case 17:
				menuAction.gotoPublishOrder();
				break;
			case 26:
				menuAction.gotoPointsShop(clipMeta.getUrl(), MenuAction.LINK_JUMPER_LOGIN_REQUEST, MenuAction.LINK_JUMPER_LOGIN_REQUEST);
				break;
			case 37:
				TopicMainActivity.start(context, clipMeta.getId(), clipMeta.getName(), clipMeta.getSort());
				break;
			default:
				// The inner switch has only a default branch, so whatever toSubType returns,
				// gotoClip runs.
				switch (ClipMeta.toSubType(clipMeta.getSub())) {
					default:
						menuAction.gotoClip(clipMeta, IS_REMOTE);
				}
		}

		return true;
	}

}
