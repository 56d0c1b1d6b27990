/*
 * Runs the launch screen: onCreate starts the push agent, and tryEnter starts two background jobs.
 * One loads the locally stored clips to choose a timeout. The other is a SplashInitTask whose
 * result finishes the splash with the app-startup-finished mask. The shared handler joins these
 * paths: startup success sends it a message that runs asyncResDownload, and the timeout runnable
 * posted on it marks startup as failed and finishes with the timeout mask unless onDestroy removes
 * it first. normalInit loads hosts, may request a shop token, sets up the MagicWindow SDK and
 * registers deep-link routes on a pool thread. init either resolves a portal region or runs
 * checkVipLogic.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.HostLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.LocalAppClipLoader;
import com.dormevio.zhiyue.android.view.ayncio.RegionAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.ayncio.SplashInitTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class SplashActivity extends SplashActivityBase {


    /**
     * Request code that onActivityResult checks; a result code of 1 for it finishes the splash as
     * startup finished.
     */
    public static final int REQUESTCODE_SPLASH = 10;
    private static final String TAG = "ZhiyueApplication1";
    /**
     * Kept in a field so onDestroy can cancel the init task while it is still running.
     */
    protected SplashInitTask splashInitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "SplashActivity onCreate");
        // The push agent is started before super.onCreate runs; the enable callback calls
        // onAppStart a second time when enabling succeeds.
        PushAgent mPushAgent = PushAgent.getInstance(ZhiyueApplication.getApplication());
        mPushAgent.onAppStart();
        mPushAgent.enable(new IUmengCallbackImpl());
        super.onCreate(savedInstanceState);
    }

    /**
     * Set only by onTimeoutEnterMain and read by onDestroy, which removes this runnable from the
     * handler.
     */
    private Runnable timeoutRunnable;

    /**
     * Created on the thread that builds the activity, so its messages and posted runnables run
     * there. Any message, whatever its what value, runs asyncResDownload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            asyncResDownload();
        }
    };

    /**
     * Asks for a shop token only when a model, a user and an SnsAuthHandler all exist. The user
     * must not be anonymous, and the handler's app key or salt must be blank.
     */
    private void getToken() {
        ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        if (zhiyueModel != null && zhiyueModel.getUser() != null && zhiyueModel.getAuthHandler() != null && zhiyueModel.getAuthHandler() instanceof SnsAuthHandler) {
            SnsAuthHandler snsAuthHandler = (SnsAuthHandler) zhiyueModel.getAuthHandler();
            // Returns early for anonymous users, or when the app key and the salt are both
            // present.
            if (zhiyueModel.getUser().isAnonymous() || (!StringUtils.isBlank(snsAuthHandler.getApp_key()) && !StringUtils.isBlank(snsAuthHandler.getSalt()))){
                return;
            }
            ServiceProviderAsync serviceProviderAsync = new ServiceProviderAsync(ZhiyueApplication.getApplication());
            serviceProviderAsync.getTokenInShop(new GenericAsyncTask.Callback<TokenMeta>() {
                @Override
                public void onBegin() {
                }

                @Override
                public void handle(Exception ex, TokenMeta tokenMeta, int count) {
                    if (isFinishing()) {
                    }
                }
            });
        }

    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) {
            // Push-click extras; missing values default to false, 0 and null.
            boolean isClick = intent.getBooleanExtra("click_push",false);
            if(isClick) {
                long aid = intent.getLongExtra("click_push_aid", 0);
                int type = intent.getIntExtra("click_push_type", 0);
                String pushType = intent.getStringExtra("click_push_service_type");
                // The type and the article id are turned into strings by concatenation before they
                // are reported.
                StatisticalUtil.collectPushArticle(""+type,"2",""+aid,pushType);
            }
            // An intent that carries URI data goes to the MLink router; without data, checkYYB is
            // called instead.
            if (intent.getData() != null) {
                MagicWindowSDK.getMLink().router(intent.getData());
            } else {
                MLink.getInstance(this).checkYYB();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with interruption, so a startup still in flight does not deliver a result to a
        // destroyed activity.
        if (splashInitTask != null && !splashInitTask.isCancelled()) {
            splashInitTask.cancel(true);
        }
        // Removing the pending timeout stops it from running finish after the activity is gone.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    protected void tryEnter() {
        time("ZhiyueApplication1tryEnter");
        // Hides the hint and the login button before startup begins.
        findViewById(R.id.hint).setVisibility(View.GONE);
        initWatermark();
        this.loginButton.setVisibility(View.GONE);

        // Schedules the timeout path before the init task starts, so the timeout does not depend
        // on the startup request.
        setDelayFinishSplash();

        splashInitTask = new SplashInitTask(getActivity(), application).setCallback(new SplashInitTask.Callback() {
            @Override
            public void doInBackgroundOnStartupSuccess() {
                // Sending through the handler moves asyncResDownload onto the handler's thread.
                handler.sendEmptyMessage(0);
            }
            @Override
            public void doInBackgroundBeforeAppStartup() {
            }

            @Override
            public void doInBackgroundOnStartupFailed() {
                // On failure, local clips are loaded synchronously; the loader's result is not
                // used here.
                time("ZhiyueApplication1SplashInitTask-doInBackgroundOnStartupFailed syncLoad");
                LocalAppClipLoader loader = new LocalAppClipLoader(application);
                loader.syncLoad();
            }

            @Override
            public void handle(SplashInitTask.Result result) {
                // Every branch below finishes with FINISH_MASK_APPSTARTUP_FINISHED. The nick
                // status and the presence of a user change only the timing label.
                if (result != null && result.appStartup != null && result.appStartup.getUser() != null) {
                    switch (result.appStartup.getUser().getNickStatus()) {
                        case 0:
                        case 1:
                        case 2:
                            time("ZhiyueApplication1SplashInitTask-handle55 finish");
                            finish(FINISH_MASK_APPSTARTUP_FINISHED);
                            break;
                        default:
                            time("ZhiyueApplication1SplashInitTask-handle66 finish");
                            finish(FINISH_MASK_APPSTARTUP_FINISHED);
                            break;
                    }
                } else {
                    if (application.getZhiyueModel().getUser() != null) {
                        switch (application.getZhiyueModel().getUser().getNickStatus()) {
                            case 0:
                            case 1:
                            case 2:
                                time("ZhiyueApplication1SplashInitTask-handle finish- user" );
                                finish(FINISH_MASK_APPSTARTUP_FINISHED);
                                break;
                            default:
                                time("ZhiyueApplication1SplashInitTask-handle finish- user");
                                finish(FINISH_MASK_APPSTARTUP_FINISHED);
                                break;
                        }
                    } else {
                        time("ZhiyueApplication1SplashInitTask-handle finish- ---");
                        finish(FINISH_MASK_APPSTARTUP_FINISHED);
                    }
                }
            }
        });
        splashInitTask.execute();
    }

    @Override
    protected boolean isSubMain() {
        return false;
    }

    @Override
    protected void setDelayFinishSplash() {
        // query loads local clips and then local app resources, both off the main thread; handle
        // turns the clip list into a timeout.
        new GenericAsyncTask<ClipMetaList>() {

            @Override
            protected void query(Result result) throws Exception {
                time("ZhiyueApplication1query--");
                LocalAppClipLoader loader = new LocalAppClipLoader(application);
                LocalAppClipLoader.Result appClipResult = loader.syncLoad();
                result.result = appClipResult.appClips;
                // Loads the resources for the current app id with the LOCAL execute type.
                application.getZhiyueModel().loadAppResource(ContentProviderTemplateMethod.ExcuteType.LOCAL, application.getAppId());

                time("ZhiyueApplication1query--");
            }
        }.setCallback(new GenericAsyncTask.Callback<ClipMetaList>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, ClipMetaList result, int count) {
                // The result may be null here, which timeOutTime maps to the longer delay.
                onTimeoutEnterMain(timeOutTime(result));
                time("ZhiyueApplication1" + (result == null ? "null" : result.size()) + "--query--");
            }
        }).execute();

    }

    /**
     * Returns a delay in milliseconds. App type 0 or 2 with nav type 2 and a loaded list that has
     * no fixed clips gives 70000. Otherwise a loaded list gives 1000 and a null list gives 60000.
     * Example: app type 2, nav type 2, three fixed clips gives 1000; app type 1 with a null list
     * gives 60000.
     */
    private long timeOutTime(ClipMetaList result) {
        int appType = application.getAppType();
        switch (appType) {
            case 0:
            case 2:
                int navType = application.getNavType();
                switch (navType) {
                    case 2: {
                        List<ClipMeta> fixClips = null;

                        if (result != null) {
                            fixClips = result.getFixClip();
                        }

                        // loaded clips without a fixed navigation get a longer timeout
                        if (result != null && (fixClips == null || fixClips.size() == 0)) {
                            return 70000;
                        }
                    }
                    // Case 2 also reaches here when its condition fails, because its block has no
                    // break or return on that path.
                    default:
                        return result != null ? 1000 : 60000;
                }

            default:
                return result != null ? 1000 : 60000;
        }

    }

    /**
     * Each call replaces the stored runnable, so onDestroy can remove only the one from the latest
     * call.
     */
    protected void onTimeoutEnterMain(long timeout) {
        timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                // Marks startup as unsuccessful before tracing the exception and finishing with
                // the timeout mask.
                application.setAppStartupSuccess(false);
                ZhiyueEventTrace.startException(getActivity(), "splash time out");
                finish(FINISH_MASK_APPSTARTUP_TIMEOUT);
            }
        };
        // The delay comes from timeOutTime; for example, 1000 means the splash ends one second
        // after the clips load unless it finishes earlier.
        handler.postDelayed(timeoutRunnable, timeout);
    }


    @Override
    protected void normalInit() {
        super.normalInit();

        // Loads hosts through the application's model before the token request and the SDK setup.
        HostLoaderTask hostLoaderTask = new HostLoaderTask((ZhiyueModel)((ZhiyueApplication) getApplication()).getZhiyueModel());
        hostLoaderTask.load(getApplication());
        getToken();

        // Runs synchronously before the pool task below is submitted, so initSDK has been called
        // before mwLinkRegister can run.
        initMw();

        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Deep-link routes are registered only when a non-blank key is configured, and on
                // a pooled thread rather than the UI thread.
                if(StringUtils.isNotBlank(application.getMochuangAndroidKey())){
                    mwLinkRegister();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        initWatermark(); // just add watermark
        // App type 3 goes to a portal region. A null region or blank app id opens the region list;
        // otherwise the square splash opens for that app id. Both paths finish this activity.
        if (application.getAppType() == 3) {
            new RegionAsyncTask(application.getZhiyueModel(), application).getPortalRegion(new RegionAsyncTask.PortalRegionCallback() {
                @Override
                public void handle(PortalRegion portalRegion) {
                    if (portalRegion == null || StringUtils.isBlank(portalRegion.getAppId())) {
                        PortalRegionListActivity.start(getActivity(), null);
                        finish();
                    } else {
                        SquareSplashActivityFactory.start(getActivity(), portalRegion.getAppId());
                        finish();
                    }
                }
            });
        } else {
            // Every other app type goes through the VIP check.
            checkVipLogic();
        }
        Log.e(TAG, " splash mochuang");
    }

    /**
     * 实现双击退出
     */
    @Override
    public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
        // Only a back key ACTION_DOWN is consumed and passed to the application; back key-up and
        // all other keys return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    application.doubleBack();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUESTCODE_SPLASH is handled; other request codes and result codes are ignored.
        switch (requestCode) {
            case REQUESTCODE_SPLASH: {
                if (resultCode == 1) {
                    Log.d(TAG, "SplashInitTask-handle finish");
                    finish(FINISH_MASK_APPSTARTUP_FINISHED);
                }
                break;
            }
        }
    }

    /**
     * Builds the MagicWindow configuration from this activity and initialises the SDK that MLink
     * routing and registration use.
     */
    private void initMw(){
        MWConfiguration config = new MWConfiguration(this);
        config.setChannel(""); // 注册渠道方式，用于统计渠道效果
        config.setDebugModel(true); // 是否是调试模式
        config.setPageTrackWithFragment(true);
        // Share platform value passed as given.
        config.setSharePlatform(0);
        MagicWindowSDK.initSDK(config);
    }


    /**
     * Static, so it holds no reference to the activity. Success posts onAppStart through a Handler
     * on the calling thread's looper; failure logs both strings under device_token.
     */
    private static class IUmengCallbackImpl implements IUmengCallback {
        @Override
        public void onSuccess() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PushAgent.getInstance(ZhiyueApplication.getApplication()).onAppStart();
                }
            });
        }

        @Override
        public void onFailure(String s, String s1) {
            Log.d("device_token", s + s1);
        }
    }

    /**
     * Registers a default route with a null key plus five named routes; each callback keeps its
     * route key for dispatch.
     */
    private void mwLinkRegister(){
        MLink.getInstance(this).registerDefault(new MLinkCallbackImpl(null));
        MLink.getInstance(this).register("localeservice", new MLinkCallbackImpl("localeservice"));
        MLink.getInstance(this).register("profier", new MLinkCallbackImpl("profier"));
        MLink.getInstance(this).register("ql", new MLinkCallbackImpl("ql"));
        MLink.getInstance(this).register("article", new MLinkCallbackImpl("article"));
        MLink.getInstance(this).register("vote", new MLinkCallbackImpl("vote"));

    }

    /**
     * Dispatches a deep link by its route key and opens the target from the current top activity;
     * nothing opens when there is no top activity.
     */
    static class MLinkCallbackImpl implements MLinkCallback {
        private String key;

        public MLinkCallbackImpl(String key){
            this.key = key;
        }
        @Override
        public void execute(Map<String, String> paramMap, Uri uri, Context context) {
            Activity top = ActivityManager.getInstance().getTopActivity();
            // For the service, article and quick-link routes, the id parameter is the identifier
            // handed to the target screen.
            if (StringUtils.equals(key, "localeservice")) {
                if (top != null) {
                    ServiceDetailInfoActivity.start(top, null, paramMap.get("id"));
                }
            } else if (StringUtils.equals(key, "profier")) {
                        if (top != null) {
                            // The profile route ignores parameters and opens the fixed-navigation
                            // screen on the VIP center tab.
                            FixNavActivity.start(top, Navigation.NavType.VIPCENTER.ordinal());
                        }
            } else if (StringUtils.equals(key, "ql")) {
                if (top != null) {
                    new ArticleJumper(top).gotoArticleAction(paramMap.get("id"),
                            false, 1);
                }
            } else if (StringUtils.equals(key, "article")) {
                if (top != null) {
                    new ArticleJumper(top).gotoArticleAction(paramMap.get("id"),
                            false, 1);
                }
            } else if (StringUtils.equals(key, "vote")) {
                            // For the vote route, the id parameter holds a URL-encoded address. It
                            // is decoded with the one-argument URLDecoder.decode, for example
                            // "a%2Fb%3Fc" becomes "a/b?c", then opened in the internal browser.
                            String urlCoded = paramMap.get("id");
                            if (StringUtils.isNotBlank(urlCoded)) {
                                String url = URLDecoder.decode(urlCoded);
                                if (top != null) {
                                    InternalBrowserFactory.start(top, url, "");
                                }
                            }
            } else if (StringUtils.isBlank(key)){
            }
        }
    }
}
