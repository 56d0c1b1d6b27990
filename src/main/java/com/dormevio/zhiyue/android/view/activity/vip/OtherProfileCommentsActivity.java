/*
 * Lists one user's comments through PlainListActivity's hooks; start passes the user id as an
 * intent extra. Each row shows the comment text and, on a second line, the title of the article it
 * was posted on. Tapping a row opens that article.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.PlainListActivity;

import java.util.List;

/**
 * The comments of a user (extra userId), each with its article; a tap opens the article.
 */
public class OtherProfileCommentsActivity extends PlainListActivity<List<MyCommentBvo>, MyCommentBvo> {

	/**
	 * start writes the extra under this key and answer reads it back, so both must use this
	 * constant.
	 */
	private static final String USER_ID = "userId";

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfileCommentsActivity.class);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected String title() {
		return "评论";
	}

	@Override
	protected List<MyCommentBvo> answer() throws Exception {
		// A single request for the first 20 comments; every argument is passed as a string, and a
		// missing extra passes a null id.
		return ZhiyueApplication.getApplication().getZhiyueModel().getUserComments(getIntent().getStringExtra(USER_ID), "", "20", "0");
	}

	@Override
	protected List<MyCommentBvo> items(List<MyCommentBvo> answer) {
		return answer;
	}

	@Override
	protected String row(MyCommentBvo comment) {
		// For example, the text "Nice" on the article "Spring" shows "Nice", then a second line
		// with "Spring" in the formatted text.
		return comment.getText() + "\n" + String.format("评论了 %1$s", comment.getArticleTitle());
	}

	@Override
	protected void open(MyCommentBvo comment, int position) {
		new ArticleJumper(getActivity()).gotoArticleAction(comment.getArticleId(), false, 0);
	}
}
