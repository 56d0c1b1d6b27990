/*
 * Builds the form in code from the order in the intent: the product title, a five-star rating bar,
 * a text box and a send button. The click handler checks the text and copies the order and product
 * ids, the rating and the trimmed text into a PostReviewMeta. send then posts it in the
 * background. Only a server code of 0 closes the screen with RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * Reviewing a service order: a rating and a text; a review sent answers RESULT_OK.
 */
public class ServiceEvaluteActivity extends FrameActivity {

	private static final String KEY_ORDER = "order";

	public static void startForResult(Activity activity, OrderDetailDataMeta order, int requestCode) {
		Intent intent = new Intent(activity, ServiceEvaluteActivity.class);
		intent.putExtra(KEY_ORDER, order);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("评价");
		// Read once here and captured by the click handler for the two ids.
		final OrderDetailDataMeta order = (OrderDetailDataMeta) getIntent().getSerializableExtra(KEY_ORDER);
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		TextView title = new TextView(this);
		title.setText(order.getProduct_title());
		content.addView(title);
		final RatingBar rate = new RatingBar(this);
		rate.setNumStars(5);
		// With a step of 1 the rating stays whole, so the int cast below loses nothing; the bar
		// starts at 5 stars.
		rate.setStepSize(1);
		rate.setRating(5);
		content.addView(rate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final EditText text = new EditText(this);
		text.setHint("说说这次服务");
		content.addView(text);
		Button send = new Button(this);
		send.setText("提交评价");
		content.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank text stops with a notice, and nothing is sent.
				if (StringUtils.isBlank(text.getText().toString())) {
					notice("请填写评价");
					return;
				}
				PostReviewMeta review = new PostReviewMeta();
				review.setOrder_id(order.getOrder_id());
				review.setProduct_id(order.getProduct_id());
				review.setRate((int) rate.getRating());
				review.setText(text.getText().toString().trim());
				send(review);
			}
		});
	}

	private void send(final PostReviewMeta review) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApi.getInstance().postReview(review);
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				// Any exception, a null result or a nonzero code is a failure. The server's
				// message is shown when it is not blank, otherwise a fixed text, and the form
				// stays open for another try.
				if (e != null || result == null || result.getCode() != 0) {
					notice(result != null && StringUtils.isNotBlank(result.getMessage()) ? result.getMessage() : "评价失败");
					return;
				}
				notice("评价成功");
				// The result carries no data; the caller gets only RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		}).execute();
	}
}
