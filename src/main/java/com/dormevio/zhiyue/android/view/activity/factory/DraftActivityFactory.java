/*
 * Opens the draft list and builds Intents with the "post.intent.action.UiUpdateService" action to
 * tell the UI about draft uploads. A clip id, an upload status and an optional article id go into
 * the extras under private keys, and the getIntent methods read them back, so both sides must use
 * this class.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.DraftActivity;

public class DraftActivityFactory {


    private static final String CLIPID = "clipId";
    private static final String UPLOADSTAT = "uploadStat";


    private static final String ARTICLEID = "articleId";

    public static void start(Context context) {
        Intent intent = new Intent(context, DraftActivity.class);
        context.startActivity(intent);
    }

    /**
     * This Intent has the same action but no extras, so the getters return null and an upload
     * status of 0.
     */
    public static Intent buildReceiverIntent() {
        Intent myintent = new Intent("post.intent.action.UiUpdateService");
        return myintent;
    }


    /**
     * Same as the three-argument version with a null article id, so getIntentArticleId returns
     * null for it.
     */
    public static Intent buildReceiverInetent(String clipId, int uploadStat) {
        return buildReceiverInetent(clipId, uploadStat, null);
    }

    public static Intent buildReceiverInetent(String clipId, int uploadStat, String articleId) {
        Intent intent = new Intent("post.intent.action.UiUpdateService");
        intent.putExtra(CLIPID, clipId);
        intent.putExtra(UPLOADSTAT, uploadStat);
        intent.putExtra(ARTICLEID, articleId);
        return intent;
    }

    public static String getIntentClipId(Intent intent) {
        return intent.getStringExtra(CLIPID);
    }

    public static int getIntentUploadStat(Intent intent) {
        // Returns 0 when the Intent carries no upload status.
        return intent.getIntExtra(UPLOADSTAT, 0);
    }


    public static String getIntentArticleId(Intent intent) {
        return intent.getStringExtra(ARTICLEID);
    }
}
