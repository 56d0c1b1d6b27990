package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

/**
 * Starts the post screens with a draft, which they read back as JSON, and the column and tag the
 * post goes to.
 */
public class PublishActivityFactory {

	private static final String KEY_JSON = "json";
	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TAG_ID = "tagId";

	public static String getJson(Intent intent) {
		return intent.getStringExtra(KEY_JSON);
	}

	public static String getClipId(Intent intent) {
		return intent.getStringExtra(KEY_CLIP_ID);
	}

	public static String getTagId(Intent intent) {
		return intent.getStringExtra(KEY_TAG_ID);
	}

	public static boolean hasTagId(Intent intent) {
		return intent.hasExtra(KEY_TAG_ID);
	}

	private static Intent build(Context context, Class<?> clazz, Object draft) throws JsonFormaterException {
		Intent intent = new Intent(context, clazz);
		if (draft != null) {
			intent.putExtra(KEY_JSON, JsonWriter.writeValue(draft));
		}
		return intent;
	}

	/**
	 * A blank tagId is not passed on, so the screen picks the column's default tag.
	 */
	public static void startTougaoAutoSaveToClip(Activity activity, TougaoDraft draft, String clipId, String tagId)
			throws JsonFormaterException {
		Intent intent = build(activity, TougaoAutoSaveActivity.class, draft);
		intent.putExtra(KEY_CLIP_ID, clipId);
		if (tagId != null && tagId.length() > 0) {
			intent.putExtra(KEY_TAG_ID, tagId);
		}
		activity.startActivity(intent);
	}

	public static void startSecondHandSaleDraft(Activity activity, SecondHandTougaoDraft draft, int requestCode)
			throws JsonFormaterException {
		startSecondHandDraft(activity, draft, requestCode);
	}

	public static void startSecondHandWantDraft(Activity activity, SecondHandTougaoDraft draft, int requestCode)
			throws JsonFormaterException {
		startSecondHandDraft(activity, draft, requestCode);
	}

	/**
	 * The draft's trade type tells the screen whether it is a sale, a want, or still to choose.
	 */
	public static void startSecondHandDraft(Activity activity, SecondHandTougaoDraft draft, int requestCode)
			throws JsonFormaterException {
		activity.startActivityForResult(build(activity, SecondHandWantTougaoActivity.class, draft), requestCode);
	}

	public static void startArticleDraft(Context context, ArticleDraft draft) throws JsonFormaterException {
		context.startActivity(build(context, PublishActivity.class, draft));
	}

	public static void startTougaoDraft(Context context, TougaoDraft draft) throws JsonFormaterException {
		context.startActivity(build(context, TougaoActivity.class, draft));
	}
}
