/*
 * Shows the board of messages about a user's contributions, either as a screen of its own or
 * inside another activity through Controller. The screen sets the activity_community layout and
 * hands its content view and the intent's Meta to a Controller. Controller.onCreate fills the
 * header from the Meta and builds the ListViewController that loads and shows the list. The Meta
 * is read-only, and it decides the title, whether the header shows and whether the first load goes
 * to the server.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.community.message.ContribMessageClickListener;
import com.dormevio.zhiyue.android.view.activity.community.message.ListViewController;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

/**
 * The discussion board: the messages about the user's contributions. Its page (Controller) also
 * runs as the community tab of the fixed navigation.
 */
public class CommunityActivity extends FrameActivityBase {

	public static class Meta {
		final String title;
		final boolean forceRemote;
		final boolean needHeader;
		final boolean needFooter;
		final String userId;
		final ContribProvider.ContribType contribType;
		final boolean hasMessage;

		public Meta(String title, boolean forceRemote, boolean needHeader, boolean needFooter, String userId,
				ContribProvider.ContribType contribType, boolean hasMessage) {
			this.title = title;
			this.forceRemote = forceRemote;
			this.needHeader = needHeader;
			this.needFooter = needFooter;
			this.userId = userId;
			this.contribType = contribType;
			this.hasMessage = hasMessage;
		}
	}

	/**
	 * The board in a view with the layout activity_community; inputArgs is its Meta. New messages
	 * or forceRemote load from the server first.
	 */
	public static class Controller extends ActivityController {

		boolean created;

		public Controller(Activity activity, View root) {
			super(activity, root);
		}

		@Override
		public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
			Meta meta = (Meta) inputArgs;
			((TextView) findViewById(R.id.header_title)).setText(meta.title);
			// When needHeader is false the whole header is hidden, title and refresh button
			// included.
			findViewById(R.id.header).setVisibility(meta.needHeader ? View.VISIBLE : View.GONE);
			// The back button shows only when the board is its own screen, not when another
			// activity hosts the controller.
			findViewById(R.id.btn_header_left).setVisibility(
					activity instanceof CommunityActivity ? View.VISIBLE : View.GONE);
			// The header's refresh button and progress bar reach the list through RefreshView.
			// Taps on messages go to ContribMessageClickListener.
			new ListViewController(activity, meta.hasMessage || meta.forceRemote,
					(LoadMoreListView) findViewById(R.id.lv_community),
					new RefreshView(findViewById(R.id.btn_header_refresh), findViewById(R.id.header_progress)),
					application.getZhiyueModel(), application.createScopedImageFetcher(),
					new ContribMessageClickListener(activity));
			// created becomes true only after the list is built, so an exception above leaves
			// isCreated false.
			created = true;
			return true;
		}

		@Override
		public boolean isCreated() {
			return created;
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_community);
		// Neither the controller nor the result of its onCreate is kept, since onCreate always
		// returns true.
		new Controller(this, findViewById(android.R.id.content)).onCreate(savedInstanceState,
				CommunityActivityFactory.getMeta(getIntent()));
	}
}
