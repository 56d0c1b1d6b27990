/*
 * Shows one topic: a head with title, counts and a follow button above a load-more list of its
 * posts, with a reply bar below. The list controller calls back into load. loadNew fetches the
 * first page and fills the head; loadMore fetches the following page using the next value saved
 * from the last response. follow sends a follow or unfollow request, and on success setFollowing
 * updates the shared following flag and the button text.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.List;

/**
 * The posts of one topic; from and position tell where it was opened. The head shows the topic
 * with its counts and a follow button; a topic without posts shows 话题不存在.
 */
public class TopicListActivity extends FrameActivity {

	private static final String KEY_SUBJECT_ID = "subjectId";
	private static final String KEY_CLIP_ID = "clipId";
	private static final String KEY_FROM = "from";
	private static final String KEY_POSITION = "position";
	/**
	 * Number of posts asked for per page in subjectDetail.
	 */
	private static final int PAGE_SIZE = 20;

	CuttInputViewController inputViewController;
	int touchVerticalCoordinate;
	GenericLoadMoreListController<MixFeedItemBvo> controller;
	/**
	 * One holder shared by every row bind, created on the first setData call.
	 */
	MixFeedItemViewFactory.MixHold hold;
	TextView title;
	TextView counts;
	Button follow;
	String subjectId;
	/**
	 * Value from the last page response, sent back to get the page after it; "-1" means no more
	 * pages.
	 */
	String next;
	/**
	 * Current follow state. A click asks for its inverse, so it must stay in step with the text
	 * shown by setFollowing.
	 */
	boolean following;

	public static void start(Context context, String subjectId, String clipId, String from, int position) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra(KEY_SUBJECT_ID, subjectId);
		intent.putExtra(KEY_CLIP_ID, clipId);
		intent.putExtra(KEY_FROM, from);
		intent.putExtra(KEY_POSITION, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("话题");
		// the reply bar of the topic's comments (SubjectArticleViewHolder)
		CuttInputView inputView = new CuttInputView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(inputView);
		inputViewController = new CuttInputViewController(this, inputView, null, false);
		subjectId = getIntent().getStringExtra(KEY_SUBJECT_ID);

		LinearLayout head = new LinearLayout(this);
		head.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(this);
		counts = new TextView(this);
		follow = new Button(this);
		// Hidden until the first load returns the topic, so the button cannot be pressed before
		// the follow state is known.
		follow.setVisibility(View.GONE);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// on is the wanted state: unfollow when following is true, follow otherwise.
				follow(!following);
			}
		});
		head.addView(title);
		head.addView(counts);
		head.addView(follow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LoadMoreListView listView = new LoadMoreListView(this);
		((ViewGroup) findViewById(R.id.plain_content)).addView(listView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		controller = new GenericLoadMoreListController<MixFeedItemBvo>(this, listView, head,
				new SimpleSetViewCallBack<MixFeedItemBvo>() {
					@Override
					public void setData(View itemView, MixFeedItemBvo data, GenericListController.ViewStamp stamp) {
						// One MixHold is reused for all rows, while a new MixFeedItemViewFactory
						// is made for each bind.
						if (hold == null) {
							hold = new MixFeedItemViewFactory.MixHold();
						}
						// Rows bound without a stamp get position 0.
						data.setPostion(stamp == null ? 0 : stamp.getPosition());
						new MixFeedItemViewFactory(TopicListActivity.this).setData(itemView, data, stamp, hold);
					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean forceRemote) {
						// forceRemote is not passed on; every refresh requests the first page
						// again.
						load(true);
					}

					@Override
					public void loadMore(List<Object> data) {
						// The controller's data argument is not used; paging goes only by the
						// saved next value.
						load(false);
					}
				}) {
			@Override
			protected int getLayoutItemId(MixFeedItemBvo data) {
				return MixFeedItemViewFactory.getLayoutId(data);
			}

			@Override
			public BaseHolderView genericHolderView(View itemView, int type) {
				return new MixFeedItemViewFactory(TopicListActivity.this).getViewHolder(itemView, type);
			}
		};
	}

	/**
	 * The first page (and the head) again, or the page after the last post shown.
	 */
	private void load(final boolean isFirst) {
		final ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// A first load sends an empty cursor; a later load sends the saved next. For example,
		// after a response with next "123", the following request carries "123".
		final String cursor = isFirst ? "" : next;
		new GenericAsyncTask<TopicListHeadMainBean>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = model.subjectDetail(subjectId, cursor, PAGE_SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<TopicListHeadMainBean>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, TopicListHeadMainBean result, int notResult) {
				// The loading view is removed first on every path, success or failure.
				controller.destoryLoading();
				if (e != null || result == null) {
					// On failure the footer is reset with false, the same value used below when no
					// pages remain.
					controller.resetFooter(false);
					notice(R.string.get_fail);
					return;
				}
				// next is saved before the subject check, so it is updated even when the first
				// page finds no topic.
				next = result.getNext();
				TopicListBean subject = result.getSubject();
				if (isFirst) {
					// A null subject on the first page means the topic is missing. The head says
					// so, the button stays hidden, the list is set to no data, and the early
					// return skips the footer reset.
					if (subject == null) {
						title.setText("话题不存在");
						follow.setVisibility(View.GONE);
						controller.setNoData("");
						return;
					}
					title.setText("#" + subject.getTitle() + "#");
					counts.setText(subject.getActionCount() + "人参与 | " + subject.getDynamicCount() + "条动态");
					// follow 1 means followed; any other value shows the 关注 button.
					setFollowing(result.getFollow() == 1);
					controller.setData(result.getItems());
				} else if (result.getItems() != null) {
					controller.appendData(result.getItems());
				}
				// More pages can load unless next is "-1". For example, next "-1" gives
				// resetFooter(false) and any other value gives resetFooter(true).
				controller.resetFooter(!StringUtils.equals(next, "-1"));
			}
		}).execute();
	}

	/**
	 * Keeps the flag and the button text together and makes the button visible.
	 */
	private void setFollowing(boolean following) {
		this.following = following;
		follow.setText(following ? "已关注" : "关注");
		follow.setVisibility(View.VISIBLE);
	}

	private void follow(final boolean on) {
		final ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		new GenericAsyncTask<VoActionResult>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = on ? model.subjectFollow(subjectId) : model.subjectUnFollow(subjectId);
			}
		}.setCallback(new GenericAsyncTask.Callback<VoActionResult>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, VoActionResult result, int notResult) {
				// Only result 0 with no exception changes the state; otherwise the button keeps
				// its old text and flag.
				if (e == null && result != null && result.getResult() == 0) {
					setFollowing(on);
				} else if (result != null && StringUtils.isNotBlank(result.getMessage())) {
					notice(result.getMessage());
				} else {
					notice(R.string.get_fail);
				}
			}
		}).execute();
	}

	public CuttInputViewController getInputViewController() {
		return inputViewController;
	}

	public void setTouchVerticalCoordinate(int touchVerticalCoordinate) {
		this.touchVerticalCoordinate = touchVerticalCoordinate;
	}
}
