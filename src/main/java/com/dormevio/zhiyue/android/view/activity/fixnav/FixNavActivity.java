/*
 * Hosts the home screen with a fixed bottom navigation bar, where each tab shows a page that
 * NavPages keeps. Creation waits for LoadingEssentialDialog. Only when it succeeds does realCreate
 * build a Navigation bar and a NavPages container from the fixed clips. It then opens the page a
 * push notice asks for, or selects the first fixed clip and may return to the tab saved before
 * recreation. Every tab change goes from Navigation's SwitchListener into switchNav, which records
 * curNavData and curClipMeta, builds a meta object for the tab type and asks NavPages to show that
 * page. Tabs that need a login start a login activity, and the switch is finished later in
 * onActivityResult. The activity also owns a reply input bar shared by the pages, hides the
 * navigation footer while the soft keyboard is shown, and forwards lifecycle, key and result
 * events to NavPages.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.userfollow.LocalContactMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsMeta;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.FrameActivityLocationController;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.SubjectPostActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivityController;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingListRongCloudActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.CollectionClipListener;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavData;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavDataController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.GuideDialog;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCodeLoginRegestUserInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoRenameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.LocalContactsLoader;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.badge.Badge;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcastReceiver;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;
import com.dormevio.zhiyue.android.view.widget.LoadingEssentialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.okhttplib.callback.SimpleCallbackOk;
import com.tencent.tauth.Tencent;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Also receives emoticon clicks and backspace from the emoticon input, keyboard visibility changes
 * from CuttInputViewController, and the back callback from EmoticonTextEdit. It forwards each of
 * these to the shared inputViewController or uses it to change the footer layout.
 */
public class FixNavActivity extends FrameActivityBase implements
		EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener,
		CuttInputViewController.IKeyBoardVisibleListener,
		EmoticonTextEdit.ArticleKeyDownBack {
	private static final String TAG = "FixNavActivity";

	/**
	 * Intent extra holding a NavType ordinal. onNewIntent reads it with a default of -10, so an
	 * intent without it matches no tab and falls through to the key_home_action check.
	 */
	public static final String NAVI_TYPE = "NAVI_TYPE";
	/**
	 * Request codes matched in onActivityResult. For the VIP and chatting login codes, a result of
	 * 1 finishes the switch to that tab, and any other result puts the previous tab back.
	 */
	public static int REQUEST_GO_VIP_MESSAGE_CENTER = 2;
	public static int REQUEST_LOGIN_FOR_SERVICE = 3;
	public static int REQUEST_LOGIN_FOR_CHATTING = 4;
	public static int REQUEST_LOGIN_FOR_VIP_CENTER = 5;
	public static int REQUEST_LOGIN_FOR_POST_SUBJECT = 6;
	public static int REQUEST_POST_SUBJECT = 7;
	/**
	 * Bundle keys: saveState writes curNavData and curClipMeta here as JSON strings, and
	 * restoreState parses them back.
	 */
	private static final String TAG_NAV_DATA = "TAG_NAV_DATA";
	private static final String TAG_CLIP_META = "TAG_CLIP_META";

	public NavPages getNavPages() {
		return navPages;
	}

	/**
	 * The navi value is compared with NavType ordinals in onNewIntent, so callers should pass
	 * NavType.X.ordinal().
	 */
	public static void start(Activity from, int navi) {
		Intent intent = new Intent(from, FixNavActivity.class);
		intent.putExtra(NAVI_TYPE, navi);
		from.startActivity(intent);
	}

	public GuideDialog getGuideDialog() {
		return guideDialog;
	}

	/**
	 * Created at most once per activity instance. hasJudgeGuideDialog becomes true after the first
	 * profile check, so the check runs only on the first switch to VIPCENTER by a logged-in user.
	 */
	private GuideDialog guideDialog;
	private boolean hasJudgeGuideDialog;
	/**
	 * Reply bar bound to the R.id.footer view. Pages reach it through getInputViewController, and
	 * onActivityResult forwards request codes 501 and 502 to it.
	 */
	public CuttInputViewController inputViewController;

	/**
	 * Order matters. The layout and input controller exist before anything else, but navigation
	 * and navPages are built only inside the loading callback. Until then they stay null, which is
	 * why the lifecycle methods null-check navPages.
	 */
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.nav_fix);
		// 主页的回复框
		inputViewController = new CuttInputViewController(this,
				(CuttInputView) findViewById(R.id.footer), this, false);
		inputViewController.addOnSoftKeyBoardVisibleListener(this);
		// Each non-null location fix is reported in the background through LbsAsyncTask. The other
		// two callbacks do nothing.
		setEnableLocation(true, new FrameActivityLocationController.Callback() {

			@Override
			public void onNotEnable() {
			}

			@Override
			public void onGetLocation(AMapLocation location) {
				// 上报经纬度
				if (location != null) {
					LbsAsyncTask lbsAsyncTask = new LbsAsyncTask(location);
					lbsAsyncTask.execute();
				}
			}

			@Override
			public void beginLocationUpdate() {

			}
		});

		start = SystemClock.uptimeMillis();
		// realCreate runs only on success. After it, if the application has a non-blank Mochuang
		// key, the SPLASH_INTENT_DATA extra is routed through MagicWindow MLink when it is a Uri;
		// otherwise MLink.checkYYB is called.
		LoadingEssentialDialog.checkAndLoad(getActivity(),
				new LoadingEssentialDialog.Callback() {

					@Override
					public void onLoadingFinished(boolean success) {
						if (success) {
							realCreate(savedInstanceState);

							// 魔窗
							if (StringUtils.isNotBlank(((ZhiyueApplication) getApplication())
									.getMochuangAndroidKey())) {
								Parcelable parcelableExtra = getIntent()
										.getParcelableExtra(
												"SPLASH_INTENT_DATA");
								// The instanceof test alone already rejects null, so the null
								// check adds nothing to the condition.
								if (parcelableExtra != null
										&& parcelableExtra instanceof Uri) {
									MagicWindowSDK.getMLink().router(
											(Uri) parcelableExtra);
								} else {
									MLink.getInstance(getActivity())
											.checkYYB();
								}
							}
						} else {
							failCreate();

						}

					}

				});

		// GrowingIO忽略Fragment
		ignoreFragment();
	}

	/**
	 * Opens the splash screen again and closes this activity. onNewIntent calls this when
	 * key_home_action is 1.
	 */
	@Override
	protected void restartApp() {
		startActivity(new Intent(FixNavActivity.this, SplashActivity.class));
		finish();
	}

	/**
	 * Shows the fatal_fail notice, then waits 2000 ms before the application finishes this
	 * activity, so the message is on screen first.
	 */
	private void failCreate() {
		notice(R.string.fatal_fail);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((ZhiyueApplication) getApplication()).finish(getActivity());
			}
		}, 2000);
	}

	/**
	 * The tab most recently passed to switchNav. saveState persists it, and realCreate compares it
	 * with the first tab after restoreState.
	 */
	ClipMeta curClipMeta;
	NavData curNavData;
	/**
	 * Set by setTouchVerticalCoordinate and read in onSoftKeyBoardVisible to decide how far the
	 * topic list scrolls.
	 */
	int verticalDistance;

	/**
	 * Jumps back to the first fixed clip. The data controller is chosen the same way as in
	 * realCreate: fix nav type 2 uses NavDataDistrict. The current tab is unselected before the
	 * first is selected, so only one tab stays highlighted. If the app clip list is null, nothing
	 * happens.
	 */
	public void switchToDefault() {
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		ClipMetaList clipMetaList = application.getZhiyueModel()
				.getAppClips();
		if (clipMetaList != null) {
			ClipMeta firstFixClip = clipMetaList.getFirstFixClip();
			NavDataController navDataController;

			if (application.getFixNavType() == 2) {
				navDataController = new NavDataDistrict();
			} else {
				navDataController = new NavDataNormal();
			}

			NavData firstNavData = navDataController.getNavData(firstFixClip
					.getColumnType());
			NavType navType = navigation.getCurNavData().getType();
			navigation.setUnselected(navType);
			navigation.setSelected(firstNavData.type);
			switchNav(null, firstNavData, firstFixClip);
		}
	}

	/**
	 * dataCallBack holds the last callback Navigation passed to swithTo. It is called after a
	 * direct switch, and again after a successful chatting or VIP login in onActivityResult.
	 */
	NavPages navPages;
	Navigation.NavDataController navDataController;
	Navigation.DataCallBack dataCallBack;

	/**
	 * Reads the MainMeta, starts the version, message and new-friend checks, then builds
	 * Navigation and NavPages. It needs a non-null clip list with at least one fixed clip;
	 * otherwise it only shows a notice and both stay null.
	 */
	private void realCreate(Bundle savedInstanceState) {
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		mainMeta = MainActivityFactory.readMeta(getActivity(),
				savedInstanceState, application);

		/** 检测版本升级信息 **/
		application.checkNewVersion(getActivity());

		application.startNewMessageChecker();

		/* 检测是否有新好友或朋友 */
		checkNewFriends();

		ClipMetaList clipMetaList = application.getZhiyueModel()
				.getAppClips();
		if (clipMetaList != null) {
			List<ClipMeta> fixClips = clipMetaList.getFixClip();
			if (fixClips != null && fixClips.size() > 0) {

				// Same rule as switchToDefault: fix nav type 2 uses the district data, any other
				// value uses the normal data.
				if (application.getFixNavType() == 2) { // 展示地区
					navDataController = new NavDataDistrict();
				} else {
					navDataController = new NavDataNormal();
				}

				navigation = new Navigation(getActivity(),
						navDataController,
						new Navigation.SwitchListener() {

							@Override
							public void swithTo(NavType navType,
									NavData navData,
									ClipMeta clipMeta,
									final Navigation.DataCallBack callBack) {
								// Saved before the login check, so onActivityResult can still
								// notify this callback when the login for
								// REQUEST_LOGIN_FOR_VIP_CENTER returns.
								dataCallBack = callBack;
								// Item id "1013" with an anonymous user starts VipLoginActivity
								// for a result instead of switching. The switch is done later by
								// switchToVipCenter(true) when the login returns 1.
								if (clipMeta != null
										&& StringUtils.equals(
												clipMeta.getItemId(),
												"1013")
										&& application.getZhiyueModel()
												.getUser()
												.isAnonymous()) {
									// 会员中心需要登录
									VipLoginActivity
											.startForResult(
													getActivity(),
													REQUEST_LOGIN_FOR_VIP_CENTER,
													TraceActionCommiterBuilder.RegEntryType.ME,
													"0");
								} else {
									switchNav(navType, navData,
											clipMeta);
									if (dataCallBack != null) {
										dataCallBack.onBackDataDo();
									}

									// Compared by ordinal. The guide check runs only once, only
									// for the VIPCENTER tab, and only for a user who is not
									// anonymous.
									if (!hasJudgeGuideDialog
											&& NavType.VIPCENTER
													.ordinal() == navData
													.getType()
													.ordinal()
											&& !application
													.getZhiyueModel()
													.getUser()
													.isAnonymous()) {
										UserSettings mUserSettings = application
												.getUserSettings();
										ZhiyueModel zhiyueModel = application
												.getZhiyueModel();
										if (zhiyueModel != null) {
											User user = zhiyueModel
													.getUser();
											if (user != null) {
												hasJudgeGuideDialog = true;
												String userBirthday = user
														.getBirth();
												String userImage = user
														.getAvatar();
												PortalRegion userRegion = user
														.getRegion();

												// The guide qualifies when the region is missing or
												// has an empty id, or the birthday or avatar is
												// empty, or the avatar ends in ".png". Example:
												// region and birthday set, avatar "a.png", so it
												// qualifies. It is then shown only if the user's
												// "guide_switch" setting is still false.
												if ((userRegion == null
														|| (userRegion != null && TextUtils
																.isEmpty(userRegion
																		.getId()))
														|| TextUtils.isEmpty(userBirthday) || TextUtils
															.isEmpty(userImage))
														|| userImage
																.endsWith(".png")) {
													if (mUserSettings != null
															&& !mUserSettings
																	.getBoolNoticeSetting(
																			user.getId(),
																			"guide_switch",
																			false)) {
														if (guideDialog == null) {
															guideDialog = new GuideDialog();
															if (!isFinishing()) {
																GuideDialog dialog = guideDialog;
																FragmentManager fragmentManager = getSupportFragmentManager();
																// DialogFragment instances go through
																// VdsAgent.showDialogFragment; anything else is
																// shown directly. Both use the tag "guide".
																if (!(dialog instanceof DialogFragment)) {
																	dialog.show(fragmentManager,
																			"guide");
																} else {
																	VdsAgent.showDialogFragment(
																			(DialogFragment) dialog,
																			fragmentManager,
																			"guide");
																}
															}
															// Written right after the dialog is created, so this
															// user id will not get the guide again on later
															// checks.
															mUserSettings
																	.setNoticeSetting(
																			user.getId(),
																			"guide_switch",
																			true);
														}
													}
												}
											}
										}
									}
								}
								// 栏目浏览统计
								StatisticalUtil
										.clipViewCommit(new ViewClipCommiter.ViewClipStamp(
												ViewClipCommiter.ClipLoc.FIX_NAV,
												clipMeta));
							}

							@Override
							public void reEntry() {
								reEntryPage();
							}
						},
						new CollectionClipListener() {

							// The clip's template is turned into a show type, using the app
							// default when needed. Type 9 reloads the clip as a feed, or asks an
							// anonymous user to log in first. Every other type starts posting
							// through doPost.
							@Override
							public void gotoClip(ClipMeta collectionClip) {
								int showType = CardLink.getType(
										collectionClip.getTemplate(),
										application.getDefaultShowType());
								if (showType == 9) {// 跳转
									if (application
											.getZhiyueModel().getUser()
											.isAnonymous()) {
										VipLoginActivity
												.start(getActivity(),
														TraceActionCommiterBuilder.RegEntryType.POST,
														collectionClip.getId());
									} else {
										Map<String, String> params = collectionClip
												.getParams();
										// The params are copied into a new TreeMap, so adding "+"
										// = "1" leaves the clip's own map unchanged. The keys are
										// kept in sorted order.
										Map<String, String> newParam = new TreeMap<>();
										newParam.putAll(params);
										newParam.put("+", "1");

										Reloader reloader = new Reloader(
												getActivity());
										// The show type is computed again from the template. The
										// flag after isLbs is true only when the clip's column
										// type is 11.
										reloader.reload(
												CardLink.getType(
														collectionClip
																.getTemplate(),
														application.getDefaultShowType()),
												collectionClip
														.getName(),
												IReLoadableMainActivity.DataType.CLIP_FEED,
												collectionClip.getId(),
												collectionClip
														.getFirstTag(),
												collectionClip.getSort(),
												collectionClip.getSub(),
												collectionClip.isLbs(),
												collectionClip
														.getColumnType() == 11,
												true,
												collectionClip.getTags(),
												false, newParam);
									}
								} else {
									doPost(collectionClip.getId());
								}
							}
						});
				// NavPages gets NAV_PAGES_REQUEST_CODE_BASE (100) as the base for request codes it
				// hands out to pages.
				navPages = new NavPages(getActivity(), mainMeta,
						fixClips, navigation,
						NAV_PAGES_REQUEST_CODE_BASE);

				// A MainMeta that carries a push opens the page for the notice. Otherwise the
				// first fixed clip is shown and the saved tab may be restored.
				PushVO pushVO = mainMeta.getPushVO();
				if (pushVO != null) {
					String type = mainMeta.getNoticeType();
					if (StringUtils.isNotBlank(type)) { // 打开
						// type is matched by the exact name of a NoticeType constant. Other names are ignored.
						NoticeType noticeType = null;
						try {
							noticeType = NoticeType.valueOf(type);
						} catch (IllegalArgumentException e) {
						}
						if (noticeType != null) {
							// Article-like notices select SQUARE when the fix nav type is 2 and
							// ARTICLE otherwise, and show the page with mainMeta.
							switch (noticeType) {
							case ARTICLE:
							case ORDER:
							case SHOPER:
							case GROUP_PRODUCT_NOTICE:
							case SYSTEM_MESSAGE: // 打开专辑
								Log.d(TAG, "NoticeType.ARTICLE.toString()");
								if (application.getFixNavType() == 2) {
									navigation
											.setSelected(NavType.SQUARE);
									navPages.show(NavType.SQUARE,
											mainMeta);
								} else {
									navigation
											.setSelected(NavType.ARTICLE);
									navPages.show(NavType.ARTICLE,
											mainMeta);
								}
								break;
							case CONTRIB: // 打开讨论
								Log.d(TAG,
										"NoticeType.COMMUNITY.toString()");
								// If the bar has a COMMUNITY tab, it opens there with a discussion
								// Meta. Otherwise MORE is selected when clip "1003" is in the more
								// list, else ARTICLE, and the menu action opens the contrib list
								// for clip "1003".
								if (navigation
										.contain(NavType.COMMUNITY)) { // 悬浮栏包含:
									navigation
											.setSelected(NavType.COMMUNITY);
									CommunityActivity.Meta commentsMeta = new CommunityActivity.Meta(
											"讨论区", true, true, false,
											application.getZhiyueModel()
													.getUserId(),
											ContribProvider.ContribType.ALL,
											true);
									navPages.show(
											NavType.COMMUNITY,
											commentsMeta);
								} else {
									boolean inMore = clipMetaList
											.inMore("1003");
									if (inMore) {
										navigation
												.setSelected(NavType.MORE);
										navPages.show(NavType.MORE, null);
									} else {
										navigation
												.setSelected(NavType.ARTICLE);
										navPages.show(NavType.ARTICLE,
												mainMeta);
									}
									ClipMeta clip = clipMetaList
											.getClip("1003");
									navPages.getMenuAction()
											.gotoContriblist(clip,
													true);
								}
								// The jump data in mainMeta is cleared through
								// MainAttatchedEventController once this notice has been handled.
								MainAttatchedEventController
										.removeJumpData(getActivity(),
												mainMeta);
								break;
							case CHATTING: // 打开聊天
								Log.d(TAG, "NoticeType.CHATTING.toString()");
								if (navigation.contain(NavType.CHATTING)) { // 悬浮栏包含:
									navigation
											.setSelected(NavType.CHATTING);
									// The push's article content "group" marks a group chat. The
									// push task id is passed as the conversation target, both to
									// the tab Meta and to gotoChatting.
									boolean isGroup = false;
									if (StringUtils.equals(
											pushVO.getArticleContent(),
											"group")) {
										isGroup = true;
									}
									ChattingListRongCloudActivity.Meta commentsMeta = new ChattingListRongCloudActivity.Meta(
											pushVO.getTaskid(), "消息",
											isGroup);
									navPages.show(NavType.CHATTING,
											commentsMeta);
								} else {
									boolean inMore = clipMetaList
											.inMore("1005");
									if (inMore) {
										navigation
												.setSelected(NavType.MORE);
										navPages.show(NavType.MORE, null);
									} else {
										navigation
												.setSelected(NavType.ARTICLE);
										navPages.show(NavType.ARTICLE,
												mainMeta);
									}
									navPages.getMenuAction()
											.gotoChatting(
													pushVO.getTaskid());
								}
								MainAttatchedEventController
										.removeJumpData(getActivity(),
												mainMeta);
								break;
							case SIGN_IN_NOTICE:
							case SYSTEM_COMMENT_REPLY:
							case COUPON:
								// 打开积分兑换
								Log.d(TAG, "NoticeType.VIPCENTER.toString()");
								boolean contain = navigation
										.contain(NavType.VIPCENTER);
								// The VIP centre Meta carries the notice type's ordinal, for the
								// page to use. The fallback through MORE or ARTICLE uses clip
								// "1003" in the same way the CONTRIB case does, with clip "1013"
								// here.
								VipCenterActivity.Meta vipCenterMeta = new VipCenterActivity.Meta(
										noticeType.ordinal());
								if (contain) {
									navigation
											.setSelected(NavType.VIPCENTER);
									navPages.show(NavType.VIPCENTER,
											vipCenterMeta);
								} else {
									boolean inMore = clipMetaList
											.inMore("1013");
									if (inMore) {// 我的积分在:更多页
										navigation
												.setSelected(NavType.MORE);
										navPages.show(NavType.MORE, null);
									} else { // 我的积分在: 首页悬浮栏
										navigation
												.setSelected(NavType.ARTICLE);
										navPages.show(NavType.ARTICLE,
												mainMeta);
									}
									navPages.getMenuAction()
											.gotoShowVipInfo(
													vipCenterMeta);
								}
								MainAttatchedEventController
										.removeJumpData(getActivity(),
												mainMeta);
								break;

							default:
								break;
							}
						}
					}
				} else {
					// Always switches to the first fixed clip first. Only after that does
					// restoreState decide whether a different saved tab should replace it.
					ClipMeta firstFixClip = clipMetaList.getFirstFixClip();
					Log.d(TAG, firstFixClip.getName());
					NavData navData = navDataController
							.getNavData(firstFixClip.getColumnType());
					navigation.setSelected(navData.type);
					switchNav(null, navData, firstFixClip, savedInstanceState);

					// switchNav has just set curNavData to navData, so the second switch happens
					// only if restoreState loaded a different type. Example: a saved MORE tab with
					// no clip gives MORE ≠ MAIN, so MAIN is unselected and MORE is shown with
					// navData.type as the previous type. A saved POST tab leaves curNavData
					// unchanged, so no second switch happens.
					boolean restoreState = restoreState(savedInstanceState);
					if (restoreState
							&& !curNavData.getType().equals(
									navData.getType())) {
						navigation.setUnselected(navData.type);
						navigation.setSelected(curNavData.type);
						switchNav(navData.type, curNavData, curClipMeta,
								savedInstanceState);
					}
				}
			} else {
				notice("无法获取固定导航栏目数据");
			}
		} else {
			notice("无法获取栏目数据");
		}
	}

	/**
	 * 通知是否有新朋友或新的通讯录好友
	 */
	private void checkNewFriends() {
		// Loads the phone's contacts on a background task. When they load, they are sent to
		// getPhoneFriends with 0, and the reply is parsed as NewFriendsMeta. A load error with
		// null contacts sends nothing.
		new LocalContactsLoader(getApplicationContext())
				.loadLocalContacts(new GenericAsyncTask.Callback<LocalContactMeta>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception error,
							LocalContactMeta localContacts, int dataAction) {
						if (localContacts != null) {
							ZhiyueApplication application = ZhiyueApplication
									.getApplication();
							application.getZhiyueModel().getPhoneFriends(
									getActivity(), localContacts, 0,
									new SimpleCallbackOk<NewFriendsMeta>() {
										@Override
										public Class<NewFriendsMeta> parserResultBean() {
											return NewFriendsMeta.class;
										}
									});
						}
					}
				});
	}

	/**
	 * On first use, lazily clones NavPages' current main meta. switchNav also refreshes it each
	 * time the user leaves the main tab type.
	 */
	private MainMeta getSavedMainMeta() {
		if (savedMainMeta == null) {
			savedMainMeta = navPages.getMainMetaData().clone();
		}
		return savedMainMeta;
	}

	MainMeta savedMainMeta = null;

	/**
	 * Switch without saved state. Used for switches started by the user and by switchToDefault.
	 */
	public void switchNav(NavType previousType, NavData navData,
			ClipMeta clipMeta) {
		switchNav(previousType, navData, clipMeta, null);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		// The GrowingIO agent is notified before the normal handling.
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		if (intent != null) {
			// A NAVI_TYPE of SERVICEAROUND or VIPCENTER switches tabs. Any other value, including
			// the -10 default, falls through to the key_home_action check, where 1 restarts the
			// app and everything else is ignored.
			int intExtra = intent.getIntExtra(NAVI_TYPE, -10);
			if (intExtra == NavType.SERVICEAROUND.ordinal()) {
				switchToServiceAround();
			} else if (intExtra == NavType.VIPCENTER.ordinal()) {
				switchToVipCenter(true);
			} else { // 重启app behaivior
				int action_type = intent
						.getIntExtra("key_home_action", 0);
				switch (action_type) {
				case 1:
					restartApp();
					break;
				default:
					break;
				}
			}
		}
	}

	String TAG1 = "ZhiyueApplication1";

	/**
	 * Records the target as the current tab, builds a meta object that fits the tab type, and
	 * shows it through NavPages. The previous type is used only to decide when to snapshot the
	 * main page.
	 */
	public void switchNav(NavType previousType, NavData navData,
			ClipMeta clipMeta, Bundle savedInstanceState) {
		curNavData = navData;
		curClipMeta = clipMeta;
		Object meta = null;

		NavType type = navData.type;

		// When leaving NavPages' main tab type for another type, the main page's meta is cloned
		// into savedMainMeta. ARTICLE and SQUARE later show a clone of this snapshot.
		if (previousType == navPages.getMainNavType()
				&& type != navPages.getMainNavType()) {
			savedMainMeta = navPages.getMainMetaData().clone();
		}

		ZhiyueApplication application = (ZhiyueApplication) getApplication();

		ZhiyueModel zhiyueModel = application.getZhiyueModel();

		switch (type) {
		case MAIN:
			meta = getNormalMeta(clipMeta);
			break;
		case TOPIC:
			// Topic meta is a list of three strings in this order: clip id, heading text (the clip
			// name when the heading is empty), sort.
			List<String> topicMeta = new ArrayList<String>(3);
			topicMeta.add(clipMeta.getId());
			String htext = clipMeta.getHtext();
			topicMeta.add(TextUtils.isEmpty(htext) ? clipMeta.getName()
					: htext);
			topicMeta.add(clipMeta.getSort());
			meta = topicMeta;
			break;
		case SP: // 打开商务频道
			meta = new SpCatsActivity.Meta(navData.getTitle());
			break;
		case STREET:
			// STREET only sets the statistics state "st_choose". Its meta stays null.
			ZhiyueApplication.instance.getDataStatistic().setCurruntSt(
					"st_choose", null);
			break;
		case CHATTING:
			String title = StringUtils.isNotBlank(navData.getTitle()) ? navData
					.getTitle() : "消息";
			ChattingListRongCloudActivity.Meta chattingMeta = new ChattingListRongCloudActivity.Meta(
					null, title, false);
			meta = chattingMeta;
			break;
		case COMMUNITY:
			AppCounts appCount = zhiyueModel.getAppCountsManager()
					.getAppCounts(zhiyueModel.getUserId());
			// The community unread flag is true only when app counts exist for the user and their
			// contrib feedback reports messages.
			MyFeedback contrib = appCount == null ? null
					: appCount.getContrib();
			String anotherTitle = StringUtils.isNotBlank(navData.getTitle()) ? navData
					.getTitle() : "讨论区";
			CommunityActivity.Meta commentsMeta = new CommunityActivity.Meta(
					anotherTitle, true, true, false, zhiyueModel.getUserId(),
					ContribProvider.ContribType.ALL, (contrib != null && !contrib
							.noMessage()));
			meta = commentsMeta;
			break;
		case PRIVATED:
			// PRIVATED shows a clone of mainMeta reset to the clip's feed, with CLIP_FEED and
			// true. It is then shown under the ARTICLE type, because type is reassigned below.
			if (clipMeta == null) {
				meta = mainMeta.clone();
			} else {
				int showType = CardLink.getType(clipMeta.getShowType(),
						application.getDefaultShowType());
				meta = mainMeta
						.clone()
						.reset(clipMeta.getId(), clipMeta.getFirstTag(),
								clipMeta.getName(),
								IReLoadableMainActivity.DataType.CLIP_FEED, showType,
								true, clipMeta.getTags(),
								clipMeta.getSub(),
								clipMeta.isLbs(),
								clipMeta.getParams()).setHideOpenMenu(
								true);
			}
			type = NavType.ARTICLE;
			break;
		// Same as PRIVATED, except it uses the MYLIKE_FEED data type and false. It is also shown
		// as ARTICLE.
		case MYLIKE:
			if (clipMeta == null) {
				meta = mainMeta.clone();
			} else {
				int showType = CardLink.getType(clipMeta.getShowType(),
						application.getDefaultShowType());
				meta = mainMeta
						.clone()
						.reset(clipMeta.getId(), clipMeta.getFirstTag(),
								clipMeta.getName(),
								IReLoadableMainActivity.DataType.MYLIKE_FEED, showType,
								false, clipMeta.getTags(),
								clipMeta.getSub(),
								clipMeta.isLbs(),
								clipMeta.getParams()).setHideOpenMenu(
								true);
			}
			type = NavType.ARTICLE;
			break;
		case ARTICLE:
		case SQUARE:
			// The snapshot is cloned again, so the page never holds savedMainMeta itself.
			meta = getSavedMainMeta().clone();
			break;
		case POST:
		case SEACH:
		case PLUGIN:
		case SHAREAPP:
		case QRSCAN:
		case ORDER:
			// These tab types get the ClipMeta itself as their meta.
			meta = clipMeta;
			break;
		// Other types, such as MORE or VIPCENTER, are shown with a null meta.
		default:
			break;
		}

		navPages.show(type, meta, savedInstanceState);
	}

	/**
	 * Builds the page meta from the clip and turns off sliding on it. The result can be null, and
	 * a null meta is passed on unchanged.
	 */
	private Object getNormalMeta(ClipMeta clipMeta) {
		MainMeta mainMeta = MainActivityController.getMainMeta(clipMeta);
		if (mainMeta != null) {
			mainMeta.setNeedSlide(false);
		}
		return mainMeta;
	}

	public void reEntryPage() {
		navPages.reEntryPage();
	}

	public ActivityController getController(NavType type) {
		return navPages.getPage(type);
	}

	/**
	 * Request code 1 is the posting login. It completes in onActivityResult only when the result
	 * code is 1. Code 14 is used for the profile-completion screens started in
	 * checkCompleteUserInfo.
	 */
	private int REQUEST_LOGIN_FOR_TOUGAO = 1;
	private int REQUEST_LOGIN_FOR_REGEST_USER_INFO = 14;
	private int NAV_PAGES_REQUEST_CODE_BASE = 100;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// QQ登录与分享的回调
		if (requestCode == 11101
				|| requestCode == 10104
				|| requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}

		// After a successful posting login, the pages are told the user logged in. Then either the
		// pending collection clip is posted, or the Tougao bind result goes to the menu action.
		if (REQUEST_LOGIN_FOR_TOUGAO == requestCode && 1 == resultCode) {
			if (navPages != null) {
				navPages.pageHandleLoginIn();
			}
			if (StringUtils.isNotBlank(currentCollectionClipId)) {
				doPost(currentCollectionClipId);
			} else {
				TougaoActivity.onBindSnsActivityResult(getActivity(),
						resultCode, navPages.getMenuAction());
			}
		} else if (requestCode == REQUEST_GO_VIP_MESSAGE_CENTER) {
			if (resultCode == 1) {
				switchToVipCenter(true);
			} else {
				switchToVipCenter(false);
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_SERVICE
				&& resultCode == RESULT_OK) {
			if (navPages != null) {
				navPages.pageHandleLoginIn();
			}

		} else if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
			if (resultCode == 1) {
				switchToChatting(true);
				if (dataCallBack != null) {
					dataCallBack.onBackDataDo();
				}
			} else {
				switchToChatting(false);
			}
		} else if (requestCode == REQUEST_LOGIN_FOR_VIP_CENTER) {
			if (resultCode == 1) {
				switchToVipCenter(true);
				if (dataCallBack != null) {
					dataCallBack.onBackDataDo();
				}
			} else {
				switchToVipCenter(false);
			}
		} else if (((requestCode == 208
				|| requestCode == 207) && resultCode == RESULT_OK)
				|| requestCode == 209) {
			if (guideDialog != null && guideDialog.isVisible()) {
				guideDialog.onActivityResult(requestCode, resultCode, data);
			}
			if (navPages != null) {
				navPages.onActivityResult(requestCode, resultCode, data);
			}

		} else if (requestCode == MenuAction.LINK_JUMPER_LOGIN_REQUEST) {
			LinkJumper.handleActivityResult(getActivity(), requestCode,
					resultCode);
			return;
		} else if (requestCode == 501
				|| requestCode == 502) {
			inputViewController.onActivityResult(requestCode, resultCode, data);
		} else {
			if (navPages != null) {
				navPages.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Empty means no pending collection clip. The posting-login branch calls doPost only when this
	 * is not blank.
	 */
	String currentCollectionClipId = "";

	/**
	 * Looks up the clip by id in the current app clips. Clip type 37 opens the subject post screen
	 * for REQUEST_POST_SUBJECT. Any other type starts the auto-saving publish screen with a new
	 * draft stamped with the current time. Exceptions from starting it are swallowed.
	 */
	private void doPost(String collectionClipId) {
		ClipMetaList newAppClips = ZhiyueApplication.getApplication()
				.getZhiyueModel().getAppClips();
		ClipMeta clipMeta = newAppClips.getClip(collectionClipId);
		if (clipMeta.getType() == 37) {
			SubjectPostActivity.start(getActivity(), collectionClipId, "20000",
					REQUEST_POST_SUBJECT);
		} else {
			try {
				PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(),
						new TougaoDraft(System.currentTimeMillis(), "", 0, "",
								"20000", null), collectionClipId, "");
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 切换到会员中心
	 */
	private void switchToVipCenter(boolean switchVipCenter) {
		ClipMetaList clipMetaList = ZhiyueApplication.getApplication()
				.getZhiyueModel().getAppClips();
		if (clipMetaList != null && clipMetaList.size() > 0) {
			NavType curType = navigation.getCurNavData().getType();
			if (switchVipCenter) { // 登录成功
				navigation.setUnselected(curType);
				boolean contain = navigation.contain(NavType.VIPCENTER);
				if (contain) { // 悬浮栏包含
					navigation.setSelected(NavType.VIPCENTER);
					navPages.show(NavType.VIPCENTER, null);
				} else {
					boolean inMore = clipMetaList
							.inMore("1013");
					if (inMore) { // 更多页包含
						navigation.setSelected(NavType.MORE);
						navPages.show(NavType.MORE, null);
					} else { // 首页切换
						navigation.setSelected(NavType.ARTICLE);
						navPages.show(NavType.ARTICLE, mainMeta);
					}
					navPages.getMenuAction().gotoShowVipInfo(null);
				}
			} else {
				navigation.setSelected(curType);
				boolean contain = navigation.contain(NavType.VIPCENTER);
				if (contain) {
					navigation.setUnselected(NavType.VIPCENTER);
					if (curType == NavType.ARTICLE) {
						navPages.show(curType, mainMeta);
					} else {
						navPages.show(curType, null);
					}
				} else {
					boolean inMore = clipMetaList
							.inMore("1013");
					if (inMore) { // 取消登录
						navigation.setUnselected(NavType.MORE);
						navPages.show(NavType.ARTICLE, null);
					} else {
						navigation.setSelected(NavType.ARTICLE);
						navPages.show(NavType.ARTICLE, mainMeta);
					}
				}
			}
		}

	}

	/**
	 * 跳转到聊天
	 * 
	 * @param switchChatting
	 */
	private void switchToChatting(boolean switchChatting) {
		ClipMetaList clipMetaList = ZhiyueApplication.getApplication()
				.getZhiyueModel().getAppClips();
		if (clipMetaList != null && clipMetaList.size() > 0) {
			NavType curType = navigation.getCurNavData().getType();
			if (switchChatting) { // 登录成功
				navigation.setUnselected(curType);
				boolean contain = navigation.contain(NavType.CHATTING);
				if (contain) { // 悬浮栏包含
					NavData chattingData = navDataController.getNavData(6);
					String title = StringUtils
							.isNotBlank(chattingData.getTitle()) ? chattingData
							.getTitle() : "消息";
					ChattingListRongCloudActivity.Meta chattingMeta = new ChattingListRongCloudActivity.Meta(
							null, title, false);
					navigation.setSelected(NavType.CHATTING);
					navPages.show(NavType.CHATTING, chattingMeta);
				} else {
					boolean inMore = clipMetaList
							.inMore("1005");
					if (inMore) { // 更多页包含
						navigation.setSelected(NavType.MORE);
						navPages.show(NavType.MORE, null);
					} else { // 首页切换
						navigation.setSelected(NavType.ARTICLE);
						navPages.show(NavType.ARTICLE, mainMeta);
					}
					navPages.getMenuAction().gotoChatting(null);
				}
			} else {
				navigation.setSelected(curType);
				boolean contain = navigation.contain(NavType.CHATTING);
				if (contain) {
					navigation.setUnselected(NavType.CHATTING);
					if (curType == NavType.ARTICLE) {
						navPages.show(curType, mainMeta);
					} else {
						navPages.show(curType, null);
					}
				} else {
					boolean inMore = clipMetaList
							.inMore("1005");
					if (inMore) { // 取消登录
						navigation.setUnselected(NavType.MORE);
						navPages.show(NavType.ARTICLE, null);
					} else {
						navigation.setSelected(NavType.ARTICLE);
						navPages.show(NavType.ARTICLE, mainMeta);
					}
				}
			}
		}
	}

	/* 切换到服务快转 */
	private void switchToServiceAround() {
		ClipMetaList clipMetaList = ZhiyueApplication.getApplication()
				.getZhiyueModel().getAppClips();
		if (clipMetaList != null && clipMetaList.size() > 0) {
			NavType curType = navigation.getCurNavData().getType();
			navigation.setUnselected(curType);
			boolean contain = navigation.contain(NavType.SERVICEAROUND);
			if (contain) {
				navigation.setSelected(NavType.SERVICEAROUND);
				navPages.show(NavType.SERVICEAROUND, null);
			}
		}
	}

	public void btnActionHeaderRight0(View view) {
	}

	/**
	 * NavPages writes its own state first. Then saveState adds the current tab and clip.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (navPages != null) {
			navPages.onSaveInstanceState(outState);
		}

		saveState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current pages get the key first. Only when they do not consume it does the default
		// handling run.
		if (navPages != null && navPages.onKeyDown(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-in user with an incomplete profile is sent to a profile screen, and the page
		// resume is skipped. Because onResume runs again on return, the check repeats until it
		// passes.
		if (!checkCompleteUserInfo()) {
			if (navPages != null) { // 没有非完整用户信息，才继续执行
				navPages.onResume();
			}
			ignoreFragment();
		}

	}

	/**
	 * 检测是否请完整资料
	 */
	private boolean checkCompleteUserInfo() {
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication()
				.getZhiyueModel();
		boolean anonymous = zhiyueModel.isUserAnonymous();
		if (!anonymous) {
			if (StringUtils.isBlank(zhiyueModel.getUser().getName())) {
				// 未设置用户名
				VipCodeLoginRegestUserInfoActivity.start(this, zhiyueModel
						.getUser(), REQUEST_LOGIN_FOR_REGEST_USER_INFO);
				return true;
			} else if (zhiyueModel.getUser().getNickStatus() == 1) {
				VipInfoRenameActivity.start(getActivity(), zhiyueModel
						.getUser().getName(), 1,
						REQUEST_LOGIN_FOR_REGEST_USER_INFO);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (navPages != null) {
			navPages.onDestroy();
		}
		// dismissAllowingStateLoss is used because the activity state may already be saved at this
		// point. Plain dismiss would throw in that case.
		if (guideDialog != null)
			guideDialog.dismissAllowingStateLoss();
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (navPages != null) {
			navPages.finish();
		}
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (navPages != null) {
			navPages.onPause();
		}
		// Only when the activity is finishing, the badge receiver is reset: all badges are
		// unregistered, then each launcher badge from BadgeRegister is registered again.
		if (isFinishing()) {
			BadgeBroadcastReceiver receiver = ZhiyueApplication.getApplication()
					.getBadgeReceiver();
			if (receiver != null) {
				List<Badge> registedLaucherBadge = BadgeRegister
						.getRegistedLaucherBadge();
				receiver.unRegisterBadgeAll();
				if (registedLaucherBadge != null
						&& registedLaucherBadge.size() > 0) {
					for (Badge badge : registedLaucherBadge) {
						receiver.registerBadge(badge);
					}
				}
			}
		}
	}

	/**
	 * Returns null for content that cannot be parsed as a PushVO, instead of throwing.
	 */
	private PushVO parsePushVo(String pushContent) {
		try {
			return JsonParser.getValueEx(pushContent, PushVO.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each field is written only when non-null, and serialization errors are swallowed. A missing
	 * key makes restoreState fall back as described there.
	 */
	private void saveState(Bundle outState) {
		try {
			if (curNavData != null) {
				String json = JsonWriter.writeValue(curNavData);
				outState.putString(TAG_NAV_DATA, json);
			}

			if (curClipMeta != null) {
				String json = JsonWriter.writeValue(curClipMeta);
				outState.putString(TAG_CLIP_META, json);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when a saved tab was accepted. With no clip JSON, only a MORE tab is taken,
	 * with a null clip. With clip JSON, POST, PLUGIN, QRSCAN and SEACH still return true but leave
	 * the current fields as they are. Any parse exception returns false.
	 */
	private boolean restoreState(Bundle savedInstanceState) {
		boolean result = false;

		try {
			if (savedInstanceState != null) {
				String json = savedInstanceState.getString(TAG_NAV_DATA);
				if (!StringUtils.isBlank(json)) {
					NavData navData = JsonParser.getValueEx(json,
							NavData.class);
					if (navData != null) {
						json = savedInstanceState.getString(TAG_CLIP_META);
						if (StringUtils.isBlank(json)) {
							if (navData.getType()
									.equals(NavType.MORE)) {
								curNavData = navData;
								curClipMeta = null;
								result = true;
							}
						} else {
							ClipMeta clipMeta = JsonParser.getValueEx(
									json, ClipMeta.class);
							switch (navData.type) {
							case POST:
							case PLUGIN:
							case QRSCAN:
							case SEACH:
								break;

							default:
								curClipMeta = clipMeta;
								curNavData = navData;
								break;
							}
							result = true;
						}
					}
				}
			}

		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Main page meta read by MainActivityFactory in realCreate. ARTICLE views get it directly, and
	 * PRIVATED and MYLIKE get clones of it.
	 */
	MainMeta mainMeta;

	long start = SystemClock.uptimeMillis();
	/**
	 * Counts the first two calls of setTouchVerticalCoordinate, which use a fixed input height.
	 */
	int firstShow = 0;
	Navigation navigation;

	public Navigation getNavigation() {
		return navigation;
	}

	public void setNavigation(Navigation navigation) {
		this.navigation = navigation;
	}

	/**
	 * Static, so the task keeps no implicit reference to the activity. It sends the fix as
	 * "longitude,latitude". Example: longitude 120.1 and latitude 30.2 give "120.1,30.2".
	 */
	static class LbsAsyncTask extends GenericAsyncTask<GenericAsyncTask.Result> {
		private AMapLocation location;

		public LbsAsyncTask(AMapLocation location) {
			this.location = location;
		}

		@Override
		protected void query(GenericAsyncTask<GenericAsyncTask.Result>.Result result) throws Exception {
			String longitude = Double.toString(location.getLongitude());
			String latitude = Double.toString(location.getLatitude());
			String latLng = longitude + "," + latitude;
			ZhiyueApplication.getApplication().getZhiyueModel()
					.traceLbs(latLng);
		}
	}

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		inputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		inputViewController.onEmoticonBackspaceClicked();
	}

	public CuttInputViewController getInputViewController() {
		return inputViewController;
	}

	/**
	 * verticalDistance = touch coordinate + input height. The first two calls use 96 instead of
	 * the measured height. Example: touch 500 on the first call gives 596; touch 500 later, with a
	 * height of 120, gives 620.
	 */
	public void setTouchVerticalCoordinate(int touchCoordinate) {
		int contentHight = getInputViewController().getEtInputView().getHeight();
		if (firstShow < 2) {
			contentHight = 96;
			firstShow++;
		}
		verticalDistance = touchCoordinate + contentHight;
	}

	@Override
	public void onSoftKeyBoardVisible(boolean shown, int windowBottom,
			int deviationHeight) {
		if (shown) {

			// Only the topic page is scrolled, and only when verticalDistance is greater than
			// deviationHeight. The scroll is verticalDistance − deviationHeight + input height +
			// 100 px over 100 ms. Example: 900 − 700 + 96 + 100 = 396 px.
			if (navPages.getCurrentPage() instanceof TopicMainActivityController) {
				if (verticalDistance > deviationHeight) {
					int contentHight = getInputViewController()
							.getEtInputView().getHeight();
					((TopicMainActivityController) navPages.getCurrentPage())
							.getListView()
							.getRefreshableView()
							.smoothScrollBy(
									verticalDistance - deviationHeight
											+ contentHight + 100, 100);
				}
			}

			// The navigation footer is hidden while typing. The input root gets new WRAP_CONTENT
			// params so it sits at the parent bottom.
			findViewById(R.id.lay_nav_fix_footer).setVisibility(View.GONE);
			// 键盘弹出时把输入框容器贴到底部
			RelativeLayout.LayoutParams layParameter = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layParameter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					R.id.footer);
			inputViewController.getRootView().setLayoutParams(layParameter);
		} else {
			// When the keyboard closes, the footer comes back and the input controller runs its
			// own post-keyboard action.
			findViewById(R.id.lay_nav_fix_footer).setVisibility(View.VISIBLE);
			inputViewController.theActionAfterRetractSoftKeyboard();
		}
	}

	/**
	 * 后退
	 */
	@Override
	public void onBack() {
		// Back from the input shows the navigation footer again and cancels any reply, hiding the
		// input.
		findViewById(R.id.lay_nav_fix_footer).setVisibility(View.VISIBLE);
		inputViewController.cancelReplyAndAllHidden();
	}

	/**
	 * GrowingIO忽略Fragment
	 */
	private void ignoreFragment() {
		// Marks every non-null support fragment as ignored by GrowingIO. It runs after creation
		// and on each resume where the profile check passes, so fragments added later are covered
		// too.
		GrowingIO growingInstance = GrowingIO.getInstance();
		List<Fragment> fragments = ((FragmentActivity) getActivity())
				.getSupportFragmentManager().getFragments();
		if (growingInstance != null && fragments != null && fragments.size() > 0) {
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					growingInstance.ignoreFragment(getActivity(), fragment);
				}
			}
		}
	}
}
