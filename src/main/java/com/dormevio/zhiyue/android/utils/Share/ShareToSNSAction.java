/*
 * Builds the share grid and sends a ShareInfo to WX chat or timeline, QQ, QZone, Weibo or an app
 * QR image viewer, then records the share for user scoring. A tap on a grid cell runs jumpSNS,
 * which routes by the button's type to one share method. Each method builds the platform payload,
 * often loads a thumbnail asynchronously, and on success reports back through
 * commitShareAndShowScoreDialog or the dialog and activity callbacks. Each instance reads the WX
 * key and QQ session from the application once, at construction, and keeps the context, share info
 * and tag for all later calls. Weibo goes through a bind check first and opens a bind flow when no
 * account is bound.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.SubjectPostActivity;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.FirstOperationScoreDialog;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.ayncio.AppShareAppLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one share sheet: the constructor fixes the content, the tag that drives WX
 * titles and bookkeeping, and the callbacks, and initButton then wires the grid to them.
 */
@NBSInstrumented
public class ShareToSNSAction {
    /**
     * Default Weibo bind request code; the other two flags are always passed next to it into
     * ShareAction.gotoBindSns.
     */
    public static final int BIND_SINA_FOR_SHARE_FLAG = 1;
    protected static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
    protected static final int BIND_RENREN_FOR_SHARE_FLAG = 3;

    /**
     * Values for shareTag; shareToWX and sendMessageToWX branch on them, and only ARTICLE and GRAB
     * get a ShareWX record and the article id as the WX transaction.
     */
    public final static int SHARE_TAG_ARTICLE = 0;
    public final static int SHARE_TAG_ORDER = 1;
    private final static int SHARE_TAG_PRODUCT = 2;
    public final static int SHARE_TAG_GRAB = 3;
    public final static int SHARE_TAG_USER = 4;
    public final static int SHARE_TAG_APP = 5;
    public final static int SHARE_TAG_SUBJECT = 6;

    /**
     * Values returned by ShareButton.getType and matched in jumpSNS; SNS_TYPE_FRIEND has no case
     * there, so a button of that type only triggers the completion callback.
     */
    static final int SNS_TYPE_WX = 0;
    static final int SNS_TYPE_WXFRIEND = 1;
    static final int SNS_TYPE_QQ = 2;
    static final int SNS_TYPE_QZONE = 3;
    static final int SNS_TYPE_WEIBO = 4;
    static final int SNS_TYPE_FRIEND = 5;
    static final int SNS_TYPE_QR = 6;

    /**
     * Marker annotation with no members, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SNSType {
    }

    /**
     * Runs right after a button's share method is dispatched, so it fires before any asynchronous
     * image load or platform reply has finished.
     */
    public interface ShareActionComplete {
        void onComplete();
    }

    /**
     * Called from WeiBoBindCheckCallback when the Weibo vender is not bound; the instance set in
     * the constructor opens the bind screen.
     */
    public interface WeiboNotBindOnShareCallback {
        void onNotBind(ShareInfo shareInfo, String venderId);
    }

    /**
     * isWeibo is false when called after a WX send and true when called after a scoring request
     * succeeds; target is one of the SHARE_TARGET codes.
     */
    public interface ShareActionDialogCallback {
        void onBackDialogDo(boolean isWeibo, String target);
    }

    /**
     * Invoked with no arguments after a scoring request for share types 0, 1, 5, 6 or 7 returns
     * code 0.
     */
    public interface ShareActionActivityCallback {
        void onBackActivityDo();
    }

    /**
     * May be null, as may the activity callback; every call site checks before use.
     */
    private ShareActionDialogCallback shareActionDialogCallback;

    private ShareActionActivityCallback shareActionActivityCallback;

    private WeiboNotBindOnShareCallback weiboNotBindOnShareCallback;

    /**
     * Target codes passed to UserScore and ShareWX to name where a share went; QQ and QZone shares
     * both use SHARE_TARGET_QQ.
     */
    private static final String SHARE_TARGET_QQ = "5";
    public static final String SHARE_TARGET_WEIXIN = "3";
    public static final String SHARE_TARGET_WEIXIN_ZONE = "4";
    /**
     * Result code stored in every ShareWX record at the moment it is created, before WX has
     * replied.
     */
    public static final String SHARE_WX_PLACEHOLDER_RESULT_CODE = "1";

    /**
     * Compared against the SHARE_TAG constants to choose the WX title, description and post-send
     * bookkeeping.
     */
    private int shareTag;
    private ShareInfo shareInfo;
    private String weiboShareText;
    private Context context;
    private ZhiyueApplication application;
    /**
     * Created once per instance; its sendReq returns false when the request can't be handed over,
     * which triggers a long notice.
     */
    private IWXAPI wxApi;
    private String wxKey;
    /**
     * Null when the application has no QQ session, in which case QQ and QZone shares only show a
     * notice.
     */
    private QQSession qqSession;
    /**
     * Starts at BIND_SINA_FOR_SHARE_FLAG and is overwritten by every constructor call.
     */
    private static int request_code_sina_bind = BIND_SINA_FOR_SHARE_FLAG;

    public ShareToSNSAction(Context context, ZhiyueApplication application, ShareInfo shareInfo, int shareTag, ShareActionActivityCallback shareActionActivityCallback, int request_code_sina_bind) {
        // Delegates with no dialog callback and no Weibo text, so Weibo shares from such an
        // instance use the share info's own share text.
        this(context, application, shareInfo, shareTag, shareActionActivityCallback, null, request_code_sina_bind, null);
    }

    public ShareToSNSAction(Context context, ZhiyueApplication application, ShareInfo shareInfo, int shareTag, ShareActionActivityCallback shareActionActivityCallback, ShareActionDialogCallback shareActionDialogCallback, int request_code_sina_bind,
                            String weiboShareText) {
        this.application = application;
        this.context = context;
        this.shareInfo = shareInfo;
        this.shareTag = shareTag;
        this.weiboShareText = weiboShareText;

        // This field is static, so every new instance overwrites the request code for all
        // instances. The bind callback keeps a copy taken at construction, so each action uses its
        // own code.
        ShareToSNSAction.request_code_sina_bind = request_code_sina_bind;
        // The key must be assigned before createWXAPI reads it on the next line.
        this.wxKey = application.getWxKey();
        wxApi = WXAPIFactory.createWXAPI(context, wxKey, true);

        qqSession = application.getQqSession();
        // Must run after the static request code is assigned above, because the callback captures
        // the code at that moment.
        setWeiboNotBindOnShareCallback();
        this.shareActionActivityCallback = shareActionActivityCallback;
        this.shareActionDialogCallback = shareActionDialogCallback;
    }

    private void setWeiboNotBindOnShareCallback() {
        final int requestCode = request_code_sina_bind;
        this.weiboNotBindOnShareCallback = new WeiboNotBindOnShareCallback() {
            @Override
            public void onNotBind(ShareInfo shareInfo, String venderId) {
                // Casts context to Activity, so the bind flow needs the instance to have been
                // built with an Activity; any other context fails the cast here.
                ShareAction.gotoBindSns((Activity) context, venderId, requestCode, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);
            }
        };
    }

    /**
     * Replaces any adapter already on the grid; list order sets cell order, and complete may be
     * null.
     */
    public void initButton(GridView gridView, List<ShareButton> list, ShareActionComplete complete) {
        SNSShareAdapter adapter = new SNSShareAdapter(list, complete);
        gridView.setAdapter(adapter);
    }

    /**
     * getView ignores convertView and returns each button's own view, attaching a fresh click
     * listener on every call, so a button's view is reused as is each time its position is drawn.
     */
    private class SNSShareAdapter extends BaseAdapter {

        List<ShareButton> list;
        ShareActionComplete complete;

        SNSShareAdapter(List<ShareButton> list, ShareActionComplete complete) {
            this.list = list;
            this.complete = complete;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids stay stable only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShareButton button = list.get(position);
            View view = button.getView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch comes first, then the completion callback, so a caller that closes
                    // its sheet in onComplete does so after the share method has begun.
                    jumpSNS(button.getType());
                    if (complete != null) {
                        complete.onComplete();
                    }
                }
            });
            return view;
        }

        /**
         * WX chat and timeline use one method and differ only by isFriend; any type without a case
         * does nothing.
         */
        private void jumpSNS(int type) {
            switch (type) {
                case SNS_TYPE_WX:
                    shareToWX(false);
                    break;

                case SNS_TYPE_WXFRIEND:
                    shareToWX(true);
                    break;

                case SNS_TYPE_QQ:
                    shareToQQ();
                    break;

                case SNS_TYPE_QZONE:
                    shareToQZone();
                    break;

                case SNS_TYPE_WEIBO:
                    shareToWeiBo();
                    break;
                case SNS_TYPE_QR:
                    shareToQR();
                default:
                    break;
            }
        }
    }

    /**
     * Opens the app QR image in the image viewer with the share description as caption. appType 4
     * selects the application's own share maker and model; any other value uses the base ones.
     * When no share data is cached it is loaded first, and nothing opens if the load returns null.
     */
    private void shareToQR() {
        boolean isPortal = false;
        if (application.getBaseAppParams().appType() == 4) {
            isPortal = true;
        }
        final AppShareMaker maker = isPortal ? application.getAppShareMaker() : application.getBaseAppShareMaker();
        SocialShare s = isPortal ? application.getZhiyueModel().getShareApp() : application.getBaseZhiyueModel().getShareApp();
        if (s != null) {
            // Both branches show maker.appInfo.imageRemote; only where the caption comes from
            // differs.
            ImgViewerActivityFactory.start(context, maker.appInfo.imageRemote, "0", "应用二维码", s.getDesc(), true);
        } else { // 获取appShare信息
            ZhiyueModel zhiyueModel = isPortal ? application.getZhiyueModel() : application.getBaseZhiyueModel();
            // The callback captures maker, so the image shown is the one chosen before the load
            // began.
            AppShareAppLoader loader = new AppShareAppLoader(zhiyueModel).setCallback(new AppShareAppLoader.Callback() {
                @Override
                public void handle(SocialShare app) {
                    if (app != null) {
                        ImgViewerActivityFactory.start(context, maker.appInfo.imageRemote, "0", "应用二维码", app.getDesc(), true);
                    }
                }
            });
            loader.execute();
        }
    }

    /**
     * Builds a bundle with req_type 1, the title (empty string when null), an optional summary and
     * target URL, and the app name, then attaches one image path before calling doShareToQZone. A
     * remote share image is first downloaded to a local file; without one, the launcher icon is
     * copied to the app image directory and used instead.
     */
    public void shareToQZone() {
        if (null == qqSession) {
            Notice.notice(context, "暂不支持QQ空间分享");
        } else {
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", shareInfo.getTitle() != null ? shareInfo.getTitle() : "");
            String s = shareInfo.getShareText();
            // Summary and targetUrl are left out of the bundle entirely when blank rather than
            // sent empty.
            if (StringUtils.isNotBlank(s)) {
                bundle.putString("summary", s);
            }
            if (StringUtils.isNotBlank(shareInfo.getShareUrl())) {
                bundle.putString("targetUrl", shareInfo.getShareUrl());
            }

            bundle.putString("appName", shareInfo.getAppName());

            ShareInfo.ShareImageInfo currentImage = shareInfo.loadCurrentShareImageInfo(application.getArticleContentTransform());
            if (null != currentImage) {
                // Shown before the download starts, since the share waits for the
                // loadImageToLocalAsync callback.
                Notice.notice(context, R.string.share_loading);
                application.createScopedImageFetcher().loadImageToLocalAsync(currentImage.imageRemoteUrl, new ImageWorker.Download2LocalCallback() {
                    @Override
                    public void handle(boolean ok, String url, File localFile) {
                        // On a failed download only an error notice appears and nothing is shared.
                        if (ok) {
                            ArrayList<String> arrayList = new ArrayList<String>();
                            arrayList.add(localFile.getPath());
                            // QZone takes imageUrl as a string list, while the QQ path puts a
                            // single string under the same key.
                            bundle.putStringArrayList("imageUrl", arrayList);
                            doShareToQZone(qqSession, bundle);
                        } else {
                            Notice.notice(context, R.string.error_load_image_fail);
                        }
                    }
                });
            } else {
                try {
                    Resources res = context.getResources();
                    Drawable drawable = res.getDrawable(R.drawable.ic_launcher);
                    // When the icon is not a BitmapDrawable, no share is sent and no notice
                    // appears.
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        // Fixed file name, so the icon is written on the first fallback share and
                        // reused by later QQ and QZone shares; an existing file is never
                        // rewritten.
                        String path = application.getSystemManager().getAppImageDir().getAbsolutePath() + File.separator + "copy-ic_launcher";
                        File f = new File(path);
                        if (!f.exists()) {
                            FileUtils.writeBitmapToFile(bitmap, f);
                        }
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(path);
                        bundle.putStringArrayList("imageUrl", arrayList);
                        doShareToQZone(qqSession, bundle);
                    }

                } catch (Exception e) {
                    // Any failure here, such as writing the icon file, is only printed and the
                    // share is dropped.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Same flow and bundle fields as shareToQZone, except imageUrl is a single path string and the
     * result goes to doShareToQQ.
     */
    private void shareToQQ() {
        if (null == qqSession) {
            Notice.notice(context, "暂不支持QQ分享");
        } else {
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", shareInfo.getTitle() != null ? shareInfo.getTitle() : "");
            String s = shareInfo.getShareText();
            if (StringUtils.isNotBlank(s)) {
                bundle.putString("summary", s);
            }
            if (StringUtils.isNotBlank(shareInfo.getShareUrl())) {
                bundle.putString("targetUrl", shareInfo.getShareUrl());
            }

            bundle.putString("appName", shareInfo.getAppName());
            ShareInfo.ShareImageInfo currentImage = shareInfo.loadCurrentShareImageInfo(application.getArticleContentTransform());
            if (null != currentImage) {
                Notice.notice(context, R.string.share_loading);
                application.createScopedImageFetcher().loadImageToLocalAsync(currentImage.imageRemoteUrl, new ImageWorker.Download2LocalCallback() {
                    @Override
                    public void handle(boolean ok, String url, File localFile) {
                        if (ok) {
                            bundle.putString("imageUrl", localFile.getPath());
                            doShareToQQ(qqSession, bundle);
                        } else {
                            Notice.notice(context, R.string.error_load_image_fail);
                        }
                    }
                });
            } else {
                try {
                    Resources res = context.getResources();
                    Drawable drawable = res.getDrawable(R.drawable.ic_launcher);
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        String path = application.getSystemManager().getAppImageDir().getAbsolutePath() + File.separator + "copy-ic_launcher";
                        File f = new File(path);
                        if (!f.exists()) {
                            FileUtils.writeBitmapToFile(bitmap, f);
                        }
                        bundle.putString("imageUrl", path);
                        doShareToQQ(qqSession, bundle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onCancel and onError both show the failure notice, and onError adds the SDK's message when
     * it isn't blank; only onComplete records the share and shows the score dialog.
     */
    private void doShareToQQ(QQSession qqSession, Bundle bundle) {
        // Casts context to Activity, so QQ shares need an Activity context.
        qqSession.shareToQQ((Activity) context, bundle, new IUiListener() {

            @Override
            public void onCancel() {
                Notice.notice(context, context.getString(R.string.text_share_fail));
            }

            @Override
            public void onComplete(Object response) {
                Notice.notice(context, context.getString(R.string.text_share_succeed));
                commitShareAndShowScoreDialog(SHARE_TARGET_QQ, true);

            }

            @Override
            public void onError(UiError uiError) {
                Notice.notice(context, context.getString(R.string.text_share_fail));
                if (null != uiError && StringUtils.isNotBlank(uiError.errorMessage)) {
                    Notice.notice(context, uiError.errorMessage);
                }

            }
        });
    }

    /**
     * Same listener shape as doShareToQQ; a completed QZone share is recorded under the QQ target
     * code as well.
     */
    private void doShareToQZone(QQSession qqSession, Bundle bundle) {
        qqSession.shareToQQZone((Activity) context, bundle, new IUiListener() {

            @Override
            public void onCancel() {
                Notice.notice(context, context.getString(R.string.text_share_fail));
            }

            @Override
            public void onComplete(Object response) {
                Notice.notice(context, context.getString(R.string.text_share_succeed));
                commitShareAndShowScoreDialog(SHARE_TARGET_QQ, true);

            }

            @Override
            public void onError(UiError uiError) {
                Notice.notice(context, context.getString(R.string.text_share_fail));
                if (null != uiError && StringUtils.isNotBlank(uiError.errorMessage)) {
                    Notice.notice(context, uiError.errorMessage);
                }

            }
        });
    }

    /**
     * Records a share with the scoring service, then shows the first-operation score dialog.
     * Anonymous or missing users stop at once, with no record and no dialog. The share type picks
     * the UserScore call and the dialog's operation type. For example, type 5 sends shareArticle
     * with 5 and shows SHARE_GRAB, and its callback fires the dialog and activity callbacks once
     * the reply carries code 0.
     */
    private void commitShareAndShowScoreDialog(final String shareTarget, boolean showDialog) {
        final ZhiyueModel model = application.getZhiyueModel();
        User u = model.getUser();
        if (u == null || u.isAnonymous()) {
            // 游客、没有登录，放弃记分处理
            return;
        }

        // Default operation type, kept for types 8 and 9 and for any type that matches no branch
        // below.
        FirstOperationScoreDialog.OperationType ot = FirstOperationScoreDialog.OperationType.SHARE_ARTICLE;
        if ((shareInfo.getShareType() == -1) || (shareInfo.getShareType() == 98)) {
            UserScore s = new UserScore(model);
            s.shareApp(shareInfo.getShareText(), shareTarget, null);

            ot = FirstOperationScoreDialog.OperationType.SHARE_APP;
        } else if (shareInfo.getShareType() == 3) {
            UserScore s = new UserScore(model);
            s.shareCoupon(shareInfo.getArticleId(), shareTarget, shareInfo.getShareText(), null, 3, null);

            ot = FirstOperationScoreDialog.OperationType.SHARE_COUPON;
        } else if (shareInfo.getShareType() == 2) {
            UserScore s = new UserScore(model);
            s.shareArticle(shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareTarget, shareInfo.getShareText(), null, 2, null);

            ot = FirstOperationScoreDialog.OperationType.SHARE_SHOP;
        } else if ((shareInfo.getShareType() == 1) || (shareInfo.getShareType() == 0)
                || (shareInfo.getShareType() == 7)) {
            UserScore s = new UserScore(model);
            // The same value 1 is sent for types 0, 1 and 7, so the scoring request does not tell
            // those three apart.
            s.shareArticle(shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareTarget, shareInfo.getShareText(), null, 1, new GenericAsyncTask.Callback<ActionMessage>() {

                @Override
                public void onBegin() {

                }

                @Override
                public void handle(Exception error, ActionMessage data, int fromWhere) {
                    // Callbacks run only for a reply with no error, non-null data and code 0; any
                    // other reply is silently ignored.
                    if (error == null && data != null && data.getCode() == 0) {
                        if (shareActionDialogCallback != null) {
                            shareActionDialogCallback.onBackDialogDo(true, shareTarget);
                        }
                        if (shareActionActivityCallback != null) {
                            shareActionActivityCallback.onBackActivityDo();
                        }
                    }
                }
            });

            ot = FirstOperationScoreDialog.OperationType.SHARE_ARTICLE;
        } else if (shareInfo.getShareType() == 5) {

            UserScore s = new UserScore(model);

            s.shareArticle(shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareTarget, shareInfo.getShareText(), null, 5, new GenericAsyncTask.Callback<ActionMessage>() {

                @Override
                public void onBegin() {

                }

                @Override
                public void handle(Exception error, ActionMessage data, int fromWhere) {
                    if (error == null && data != null && data.getCode() == 0) {
                        if (shareActionDialogCallback != null) {
                            shareActionDialogCallback.onBackDialogDo(true, shareTarget);
                        }
                        if (shareActionActivityCallback != null) {
                            shareActionActivityCallback.onBackActivityDo();
                        }
                    }
                }
            });

            ot = FirstOperationScoreDialog.OperationType.SHARE_GRAB;
        } else if (shareInfo.getShareType() == 6) {
            UserScore s = new UserScore(model);
            s.shareArticle(shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareTarget, shareInfo.getShareText(), null, 6, new GenericAsyncTask.Callback<ActionMessage>() {

                @Override
                public void onBegin() {

                }

                @Override
                public void handle(Exception error, ActionMessage data, int fromWhere) {
                    if (error == null && data != null && data.getCode() == 0) {
                        if (shareActionDialogCallback != null) {
                            shareActionDialogCallback.onBackDialogDo(true, shareTarget);
                        }
                        if (shareActionActivityCallback != null) {
                            shareActionActivityCallback.onBackActivityDo();
                        }
                    }
                }
            });
            ot = FirstOperationScoreDialog.OperationType.SHARE_GRAB;
        } else if (shareInfo.getShareType() == 8) {
            UserScore s = new UserScore(model);
            s.shareArticle(shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareTarget, shareInfo.getShareText(), null, 8, null);
        } else if (shareInfo.getShareType() == 9) {
            UserScore s = new UserScore(model);
            s.shareArticle(shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareTarget, shareInfo.getShareText(), null, 9, null);
        } else if (shareInfo.getShareType() == 99) {
            // 分享用户
            UserScore s = new UserScore(model);
            // Uses the image id of the first candidate image, which must be an ImageInfo, or an
            // empty string when there are no candidates.
            s.shareUser(shareInfo.getShareText(), shareInfo.getArticleId(), shareInfo.getCandiateImages() != null && !shareInfo.getCandiateImages().isEmpty() ? ((ImageInfo) shareInfo.getCandiateImages().get(0)).getImageId() : "", shareTarget, null);
            ot = FirstOperationScoreDialog.OperationType.SHARE_USER;
        }

        // The dialog also shows when the type matched no branch, using the default operation type;
        // it needs an Activity context.
        if (showDialog && context instanceof Activity) {
            FirstOperationScoreDialog dialog = new FirstOperationScoreDialog((Activity) context, ot, null);
            dialog.show(null, null);
        }

    }

    /**
     * Checks, local data first, whether the Vender.SINA_WEIBO_TAG vender is bound, and continues
     * in WeiBoBindCheckCallback: bound leads to the share editor, unbound to the bind flow.
     */
    public void shareToWeiBo() {
        VenderLoader.check(application.getZhiyueModel(), Vender.SINA_WEIBO_TAG, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 2, new WeiBoBindCheckCallback(Vender.SINA_WEIBO_TAG), shareInfo, application.isNav(), application.isFixNav());
    }

    /**
     * Holds the vender id so the editor and the bind flow both target the same account type.
     */
    private class WeiBoBindCheckCallback implements VenderLoader.CheckCallbak {

        final String venderId;

        WeiBoBindCheckCallback(String venderId) {
            this.venderId = venderId;
        }

        @Override
        public void onBinded(Object source) {
            // The calling activity picks the editor entry and request code: 9 for these two
            // activities, 99 for ArticleForumNewActivity, 4 for SubjectPostActivity; other
            // contexts use a plain start or the app-share start. In every branch a non-blank
            // weiboShareText replaces the share text.
            if ((context instanceof ArticleForumActivity) || (context instanceof ArticleSecondHandActivity)) {
                ShareActivity.startToShareArticleForResult((Activity) context, venderId, shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareInfo.getShareType(), StringUtils.isNotBlank(weiboShareText) ? weiboShareText : shareInfo.getShareText(),
                        shareInfo.getShareImageIndex(), shareInfo.getCandiateImages(), shareInfo.getImageUrl(), 9);
            } else if (context instanceof ArticleForumNewActivity) {
                ShareActivity.startToShareArticleForResult((Activity) context, venderId, shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareInfo.getShareType(), StringUtils.isNotBlank(weiboShareText) ? weiboShareText : shareInfo.getShareText(),
                        shareInfo.getShareImageIndex(), shareInfo.getCandiateImages(), shareInfo.getImageUrl(), 99);
            } else if (context instanceof SubjectPostActivity) {
                ShareActivity.startToShareArticleForResult((Activity) context, venderId, shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareInfo.getShareType(), StringUtils.isNotBlank(weiboShareText) ? weiboShareText : shareInfo.getShareText(),
                        shareInfo.getShareImageIndex(), shareInfo.getCandiateImages(), shareInfo.getImageUrl(), 4);
            } else {
                // App shares pass the QR image list from ShareInfo.buildQrImageList instead of the
                // candidate images.
                if (shareInfo.isShareApp()) { // 分享到头部二维码
                    ShareActivity.startForAppShareResult(context, venderId, StringUtils.isNotBlank(weiboShareText) ? weiboShareText : shareInfo.getShareText(), shareInfo.getImageUrl(), ShareInfo.buildQrImageList());
                } else {
                    ShareActivity.start(context, venderId, shareInfo.getArticleId(), shareInfo.getArticleItemId(), shareInfo.getShareType(), StringUtils.isNotBlank(weiboShareText) ? weiboShareText : shareInfo.getShareText(), shareInfo.getShareImageIndex(),
                            shareInfo.getCandiateImages(), shareInfo.getImageUrl());
                }
            }
        }

        @Override
        public void onNotBinded(Object source) {
            // Delegates to the callback set in the constructor, which opens the bind screen with
            // the request code captured then.
            weiboNotBindOnShareCallback.onNotBind(shareInfo, venderId);
        }

    }

    /**
     * Builds a WX webpage message and sends it to a chat (isFriend false) or the timeline
     * (isFriend true). Title and description are trimmed to byte limits, then a thumbnail is
     * found, and sendMessageToWX runs once it is set, either at once or from an image-load
     * callback. When candidate images exist but loadCurrentShareImageInfo returns null, nothing is
     * sent.
     */
    public void shareToWX(final boolean isFriend) {

        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getShareUrl();
        final WXMediaMessage msg = new WXMediaMessage(webpage);

        // Only SHARE_TAG_PRODUCT sent to the timeline gets the share text joined before the title;
        // every other case uses the title alone.
        if (StringUtils.isNotBlank(shareInfo.getShareText())) {
            if (shareTag == SHARE_TAG_PRODUCT) {
                if (isFriend) {
                    msg.title = trimWxString(shareInfo.getShareText() + shareInfo.getTitle(), 512); // 必须小于512
                } else {
                    msg.title = trimWxString(shareInfo.getTitle(), 512); // 必须小于512
                }
            } else if (shareTag == SHARE_TAG_ARTICLE) {
                msg.title = trimWxString(shareInfo.getTitle(), 512); // 必须小于512
            } else if (shareTag == SHARE_TAG_GRAB) {
                msg.title = trimWxString(shareInfo.getTitle(), 512); // 必须小于512
            } else if (shareTag == SHARE_TAG_USER) {
                if (isFriend) {
                    msg.title = trimWxString(shareInfo.getTitle(), 512); // 必须小于512
                } else {
                    msg.title = trimWxString(shareInfo.getTitle(), 512); // 必须小于512
                }
            } else {
                msg.title = trimWxString(shareInfo.getTitle(), 512); // 必须小于512
            }
        } else {
            msg.title = trimWxString(shareInfo.getTitle(), 512); // 必须小于512
        }

        // For SHARE_TAG_GRAB a timeline share has an empty description and a chat share uses the
        // share text; other tags use share text plus detail, or the share text alone when detail
        // is blank.
        if (StringUtils.isNotBlank(shareInfo.getDetail())) {
            if (shareTag == ShareToSNSAction.SHARE_TAG_GRAB) {
                if (isFriend) {
                    msg.description = "";
                } else {
                    msg.description = trimWxString(shareInfo.getShareText(), 1024); // 必须小于1024
                }
            } else {
                msg.description = trimWxString(shareInfo.getShareText() + shareInfo.getDetail(), 1024); // 必须小于1024
            }
        } else {
            if (shareTag == ShareToSNSAction.SHARE_TAG_GRAB) {
                if (isFriend) {
                    msg.description = "";
                } else {
                    msg.description = trimWxString(shareInfo.getShareText(), 1024); // 必须小于1024
                }
            } else {
                msg.description = trimWxString(shareInfo.getShareText(), 1024); // 必须小于1024
            }
        }

        // Glide listener that sets the thumbnail and sends once the bitmap arrives, falling back
        // to the launcher icon when it is null. Returning false leaves Glide's own target handling
        // in place; after a load error nothing is sent.
        class WXImgListener implements RequestListener<String, Bitmap> {

            @Override
            public boolean onException(Exception e, String model,
                                       Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String model,
                                           Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                if (bitmap == null) {

                    BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher);

                    setWxThumbImage(msg, bd.getBitmap(), true);
                    sendMessageToWX(msg, isFriend);
                } else {
                    setWxThumbImage(msg, bitmap, true);
                    sendMessageToWX(msg, isFriend);
                }
                return false;
            }

        }

        // Thumbnail source order: with no candidates, sharePicUrl loaded at 160x160, else the
        // launcher icon; with candidates, the cached share bitmap if not recycled, then the local
        // file sampled to 80x80, then a remote load.
        if ((shareInfo.getCandiateImages() == null) || shareInfo.getCandiateImages().isEmpty()) {
            if (shareInfo.getSharePicUrl() != null) {
                ImageLoaderZhiyue.getInstance().loadImageAsBitmap(context, shareInfo.getSharePicUrl(), 160, 160, new WXImgListener());
            } else {
                // 没有分享图片时使用应用图标
                BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher);
                setWxThumbImage(msg, bd.getBitmap(), true);
                sendMessageToWX(msg, isFriend);

            }
        } else {
            ShareInfo.ShareImageInfo currentImage = shareInfo.loadCurrentShareImageInfo(application.getArticleContentTransform());
            if (currentImage != null) {

                Bitmap bitmap = shareInfo.getShareBitmap();
                if ((bitmap != null) && !bitmap.isRecycled()) {
                    setWxThumbImage(msg, bitmap, true);
                    sendMessageToWX(msg, isFriend);
                } else {
                    String file = currentImage.imageLocalFileName;
                    File f = new File(file);
                    if (f.exists()) {
                        bitmap = ImageResizer.decodeSampledBitmapFromFile(f.getAbsolutePath(), 80, 80);
                        setWxThumbImage(msg, bitmap, true);
                        sendMessageToWX(msg, isFriend);
                    } else {
                        // Non-app shares load the current image's remote URL; app shares load the
                        // share info's image URL through an ImageView made only to drive the
                        // loader.
                        if (!shareInfo.isShareApp()) { // 微信分享二维码不用加载这个图片资源
                            String url = currentImage.imageRemoteUrl;
                            ImageLoaderZhiyue.getInstance().loadImageAsBitmap(context, url, new WXImgListener());
                            Notice.notice(context, R.string.share_loading);
                        } else { // 分享app启动二维码的时候
                            ImageLoaderZhiyue.getInstance().displayImageDefaultSizeAsBitmap(shareInfo.getImageUrl(), new ImageView(context), null, new WXImgListener());
                        }

                    }
                }
            }
        }

    }

    /**
     * 设置图片
     *
     * @param msg
     * @param bitmap   要分享的bitmap
     * @param original 是否为原始的bitmap
     */
    private boolean setWxThumbImage(WXMediaMessage msg, Bitmap bitmap, boolean original) {
        // Scales the bitmap by 0.8 per side until the encoded thumbData is at most 32 * 1024 =
        // 32768 bytes; each pass cuts the pixel area to 0.8 × 0.8 = 64%. Calls after the first get
        // original false, so each bitmap made here is recycled once replaced or finished, while
        // the caller's bitmap is never recycled.
        msg.setThumbImage(bitmap);
        // 多次尝试，如果太大，缩小bitmap直到合适
        if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
            Bitmap b2 = thumBitmap(bitmap); // 缩小bitmap
            // When scaling returns null, the message keeps the oversize thumbnail and false is
            // returned.
            if (b2 != null) {
                if (original == false) {
                    bitmap.recycle();
                }
                return setWxThumbImage(msg, b2, false); // 递归
            } else {
                if (original == false) {
                    bitmap.recycle();
                }
                return false;
            }
        } else {
            if (original == false) {
                bitmap.recycle();
            }
            return true;
        }
    }

    /**
     * 缩小bitmap
     */
    private Bitmap thumBitmap(Bitmap b) {
        // Scales the whole bitmap to 80% width and height with filtering; for example, 200x150
        // becomes 160x120.
        Matrix matrix = new Matrix();
        matrix.setScale(0.8f, 0.8f);
        return ImageResizer.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }

    /**
     * For GRAB and ARTICLE tags a ShareWX record is added to the share manager before sending, and
     * the transaction is the article id; GRAB stores the share type as a string, ARTICLE an empty
     * string. Other tags use the current time in milliseconds as the transaction.
     */
    private void sendMessageToWX(WXMediaMessage msg, boolean isFriend) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (shareTag == SHARE_TAG_GRAB) {
            ShareWX s;
            if (isFriend) {
                s = new ShareWX(shareInfo.getArticleId(), SHARE_TARGET_WEIXIN_ZONE, shareInfo.getShareText(), shareInfo.getShareType() + "", SHARE_WX_PLACEHOLDER_RESULT_CODE);
            } else {
                s = new ShareWX(shareInfo.getArticleId(), SHARE_TARGET_WEIXIN, shareInfo.getShareText(), shareInfo.getShareType() + "", SHARE_WX_PLACEHOLDER_RESULT_CODE);
            }
            ShareSNSManager manager = application.getZhiyueModel().getShareSNSManager();
            manager.addItem(s);
            req.transaction = shareInfo.getArticleId();
        } else if (shareTag == SHARE_TAG_ARTICLE) {
            ShareWX s;
            if (isFriend) {
                s = new ShareWX(shareInfo.getArticleId(), SHARE_TARGET_WEIXIN_ZONE, shareInfo.getShareText(), "", SHARE_WX_PLACEHOLDER_RESULT_CODE);
            } else {
                s = new ShareWX(shareInfo.getArticleId(), SHARE_TARGET_WEIXIN, shareInfo.getShareText(), "", SHARE_WX_PLACEHOLDER_RESULT_CODE);
            }
            ShareSNSManager manager = application.getZhiyueModel().getShareSNSManager();
            manager.addItem(s);
            req.transaction = shareInfo.getArticleId();
        } else {
            req.transaction = String.valueOf(System.currentTimeMillis());
        }
        // isFriend true targets the timeline scene and false a chat session.
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean successShare = wxApi.sendReq(req);
        if (!successShare) {
            Notice.longNotice(context, context.getString(R.string.text_notice_share_wx));
        } else {
            // GRAB and ARTICLE only notify the dialog callback here, with isWeibo false; other
            // tags record the share and show the score dialog at once.
            if (shareTag == SHARE_TAG_GRAB || SHARE_TAG_ARTICLE == shareTag) {
                if (shareActionDialogCallback != null) {
                    if (isFriend) {
                        shareActionDialogCallback.onBackDialogDo(false, SHARE_TARGET_WEIXIN_ZONE); // 分享到微信朋友圈
                    } else {
                        shareActionDialogCallback.onBackDialogDo(false, SHARE_TARGET_WEIXIN); // 分享到微信好友
                    }
                }
            } else {
                if (isFriend) {
                    commitShareAndShowScoreDialog(SHARE_TARGET_WEIXIN_ZONE, true); // 分享到微信朋友圈
                } else {
                    commitShareAndShowScoreDialog(SHARE_TARGET_WEIXIN, true); // 分享到微信好友
                }
            }
        }
    }

    /**
     * Returns an empty string for null. When the byte length in the default charset (UTF-8 on
     * Android) reaches len, the string is cut and checked again; exactly len bytes still counts as
     * too long. With len 512, a 200-char string of 3-byte characters is 600 bytes, is cut to 170
     * chars or 510 bytes, and is returned.
     */
    private static String trimWxString(String str, int len) {
        if (str == null) {
            str = "";
        } else {
            int size = str.getBytes().length;
            if (size >= len) {
                // 字节数超限时截短后再次检查
                int cs = Math.min(len / 3, str.length() - 1);
                str = trimWxString(str.substring(0, cs), len);
            }
        }
        return str;
    }
}
