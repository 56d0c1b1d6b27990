/*
 * Base activity for a navigation menu screen; a subclass completes it by supplying the view
 * controller. onAbstractCreate drives start-up in a fixed order: layout and portrait lock, shared
 * helpers, background bitmap, subclass views, launch metadata and any in-app jump, then loading of
 * the app clip list. Registered IDataSetChanger listeners receive each clip list that arrives from
 * the loader, from the delayed update check, or after a user change, and IUserInfo listeners are
 * refreshed when the model holds a user. onDestroy releases images and the loader task, and the
 * back key needs two presses within two seconds before doubleBack runs.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.ClipNavigarotImp;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

@NBSInstrumented
public abstract class AbstractMenuActivity extends FrameActivityBase {
    /**
     * Request codes handed to MenuAction and AttachedVenderCheckCallback; onActivityResult below
     * acts on 1, 2, 3, 4, 5 and 9, and results for the other codes get only the superclass
     * handling.
     */
    private static final int REQUEST_LOGIN_FOR_CHATTING = 1;// 聊天
    private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;// 聊天
    private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
    private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
    private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
    private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
    private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
    private static final int REQUEST_FOR_CONTRIB_FLAG = 8;
    private static final int REQUEST_LOGIN_FOR_ORDER=9;
    private static final int REQUEST_LOGIN_FOR_SHAREAPP=10;
    private static final String TAG = "AbstractMenuActivity";
    /**
     * Current clip list loader; reloadAppClipsPage cancels the previous one before replacing it,
     * and onDestroy cancels it if still live.
     */
    private AppClipsLoader appClipsLoaderTask;
    protected ZhiyueApplication application;
    protected MenuAction menuAction;
    /**
     * Called in insertion order by onDataSetChanged; duplicates are not filtered, so a changer
     * added twice is called twice.
     */
    private Collection<IDataSetChanger> changers = new LinkedList<>();
    /**
     * Called by setUserInfo after a user change when the model holds a user.
     */
    private Collection<IUserInfo> userInfos = new LinkedList<>();
    private AttachedVenderCheckCallback attachedVenderCheckCallback;
    protected MainMeta metaData;
    protected ZhiyueScopedImageFetcher scopedImageFetcher;
    /**
     * Kept in a field so onDestroy can recycle the decoded background.
     */
    private Bitmap bgGroundBitMap;
    /**
     * Time in milliseconds of the last back press that showed the exit notice; starting at 0 makes
     * the first press always count as a first press.
     */
    long tmpTime = 0;

    /**
     * Must run before anything that reads application, menuAction or attachedVenderCheckCallback;
     * onAbstractCreate calls it ahead of checkNewVersion and the jump controller.
     */
    protected void initData() {
        application = (ZhiyueApplication) getApplication();
        menuAction = new MenuAction(this, new Reloader(this), REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
                REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
                REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG,REQUEST_LOGIN_FOR_ORDER,REQUEST_LOGIN_FOR_SHAREAPP);
        attachedVenderCheckCallback = new AttachedVenderCheckCallback(this, REQUEST_LOGIN_FOR_CHAT_FLAG,
                REQUEST_FOR_VIPCENTER_FLAG, REQUEST_FOR_CONTRIB_FLAG);
        scopedImageFetcher = application.createScopedImageFetcher();
    }

    /**
     * Subclasses call this from their own onCreate with their layout id, and it calls
     * super.onCreate itself; setContentView comes first because setBackGround and
     * initViewController both look up views in that layout.
     */
    protected void onAbstractCreate(Bundle savedInstanceState, int resLayout) {
        super.onCreate(savedInstanceState);
        setContentView(resLayout);

        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 初始化数据
        initData();

        // 检测新版本
        application.checkNewVersion(this);
        setBackGround();
        // 初始化视图
        initViewController(savedInstanceState);

        // 绑定外部数据
        metaData = MainActivityFactory.readMeta(this, savedInstanceState, application);

        // 解析应用内数据
        new MainAttatchedEventController(metaData, this, new GotoArticleImp(getActivity()),
                new ClipNavigarotImp(application, menuAction), attachedVenderCheckCallback).tryJump();
        // A null list means the model holds none yet, so a full load is started; tryUpdateAppClips
        // runs either way.
        ClipMetaList clips = application.getZhiyueModel().getAppClips();

        // 拉栏目列表
        if (clips == null) {
            reloadAppClipsPage();
        }

        // 更新栏目列表
        tryUpdateAppClips();

        // 处理进入标记
        if (application.isFirstTime()) {
            application.setUsed();
        }

        application.startNewMessageChecker();
    }

    public void addChanger(IDataSetChanger changer) {
        changers.add(changer);
    }

    public void addUserInfo(IUserInfo userInfo) {
        userInfos.add(userInfo);
    }

    @Override
    protected void onDestroy() {
        // Image views under the pager, footer and header are recycled first, then the background
        // bitmap unless already recycled, then the loader is cancelled, all before
        // super.onDestroy.
        ViewGroup pager = (ViewGroup) findViewById(R.id.nav_grid_pager);
        ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        ViewGroup header = (ViewGroup) findViewById(R.id.header);

        ImageWorker.recycleImageViewChilds(pager);
        ImageWorker.recycleImageViewChilds(footer);
        ImageWorker.recycleImageViewChilds(header);

        if (bgGroundBitMap != null && !bgGroundBitMap.isRecycled()) {
            bgGroundBitMap.recycle();
        }
        // 结束AppClipLoaderTask
        if (appClipsLoaderTask != null && !appClipsLoaderTask.isCancelled()) {
            appClipsLoaderTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login results for chatting, publish and tougao go to each target's handler with the raw
        // resultCode; the order, chat and VIP center cases act only when resultCode is 1.
        if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
            ChattingActivityFactory.onBindSnsActivityResult(this, resultCode, menuAction);
        } else if (requestCode == REQUEST_LOGIN_FOR_PUBLISH) {
            PublishActivity.onBindSnsActivityResult(this, resultCode, menuAction);
        }else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
            TougaoActivity.onBindSnsActivityResult(this, resultCode, menuAction);
        }else if (requestCode == REQUEST_LOGIN_FOR_ORDER && resultCode == 1) { //登录后跳转到发布定制需求的界面
            OrderDetailEditActivity.start(getActivity(), null, 0);
        } else if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG && resultCode == 1) { //登录后跳转到聊天界面
            attachedVenderCheckCallback.onNotAnonymous(null);
        } else if(requestCode == REQUEST_FOR_VIPCENTER_FLAG && resultCode == 1){
            // Pushes user info and the clip list again after returning from the VIP center.
            updateIfUserChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        // The flag is cleared right after handling, so each user change triggers one refresh
        // however many times the activity resumes.
        if (application.isUserChanged()) {
            updateIfUserChanged();
            application.clearUserChanged();
        }
    }

    private void updateIfUserChanged() {
        // User info is refreshed only when the model holds a user, but the clip list is sent to
        // changers even when it is null.
        User u = application.getZhiyueModel().getUser();
        if(u!=null)
        {
            setUserInfo();
        }
        ClipMetaList cl = application.getZhiyueModel().getAppClips();
        onDataSetChanged(cl);
    }
    private void setUserInfo() {

        for (IUserInfo userInfo : userInfos) {
            userInfo.setUserInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the application says back should finish, every key goes straight to the default
        // handling.
        if (application.finishOnBack()) {

            return super.onKeyDown(keyCode, event);

        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second calls
            // doubleBack; a press at 13000 ms after one at 10000 ms shows the notice again and
            // restarts the window.
            if (System.currentTimeMillis() - tmpTime > 2000) {// 如果两次按击间隔超过2秒

                Notice.notifyReadyToExit(this);

                tmpTime = System.currentTimeMillis();

            } else {

                ZhiyueApplication application = (ZhiyueApplication) getApplication();

                application.doubleBack();

            }

            // The back press is consumed in both branches so the default back handling does not
            // run.
            return true;

        }

        // Other keys and non-down actions fall through to the default handling.
        return super.onKeyDown(keyCode, event);

    }

    private static final String LOG_TAG = "AbstractMenuActivity";

    // 请求首页栏目列表
    protected void reloadAppClipsPage() {
        final ZhiyueApplication application = (ZhiyueApplication) getApplication();
        // Only one loader is tracked; an earlier one is cancelled before the field is replaced.
        if (appClipsLoaderTask != null) {
            appClipsLoaderTask.cancel(true);
        }
        Log.d(LOG_TAG, "reloadAppClipsPage() " + ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
        // Loads LOCAL_FIRST with the application's nav flags; the callback forwards the result to
        // reloadAppClipsPageHandle, which subclasses can override.
        appClipsLoaderTask = new AppClipsLoader(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, application.isNav(), application.isFixNav(), false) //
                .setCallback(new AppClipsLoader.Callback() {
                    @Override
                    public void handle(Exception ex, ClipMetaList clipMetaList) {
                        reloadAppClipsPageHandle(ex, clipMetaList);
                    }
                });
        Void[] params = new Void[0];
        // A loader that is an AsyncTask starts through the tracing wrapper, any other through its
        // own execute, both with an empty parameter array.
        if (appClipsLoaderTask instanceof AsyncTask) {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) appClipsLoaderTask, params);
        } else {
            appClipsLoaderTask.execute(params);
        }

    }

    // 处理首页栏目列表的请求
    protected void reloadAppClipsPageHandle(Exception ex, ClipMetaList clipMetaList) {
        // A null list with no exception is ignored without notice; any exception is traced, then a
        // network-unusable error gets its own notice and all others the generic failure notice.
        if (ex == null && clipMetaList != null) {
            onDataSetChanged(clipMetaList);
        } else {
            if (ex != null) {
                if (ex instanceof NetworkUnusableException) {
                    ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - " + ex.getMessage());
                    Notice.notifyNetWorkUnusable(getActivity());
                } else {
                    ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - " + ex.getMessage());
                    Notice.notifyGetAppclipsFailed(getActivity());
                }
            }
        }
    }

    protected void tryUpdateAppClips() {
        final ZhiyueApplication application = (ZhiyueApplication) getApplication();
        // 启动未成功时延迟1秒检查并更新栏目列表
        if (!application.isAppStartupSuccess()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new com.dormevio.zhiyue.android.utils.bitmap.AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            Log.d(LOG_TAG, "tryUpdateAppClips");
                            // Runs in the background; true means the model's clip list changed.
                            return application.getZhiyueModel().checkAndUpdateAppClips(application.isNav(), application.isFixNav());
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            // Listeners are updated only when the list changed and the model now
                            // holds one.
                            if (result) {
                                Log.d(LOG_TAG, "appclips changed");
                                ClipMetaList appClips = application.getZhiyueModel().getAppClips();
                                if (appClips != null) {
                                    Log.d(LOG_TAG, "appclips refresh");
                                    onDataSetChanged(appClips);
                                }
                            } else {
                                Log.d(LOG_TAG, "appclips not changed");
                            }
                        }
                    }.execute(new Void[0]);
                }
            }, 1000);
        }

    }

    /**
     * The same list instance goes to every changer, in registration order.
     */
    private void onDataSetChanged(ClipMetaList clipMetaList) {
        for (IDataSetChanger changer : changers) {
            changer.onDataSetChanged(clipMetaList);
        }
    }

    /**
     * Called in onAbstractCreate after layout and background setup and before metadata is read; a
     * subclass builds its views here and can register changers and user info listeners.
     */
    protected abstract void initViewController(Bundle savedInstanceState);
    /**
     * Decodes the bundled background from assets; any failure leaves bgGroundBitMap null and only
     * logs, and the stream is closed whenever it was opened.
     */
    protected  void setBackGround(){
        ImageView ivBg = (ImageView) findViewById(R.id.nav_grid_bg);
        InputStream in = null;
        try {

            in = getAssets().open("raw/nav_grid_bg.png");
            bgGroundBitMap = ImageResizer.decodeStream(in);
        } catch (Exception e) {

        } finally {

            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }

        }

        if (bgGroundBitMap != null) {
            ivBg.setImageBitmap(bgGroundBitMap);
        } else {
            Log.d(TAG, "load bgground failed");
        }
    }

}
