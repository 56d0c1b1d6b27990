/*
 * MenuAction turns menu and column taps into navigation: it either starts another screen or asks
 * the IReLoadableMainActivity to reload its list with a new data type and column parameters.
 * Column taps go through gotoClip or gotoClipTag, which check the column's role and then hand off
 * to gotoClipImpl or gotoClipImplTag; these switch on the column type. Actions that need a
 * signed-in user pass a callback to VenderLoader.checkAnonymous, and the anonymous branch starts
 * VipLoginActivity for a result with one of the request codes given at construction. The only
 * mutable state shared across calls is logStat.curClipId and pointUrl.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.AdminAuthorCheck;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.street.StreetActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceSplashActivity;
import com.dormevio.zhiyue.android.view.activity.setting.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.Map;

public class MenuAction implements IMenuAction {
	/**
	 * Request code that the two-argument constructor uses for every login and result slot.
	 */
	public static int INVALID_REQUEST = 8000;
	public static int LINK_JUMPER_LOGIN_REQUEST = 8001;
	/**
	 * Holds the id of the column last entered in place; null means no column is recorded.
	 */
	private class LogStat {
		String curClipId = null;
	}

	final LogStat logStat = new LogStat();

	final Activity context;

	final IReLoadableMainActivity reLoadableList;

	final ZhiyueApplication application;

	/**
	 * Request codes handed to startForResult, so the host activity's onActivityResult can tell
	 * which action asked for the login or member centre.
	 */
	final int LOGIN_FOR_CHATTING_FLAG;
	final int LOGIN_FOR_PUBLISH_FLAG;
	final int LOGIN_FOR_TOUGAO_FLAG;
	final int REQUEST_FOR_VIPCENTER_FLAG;
	final int LOGIN_FOR_GOTOCLIP_FLAG;
	final int VIP_LOGIN_FOR_GOTOCLIP_FLAG;
	final int LOGIN_FOR_ORDER_FLAG;
	final int LOGIN_FOR_SHAREAPP_FLAG;

	/**
	 * The TOUGAO code comes before the PUBLISH code here, the reverse of the field order, so
	 * callers must pass them in parameter order; LOGIN_FOR_ORDER fills LOGIN_FOR_ORDER_FLAG.
	 */
	public MenuAction(Activity context, IReLoadableMainActivity reLoadableList, int LOGIN_FOR_CHATTING_FLAG,
			int LOGIN_FOR_TOUGAO_FLAG, int LOGIN_FOR_PUBLISH_FLAG, int REQUEST_FOR_VIPCENTER_FLAG,
			int LOGIN_FOR_GOTOCLIP_FLAG, int VIP_LOGIN_FOR_GOTOCLIP_FLAG, int LOGIN_FOR_ORDER,
			int LOGIN_FOR_SHAREAPP_FLAG) {
		super();
		this.context = context;
		this.reLoadableList = reLoadableList;
		// The activity's Application must be a ZhiyueApplication, or this cast throws
		// ClassCastException.
		this.application = (ZhiyueApplication) context.getApplication();
		this.LOGIN_FOR_CHATTING_FLAG = LOGIN_FOR_CHATTING_FLAG;
		this.LOGIN_FOR_PUBLISH_FLAG = LOGIN_FOR_PUBLISH_FLAG;
		this.LOGIN_FOR_TOUGAO_FLAG = LOGIN_FOR_TOUGAO_FLAG;
		this.REQUEST_FOR_VIPCENTER_FLAG = REQUEST_FOR_VIPCENTER_FLAG;
		this.LOGIN_FOR_GOTOCLIP_FLAG = LOGIN_FOR_GOTOCLIP_FLAG;
		this.VIP_LOGIN_FOR_GOTOCLIP_FLAG = VIP_LOGIN_FOR_GOTOCLIP_FLAG;
		this.LOGIN_FOR_ORDER_FLAG = LOGIN_FOR_ORDER;
		this.LOGIN_FOR_SHAREAPP_FLAG = LOGIN_FOR_SHAREAPP_FLAG;
	}

	/**
	 * Every request code becomes INVALID_REQUEST (8000), so every login this instance starts comes
	 * back with that same code.
	 */
	public MenuAction(Activity context, IReLoadableMainActivity reLoadableList) {
		this(context, reLoadableList, INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST,
				INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST);
	}

	/**
	 * Opens the same login screen as gotoLogin, with no result requested.
	 */
	public void gotoBindVip() {
		logExitClip();
		VipLoginActivity.start(context);
	}

	@Override
	public void gotoShowVipInfo(VipCenterActivity.Meta param) {
		logExitClip();
		VipCenterActivity.start(context, param, this.REQUEST_FOR_VIPCENTER_FLAG);
	}

	@Override
	public void gotoLogin() {
		logExitClip();
		VipLoginActivity.start(context);
	}

	@Override
	public void gotoSetting() {
		logExitClip();
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
		// overridePendingTransition must come right after startActivity to apply to that
		// transition.
		context.overridePendingTransition(R.anim.push_up_in, R.anim.fade_out_with_scale);
	}

	@Override
	public void gotoUserFeed(ClipMeta clipMeta, boolean forceRemote) {
		if (clipMeta != null)
			logEnterClip(clipMeta.getId());

		if (clipMeta != null) {
			// The template chooses the show type, with the application default as the fallback.
			int showType = clipMeta == null ? application.getDefaultShowType(): CardLink.getType(clipMeta.getTemplate(), application.getDefaultShowType());
			reLoadableList.reload(showType,
					clipMeta.getName(), IReLoadableMainActivity.DataType.USER_FEED,
					clipMeta.getId(), clipMeta.getFirstTag(), clipMeta.getSort(), clipMeta.getSub(), clipMeta.isLbs(),false,
					forceRemote, clipMeta.getTags(), false, clipMeta.getParams());
		}
	}

	@Override
	public void gotoMyLike(ClipMeta appClip, boolean forceRemote) {
		String title = appClip == null ? "" : appClip.getName();
		String id = appClip == null ? null : appClip.getId();
		String tag = appClip == null ? null : appClip.getFirstTag();
		int showType = appClip == null ? application.getDefaultShowType() : CardLink.getType(appClip.getTemplate(), application.getDefaultShowType());
		reLoadableList.reload(showType, title,
				IReLoadableMainActivity.DataType.MYLIKE_FEED, id, tag, null,
				ClipMeta.SubType.NO_SUB.ordinal(),false, true,
				forceRemote, null, false, null);
	}

	@Override
	public void gotoSearch() {
		logExitClip();
		Intent intent = new Intent(context, SearchResultActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_up_in, R.anim.fade_out_with_scale);
	}

	/**
	 * appClip must be non-null. Types 0, 11 and 12 (the main page's column) reload in place, and
	 * only 11 passes true for the flag after isLbs. Type 38 does nothing, and unknown types show a
	 * notice. Types 37, 27 and 25 leave the clip log state untouched.
	 */
	private void gotoClipImpl(final ClipMeta appClip, boolean forceRemote) {
		final String appClipId = appClip.getId();
		final String title = appClip.getName();
		final int columnType = appClip.getColumnType();
		switch (columnType) {
		case 38:
			break;
		case 37:
			TopicMainActivity.start(context, appClip.getId(), appClip.getName(), appClip.getSort());
			break;
		case 27:
			// The result code comes from FixNavActivity, not from this instance's request codes.
			gotoServiceAround();
			break;
		case 11:
		case 12:
		case 0:
			logEnterClip(appClip.getId());
			// A chatting-group sub type opens group chat instead of reloading, yet the clip id has
			// already been recorded by logEnterClip.
			if (ClipMeta.SubType.CHATTING_GROUP == ClipMeta.toSubType(appClip.getSub())) {
				gotoChattingGroup(appClip.getId(), appClip.getName());
				break;
			}
			int showType = CardLink.getType(appClip.getTemplate(), application.getDefaultShowType());
			reLoadableList.reload(showType, title,
					IReLoadableMainActivity.DataType.CLIP_FEED, appClipId,
					appClip.getFirstTag(), appClip.getSort(), appClip.getSub(), appClip.isLbs(), columnType == 11,
					forceRemote, appClip.getTags(), false, appClip.getParams());
			break;
		case 1:
			// logEnterClip2 only clears the recorded clip, so the id of a column opened on another
			// screen is never stored.
			logEnterClip2(appClip.getId());
			// The column url may be blank; gotoPlugin then builds one from the id.
			gotoPlugin(appClip.getUrl(), appClipId, title, appClip.getTemplate());
			break;
		case 16:
			logEnterClip2(appClip.getId());
			gotoQrScan(appClip.getUrl(), appClip.getId(), title);
			break;
		case 21:
			logEnterClip2(appClip.getId());
			gotoStreet(appClip);
			break;
		case 23:
			logEnterClip2(appClip.getId());
			// gotoGroup opens a screen only for one specific column id.
			gotoGroup(appClip);
			break;
		case 25:
			gotoGrab(appClip);
			break;
		case 14:
			// the member centre, as the More list opens it: an anonymous user logs in first
			if (application.getZhiyueModel().isUserAnonymous()) {
				gotoLogin();
			} else {
				gotoShowVipInfo(null);
			}
			break;
		default:
			Notice.notice(context, "未知栏目类型");
		}
	}

	/**
	 * Handles only types 0, 11 and 38; type 12 shows the unknown-type notice here, unlike in
	 * gotoClipImpl. linkMeta must be non-null, and its link data map must be non-null.
	 */
	private void gotoClipImplTag(final ClipMeta appClip, boolean forceRemote, final LinkJumper.LinkMeta linkMeta) {
		final String appClipId = appClip.getId();
		final String title = appClip.getName();
		final int columnType = appClip.getColumnType();
		switch (columnType) {
		case 38:
			break;
		case 11:
		case 0:
			logEnterClip(appClip.getId());
			if (ClipMeta.SubType.CHATTING_GROUP == ClipMeta.toSubType(appClip.getSub())) {
				gotoChattingGroup(appClip.getId(), appClip.getName());
				break;
			}
			int showType = CardLink.getType(appClip.getTemplate(), application.getDefaultShowType());
			Map<String, String> linkData = linkMeta.getLinkData();
			String linkType = linkData.get("type");
			String name = linkData.get("name");
			String HTSId = null;
			String HTFTag = null;
			// "taginfo" sets HTSId from the link id and takes the clip's getFirstTagR as the tag.
			// "tag" sets the tag from the link id and leaves HTSId null. Any other or null type
			// leaves both null. Example: {type:"tag", id:"5", name:"x"} reloads with tag "5",
			// HTSId null and name "x".
			if(TextUtils.equals(linkType, "taginfo")){
				HTSId = linkData.get("id");
				HTFTag = appClip.getFirstTagR();
			}
			else if(TextUtils.equals(linkType, "tag")){
				HTFTag = linkData.get("id");
			}
			// Goes through a new Reloader instead of reLoadableList, and adds HTSId and the link
			// name as two trailing arguments.
			new Reloader(context).reload(showType, title,
					IReLoadableMainActivity.DataType.CLIP_FEED, appClipId,
					HTFTag, appClip.getSort(), appClip.getSub(), appClip.isLbs(), columnType == 11,
					forceRemote, appClip.getTags(), false, appClip.getParams(),HTSId,name);
			break;
		default:
			Notice.notice(context, "未知栏目类型");
		}
	}

	@Override
	public void gotoClip(final ClipMeta appClip, final boolean forceRemote) {
		if (appClip != null) {
			switch (appClip.getRole()) {
			case 1:
				VenderLoader.checkAnonymous(this.application.getZhiyueModel(), context,
						new VenderLoader.AnonymousCheckCallback2() {

							@Override
							public void onNotAnonymous(Object data) {
								gotoClipImpl(appClip, forceRemote);
							}

							@Override
							public int getAnonymousRequestCode(Object data) {
								Notice.notice(context, "仅登录用户才可以查看");
								return LOGIN_FOR_GOTOCLIP_FLAG;
							}

						}, appClip, application.isNav(), application.isFixNav());
				break;
			case 2:
				gotoClipImpl(appClip, forceRemote);
				break;
			default:
				gotoClipImpl(appClip, forceRemote);
				break;
			}
		}
	}
	/**
	 * Has the same role gating as gotoClip, but only roles other than 1 and 2 go through
	 * gotoClipImplTag; roles 1 and 2 use gotoClipImpl and ignore linkMeta.
	 */
	public void gotoClipTag(final ClipMeta appClip, final boolean forceRemote, final LinkJumper.LinkMeta linkMeta) {
		if (appClip != null) {
			switch (appClip.getRole()) {
			case 1:
				VenderLoader.checkAnonymous(this.application.getZhiyueModel(), context,
						new VenderLoader.AnonymousCheckCallback2() {

							@Override
							public void onNotAnonymous(Object data) {
								gotoClipImpl(appClip, forceRemote);
							}

							@Override
							public int getAnonymousRequestCode(Object data) {
								Notice.notice(context, "仅登录用户才可以查看");
								return LOGIN_FOR_GOTOCLIP_FLAG;
							}

						}, appClip, application.isNav(), application.isFixNav());
				break;
			case 2:
				gotoClipImpl(appClip, forceRemote);
				break;
			default:
				gotoClipImplTag(appClip, forceRemote, linkMeta);
				break;
			}
		}
	}
	public void gotoDraft() {
		logExitClip();
		DraftActivityFactory.start(context);
	}

	@Override
	public void gotoGroup(ClipMeta clipMeta) {
		// Only the column with this id opens anything; it passes true as the last flag, where
		// gotoStreet passes false.
		if(StringUtils.equals(clipMeta.getId(),"1022")){
			StreetActivity.start(context, clipMeta.getId(),clipMeta.getName(), true);
		}
	}

	public void gotoStreet(ClipMeta clipMeta) {
		StreetActivity.start(context, clipMeta.getId(),clipMeta.getName(),false);
	}
	public void gotoGrab(ClipMeta clipMeta) {
		GrabActivity.start(context, clipMeta.getId(),clipMeta.getName(), true);
	}
	public void gotoServiceAround() {
		ServiceSplashActivity.startForResult(context, FixNavActivity.REQUEST_LOGIN_FOR_SERVICE);
	}

	@Override
	public void gotoContriblist(ClipMeta clipMeta, boolean forceRemote) {
		logExitClip();
		// clipMeta must be non-null. It opens the community list for the current user id with
		// ContribType.ALL.
		CommunityActivityFactory.start(context,clipMeta.getName(), forceRemote, true, false,application.getZhiyueModel().getUserId(), ContribProvider.ContribType.ALL, false);
	}

	/**
	 * Set before the anonymity check, so it holds the url even when the user is sent to login or
	 * phone binding first; it is read through getPointUrl.
	 */
	private String pointUrl;

	public String getPointUrl() {
		return pointUrl;
	}

	@Override
	public void gotoPointsShop(final String url, final int bindRequestCode, final int loginRequestCode) {
		this.pointUrl = url;
		logExitClip();
		final ZhiyueApplication application = (ZhiyueApplication) context.getApplication();
		application.getZhiyueModel().getAppClips().getChattingTitle();

		// A signed-in user with a phone gets the mall browser on url, and one without a phone is
		// sent to phone binding with bindRequestCode. A null user leads nowhere, and an anonymous
		// user goes to login with loginRequestCode. Both request codes come from the caller, not
		// from the fields.
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object data) {
				User user = application.getZhiyueModel().getUser();
				if (user != null) {
					if (TextUtils.isEmpty(user.getPhone())) {
						VipBindPhoneActivity.startForResult(context,
								bindRequestCode, "", "bind");
					} else {
						ScoreMallBrowserFactory.start(context, "", url);
					}
				}
			}

			@Override
			public void onAnonymous(Object data) {
				VipLoginActivity.startForResult(context, loginRequestCode);
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null,
				this.application.isNav(), application.isFixNav());
	}

	@Override
	public void gotoChatting(String taskId) {
		logExitClip();
		final ZhiyueApplication application = (ZhiyueApplication) context.getApplication();
		// The title is read before the check, so the callback uses the value from call time.
		final String chattingTitle = application.getZhiyueModel().getAppClips().getChattingTitle();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
			@Override
			public void onNotAnonymous(Object data) {
				// The chat list opens only when isMpList is true, but the transition is applied
				// either way.
				if (application.isMpList()) {
					ChattingActivityFactory.startChattingList(context, chattingTitle, null, false);
				}
				context.overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
			}

			@Override
			public void onAnonymous(Object data) {
				VipLoginActivity.startForResult(context, LOGIN_FOR_CHATTING_FLAG);
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null,
				this.application.isNav(), application.isFixNav());

	}

	@Override
	public void gotoPublish() {
		logExitClip();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {

			@Override
			public void onNotAnonymous(Object data) {
				// A signed-in user who fails AdminAuthorCheck.isValid gets a notice instead of the
				// article editor.
				if (!AdminAuthorCheck.isValid(application.getZhiyueModel())) {
					Notice.notice(context, "用户无权限");
				} else {
					try {
						PublishActivityFactory.startArticleDraft(context, new ArticleDraft(
								System.currentTimeMillis(), "", "20002", 0));
					} catch (JsonFormaterException e) {
					}
				}
			}

			@Override
			public void onAnonymous(Object data) {
				VipLoginActivity.startForResult(context, LOGIN_FOR_PUBLISH_FLAG);
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null,
				this.application.isNav(), application.isFixNav());
	}

	@Override
	public void gotoSp(String id, String title) {
		logExitClip();
		logEnterClip(id);
		SpCatsActivity.start(context, title);
		context.overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
	}

	@Override
	public void gotoTougao() {
		logExitClip();

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {

			@Override
			public void onNotAnonymous(Object data) {
				try {
					PublishActivityFactory.startTougaoDraft(context, new TougaoDraft(System.currentTimeMillis(), "",
							0, "", "20002", null));
				} catch (JsonFormaterException e) {
				}
			}

			@Override
			public void onAnonymous(Object data) {
				// The login screen also receives RegEntryType.POST and "0" for trace statistics.
				VipLoginActivity.startForResult(context, LOGIN_FOR_TOUGAO_FLAG, TraceActionCommiterBuilder.RegEntryType.POST, "0");
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null,
				this.application.isNav(), application.isFixNav());

		// The click is committed on every call, right after checkAnonymous is invoked, whether or
		// not the user is anonymous.
		UserClickCommiter uce = new UserClickCommiter(application);
		uce.commitPost("20002", "");
	}

	@Override
	public void gotoPublishOrder() {

		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {

			@Override
			public void onNotAnonymous(Object data) {
				try {
					OrderDetailEditActivity.start(context, null, 0);
				} catch (Exception e) {
				}
			}

			@Override
			public void onAnonymous(Object data) {
				VipLoginActivity.startForResult(context, LOGIN_FOR_ORDER_FLAG);
			}
		};

		VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null,
				this.application.isNav(), application.isFixNav());

	}

	public void gotoQrScan(String url, String id, String title) {
		// A blank url opens nothing.
		if (StringUtils.isNotBlank(url)) {

			QrScanActivityFactory.start(context, url, title);
		}
	}

	@Override
	public void gotoShareApp(final ShareAppController shareAppController) {
		// A null controller shows a notice and skips the login check.
		if (shareAppController == null) {
			Notice.notice(context, R.string.wrong_app_version);
		} else {
			VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {
				@Override
				public void onNotAnonymous(Object data) {
					try {
						shareAppController.shareAppInfo();
					} catch (Exception e) {
					}
				}

				@Override
				public void onAnonymous(Object data) {
					VipLoginActivity.startForResult(context, LOGIN_FOR_SHAREAPP_FLAG);
				}
			};

			VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null,
					this.application.isNav(), application.isFixNav());
		}

	}

	@Override
	public void gotoPlugin(String url, String id, String title, int template) {
		boolean isMetadata = StringUtils.isNotBlank(url);
		if (!isMetadata) {
			url = ZhiyueUrl.genAppColumnUrl(id);
		}
		String urlDefaultParam = application.getUrlDefaultParam();
		if (template == 1) {
			ScoreMallBrowserFactory.start(context, title, url, false, true, true, urlDefaultParam, id, isMetadata);
		} else {
			InternalBrowserFactory.start(context, title, url, false, true, urlDefaultParam, id, true, isMetadata);
		}
	}

	/**
	 * Clears any previous clip, then records id even when navigation is on; in that case
	 * logExitClip will not clear it later.
	 */
	public void logEnterClip(String id) {
		logEnterClip2(id);
		logStat.curClipId = id;
	}

	private void logEnterClip2(String id) {
		logExitClip();
	}

	private void logExitClip() {

		// 如果开启导航那么不用记录
		if (logStat.curClipId != null && !application.isNav()) {
			logStat.curClipId = null;
		}
	}

	public void gotoChattingGroup(String id, String title) {
		// The factory takes the title before the id, the reverse of this method's parameters.
		ChattingActivityFactory.startGroupChatting(context, title, id);
	}
}
