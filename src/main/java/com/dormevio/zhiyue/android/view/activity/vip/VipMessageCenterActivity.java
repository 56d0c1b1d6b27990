/*
 * Shows one list that holds either the user's system messages or the comments made to the user;
 * the two tab views switch between them. Each switch refetches from the remote source through
 * load. The commentsShown flag and the comments list are kept in step with the adapter rows, so a
 * tap on row n replies to comments.get(n), and taps do nothing while messages are shown. Replies
 * go through a CuttInputViewController bound to the footer input view; its comment box is hidden
 * after a successful post or its back callback. An anonymous user is sent to login first. A
 * successful login sets result 1 and loads the messages; any other login outcome closes the
 * screen.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttInputView;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * My system messages and the replies and comments to me, in two tabs; a tap on a comment replies
 * to it through the comment box. An anonymous user logs in first; the screen then hands back 1.
 */
public class VipMessageCenterActivity extends FrameActivity {

	/**
	 * Request code for the login started from onCreateImpl; results under every other request code
	 * go to the input controller.
	 */
	private static final int REQUEST_LOGIN = 1;

	/**
	 * Holds the comment objects in the same order as the adapter rows. It is filled only by a
	 * comments load, so it is empty after a messages load.
	 */
	private final List<CommentMessage> comments = new ArrayList<CommentMessage>();
	private ArrayAdapter<String> adapter;
	private CuttInputViewController inputViewController;
	private ZhiyueModel zhiyueModel;
	/**
	 * Becomes true only after a comments load succeeds. A failed load leaves both the flag and the
	 * rows from the previous tab in place.
	 */
	private boolean commentsShown;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipMessageCenterActivity.class));
	}

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipMessageCenterActivity.class), requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_vip_message_center);
		((TextView) findViewById(R.id.header_title)).setText("消息中心");
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		ListView list = (ListView) findViewById(R.id.lv_avmc_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (commentsShown) {
					// The position matches the list index because load adds each comment to
					// comments and to the adapter together.
					reply(comments.get(position));
				}
			}
		});
		findViewById(R.id.tv_avmc_messages).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(false);
			}
		});
		findViewById(R.id.tv_avmc_comments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(true);
			}
		});
		inputViewController = new CuttInputViewController(this, (CuttInputView) findViewById(R.id.footer),
				new EmoticonTextEdit.ArticleKeyDownBack() {
					@Override
					public void onBack() {
						// On the input's back callback the comment box is hidden.
						inputViewController.setVisible(false);
					}
				}, false);
		inputViewController.setNewCommentCallback(new CuttInputViewController.NewCommentCallback() {
			@Override
			public void onNewComment(ActionMessage message, boolean success) {
				if (success) {
					notice(getString(R.string.forum_comment_post_success));
					inputViewController.setVisible(false);
				}
			}
		});
		// For an anonymous user nothing is loaded here; loading waits for the login result handled
		// in onActivityResult.
		if (zhiyueModel.isUserAnonymous()) {
			VipLoginActivity.startForResult(this, REQUEST_LOGIN);
		} else {
			load(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) {
			// Both the login result code and the model's state are checked, so a login result
			// while the user is still anonymous also closes the screen.
			if (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN && !zhiyueModel.isUserAnonymous()) {
				setResult(1);
				load(false);
			} else {
				finish();
			}
		} else {
			inputViewController.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void reply(CommentMessage comment) {
		// The article and comment ids are turned into strings because the draft key and the reply
		// meta take them as strings.
		String articleId = String.valueOf(comment.getArticleId());
		String commentId = String.valueOf(comment.getCommentId());
		// Keys the draft by user, article and comment with COMMENT_TYPE_ARTICLE first, then opens
		// the reply. The reply is prefixed "回复 name：" and carries the same article and comment
		// ids.
		inputViewController.setDbCommentData(zhiyueModel.getUserId(), articleId, commentId, CommentDraft.COMMENT_TYPE_ARTICLE);
		inputViewController.beginReplyMeta(CuttInputViewController.ReplyMeta.setReplyMeta("回复 " + comment.getName() + "：",
				articleId, null, commentId));
	}

	/** Lists the comments to me, or else the messages. */
	private void load(final boolean showComments) {
		// Read on the calling thread before the task starts, so the query uses the user id current
		// at the tap.
		final String userId = zhiyueModel.getUserId();
		new GenericAsyncTask<Object>() {
			@Override
			protected void query(Result result) throws Exception {
				// Both fetches are remote and take the same extra arguments. The result type
				// depends on the tab, which is why handle casts to CommentMessageListBvo or
				// Message2MeListBvo according to showComments.
				result.result = showComments
						? zhiyueModel.getComment2Me(ContentProviderTemplateMethod.ExcuteType.REMOTE, "", 0, userId)
						: zhiyueModel.getMessage2Me(ContentProviderTemplateMethod.ExcuteType.REMOTE, "", 0, userId);
			}

			@Override
			protected void handle(Exception e, Object result, int count) {
				// On failure nothing is cleared, so the rows and commentsShown still describe the
				// previously loaded tab.
				if (e != null || result == null) {
					notice(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				// Set only after a successful fetch, so the click handler always sees the kind of
				// rows actually in the adapter.
				commentsShown = showComments;
				comments.clear();
				adapter.clear();
				if (showComments && ((CommentMessageListBvo) result).getItems() != null) {
					for (CommentMessage comment : ((CommentMessageListBvo) result).getItems()) {
						comments.add(comment);
						// createTime is multiplied by 1000L, so it is read as seconds and turned
						// into milliseconds for friendDate; for example, 1700000000 becomes
						// 1700000000000. The long literal makes the product long, so it cannot
						// overflow int.
						adapter.add(comment.getName() + "：" + comment.getText() + "\n" + String.format("评论了 %1$s", comment.getArticleTitle())
								+ "  " + DateUtils.friendDate(comment.getCreateTime() * 1000L));
					}
				} else if (!showComments && ((Message2MeListBvo) result).getItems() != null) {
					for (Message2MeListBvo.Message2Me message : ((Message2MeListBvo) result).getItems()) {
						adapter.add(message.getText());
					}
				}
				// A response with no items still clears the list, then shows the no-messages
				// notice.
				if (adapter.isEmpty()) {
					notice("暂无消息");
				}
			}
		}.execute();
	}
}
