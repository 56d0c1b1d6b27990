/*
 * Serves as the process-wide Application: it reads the running process name to tell the app's own
 * process from helper processes, and only the own process gets a default AppContext. It keeps one
 * AppContext per app id in appContextMap plus a current appContext; most public methods forward to
 * that current context, while the Base variants prefer the current context's parent when there is
 * one. reset2App and reset2DefaultAppId switch the current context, and create and start a context
 * the first time an id is seen. initAboutUiWait, initBackground and initPush are separate entry
 * points that read appContext or defaultAppId, so they must follow onCreate in the own process.
 * initPush picks a push provider path from the device maker and app params, and incoming messages
 * are handed to the notify service of the current context.
 */
package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import cn.fraudmetrix.android.FMAgent;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.DataStatistic;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.AppPackage;
import com.dormevio.zhiyue.android.service.GetuiPushInitService;
import com.dormevio.zhiyue.android.service.GetuiPushMessageService;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.BuildConfig;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.PhoneUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.statistics.StatisticsPersistenceManager;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.activity.vip.NewMessageChecker;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcastReceiver;
import com.dormevio.zhiyue.android.view.badge.BadgeTypeTree;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.NBSAppAgent;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.cookie.PersistentCookieJar;
import com.okhttplib.cookie.cache.SetCookieCache;
import com.okhttplib.cookie.persistence.SharedPrefsCookiePersistor;
import com.okhttplib.interceptor.HttpInterceptor;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zxinsight.Session;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance exists per Android process; the fields below are filled differently depending on
 * which branch of onCreate that process takes, so in helper processes most of them stay null.
 */
public class ZhiyueApplication extends Application {

    private static final String TAG = "ZhiyueApplication";
    /**
     * Set only in the own-process branch of onCreate, so getApplication returns null in helper
     * processes or before onCreate has run; instance is set at the same point.
     */
    static ZhiyueApplication application;
    public static ZhiyueApplication instance;

    /**
     * Created once in the own-process branch of onCreate and cleared by doubleBack; null in helper
     * processes.
     */
    private DataStatistic dataStatistic;

    /**
     * Filled by initPush only on the Xiaomi device path, from the current context's AppParams; on
     * every other path they stay null.
     */
    String miPushAppId, miPushAppKey;
    /**
     * Created once in onCreate's own-process branch, which runs on the main thread, so the handler
     * is bound to the main Looper and its messages are handled there.
     */
    private MIPushHandler miPushHandler;
    private Handler uMengHandler;

    /**
     * Written asynchronously by the getHuaweiToken callback and read by delHuaweiToken on a
     * separate thread; it stays null until the client connects and a token result arrives.
     */
    String huaweiToken;
    /**
     * Built and connected by initHuaWeiPush; getHuaweiToken dereferences it directly, while
     * delHuaweiToken checks it for null first.
     */
    HuaweiApiClient huaweiApiClient;

    public AtomicInteger atomicCount = new AtomicInteger(0);

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run here, before onCreate and before any class from a secondary
        // dex file is touched, or class loading can fail on platforms without built-in multidex
        // support.
        super.attachBaseContext(base);
        // 解决分包问题
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The name of the process this code runs in; if it cannot be found, every branch below is
        // skipped and nothing is initialized.
        String appName = getCurProcessName(this);
        // Helper processes only mark themselves as background and skip all app setup, so
        // appContext, appContextMap and defaultAppId stay null there and any delegating getter
        // would throw.
        if (appName != null && (appName.contains(":pushservice") || appName.contains(":bdservice"))) {
            Log.d(TAG, appName);
            inBackGround = true;
        } else if (appName != null && appName.contains("io.rong.push")) {
            Log.d(TAG, appName);
            inBackGround = true;
        } else if (appName != null && appName.contains("channel")) {
            Log.d(TAG, appName);
            inBackGround = true;
            initUmengPush();
        } else if (appName != null && !appName.contains("ipc") && appName.contains("com.dormevio.zhiyue.android")) {
            ZhiyueEventTrace.applicationOnCreate(this);
            application = this;
            instance = this;
            dataStatistic = new DataStatistic();
            inBackGround = false;
            // The map must exist before reset2DefaultAppId reads and writes it below; it starts
            // with capacity 0 and grows as apps are switched to.
            appContextMap = new HashMap<String, AppContext>(0);
            // The default app id comes from the string resource R.string.app and keys the one
            // context that reset2DefaultAppId never removes.
            defaultAppId = getString(R.string.app);
            // 初始化小米推送消息
            if (miPushHandler == null) {
                miPushHandler = new MIPushHandler(getApplicationContext());
                Log.i(TAG, "MIPushHandler is init");
            }
            // appContext is still null at this point, so this only creates, starts and registers
            // the default app's context with no parent.
            reset2DefaultAppId();
        }
    }

    /**
     * True in helper processes and false after the own-process onCreate; setAppInUse(true) also
     * clears it, while setInBackGround can set it either way.
     */
    boolean inBackGround;

    /**
     * Expects onCreate to have run in the own process. checkJump runs first because it may switch
     * the current context to a saved region app, and everything after it, including the key read
     * below, uses whichever context is then current.
     */
    public void initAboutUiWait() {
        ZhiyueEventTrace.startAppContextInitAboutUiWait(this);

        checkJump();
        initBlackbox();


        RongCloudWrapper.init(this, false);

        // The key comes from the context that is current after checkJump, so a switched sub app
        // can supply a different key than the default app; a blank key leaves the agent unstarted.
        String tingyunAndroid = getAppContext().getTingyunAndroid();
        if (StringUtils.isNotBlank(tingyunAndroid)) {
            NBSAppAgent.setLicenseKey(tingyunAndroid)
                    .withLocationServiceEnabled(true).start(this);
        }
    }

    /**
     * Each call registers one more set of lifecycle callbacks, each with its own counter, and
     * rebuilds the OkHttpUtil configuration.
     */
    public void initBackground() {
        registerActivityLifecycle();
        initOkHttp();

    }

    /**
     * The cache limit 10 * 1024 * 1024 works out to 10485760 bytes; cookies go through an
     * in-memory SetCookieCache backed by SharedPrefsCookiePersistor, so they are kept across
     * process restarts.
     */
    private void initOkHttp() {
        // Downloads go under the external storage root in a folder named after the default app id,
        // e.g. default id "abc" gives "<external root>/abc/download/"; defaultAppId must already
        // be set by onCreate.
        String downloadFileDir = Environment.getExternalStorageDirectory().getPath() + "/" + defaultAppId + "/download/";
        // OKHttpUtil 初始化 包括 OKHttp 的request 参数
        OkHttpUtil.init(this)
                //设置连接超时的时间
                .setConnectTimeout(30)
                //设置写入超时时间
                .setWriteTimeout(30)
                //设置读取超时时间
                .setReadTimeout(30)
                //设置缓存的大小
                .setMaxCacheSize(10 * 1024 * 1024)
                //设置缓存策略
                .setCacheLevel(1)
                //设置缓存类型
                .setCacheType(1)
                //是否打印HttpLog
                .setShowHttpLog(true)
                //是否显示生命周期的类
                .setShowLifecycleLog(false)
                //失败的重连机制
                .setRetryOnConnectionFailure(false)
                //设置下载文件目录
                .setDownloadFileDir(downloadFileDir)
                //添加拦截器
                .addResultInterceptor(HttpInterceptor.ResultInterceptor)//返回结果处理
                .addExceptionInterceptor(HttpInterceptor.ExceptionInterceptor)//异常拦截
                //添加cookie 的请求框架
                .setCookieJar(new PersistentCookieJar(
                        new SetCookieCache(),
                        new SharedPrefsCookiePersistor(this))
                )
                //最后调用build
                .build();
    }

    /**
     * Returns the static reference set by the own-process onCreate; null in helper processes or
     * before onCreate.
     */
    public static ZhiyueApplication getApplication() {
        return application;
    }

    public DataStatistic getDataStatistic() {
        return dataStatistic;
    }

    /**
     * Acts only when defaultAppType is 3: it reads the region JSON saved in the current, default,
     * context's user settings and, if that names an app id, switches to that app with the default
     * app as parent. A blank JSON does nothing, and any exception, such as a parse failure or a
     * null region, is swallowed so startup stays on the default app.
     */
    private void checkJump() {
        if (defaultAppType == 3) {
            String json = appContext.getUserSettings().getSelectedRegion();
            if (StringUtils.isNotBlank(json)) {
                try {
                    PortalRegion region = JsonParser.getValueEx(json, PortalRegion.class);
                    if (StringUtils.isNotBlank(region.getAppId())) {
                        ZhiyueEventTrace.applicationOnCreateCheckJump(this);
                        // When the region context is new, giving defaultAppId as parent makes the
                        // Base getters and the parent-preferring getters below read from the
                        // default app's context while the region app is current.
                        reset2App(region.getAppId(), defaultAppId);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    String defaultAppId;

    public String getDefaultAppId() {
        return defaultAppId;
    }

    // 判断是否是直接进入的子App
    public boolean isSubApp() {
        // Compares ignoring case, so ids that differ only in letter case count as the same app;
        // with no current context it returns false rather than throwing.
        return appContext != null && !appContext.getAppId().equalsIgnoreCase(defaultAppId);
    }

    // 回退时, 是否直接退出程序 (直接进入的子App, 不往上回退)
    public boolean finishOnBack() {
        // True only when defaultAppType is 4 and the current app is not the default;
        // needReturnHome below uses the same test.
        return 4 == defaultAppType && isSubApp();
    }

    // 判断是否需要返回首页
    public boolean needReturnHome() {
        // 模板类型为广场型  并且 直接进入的是子APP
        return 4 == defaultAppType && isSubApp();
    }

    // 重置为默认app的配置
    public void reset2DefaultAppId() {
        // A non-default current context is dropped from the map and terminated, so a later
        // reset2App for that id builds a fresh one, while the default context is kept and reused.
        // E.g. with default "d" and current "x", "x" is removed and terminated, and reset2App("d",
        // null) then takes "d" from the map.
        if (appContext != null) {
            Log.e(TAG, "reset2DefaultAppId  11");
            String curAppId = appContext.getAppId();
            if (!curAppId.equals(defaultAppId)) {
                appContextMap.remove(appContext.getAppId());
                appContext.onTerminate();
                appContext = null;
            }
        }


        reset2App(defaultAppId, null);


    }

    /**
     * This and the other one-line getters and setters forward to appContext without a null check,
     * so they work only after onCreate has run in the own process.
     */
    public BadgeBroadcastReceiver getBadgeReceiver() {
        return appContext.getBadgeReceiver();
    }

    public AppPackage getAppPackage() {
        return appContext.getAppPackage();
    }

    public String getDeviceId_2() {
        return appContext.getDeviceId();
    }

    public String getAppId() {
        return appContext.getAppId();
    }

    /**
     * The current app's context; replaced by reset2App, and cleared then set again by
     * reset2DefaultAppId.
     */
    AppContext appContext;

    /**
     * Keyed by app id with at most one context per id; the default app's entry is added in
     * onCreate, and sub app entries leave it only through reset2DefaultAppId.
     */
    Map<String, AppContext> appContextMap;

    /**
     * Read by checkJump (value 3) and by finishOnBack and needReturnHome (value 4); volatile so a
     * value written on one thread is seen by readers on another.
     */
    public volatile int defaultAppType;

    /**
     * The parent is looked up only for a non-blank parentAppId and is null if that id has no
     * context yet. An existing context for appId is reused as is, keeping the parent it was built
     * with and ignoring parentAppId. E.g. reset2App("x", "d") builds X with parent D the first
     * time; a later reset2App("x", null) returns the same X, still with parent D.
     */
    public void reset2App(String appId, String parentAppId) {
        AppContext context = StringUtils.isBlank(parentAppId) ? null : appContextMap.get(parentAppId);

        appContext = appContextMap.get(appId);

        if (appContext == null) {
            // appContext还没创建
            ZhiyueEventTrace.applicationOnCreateReset2App(this);
            appContext = new AppContext(this, appId, parentAppId, context);
            appContext.onCreate();
            appContextMap.put(appId, appContext);
        }
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public UserSettings getUserSettings() {
        return appContext.getUserSettings();
    }

    public AppParams getAppParams() {
        return appContext.getAppParams();
    }

    public int getThemeRes() {
        return appContext.getThemeRs();
    }

    public boolean isUserChanged() {
        return appContext.isBindStatChanged();
    }

    public void onUserChanged() {
        appContext.onUserChanged();
    }

    public void clearUserChanged() {
        appContext.clearUserChanged();
    }

    public boolean isRegionChanged() {
        return appContext.isRegionChanged();
    }

    public void setRegionChanged(boolean regionChanged) {
        appContext.setRegionChanged(regionChanged);
    }

    public AppShareMaker getAppShareMaker() {
        return appContext.getAppShareMaker();
    }

    public String getAppChName() {
        return appContext.getAppChName();
    }

    public IReLoadableMainActivity.DataType getMainDefaultDataType() {
        return appContext.getMainDefaultDataType();
    }

    public void setNeedRefreshMainMenu(boolean isNeed) {
        appContext.setNeedRefreshMainMenu(isNeed);
    }

    public boolean needRefreshMainMenu() {
        return appContext.needRefreshMainMenu();
    }

    public boolean needWaterMark() {
        // The watermark setting follows the parent whenever there is one, whatever the app type,
        // unlike showAd and the others below, which skip the parent when the base app type is 4.
        return appContext.getParentContext() != null ? appContext.getParentContext().needWaterMark() : appContext.needWaterMark();
    }

    public String getAboutText() {
        return appContext.getAboutText();
    }

    public String getKF() {
        return appContext.getKF();
    }

    public String getVerifyHot() {
        return appContext.getVerifyHot();
    }

    public boolean isFirstTime() {
        return appContext.isFirstTime();
    }

    public void setUsed() {
        appContext.setUsed();
    }

    public boolean isVipSystem() {
        return appContext.isVipSystem();
    }

    public boolean showPublish() {
        return appContext.showPublish();
    }

    /**
     * Reads the app type from the base params, so for a sub app with a parent it is the parent's
     * type, 4 or not, that decides.
     */
    public boolean isPortal() {
        return getBaseAppParams().appType() == 4;
    }

    public int getAppType() {
        return appContext.getAppType();
    }

    public String appStartupArgs() {
        return appContext.appStartupArgs();
    }

    public LastUpdateTime grabClipLastUpdateTime(String type) {
        return appContext.grabClipLastUpdateTime(type);
    }

    public void restoreLastUpdateTimes(LastUpdateTime times) {
        appContext.restoreLastUpdateTimes(times);
    }

    /**
     * The parent's value is used only when there is a parent and the base app type is not 4;
     * otherwise the current app's own value. E.g. a sub app under a type-4 parent uses its own
     * showAd, one under a type-1 parent uses the parent's. getAdType, isDebugPush and isEnableSMS
     * follow the same rule.
     */
    public boolean showAd() {
        return appContext.getParentContext() != null && !isPortal() ? appContext.getParentContext().showAd() : appContext.showAd();
    }

    public int getAdType() {
        return appContext.getParentContext() != null && !isPortal() ? appContext.getParentContext().getAdType() : appContext.getAdType();
    }

    public String getAddrText() {
        return appContext.getAddrText();
    }

    public String getTrace() {
        return appContext.getTrace();
    }

    public String getVoiceCode() {
        return appContext.getVoiceCode();
    }

    public String getVoiceMsg() {
        return appContext.getVoiceMsg();
    }

    public boolean isOverseaApp() {
        return appContext.isOverseaApp();
    }

    public boolean isDebugPush() {
        return appContext.getParentContext() != null && !isPortal() ? appContext.getParentContext().isDebugPush() : appContext.isDebugPush();
    }

    public boolean isEnableSMS() {
        return appContext.getParentContext() != null && !isPortal() ? appContext.getParentContext().enableSMS() : appContext.enableSMS();
    }

    public boolean autoShare() {
        return appContext.autoShare();
    }

    public DisplayMetrics getDisplayMetrics() {
        return appContext.getDisplayMetrics();
    }

    public boolean isArticleNeedImage() {
        return appContext.isArticleNeedImage();
    }

    /**
     * Each registered context is terminated here only in debug builds; release builds skip the
     * loop.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (BuildConfig.DEBUG) {
            for (Map.Entry<String, AppContext> contextEntry : appContextMap.entrySet()) {
                contextEntry.getValue().onTerminate();
            }
        }
    }

    public ZhiyueImageFetcher getInternalImageFetcher() {
        return appContext.getInternalImageFetcher();
    }

    public Class<?> getPostNewActivity() {
        return appContext.getPostNewActivity();
    }

    public ArticleContentTransform getArticleContentTransform() {
        return appContext.getArticleContentTransform();
    }

    public HtmlParserImpl getHtmlParserImpl() {
        return appContext.getHtmlParserImpl();
    }

    public ZhiyueScopedImageFetcher createScopedImageFetcher() {
        return appContext.createScopedImageFetcher();
    }

    public WebSettings.TextSize getArticleFontSize() {
        return appContext.getArticleFontSize();
    }

    public ZhiyueModel getZhiyueModel() {
        return appContext.getZhiyueModel();
    }

    /**
     * This and the following Base getters read from the parent context when the current app has
     * one, else from the current context, so they give the parent app's values while a sub app
     * with a parent is current.
     */
    public ZhiyueModel getBaseZhiyueModel() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getZhiyueModel() : appContext.getZhiyueModel();
    }

    public String getBaseAboutText() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getAboutText() : appContext.getAboutText();
    }

    public AppShareMaker getBaseAppShareMaker() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getAppShareMaker() : appContext.getAppShareMaker();
    }

    public AppParams getBaseAppParams() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getAppParams() : appContext.getAppParams();
    }

    public int getBaseVersionCode() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getVersionCode() : appContext.getVersionCode();
    }

    public UserSettings getBaseUserSettings() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getUserSettings() : appContext.getUserSettings();
    }

    public String getBaseQQKey() {
        return appContext.getParentContext() != null ? appContext.getParentContext().qqKey() : appContext.qqKey();
    }

    private QQSession getBaseQqSession() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getQqSession() : appContext.getQqSession();
    }

    public String getBaseWxKey() {
        return appContext.getParentContext() != null ? appContext.getParentContext().getWxKey() : appContext.getWxKey();
    }

    public String getUrlDefaultParam() {
        return appContext.getUrlDefaultParam();
    }

    public SystemManagers getSystemManager() {
        return appContext.getSystemManager();
    }

    public DraftManager getDraftManager() {
        return appContext.getDraftManager();
    }

    public StatisticsPersistenceManager getStatisticsPersistenceManager() {
        return appContext.getStatisticsPersistenceManager();
    }

    public int getDefaultShowType() {
        return appContext.getDefaultShowType();
    }

    public boolean isAppStartupSuccess() {
        return appContext.isAppStartupSuccess();
    }

    public void setAppStartupSuccess(boolean appStartupSuccess) {
        appContext.setAppStartupSuccess(appStartupSuccess);
    }

    /**
     * Requests a collection inside an AsyncTask's doInBackground so the caller is not held up;
     * System.gc is only a hint to the VM, so memory may not actually be reclaimed.
     */
    public static void gc() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d(TAG, "onLowMemory 1");
                System.gc();
                Log.d(TAG, "onLowMemory 2");
                return null;
            }
        }.execute();
    }

    public boolean showNoteUser() {
        return appContext.showNoteUser();
    }

    public String getWxKey() {
        return appContext.getWxKey();
    }

    @AppParams.NavType
    public int getNavType() {
        return appContext.getNavType();
    }

    public boolean isNav() {
        return appContext.isNav();
    }

    public boolean isFixNav() {
        return appContext.isFixNav();
    }

    public int getFixNavType() {
        return appContext.getFixNavType();
    }

    @AppParams.NavBlockType
    public int getBlockType() {
        return appContext.getBlockType();
    }

    public boolean communityShowLoc() {
        return appContext.communityShowLoc();
    }

    public boolean isMpList() {
        return appContext.isMpList();
    }

    /**
     * When the base app type is 4 this is the current context's key; otherwise the base key, which
     * is the parent's when there is one. getQqSession makes the same choice.
     */
    public String qqKey() {
        return isPortal() ? appContext.qqKey() : getBaseQQKey();
    }

    public String getBarUrl() {
        return appContext.getBarUrl();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one; appContext is read when the task runs 100 ms later, so a context switched in
     * between is the one that checks.
     */
    public synchronized void checkNewVersion(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appContext.checkNewVersion(activity);
            }
        }, 100);
    }

    /**
     * Tears down the current context, then ends the whole process with System.exit(0); the other
     * contexts in the map are not terminated here.
     */
    public void finish(Context context) {
        Context base = context;

        appContext.onTerminate();
        appContext.finish();

        // Session.onKillProcess is called only when the base app params carry a non-blank Mochuang
        // key.
        if (StringUtils.isNotBlank(getMochuangAndroidKey())) {
            Session.onKillProcess();
        }

        ZhiyueEventTrace.onKillProcess(context);
        System.exit(0);

        // 子App回到广场首页
        if (isSubApp()) {
            Intent intent = new Intent(base, AppSquareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            base.startActivity(intent);
        }
    }

    /**
     * Exits the activities tracked by the app's own ActivityManager, then clears the collected
     * statistics; dataStatistic must exist, so this works only in the own process.
     */
    public void doubleBack() {
        ActivityManager.getInstance().exit();
        dataStatistic.clear();
    }

    /**
     * Always false when the base app type is 4; otherwise true only if appId matches the current
     * app id.
     */
    public boolean inchargeAppId(String appId) {
        if (getBaseAppParams().appType() == 4) {
            return false;
        }
        return StringUtils.equals(appId, getAppId());
    }

    public void startNewMessageChecker() {
        appContext.startNewMessageChecker();
    }

    public void wakeUpNewMessageChecker() {
        appContext.wakeUpNewMessageChecker();
    }

    public void stopNewMessageChecker() {
        appContext.stopNewMessageChecker();
    }

    public void setAppclipsExist(boolean bln) {
        appContext.setAppclipsExist(bln);
    }

    /**
     * Matches this process's pid against the running process list and returns that entry's name;
     * returns null when the pid is not listed, which makes onCreate skip every branch.
     */
    public String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

    public boolean isInBackGround() {
        return inBackGround;
    }

    public void setInBackGround(boolean inBackGround) {
        this.inBackGround = inBackGround;
    }

    /**
     * Passing true also clears inBackGround; passing false leaves it unchanged.
     */
    public void setAppInUse(boolean appInUse) {
        appContext.setAppInUse(appInUse);
        if (appInUse) {
            inBackGround = false;
        }
    }

    public boolean isAppInUse() {
        return appContext.isAppInUse();
    }

    public boolean isChattingWith(String fuid) {
        return appContext.isChattingWith(fuid);
    }

    public void onNewChattingMessage() {
        appContext.onNewChattingMessage();
    }

    public void stopChattingMessageReciver() {
        appContext.stopChattingMessageReciver();
    }

    public NewMessageChecker getNewMessageChecker() {
        return appContext.getNewMessageChecker();
    }

    public int getVersionCode() {
        return appContext.getVersionCode();
    }

    public void setMpListNext(String appId, String itemId, String next) {
        appContext.setMpListNext(appId, itemId, next);
    }

    public String getMpListNext(String appId, String itemId) {
        return appContext.getMpListNext(appId, itemId);
    }

    public List<ClipMeta> getComplierClips() {
        return appContext.getComplierClips();
    }

    @AppParams.ArticleShareStat
    public int articleShareStat() {
        return appContext.articleShareStat();
    }

    /**
     * Without a typeId the removal uses "-1" as the type id; a refreshable added with any other
     * typeId has to be removed with the three-argument form.
     */
    public void removeBadgeUpdateRefreshable(BadgeRefreshable badgeRefresher, BadgeRequestFactory.Type badgeType) {
        this.removeBadgeUpdateRefreshable(badgeRefresher, badgeType, "-1");
    }

    public void addBadgeUpdateRefreshable(BadgeRefreshable badgeRefresher, BadgeRequestFactory.Type badgeType, String typeId) {
        appContext.addBadgeUpdateRefreshable(badgeRefresher, badgeType, typeId);
    }

    public void removeBadgeUpdateRefreshable(BadgeRefreshable badgeRefresher, BadgeRequestFactory.Type badgeType, String typeId) {
        appContext.removeBadgeUpdateRefreshable(badgeRefresher, badgeType, typeId);
    }

    public BadgeTypeTree getBadgeTypeTree() {
        return appContext.getBadgeTypeTree();
    }

    /**
     * 是否是广场类型app
     */
    public boolean isQrSupportApp() {
        // Looks at the default app's context from the map, not the current one, so the answer does
        // not change while a sub app is current; only app type 4 returns true.
        AppContext appContext = appContextMap.get(defaultAppId);

        switch (appContext.getAppType()) {
            // 广场
            case 4:
                return true;
        }
        return false;
    }



    //取出子app的supperActivity。也就是返回广场的那个。
    public Class getSupperActivity(){
        // Returns AppSquareActivity only when a sub app is current and the default app's type is
        // 4; in every other case null.
        if (isSubApp()) {
            AppContext appContext = appContextMap.get(defaultAppId);
            switch (appContext.getAppType()) {
                // 广场
                case 4:
                    return AppSquareActivity.class;
            }
        }
        return null;
    }

    public MessageNotifyServiceImpl getNoticeServiceImpl() {
        return appContext.getNoticeServiceImpl();
    }

    public QQSession getQqSession() {
        return isPortal() ? appContext.getQqSession() : getBaseQqSession();
    }

    public boolean showLogo() {
        return appContext.showLogo();
    }

    public HashMap<String, String> getWebviewHeader() {
        return appContext.getWebviewHeader();
    }

    /**
     * 初始化推送
     */
    public void initPush() {
        // Picks one path: forceGetui wins on any device; otherwise a Xiaomi device uses Xiaomi
        // push, a Huawei device uses Huawei push, and any other device, or a device path without
        // the needed ids, falls back to initNormalPush.
        if (appContext.getAppParams().forceGetui()) {
            initGetuiPush();
        } else if (PhoneUtils.isXiaoMi()) {
            miPushAppId = appContext.getAppParams().getMiPushAppId();
            miPushAppKey = appContext.getAppParams().getMiPushAppKey();
            // Xiaomi registration needs this to be the main process and both credentials to be
            // non-blank; without the process check a helper process on the same device would
            // register too, and a missing credential sends it to initNormalPush.
            if (shouldInit() && StringUtils.isNotBlank(miPushAppId) && StringUtils.isNotBlank(miPushAppKey)) {
                initXiaoMiPush(miPushAppId, miPushAppKey);
                stopGetuiPush();
                stopBaiduPush();
            } else {
                initNormalPush();
            }
        } else if (PhoneUtils.isHuaWei()) {
            String appId = appContext.getAppParams().getHWPushAppId();
            if (StringUtils.isNotBlank(appId)) {
                // Only the app id is checked here; connecting is asynchronous, so a failed
                // connection falls back to initNormalPush later from the listener, after the stop
                // calls below have already run.
                initHuaWeiPush();
                stopGetuiPush();
                stopBaiduPush();
                stopXiaoMiPush();
            } else {
                initNormalPush();
            }
        } else {
            initNormalPush();
        }

    }

    private void initHuaWeiPush() {
        Log.i(TAG, "init huawei push");

        // The client is built with the push API; onConnected fetches the token,
        // onConnectionSuspended does nothing, and onConnectionFailed logs the error code and
        // starts the normal providers.
        huaweiApiClient = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected() {
                        Log.i(TAG, "huawei push is onConnected");
                        getHuaweiToken();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.i(TAG, "onConnectionFailed, ErrorCode: "
                                + result.getErrorCode());
                        initNormalPush();
                    }
                }).build();

        huaweiApiClient.connect();
    }

    /**
     * Starts three providers side by side: Umeng, Getui, and Baidu with the push key from the
     * current app params.
     */
    public void initNormalPush() {
        // 初始化友盟推送
        initUmengPush();
        // 初始化个推
        initGetuiPush();
        initBaiduPush(appContext.getAppParams().getPushKey());
        return;
    }

    /**
     * Requests a token only while connected; the result arrives in the callback, which stores it
     * only when both the result and its token response are non-null, so a failed request leaves
     * huaweiToken as it was.
     */
    private void getHuaweiToken() {
        if (!huaweiApiClient.isConnected()) {
            Log.i(TAG, "get token failed, HMS is disconnect.");
        } else {
            PendingResult<TokenResult> tokenResult =
                    HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {

                @Override
                public void onResult(TokenResult result) {
                    if (result != null) {
                        if (result.getTokenRes() != null) {
                            huaweiToken = result.getTokenRes().getToken();
                        }
                    }
                }
            });
        }
    }


    private void initXiaoMiPush(String appId, String appKey) {
        Log.i(TAG, "init xiaomi push");
        MiPushClient.registerPush(this, appId, appKey);
    }

    public void stopXiaoMiPush() {
        MiPushClient.unregisterPush(this);
    }

    /**
     * Getui is started with GetuiPushInitService, and its incoming messages are delivered to
     * GetuiPushMessageService.
     */
    private void initGetuiPush() {
        PushManager.getInstance().initialize(this, GetuiPushInitService.class);
        // 注册接收个推消息的服务
        PushManager.getInstance().registerPushIntentService(this, GetuiPushMessageService.class);
    }

    public void stopGetuiPush() {
        PushManager.getInstance().turnOffPush(this);
    }

    /**
     * Starts Baidu push with the given key and then calls enableLbs on the application context.
     */
    private void initBaiduPush(String key) {
        Log.p("xxx", "initBaiduPush is called,apikey = " + key);
        com.baidu.android.pushservice.PushManager.startWork(this, 0, key);
        com.baidu.android.pushservice.PushManager.enableLbs(getApplicationContext());
    }

    public void stopBaiduPush() {
    }
    /**
     * FMAgent receives true in release builds and false in debug builds.
     */
    public void initBlackbox() {
        FMAgent.init(this, !BuildConfig.DEBUG);
    }

    /**
     * Process-wide last known location, read and written statically with no synchronization.
     */
    public static AMapLocation userLocation;

    public static AMapLocation getUserLocation() {
        return userLocation;
    }

    public static void setUserLocation(AMapLocation userLocation) {
        ZhiyueApplication.userLocation = userLocation;
    }

    public String getMochuangAndroidKey() {
        return getBaseAppParams().getMochuangAndroidKey();
    }

    /**
     * True only when this pid's process name equals getPackageName() exactly; a process whose name
     * adds a ":suffix" after the package name fails, unlike the substring test in onCreate.
     */
    private boolean shouldInit() {
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<android.app.ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public MIPushHandler getMiPushHandler() {
        return miPushHandler;
    }

    /**
     * Resolves the notify service through the current context of the application object, so it
     * needs the own process with appContext set.
     */
    static MessageNotifyServiceImpl getNotifyService(Context context) {
        ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
        return application.getNoticeServiceImpl();
    }

    /**
     * 删除token
     */
    private void delHuaweiToken() {
        // Runs on its own thread; it skips with a warning when there is no token or no client, and
        // logs instead of throwing if deleteToken fails.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(huaweiToken) && huaweiApiClient != null) {
                        HuaweiPush.HuaweiPushApi.deleteToken(huaweiApiClient, huaweiToken);
                    } else {
                        com.dormevio.zhiyue.android.utils.Log.w(TAG, "delete huawei token's params is invalid.");
                    }
                } catch (Exception e) {
                    com.dormevio.zhiyue.android.utils.Log.e("PushLog", "delete huawei token exception, "+e.toString());
                }
            }
        }.start();
    }

    private void stopHuaWeiPush() {
        delHuaweiToken();
    }

    /**
     * 友盟Push
     */
    private void initUmengPush() {

        // Umeng push setup: registers for a device token, then installs a handler for custom
        // messages.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        // On a non-blank token, it commits the token with type "4"; once the commit succeeds, the
        // token and the time are recorded in the base user settings. A blank token is only logged.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                UmLog.i(TAG, "device token: " + deviceToken);
                // The commit itself runs through commitClientId on a background task, not in this
                // callback.
                if (StringUtils.isNotBlank(deviceToken)) {

                    Log.p(TAG, deviceToken);
                    commitClientId(ZhiyueApplication.application.getZhiyueModel(), deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                UmLog.i(TAG, "register failed: " + s + " " + s1);
            }
        });

        mPushAgent.setPushCheck(true);

        // Each custom message is handled on a Handler created in the callback's thread: a click is
        // recorded with UTrack, then the payload goes to the notify service tagged "umeng".
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            // 对自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            // 对自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext())
                                    .trackMsgDismissed(msg);
                        }

                        // A blank custom payload falls back to the interface's default prepare
                        // result.
                        final String umengMsg = msg.custom;
                        getNotifyService(context).start(
                                new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {

                                    @Override
                                    public String prepare() {
                                        return StringUtils.isNotBlank(umengMsg) ? umengMsg
                                                : super.prepare();
                                    }

                                    @Override
                                    public String pushType() {
                                        return "umeng";
                                    }
                                });
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * Any exception from commitToken is swallowed, so nothing reaches the result and the last
     * stored token and time stay as they were.
     */
    private void commitClientId(final ZhiyueModel zhiyueModel, final String CID) {
        new GenericAsyncTask<ActionMessage>() {

            @Override
            protected void query(Result result) throws Exception {
                try {
                    Log.p(TAG, "is do commit umeng token");
                    // The flag is set before the commit, so initSystemPushFail reports true even
                    // if the commit then fails.
                    ZhiyueApplication.this.setNotInitSystemPush(true);
                    result.result = zhiyueModel.commitToken(CID, "4");
                    getBaseUserSettings().setLastUmengToken(CID);
                    getBaseUserSettings().setLastUmengTokenCommiteTime(Calendar.getInstance().getTimeInMillis());
                } catch (Exception t) {

                }
            }
        }.execute();
    }

    /**
     * Starts false and is set to true by commitClientId; nothing in this class sets it back.
     */
    boolean notInitSystemPush = false;

    public void setNotInitSystemPush(boolean is) {
        notInitSystemPush = is;
    }

    public boolean initSystemPushFail() {
        return notInitSystemPush;
    }

    /**
     * count tracks activities between onStart and onStop. E.g. A starts (0 to 1, status reported),
     * B starts (1 to 2), A stops (2 to 1), B stops (1 to 0, background logged).
     */
    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            int count = 0;

            @Override
            public void onActivityStopped(Activity activity) {
                Log.i("appStatusChange", activity + "onActivityStopped");
                count--;
                if (count == 0) {
                    Log.i("appStatusChange", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i("appStatusChange", activity + "onActivityStarted");
                // Checked before the increment, so only the 0 to 1 transition reports
                // appAppStatusChange, and the report runs on a background task.
                if (count == 0) {
                    Log.i("appStatusChange", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    new GenericAsyncTask<String>() {

                        @Override
                        protected void query(Result result) throws Exception {
                            // Guards against a null static application or model, since this runs
                            // off the main thread.
                            if (getApplication() != null && getApplication().getZhiyueModel() != null) {
                                getApplication().getZhiyueModel().appAppStatusChange();
                            }
                        }
                    }.execute();

                }
                count++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }
        });
    }

    /**
     * 处理小米推送消息
     */
    public static class MIPushHandler extends Handler {

        /**
         * Holds the application context passed from onCreate, used to reach the notify service.
         */
        private Context context;

        MIPushHandler(Context context) {
            this.context = context;
        }

        /**
         * msg.obj must be a String or the cast throws ClassCastException; null or empty text is
         * ignored, otherwise the message goes to the notify service tagged "mi".
         */
        @Override
        public void handleMessage(final Message msg) {

            final String pushMessage = (String) msg.obj;
            if (!TextUtils.isEmpty(pushMessage)) {
                Log.i(TAG, "MIPushHandler Is Received The Message" + pushMessage);
                getNotifyService(context).start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {

                    @Override
                    public String prepare() {
                        return pushMessage;
                    }

                    @Override
                    public String pushType() {
                        return "mi";
                    }
                }, true);

            }

        }
    }

}
