/*
 * Sends a share through the server, using a text the user can edit. The static starters put the
 * ids, share type, text, image list and image index into the intent; startForAppShareResult also
 * marks the share as an app share. Tapping the button disables it, and share() then picks an app,
 * user or article share from those extras in the background. On success the screen closes; on
 * failure the button is enabled again and the server's message, or 分享失败, is shown.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares an article (or a user, or the app) to a bound weibo account: the text can be edited, then the
 * server posts it. RESULT_OK when the share went out.
 */
public class ShareActivity extends FrameActivity {

	private static final String KEY_VENDER_ID = "venderId";
	private static final String KEY_ARTICLE_ID = "articleId";
	private static final String KEY_ITEM_ID = "itemId";
	private static final String KEY_SHARE_TYPE = "shareType";
	private static final String KEY_TEXT = "text";
	private static final String KEY_IMAGE_INDEX = "imageIndex";
	private static final String KEY_IMAGES = "images";
	private static final String KEY_IMAGE_URL = "imageUrl";
	private static final String KEY_APP = "app";

	/**
	 * Every starter builds its intent here, so the screen always finds the same keys. A null image
	 * list leaves KEY_IMAGES out, and imageId then returns null.
	 */
	private static Intent buildIntent(Context context, String venderId, String articleId, String itemId,
			int shareType, String text, int imageIndex, List<ImageInfo> images, String imageUrl) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(KEY_VENDER_ID, venderId);
		intent.putExtra(KEY_ARTICLE_ID, articleId);
		intent.putExtra(KEY_ITEM_ID, itemId);
		intent.putExtra(KEY_SHARE_TYPE, shareType);
		intent.putExtra(KEY_TEXT, text);
		intent.putExtra(KEY_IMAGE_INDEX, imageIndex);
		if (images != null) {
			// The images are copied into an ArrayList, which is Serializable, because the List
			// parameter type does not guarantee that.
			intent.putExtra(KEY_IMAGES, (Serializable) new ArrayList<ImageInfo>(images));
		}
		intent.putExtra(KEY_IMAGE_URL, imageUrl);
		return intent;
	}

	public static void start(Context context, String venderId, String articleId, String itemId, int shareType,
			String text, int imageIndex, List<ImageInfo> images, String imageUrl) {
		context.startActivity(buildIntent(context, venderId, articleId, itemId, shareType, text, imageIndex,
				images, imageUrl));
	}

	public static void startToShareArticleForResult(Activity activity, String venderId, String articleId,
			String itemId, int shareType, String text, int imageIndex, List<ImageInfo> images, String imageUrl,
			int requestCode) {
		activity.startActivityForResult(buildIntent(activity, venderId, articleId, itemId, shareType, text,
				imageIndex, images, imageUrl), requestCode);
	}

	public static void startForAppShareResult(Context context, String venderId, String text, String imageUrl,
			List<ImageInfo> images) {
		// share() checks KEY_APP first, so the null article and item and the zero type passed here
		// never reach the request.
		Intent intent = buildIntent(context, venderId, null, null, 0, text, 0, images, imageUrl);
		intent.putExtra(KEY_APP, true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("分享");
		LinearLayout content = (LinearLayout) findViewById(R.id.plain_content);
		final EditText text = new EditText(this);
		// Prefilled with the starter's text, which the user may edit before sending.
		text.setText(getIntent().getStringExtra(KEY_TEXT));
		content.addView(text);
		Button send = new Button(this);
		send.setText("分享");
		content.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot send the share twice; the failure branch
				// enables it again.
				v.setEnabled(false);
				share(text.getText().toString(), v);
			}
		});
	}

	/**
	 * Takes the image id at the passed index. No list, or an index outside it, gives null; for
	 * example, two images with index 2 give null.
	 */
	private String imageId() {
		List<?> images = (List<?>) getIntent().getSerializableExtra(KEY_IMAGES);
		int idx = getIntent().getIntExtra(KEY_IMAGE_INDEX, 0);
		if (images == null || idx < 0 || idx >= images.size()) {
			return null;
		}
		return ((ImageInfo) images.get(idx)).getImageId();
	}

	private void share(final String msg, final View send) {
		final Intent in = getIntent();
		final String imageId = imageId();
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
				ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
				String target = in.getStringExtra(KEY_VENDER_ID);
				// The app flag wins over any share type. Otherwise, SHARE_TYPE_USER shares the
				// user whose id travels in the article-id extra, and every other type is an
				// article share that passes the type on.
				if (in.getBooleanExtra(KEY_APP, false)) {
					result.result = model.shareApp(msg, target);
				} else if (in.getIntExtra(KEY_SHARE_TYPE, 0) == ShareInfo.SHARE_TYPE_USER) {
					// the model hands its arguments on in the api's order: text, userId, imageId, targets
					result.result = model.shareUser(msg, in.getStringExtra(KEY_ARTICLE_ID), imageId, target);
				} else {
					result.result = model.shareArticle(in.getStringExtra(KEY_ARTICLE_ID),
							in.getStringExtra(KEY_ITEM_ID), target, msg, imageId, in.getIntExtra(KEY_SHARE_TYPE, 0));
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message, int count) {
				// Success needs no exception, a returned message and code 0; any other code counts
				// as a failure.
				if (e == null && message != null && message.getCode() == 0) {
					Notice.notice(getActivity(), "分享成功");
					setResult(RESULT_OK);
					finish();
				} else {
					send.setEnabled(true);
					Notice.notice(getActivity(), message != null && message.getMessage() != null
							? message.getMessage() : "分享失败");
				}
			}
		}).execute();
	}
}
