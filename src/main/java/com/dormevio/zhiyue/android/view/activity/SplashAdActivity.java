/*
 * Shows the stored splash ad at screen width for the stored number of seconds and then closes,
 * returning control to the splash that opened it with REQUEST_CODE_AD. startForResult packs the
 * image id, push data, notice type, draft and URI into the intent. onCreate reads the image id
 * back, takes size and duration from user settings and loads the image. The delayed close is
 * posted on closeHandler, and onDestroy cancels it and recycles the image.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserShowCommiter;

public class SplashAdActivity extends ZhiyueActivity {

    private static final String IMAGEID = "imageid";

    private static final String SHOWTIME = "showTime";

    private static final String JSON = "imageHeight";

    private static final String TAGA = "imageWidth";

    /**
     * Holds the delayed close so onDestroy can cancel it.
     */
    private final Handler closeHandler = new Handler();

    /**
     * Starts for a result so the caller learns when the ad ends, and applies a fade.
     */
    public static void startForResult(Activity activity, String imageid, PushVO json, String noticeTag,
            String drafe, int code, Uri data) {
        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra(IMAGEID, imageid);
        intent.putExtra("pushv0", json);
        intent.putExtra("noticeType", noticeTag);
        intent.putExtra("draft", drafe);
        intent.setData(data);
        activity.startActivityForResult(intent, code);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static String getImageId(Intent intent) {
        return intent.getStringExtra(IMAGEID);
    }

    /**
     * Reads the SHOWTIME extra, 4 when absent; onCreate takes its duration from user settings
     * instead.
     */
    public static int getShowSecond(Intent intent) {
        return intent.getIntExtra(SHOWTIME, 4);
    }

    @Override
    protected void onDestroy() {
        // The pending close is cancelled first, so it cannot run on a destroyed activity.
        closeHandler.removeCallbacksAndMessages(null);
        ImageWorker.recycleImageView((ImageView) findViewById(R.id.splash_ad_img));
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad);

        ZhiyueApplication application = (ZhiyueApplication) getApplication();

        int width = application.getAppContext().getUserSettings().getStoredSplashWidth();

        int height = application.getAppContext().getUserSettings().getStoredSplashHeight();

        String imageId = getImageId(getIntent());

        // Seconds from settings; the close fires after showSecond * 1000 ms, e.g. 4 gives 4000 ms.
        int showSecond = application.getAppContext().getUserSettings().getStoredSplashTime();
        ImageUtils.ImageDrawInfo drawInfo = ImageUtils.fixWidthOptimizeDrawInfoForStart(width, height,
                application.getSystemManager().getDisplayMetrics().widthPixels);
        String url = ZhiyueUrl.genImageUrl0(imageId, drawInfo.imageWidth, drawInfo.imageHeight);
        // With an empty URL nothing is shown or committed and no close is scheduled, so only
        // jumpAd or another finish ends the screen.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderZhiyue.getInstance().displayImage(url,
                    (ImageView) findViewById(R.id.splash_ad_img));
            // UI显示完成后，统计
            new UserShowCommiter(application.getZhiyueModel()).commitSplash(imageId, null);
            final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
            closeHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Both branches close the ad; the fade transition is added only when app clips
                    // are loaded.
                    if (zhiyueModel != null && zhiyueModel.getAppClipManager().getAppClips() != null) {
                        finish();
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        finish();
                    }
                }
            }, showSecond * 1000);
        }

    }

    private String getNoticeTag(Intent intent) {
        return SplashActivityFactory.getNoticeType(intent);
    }

    private String getDraft(Intent intent) {
        return SplashActivityFactory.getDraft(intent);
    }

    private PushVO getNoticeJson(Intent intent) {
        return SplashActivityFactory.getNoticeJson(intent);
    }

    /**
     * Skip action: closes the ad early, and the caller treats that the same as a timed close.
     */
    public void jumpAd(View v) {
        finish();
    }
}
