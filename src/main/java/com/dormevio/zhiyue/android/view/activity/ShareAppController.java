/*
 * Shares the app's own promotional content on behalf of a host activity, which creates this object
 * and passes its activity results to onActivityResult. The share data (SocialShare) comes from the
 * application model; if it is missing at construction, an AppShareAppLoader fetches it in the
 * background and stores it in the socialShare field. shareAppInfo opens the share dialog, and
 * onActivityResult forwards results for the three binding request codes to ShareAction. Both paths
 * run the loader first while socialShare is still null, and show a failure notice if the loader
 * returns null.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.AppShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.ayncio.AppShareAppLoader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.List;

/**
 * 处理分享，供activity组合使用
 */
@NBSInstrumented
public class ShareAppController {

    Activity activity;
    /**
     * Request codes for the three account-binding results; onActivityResult acts only on results
     * carrying one of these codes.
     */
    int bindSina;
    int bindQQWeibo;
    int bindRenren;
    ZhiyueApplication application;

    AppShareMaker appShareMaker;
    SocialShare socialShare;

    public ShareAppController(Activity activity, int bindSina, int bindQQWeibo, int bindRenren) {
        this.activity = activity;
        this.bindSina = bindSina;
        this.bindQQWeibo = bindQQWeibo;
        this.bindRenren = bindRenren;
        application = (ZhiyueApplication) activity.getApplication();
        appShareMaker = application.getBaseAppShareMaker();
        socialShare = application.getBaseZhiyueModel().getShareApp();

        // Prefetch, so that a later shareAppInfo can usually open the dialog at once; a null
        // result leaves the field null, and the later calls then load again.
        if (socialShare == null) {
            AppShareAppLoader loader = new AppShareAppLoader(application.getBaseZhiyueModel()).setCallback(new AppShareAppLoader.Callback() {
                @Override
                public void handle(SocialShare socialShare) {
                    if (socialShare != null)
                        ShareAppController.this.socialShare = socialShare;
                }
            });
            Void[] params = new Void[0];
            // A loader that is not an AsyncTask is executed directly; otherwise it goes through
            // NBSAsyncTaskInstrumentation with the same empty parameter array.
            if (!(loader instanceof AsyncTask)) {
                loader.execute(params);
            } else {
                NBSAsyncTaskInstrumentation.execute((AsyncTask) loader, params);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can pass every result here.
        if (requestCode == bindSina || requestCode == bindQQWeibo || requestCode == bindRenren) {
            startShareActivity(requestCode, resultCode, data);
        }
    }

    public void shareAppInfo() {
        // With cached data the dialog opens immediately; otherwise it opens from the loader
        // callback once data arrives, or a failure notice is shown.
        if (socialShare != null)
            shareAppInfoImpl();
        else {
            AppShareAppLoader loader = new AppShareAppLoader(application.getBaseZhiyueModel()).setCallback(new AppShareAppLoader.Callback() {
                @Override
                public void handle(SocialShare socialShare) {
                    if (socialShare != null) {
                        ShareAppController.this.socialShare = socialShare;
                        shareAppInfoImpl();
                    } else
                        Notice.notice(activity, "分享失败,无法获取分享数据");
                }
            });
            Void[] params = new Void[0];
            if (!(loader instanceof AsyncTask)) {
                loader.execute(params);
            } else {
                NBSAsyncTaskInstrumentation.execute((AsyncTask) loader, params);
            }
        }
    }

    /**
     * Reads socialShare, so callers must have checked it is non-null. The share info carries
     * title, description, image, url, two empty fields and the app's channel name.
     */
    private synchronized void shareAppInfoImpl() {
        final ShareInfo appShare = new AppShareInfo(socialShare.getTitle(), socialShare.getDesc(),
                socialShare.getImage(), socialShare.getUrl(), "", "", application.getBaseAppParams().appChName()
        );

        ZhiyueScopedImageFetcher imageFetcher = application.createScopedImageFetcher();
        // When appShareMaker's local image file does not exist yet, fetching the remote image to
        // local storage is started; the dialog below opens without waiting for it.
        if (!new File(appShareMaker.appInfo.localImageFileName).exists()) {
            imageFetcher.loadImageToLocal(appShareMaker.appInfo.imageRemote);
        }

        ShareTargetList shareList = new ShareTargetList(activity);
        List<ShareButton> shareData = shareList.getAppSahreList();

        // Opens the SNS share dialog with the app share target list, the share info and the
        // separate weibo description.
        CuttDialog.createShareToSNSDialog(application, activity,
                activity.getLayoutInflater(), "", 204, 20, 26, 20, 26, 0, shareData, 5, 0, 0, 45, 3, 20,
                3, appShare, 5, null, null, 1, false, "", socialShare.getWeiboDesc()
        );
    }

    private void startShareActivity(final int requestCode, final int resultCode, final Intent data) {
        if (socialShare != null) {
            // Unlike shareAppInfoImpl, this share info keeps only the description and image; title
            // and url are empty.
            ShareInfo appShare = new AppShareInfo("", socialShare.getDesc(), socialShare.getImage(), "", "",
                    "", application.getBaseAppParams().appChName()
            );
            ShareAction.onActivityResult(requestCode, resultCode, data, activity, appShare, bindSina, bindQQWeibo,
                    bindRenren
            );
        } else {
            // The same lazy load as shareAppInfo. The request code, result code and data are final
            // parameters, so the callback can still forward them after loading finishes.
            AppShareAppLoader loader = new AppShareAppLoader(application.getBaseZhiyueModel()).setCallback(new AppShareAppLoader.Callback() {
                @Override
                public void handle(SocialShare socialShare) {
                    if (socialShare != null) {
                        ShareAppController.this.socialShare = socialShare;
                        ShareInfo appShare = new AppShareInfo("", socialShare.getDesc(), socialShare.getImage(),
                                "", "", "", application.getBaseAppParams().appChName()
                        );

                        ShareAction.onActivityResult(requestCode, resultCode, data, activity, appShare, bindSina,
                                bindQQWeibo, bindRenren
                        );
                    } else
                        Notice.notice(activity, "分享失败,无法获取分享数据");
                }
            });
            Void[] params = new Void[0];
            if (!(loader instanceof AsyncTask)) {
                loader.execute(params);
            } else {
                NBSAsyncTaskInstrumentation.execute((AsyncTask) loader, params);
            }
        }
    }
}
