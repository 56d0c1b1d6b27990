/*
 * Each screen reads this app id's state through the getters below; the fields they return stay
 * null until onCreate has run, so onCreate must come first. Most build-parameter getters pass
 * straight through to AppParams, and user preferences are longs in UserSettings under the KEY_
 * constants. The three maps are shared across threads and each is locked on itself around every
 * read and write. Members made on first use are built under this object's lock. onTerminate undoes
 * the registrations onCreate made and closes the image cache.
 */
package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.disk.ImageSaveStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.HomeKeyEventBroadCastReceiver;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.statistics.StatisticsPersistenceManager;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.im.RongCloudEvent;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoAutoSaveActivity;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.vip.NewMessageChecker;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcastReceiver;
import com.dormevio.zhiyue.android.view.badge.BadgeTypeTree;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything of one app id: its settings, device data, build parameters, model and API, image
 * fetcher and the state its screens share. The default app's context (no parent) also starts the
 * application: OkHttp and the activity callbacks at once, then the local build parameters, the
 * managers and the local user on a worker thread, then on the main thread initAboutUiWait and the
 * push channels; last it counts ZhiyueApplication.atomicCount up and calls
 * AppInitRegisterManager.doEnd, which lets the splash go on. A region or sub-app's context (with a
 * parent) only loads its own data.
 */
public class AppContext {
	/**
	 * Log tag for the failures loadLocal logs and swallows.
	 */
	static final String TAG = "AppContext";
	/**
	 * Absent or 0 means the app has never been marked as used; setUsed writes 1 under this key.
	 */
	static final String KEY_USED = "app_used";
	// 0 smaller, 1 normal, 2 larger
	static final String KEY_ARTICLE_FONT_SIZE = "article_font_size";
	// 1: article images only on Wi-Fi
	static final String KEY_NO_IMAGE_WITHOUT_WIFI = "no_image_without_wifi";

	/**
	 * The one application object, shared by every AppContext.
	 */
	final ZhiyueApplication application;
	final String appId;
	/**
	 * Passed to ZhiyueModel; parentContext, not this id, is what marks the default app (null
	 * parent).
	 */
	final String parentAppId;
	final AppContext parentContext;

	/**
	 * Everything from here to badgeTypeTree is null until onCreate or the first call to its lazy
	 * getter sets it.
	 */
	UserSettings userSettings;
	SystemManagers systemManagers;
	String deviceId;
	AppParams appParams;
	ZhiyueModel zhiyueModel;
	ZhiyueImageFetcher imageFetcher;
	ArticleContentTransform articleContentTransform;
	DraftManager draftManager;
	MessageNotifyServiceImpl noticeServiceImpl;
	NewMessageChecker newMessageChecker;
	BadgeBroadcastReceiver badgeReceiver;
	NetworkReceiver networkReceiver;
	AppPackage appPackage;
	AppShareMaker appShareMaker;
	QQSession qqSession;
	BadgeTypeTree badgeTypeTree;

	/**
	 * These flags are written and read from different threads without a lock; volatile makes each
	 * write visible, but a read followed by a write is not atomic.
	 */
	volatile boolean bindStatChanged;
	volatile boolean regionChanged;
	volatile boolean needRefreshMainMenu;
	volatile boolean appStartupSuccess;
	volatile boolean appclipsExist;
	volatile boolean appInUse;
	/**
	 * Not volatile; checkNewVersion sets it on its calling thread before the check starts.
	 */
	boolean versionChecked;
	/**
	 * Read and written only through the synchronized setChattingWith and isChattingWith.
	 */
	String chattingWith;

	/**
	 * Keyed by LastUpdateTime.getName(); every access locks the map itself.
	 */
	final Map<String, LastUpdateTime> lastUpdateTimes = new HashMap<String, LastUpdateTime>();
	/**
	 * Keyed by the given app id and item id joined by "_", for example "a1" and "42" give "a1_42".
	 */
	final Map<String, String> mpListNexts = new HashMap<String, String>();
	/**
	 * Keyed by badgeKey; each LinkedHashSet keeps its views in the order they were added and holds
	 * a view once even when it is added again.
	 */
	final Map<String, Set<BadgeRefreshable>> badgeRefreshables = new HashMap<String, Set<BadgeRefreshable>>();

	/**
	 * Only stores the four references; nothing else is usable until onCreate.
	 */
	public AppContext(ZhiyueApplication application, String appId, String parentAppId, AppContext parentContext) {
		this.application = application;
		this.appId = appId;
		this.parentAppId = parentAppId;
		this.parentContext = parentContext;
	}

	/**
	 * Runs on the main thread from ZhiyueApplication.reset2App, while this is already the active
	 * context.
	 */
	public void onCreate() {
		// Settings come first because the server host below is read from them.
		userSettings = new UserSettings(application, appId);
		// A blank stored host falls back to the server_url resource, so the URL is set before any
		// request is built.
		String server = userSettings.getServerHost();
		ZhiyueUrl.setServer(StringUtils.isNotBlank(server) ? server : application.getString(R.string.server_url));

		// The system managers need the settings; the device id, version code and directories below
		// all come from them.
		systemManagers = new SystemManagers(application, userSettings, appId);
		deviceId = systemManagers.calcDeviceId();
		// Built with a null model; the model is attached right after it exists.
		appParams = new AppParams(application, null);
		// The resources describe the default app only.
		appParams.setUseDefault(parentContext == null);
		// The model sets ZhiyueApi's arguments; getInstance builds the API and its service.
		zhiyueModel = new ZhiyueModel(appId, String.valueOf(systemManagers.getVerCode()), parentAppId, deviceId,
				appParams.getSecret(), systemManagers, userSettings, appParams.needSummary());
		// AppParams gets the model only now, because the model's constructor needs values read
		// from AppParams.
		appParams.setZhiyueModel(zhiyueModel);
		ZhiyueApi.getInstance();

		ImageLoaderZhiyue.initImageLoader(application);
		// The fetcher caches images under the app's own image directory; onTerminate closes this
		// cache.
		imageFetcher = new ZhiyueImageFetcher(application, systemManagers.getAppImageDir());
		articleContentTransform = new ArticleContentTransform(imageFetcher);
		draftManager = new DraftManager(zhiyueModel);
		noticeServiceImpl = new MessageNotifyServiceImpl(application, userSettings);
		newMessageChecker = new NewMessageChecker(application, zhiyueModel);
		// Every context, default or not, registers its own badge receiver; onTerminate unregisters
		// it.
		badgeReceiver = BadgeBroadcastReceiver.register(application);

		// Captured as final so the worker and main-thread runnables below can read it.
		final boolean root = parentContext == null;
		if (root) {
			// OkHttp must be set up before the first request.
			application.initBackground();
			// Home-key and network receivers are registered only for the default app, so
			// networkReceiver stays null in every other context.
			HomeKeyEventBroadCastReceiver.register(application);
			networkReceiver = NetworkReceiver.register(application);
		}
		// Bound to the main looper, so what it runs happens on the UI thread whatever thread posts
		// it.
		final Handler handler = new Handler(Looper.getMainLooper());
		ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				// Runs first on the worker, so the main-thread steps posted below see the local
				// build parameters and user.
				loadLocal();
				if (root) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							application.initAboutUiWait();
							application.initPush();
							// The counter goes up before doEnd, so whatever doEnd releases already
							// sees the new count.
							application.atomicCount.incrementAndGet();
							AppInitRegisterManager.getInstance().doEnd();
						}
					});
				}
			}
		});
	}

	/**
	 * What the app has on this device: the build parameters and resources, the columns built into
	 * the app and the logged-in user. A failure leaves the part empty; the screens load it again.
	 */
	private void loadLocal() {
		// A failure here is logged and swallowed; initManager and the user query still run.
		try {
			zhiyueModel.getLocalBuildParam();
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		zhiyueModel.initManager();
		// Read from the app's resources; null leaves the model's built-in columns unset.
		List<ClipMeta> complierClips = appParams.complierClips(application);
		if (complierClips != null) {
			zhiyueModel.setComplierAppClips(new ClipMetaList(complierClips, isNav(), isFixNav()));
		}
		// Reads the stored user only, no request; a failure is logged and the rest of startup goes
		// on.
		try {
			zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL, isNav(), isFixNav());
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Stops the checker, then removes the receivers onCreate registered; the null check covers
	 * contexts that never registered a network receiver.
	 */
	public void onTerminate() {
		newMessageChecker.stop();
		application.unregisterReceiver(badgeReceiver);
		if (networkReceiver != null) {
			application.unregisterReceiver(networkReceiver);
		}
		imageFetcher.closeCache();
	}

	/**
	 * Before the process ends: the draft box is stored.
	 */
	public void finish() {
		// Writes out whatever the draft manager holds.
		draftManager.flush();
	}

	public String getAppId() {
		return appId;
	}

	public AppContext getParentContext() {
		return parentContext;
	}

	public ZhiyueApplication getContext() {
		return application;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public AppParams getAppParams() {
		return appParams;
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public SystemManagers getSystemManager() {
		return systemManagers;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Comes from the system managers on each call, not kept here.
	 */
	public DisplayMetrics getDisplayMetrics() {
		return systemManagers.getDisplayMetrics();
	}

	public int getVersionCode() {
		return systemManagers.getVerCode();
	}

	public DraftManager getDraftManager() {
		return draftManager;
	}

	/**
	 * A new manager, over a new StorageConfig, on every call; nothing is shared between calls.
	 */
	public StatisticsPersistenceManager getStatisticsPersistenceManager() {
		return new StatisticsPersistenceManager(new StorageConfig(systemManagers));
	}

	/**
	 * A fresh ImageSaveStorage on each call.
	 */
	public ImageSaveStorage getImageSaveStorage() {
		return new ImageSaveStorage();
	}

	public MessageNotifyServiceImpl getNoticeServiceImpl() {
		return noticeServiceImpl;
	}

	public BadgeBroadcastReceiver getBadgeReceiver() {
		return badgeReceiver;
	}

	/**
	 * Synchronized so two first calls racing still build one AppPackage.
	 */
	public synchronized AppPackage getAppPackage() {
		if (appPackage == null) {
			// Takes the app name once; a later change in AppParams does not reach the cached
			// package.
			appPackage = new AppPackage(appId, getAppChName());
		}
		return appPackage;
	}

	public synchronized AppShareMaker getAppShareMaker() {
		if (appShareMaker == null) {
			appShareMaker = new AppShareMaker(this);
		}
		return appShareMaker;
	}

	/**
	 * Null when the app has no QQ key.
	 */
	public synchronized QQSession getQqSession() {
		// While the key is blank nothing is cached, so every call asks AppParams again and returns
		// null.
		if (qqSession == null && StringUtils.isNotBlank(qqKey())) {
			qqSession = new QQSession(application, qqKey());
		}
		return qqSession;
	}

	public synchronized BadgeTypeTree getBadgeTypeTree() {
		if (badgeTypeTree == null) {
			// Built once from the navigation type at first call; later changes to the type do not
			// rebuild it.
			badgeTypeTree = new BadgeTypeTree(getNavType(), getFixNavType() == AppParams.FIX_NAV_TYPE_DISTRICT);
		}
		return badgeTypeTree;
	}

	public ZhiyueImageFetcher getInternalImageFetcher() {
		return imageFetcher;
	}

	/**
	 * A new scoped fetcher per call, each backed by the same shared imageFetcher.
	 */
	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher(imageFetcher);
	}

	public ArticleContentTransform getArticleContentTransform() {
		return articleContentTransform;
	}

	public HtmlParserImpl getHtmlParserImpl() {
		return zhiyueModel.getHtmlParserImpl();
	}

	/**
	 * Matches by prefix: "blue_dark" gives Blue, "pink" gives Pink, "district2" gives District,
	 * and any other theme, such as "grey" or "", gives Grey.
	 */
	public int getThemeRs() {
		String theme = appParams.theme();
		if (theme.startsWith("blue")) {
			return R.style.cuttThemeStyle_Blue;
		} else if (theme.startsWith("pink")) {
			return R.style.cuttThemeStyle_Pink;
		} else if (theme.startsWith("district")) {
			return R.style.cuttThemeStyle_District;
		}
		return R.style.cuttThemeStyle_Grey;
	}

	// 用户切换（登录、退出）

	public boolean isBindStatChanged() {
		// True from onUserChanged until a screen calls clearUserChanged.
		return bindStatChanged;
	}

	/**
	 * Drops what the model keeps of the previous user.
	 */
	public void onUserChanged() {
		// The flag is raised before the model clears, and the model is given its current user id.
		bindStatChanged = true;
		zhiyueModel.clearOnUserChanged(zhiyueModel.getUserId());
	}

	/**
	 * The screen that handled the user change resets the flag, so it fires once per change.
	 */
	public void clearUserChanged() {
		bindStatChanged = false;
	}

	public boolean isRegionChanged() {
		return regionChanged;
	}

	public void setRegionChanged(boolean regionChanged) {
		this.regionChanged = regionChanged;
	}

	public void setNeedRefreshMainMenu(boolean isNeed) {
		needRefreshMainMenu = isNeed;
	}

	public boolean needRefreshMainMenu() {
		return needRefreshMainMenu;
	}

	public boolean isAppStartupSuccess() {
		return appStartupSuccess;
	}

	public void setAppStartupSuccess(boolean appStartupSuccess) {
		this.appStartupSuccess = appStartupSuccess;
	}

	public void setAppclipsExist(boolean exist) {
		appclipsExist = exist;
	}

	public void setAppInUse(boolean appInUse) {
		this.appInUse = appInUse;
	}

	public boolean isAppInUse() {
		return appInUse;
	}

	public boolean isFirstTime() {
		// A missing key reads as 0, so a fresh install counts as first time until setUsed runs.
		return userSettings.getLong(KEY_USED, 0) == 0;
	}

	public void setUsed() {
		userSettings.setLong(KEY_USED, 1);
	}

	// 构建参数

	public String getAppChName() {
		return appParams.appChName();
	}

	public int getAppType() {
		return appParams.appType();
	}

	public boolean isVipSystem() {
		return appParams.isVipSystem();
	}

	public boolean showPublish() {
		return appParams.needPost();
	}

	public boolean autoShare() {
		return appParams.defaultAutoShare();
	}

	/**
	 * A full build shows no watermark; every other build does.
	 */
	public boolean needWaterMark() {
		return !appParams.isFull();
	}

	public boolean showAd() {
		return appParams.needAd();
	}

	public int getAdType() {
		return appParams.getAdType();
	}

	public String getAboutText() {
		return appParams.getAbout(application);
	}

	/**
	 * Reads the resources again on each call rather than returning the list loadLocal gave the
	 * model.
	 */
	public List<ClipMeta> getComplierClips() {
		return appParams.complierClips(application);
	}

	public String getTingyunAndroid() {
		return appParams.getTingYunAndroid();
	}

	public boolean showNoteUser() {
		return appParams.showNoteUser();
	}

	public int getDefaultShowType() {
		return appParams.showType();
	}

	public IReLoadableMainActivity.DataType getMainDefaultDataType() {
		// The same data type for every app, whatever its parameters.
		return IReLoadableMainActivity.DataType.USER_FEED;
	}

	public String getKF() {
		return appParams.getKF();
	}

	public String getVerifyHot() {
		return appParams.getVerifyHot();
	}

	public String getAddrText() {
		return appParams.getAddrText();
	}

	public String getTrace() {
		return appParams.getTrace();
	}

	public String getVoiceCode() {
		return appParams.getVoiceCode();
	}

	public String getVoiceMsg() {
		return appParams.getVoiceMsg();
	}

	public boolean isOverseaApp() {
		return appParams.isOverseaApp();
	}

	public boolean isDebugPush() {
		return appParams.isDebugPush();
	}

	public boolean enableSMS() {
		return appParams.enableSMS();
	}

	public boolean isOrderEnabled() {
		return appParams.isOrderEnabled();
	}

	public String qqKey() {
		return appParams.qqKey();
	}

	public String getWxKey() {
		return appParams.getWxKey();
	}

	@AppParams.NavType
	public int getNavType() {
		return appParams.getNavType();
	}

	public boolean isNav() {
		return appParams.isNav();
	}

	public boolean isFixNav() {
		return appParams.isFixNav();
	}

	public int getFixNavType() {
		return appParams.getFixNavType();
	}

	@AppParams.NavBlockType
	public int getBlockType() {
		return appParams.getBlockType();
	}

	public boolean communityShowLoc() {
		return appParams.communityShowLoc();
	}

	public boolean isMpList() {
		return appParams.isMpList();
	}

	public String getBarUrl() {
		return appParams.getBarUrl();
	}

	@AppParams.ArticleShareStat
	public int articleShareStat() {
		return appParams.articleShareStat();
	}

	public boolean showLogo() {
		return appParams.showLogo();
	}

	// 文章

	public Class<?> getPostNewActivity() {
		// The post screen is this class for every app.
		return TougaoAutoSaveActivity.class;
	}

	public WebSettings.TextSize getArticleFontSize() {
		// The stored long is cast to int; 0 gives SMALLER, 2 gives LARGER, and the default 1 or
		// any other value, such as 5, gives NORMAL.
		switch ((int) userSettings.getLong(KEY_ARTICLE_FONT_SIZE, 1)) {
		case 0:
			return WebSettings.TextSize.SMALLER;
		case 2:
			return WebSettings.TextSize.LARGER;
		default:
			return WebSettings.TextSize.NORMAL;
		}
	}

	/**
	 * False only when the user wants images on Wi-Fi alone and there is none.
	 */
	public boolean isArticleNeedImage() {
		// Setting 0 gives true; setting 1 gives true on Wi-Fi and false otherwise.
		return userSettings.getLong(KEY_NO_IMAGE_WITHOUT_WIFI, 0) != 1 || systemManagers.isWifiConnected();
	}

	// 启动

	/**
	 * The query of the startup request: this device.
	 */
	public String appStartupArgs() {
		// Just the device id, with nothing else added.
		return deviceId;
	}

	public LastUpdateTime grabClipLastUpdateTime(String type) {
		// Null when no time of that name has been restored yet.
		synchronized (lastUpdateTimes) {
			return lastUpdateTimes.get(type);
		}
	}

	public void restoreLastUpdateTimes(LastUpdateTime time) {
		synchronized (lastUpdateTimes) {
			// A time with a name already present replaces the old one.
			lastUpdateTimes.put(time.getName(), time);
		}
	}

	public void setMpListNext(String appId, String itemId, String next) {
		synchronized (mpListNexts) {
			// The appId parameter hides the field of the same name, so the key uses the caller's
			// app id, not this context's.
			mpListNexts.put(appId + "_" + itemId, next);
		}
	}

	public String getMpListNext(String appId, String itemId) {
		synchronized (mpListNexts) {
			// Null until setMpListNext has stored a value for this pair.
			return mpListNexts.get(appId + "_" + itemId);
		}
	}

	// 网页

	/**
	 * The query the app's plugin pages get: app, device, version and the user when there is one.
	 */
	public String getUrlDefaultParam() {
		// Each value is URL-encoded, so app "a b", device "d", version "1.2" and user "u" give
		// "app=a+b&device=d&version=1.2&userId=u".
		StringBuilder sb = new StringBuilder("app=").append(encode(appId)).append("&device=").append(encode(deviceId))
				.append("&version=").append(encode(systemManagers.getVerName()));
		String userId = zhiyueModel.getUserId();
		// A blank user id leaves the userId pair out entirely.
		if (StringUtils.isNotBlank(userId)) {
			sb.append("&userId=").append(encode(userId));
		}
		return sb.toString();
	}

	/**
	 * Null becomes the empty string; UTF-8 is a charset every Java runtime must support, so the
	 * catch is not reached.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Unlike the query string these values are not encoded, and a new map is made on each call.
	 */
	public HashMap<String, String> getWebviewHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("app", appId);
		header.put("device", deviceId);
		header.put("version", systemManagers.getVerName());
		return header;
	}

	/**
	 * Once per context: when the server has a newer version, offers to download it.
	 */
	public void checkNewVersion(final Activity activity) {
		if (versionChecked) {
			return;
		}
		// Set before the task starts, so the check runs once per context even if it fails and even
		// while the first call is still waiting.
		versionChecked = true;
		new GenericAsyncTask<AppVersion>() {
			@Override
			protected void query(Result result) throws Exception {
				// Runs off the main thread; the answer or error is handed to handle.
				result.result = zhiyueModel.appVerion();
			}

			@Override
			protected void handle(Exception e, final AppVersion version, int count) {
				// Example: server code 120 with a URL against local 118 shows the dialog; equal
				// codes, a blank URL, an error (version null) or a finishing screen show nothing.
				if (version == null || version.getVersionCode() <= getVersionCode() || StringUtils.isBlank(version.getUrl())
						|| activity.isFinishing()) {
					return;
				}
				CuttDialog.createUpdateDialog(activity, activity.getLayoutInflater(),
						activity.getString(R.string.update_title, version.getVersion()), version.getDesc(),
						activity.getString(R.string.update_now), activity.getString(R.string.label_later), true,
						new CuttDialog.ConfirmCallback() {
							@Override
							public void onClick(View v) {
								// Hands the download URL to whichever app handles ACTION_VIEW.
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
							}
						}, null);
			}
		}.execute();
	}

	// 新消息

	public NewMessageChecker getNewMessageChecker() {
		return newMessageChecker;
	}

	public void startNewMessageChecker() {
		// Starting is skipped while a cycle is already running, so repeated calls do not start a
		// second one.
		if (!newMessageChecker.isRuning()) {
			newMessageChecker.checkCycle();
		}
	}

	public void wakeUpNewMessageChecker() {
		newMessageChecker.wakeUp();
	}

	public void stopNewMessageChecker() {
		newMessageChecker.stop();
	}

	/**
	 * The chat screen names the user or room it shows; null when none is open.
	 */
	public synchronized void setChattingWith(String fuid) {
		// Null clears the chat partner.
		chattingWith = fuid;
	}

	public synchronized boolean isChattingWith(String fuid) {
		// With no chat open (null) nothing matches, not even a null id.
		return chattingWith != null && chattingWith.equals(fuid);
	}

	public void onNewChattingMessage() {
		// The instance can be null here, and then the message is not passed on.
		RongCloudEvent event = RongCloudEvent.getInstance();
		if (event != null) {
			event.onReceiveMessage();
		}
	}

	public void stopChattingMessageReciver() {
		// Clears the chat partner first, then resets the unread count if the event helper exists.
		setChattingWith(null);
		RongCloudEvent event = RongCloudEvent.getInstance();
		if (event != null) {
			event.resetChattingMessageCount(true);
		}
	}

	// 角标

	private static String badgeKey(BadgeRequestFactory.Type badgeType, String typeId) {
		// The type's toString joined with the id by "_", for example a type named COMMENT and id
		// "7" give "COMMENT_7".
		return badgeType + "_" + typeId;
	}

	public void addBadgeUpdateRefreshable(BadgeRefreshable badgeRefresher, BadgeRequestFactory.Type badgeType, String typeId) {
		synchronized (badgeRefreshables) {
			String key = badgeKey(badgeType, typeId);
			Set<BadgeRefreshable> set = badgeRefreshables.get(key);
			if (set == null) {
				// The set for a key is made on its first registration.
				set = new LinkedHashSet<BadgeRefreshable>();
				badgeRefreshables.put(key, set);
			}
			set.add(badgeRefresher);
		}
	}

	public void removeBadgeUpdateRefreshable(BadgeRefreshable badgeRefresher, BadgeRequestFactory.Type badgeType, String typeId) {
		synchronized (badgeRefreshables) {
			// Removing the last view leaves an empty set under the key; it is never deleted from
			// the map.
			Set<BadgeRefreshable> set = badgeRefreshables.get(badgeKey(badgeType, typeId));
			if (set != null) {
				set.remove(badgeRefresher);
			}
		}
	}

	/**
	 * The views to refresh when a badge of this type and id changes.
	 */
	public List<BadgeRefreshable> getBadgeUpdateRefreshables(BadgeRequestFactory.Type badgeType, String typeId) {
		synchronized (badgeRefreshables) {
			Set<BadgeRefreshable> set = badgeRefreshables.get(badgeKey(badgeType, typeId));
			// A copy is returned so callers can walk it outside the lock while views are added or
			// removed.
			return set == null ? new ArrayList<BadgeRefreshable>() : new ArrayList<BadgeRefreshable>(set);
		}
	}
}
