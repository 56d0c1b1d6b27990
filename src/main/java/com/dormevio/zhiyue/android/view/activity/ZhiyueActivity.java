/*
 * Base activity for the app's screens. onCreate starts the push agent, then checks
 * AppStatusManager. Status -1 sends the user through restartApp. Any other status registers the
 * activity with ActivityManager, applies the application theme and then calls the onCreateImpl
 * hook, so subclasses put their setup there rather than overriding onCreate. onResume and onPause
 * toggle the app-in-use flags and event tracing, and onResume lazily starts a
 * FrameActivityLocationController when setEnableLocation(true) was called beforehand. onStart
 * routes an incoming intent URI through MagicWindowSDK, and the location controller is stopped in
 * finish and again in onDestroy.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.NetworkUtil;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingRongCloundActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.widget.LoadingEssentialDialog;
import com.dormevio.zhiyue.android.view.widget.NetWorkDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.tauth.Tencent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

/**
 * 只跃Activity基类
 */
public abstract class ZhiyueActivity extends FragmentActivity {

    /**
     * Created on the first call to network() that finds no connection and reused after that;
     * onDestroy dismisses it if it is still showing.
     */
    private NetWorkDialog netWorkDialog;
    static final float TARGET_HEAP_UTILIZATION = 0.75f;
    private PushAgent mPushAgent;
    static final String TAG = "ZhiyueActivity";

    protected void notice(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        // makeText returns a non-null Toast, so this instanceof test sends display through
        // VdsAgent.showToast; the other notice helpers repeat the same pattern.
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast((Toast) toast);
        }
    }

    protected void longNotice(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast((Toast) toast);
        }

    }

    protected void notice(int id) {
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast((Toast) toast);
        }
    }

    protected void longNotice(int id) {
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_LONG);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast((Toast) toast);
        }

    }

    /**
     * Same as notice(int), but applies the given Toast gravity and pixel offsets before showing.
     */
    protected void noticeCustom(int id, int postion, int xOfffset,
                                int yOfferset) {
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        toast.setGravity(postion, xOfffset, yOfferset);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast((Toast) toast);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The push agent starts before the app-status check, so it also runs for an instance that
        // is about to be finished and replaced.
        mPushAgent = PushAgent.getInstance(ZhiyueApplication.getApplication());
        mPushAgent.onAppStart();
        mPushAgent.enable(new IUmengCallbackImpl());

        // Status -1 calls restartApp and then super.finish(). The early return skips
        // ActivityManager registration, theming and onCreateImpl, so nothing a subclass sets up
        // there exists on this path.
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        if (appStatus == -1) {
            restartApp();
            super.finish();
            return;
        }

        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        ActivityManager.getInstance().add(this);
        // The theme is applied before onCreateImpl so that views a subclass inflates there pick it
        // up.
        setTheme(application.getThemeRes());

        LoadingEssentialDialog.asyncCheckAndLoad(getActivity());
        Log.d("actname",getClass().getName() );
        // network() runs after the subclass hook, so the offline dialog appears over the
        // subclass's content.
        onCreateImpl(savedInstanceState);
        network();
    }

    /**
     * Static, so it keeps no reference to the activity that enabled the push agent.
     */
    private static class IUmengCallbackImpl implements IUmengCallback {
        @Override
        public void onSuccess() {
            // The Handler binds to the Looper of the thread that delivers onSuccess, and
            // onAppStart is called again on that thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //友盟sdk处于开启状态时启用服务
                    PushAgent.getInstance(ZhiyueApplication.getApplication()).onAppStart();

                }
            });
        }

        @Override
        public void onFailure(String s, String s2) {
            Log.d("device_token", s + s2);
        }
    }

    /**
     * Empty by default; subclasses override it for their setup instead of onCreate.
     */
    protected void onCreateImpl(Bundle savedInstanceState) {
    }

    /**
     * 网络
     */
    public boolean network() {
        // Returns true when NetworkUtil reports a connection. Otherwise it shows the shared
        // NetWorkDialog and returns false, so callers can skip network work.
        boolean isHaveNetwork = true;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (netWorkDialog == null) {
                netWorkDialog = new NetWorkDialog(this);
            }
            netWorkDialog.show();
            isHaveNetwork = false;
        }
        return isHaveNetwork;
    }

    /**
     * Opens FixNavActivity with the key_home_action extra set to 1; onCreate finishes this
     * activity right after.
     */
    protected void restartApp() {
        Intent intent = new Intent(this, FixNavActivity.class);
        intent.putExtra("key_home_action", 1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity is destroyed keeps its window from
        // outliving the activity.
        if (netWorkDialog != null && netWorkDialog.isShowing()) {
            netWorkDialog.dismiss();
        }
        // The field is not cleared after stopping, so getLocation still delegates to the stopped
        // controller.
        if (frameActivityLocationController != null) {
            frameActivityLocationController.stopLocation();
        }
        super.onDestroy();
        ActivityManager.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        // Skipped while status is -1, matching the restart path in onCreate, so a finishing
        // instance neither marks the app in use nor starts location.
        if (appStatus != -1) {
            NetworkReceiver.setAppInuse(true);
            ((ZhiyueApplication) getApplication()).setAppInUse(true);
            ZhiyueEventTrace.onResume(this);
            // The controller is built at most once per activity. setEnableLocation must be called
            // before the onResume that should start it, and later calls do not restart an existing
            // controller.
            if (enableLocation && frameActivityLocationController == null) {
                frameActivityLocationController = new FrameActivityLocationController(
                        ZhiyueApplication.getApplication());
                frameActivityLocationController.startLocation(locationCallback);
            }

            BadgeBroadcast.broadcast(this, 3, 0, 34, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike onResume, this runs regardless of app status.
        NetworkReceiver.setAppInuse(false);
        ((ZhiyueApplication) getApplication()).setAppInUse(false);
        ZhiyueEventTrace.onPause(this);
    }



    @Override
    protected void onStart() {
        super.onStart();

        // 通过此方法onKilled或者程序退出重新进入后,可以动态监听到此时app被打开的状态,拿到intent,进行页面跳转
        if (!(this instanceof ChattingRongCloundActivity) && !(this instanceof SplashAdActivity)) {
            if (this instanceof FixNavActivity) {
                //首页延迟500ms执行
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goMagicWindow();
                    }
                }, 500);
            } else {
                goMagicWindow();
            }
        }

    }

    private void goMagicWindow() {
        // An intent carrying a data URI is handed to the MLink router; without one, MLink.checkYYB
        // runs instead.
        if (getIntent().getData() != null) {
            MagicWindowSDK.getMLink().router(getIntent().getData());
            return;
        }
        MLink.getInstance(this).checkYYB();
    }

    /**
     * Lets inner listeners and helpers get this activity as an Activity without a qualified this.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Goes through this.finish(), so a subclass finish override, such as the draft prompt in
     * BaseTougaoActivity, still applies.
     */
    public void btnActionHeaderLeft(View v) {
        // 返回
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to Tencent.onActivityResultData, with a null
        // listener; subclasses handle any other code.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    null);
        }
    }

    /**
     * Both this flag and locationCallback are read only in onResume.
     */
    private boolean enableLocation = false;
    private FrameActivityLocationController frameActivityLocationController;
    private FrameActivityLocationController.Callback locationCallback;

    public void setEnableLocation(boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    /**
     * The callback is handed to startLocation when onResume creates the controller; setting it
     * after that has no effect.
     */
    public void setEnableLocation(boolean enableLocation,
                                  FrameActivityLocationController.Callback locationCallback) {
        this.enableLocation = enableLocation;
        this.locationCallback = locationCallback;
    }

    @Override
    public void finish() {
        // Location stops when finish() is called and again in onDestroy. The restart path in onCreate does not reach
        // this method.
        super.finish();
        if (frameActivityLocationController != null) {
            frameActivityLocationController.stopLocation();
        }
    }

    /**
     * Null until onResume has created the controller, which happens only when location was
     * enabled.
     */
    public AMapLocation getLocation() {
        return frameActivityLocationController != null ? frameActivityLocationController
                .getLocation() : null;
    }
}
