/*
 * Lists grabs on a plain screen whose title and back button are set from the start intent, using a
 * generic load-more list controller. The controller's loadNew and loadMore both call load: loadNew
 * passes a null offset, and loadMore passes the cursor saved from the previous page. Each answer
 * either replaces or extends the rows, then sets the footer or the no-data text. Each row shows
 * title and content in a two-line item and opens the grab's article by its id.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.grab.GrabResultMeta;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

/**
 * The grab (lucky draw) column: the grabs running, paged; a tap opens the grab post.
 */
public class GrabActivity extends FrameActivity {

	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_TITLE = "title";
	private static final String KEY_NEED_BACK = "needBack";
	/**
	 * Page size sent with every request, kept as a string because it is passed as a string
	 * parameter.
	 */
	private static final String SIZE = "20";

	public static void start(Context context, String clipId, String title, boolean needBack) {
		Intent intent = new Intent(context, GrabActivity.class);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_NEED_BACK, needBack);
		context.startActivity(intent);
	}

	private String title() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		// Falls back to a fixed title when the intent carries none.
		return title != null ? title : "抢";
	}

	private GenericLoadMoreListController<VoArticleDetail> listController;
	/**
	 * Cursor from the last page answered, sent as the offset of the next loadMore; when it equals
	 * "-1" the footer is reset with false.
	 */
	private String next;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText(title());
		// The back button is hidden only when needBack is explicitly false; a missing extra keeps
		// it.
		if (!getIntent().getBooleanExtra(KEY_NEED_BACK, true)) {
			findViewById(R.id.btn_header_left).setVisibility(View.GONE);
		}
		LoadMoreListView list = new LoadMoreListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listController = new GenericLoadMoreListController<VoArticleDetail>(this, android.R.layout.simple_list_item_2, list, null,
				new SimpleSetViewCallBack<VoArticleDetail>() {
					@Override
					public void setData(View view, final VoArticleDetail grab) {
						((TextView) view.findViewById(android.R.id.text1)).setText(grab.getTitle());
						((TextView) view.findViewById(android.R.id.text2)).setText(grab.getContent());
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new ArticleJumper(GrabActivity.this).gotoArticleAction(grab.getId());
							}
						});
					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean forceRemote) {
						load(null);
					}

					@Override
					public void loadMore(List<Object> oldData) {
						load(next);
					}
				});
	}

	private void load(final String offset) {
		new GenericAsyncTask<GrabResultMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// A null offset, used by loadNew, is sent as an empty string for the first page.
				result.result = ZhiyueApi.getInstance().getGrabList("0", SIZE, offset == null ? "" : offset);
			}
		}.setCallback(new GenericAsyncTask.Callback<GrabResultMeta>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, GrabResultMeta page, int count) {
				// The loading indicator is removed before any outcome is handled, failure
				// included.
				listController.destoryLoading();
				if (e != null || page == null || page.getItems() == null) {
					notice(R.string.get_fail);
					return;
				}
				// A null offset means this was loadNew, so the page replaces the rows; otherwise
				// it is appended.
				if (offset == null) {
					listController.setData(page.getItems());
				} else {
					listController.appendData(page.getItems());
				}
				next = page.getNext();
				// Checks the controller's total count rather than this page, so an empty later
				// page keeps the rows already shown.
				if (listController.getDataCount() == 0) {
					listController.setNoData("暂无抢购");
				} else {
					listController.resetFooter(!"-1".equals(next));
				}
			}
		}).execute();
	}
}
