/*
 * Binds one article comment onto a forum_post row view. rebuild caches the row's child views in a
 * ViewHolder kept as the view tag. It then fills the header, like state, body, quote, name, level,
 * source icon, avatar and pin flag from the comment. The body depends on the comment type: text
 * with an optional image grid backed by ImageShowAdapter, or an audio player wired to the shared
 * AudioPlayMap. create inflates a new row when none is given and then hands it to rebuild. The
 * viewHolder field is overwritten on every rebuild, so it only refers to the row bound last.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.widget.AudioView;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentItemViewFactory extends CommentItemViewFactoryBase {
	/**
	 * Loads the cropped commenter avatars during rebuild.
	 */
	final ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * Used by create to inflate forum_post rows when no view is supplied for reuse.
	 */
	final LayoutInflater inflater;
	Activity activity;

	/**
	 * Passed to the header on every bind, alongside each comment's own creator id.
	 */
	String articleCreatorId;
	/**
	 * Holder of the row bound most recently; it is reassigned on each rebuild, not kept per row.
	 */
	ViewHolder viewHolder;

	public ArticleCommentItemViewFactory(Context context,
			ZhiyueModel zhiyueModel,
			ZhiyueScopedImageFetcher imageFetcher, AudioPlayMap players,
			LayoutInflater inflater, String articleCreatorId) {
		super(context, zhiyueModel, players);
		this.imageFetcher = imageFetcher;
		this.inflater = inflater;
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException here; the activity supplies strings, the application object and the
		// starting point for opened screens.
		this.activity = (Activity) context;
		this.articleCreatorId = articleCreatorId;
	}

	@Override
	public View rebuild(View view, final ArticleComment comment, int limitTextLines) {
		// Paired with hasRecycledImageViewChilds at the end, this call brackets the whole rebind
		// of the row's image views.
		ImageWorker.recycleImageViewChilds(view);

		viewHolder = null;
		// The holder is cached as the view tag, so the findViewById lookups run only the first
		// time a freshly inflated row is bound; a reused row takes the stored references instead.
		Object object = view.getTag();
		if (object == null) {
			viewHolder = new ViewHolder();
			viewHolder.root = view;
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.creatorAvatar);
			viewHolder.userNameView = (TextView) view
					.findViewById(R.id.creatorName);
			viewHolder.userLevelView = (TextView) view
					.findViewById(R.id.owner_user_level);
			viewHolder.ownerFlag = (TextView) view
					.findViewById(R.id.creatorFlag);
			viewHolder.posterInfo = (LinearLayout) view
					.findViewById(R.id.createor_loc);
			viewHolder.posterLoc = (TextView) view
					.findViewById(R.id.creatorLoc);
			viewHolder.commentTimeView = (TextView) view
					.findViewById(R.id.publish_date);
			viewHolder.posterPhone = (Button) view
					.findViewById(R.id.lay_call_creator);
			viewHolder.commentText = (EmoticonTextView) view
					.findViewById(R.id.post_text);
			viewHolder.commentVoice = (LinearLayout) view
					.findViewById(R.id.post_voice);

			viewHolder.pauseButton = (ImageView) view
					.findViewById(R.id.btn_pause);
			viewHolder.playButton = (ImageView) view.findViewById(R.id.btn_play);
			viewHolder.continueButton = (ImageView) view.findViewById(R.id.btn_continue);
			viewHolder.audioSecond = (TextView) view
					.findViewById(R.id.comment_length);

			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			viewHolder.commentImgGrid = (GridViewForEmbed) view.findViewById(R.id.post_images_grid);

			viewHolder.layCommentQuote = (LinearLayout) view
					.findViewById(R.id.lay_comment_quote);
			viewHolder.quoteName = (TextView) view
					.findViewById(R.id.text_quote_name);
			viewHolder.quoteFloor = (TextView) view
					.findViewById(R.id.text_quote_floor);
			viewHolder.quoteMessage = (EmoticonTextView) view
					.findViewById(R.id.text_quote_message);
			viewHolder.imageReplyLay = (RelativeLayout) view
					.findViewById(R.id.image_reply);
			viewHolder.fpLike = (TextView) view.findViewById(R.id.tv_fp_like);
			viewHolder.fpLikeCount = (TextView) view
					.findViewById(R.id.tv_comment_like_count);
			viewHolder.fpReply = (TextView) view.findViewById(R.id.tv_fp_reply);
			viewHolder.lineArticleItem = view.findViewById(R.id.line_article_item);

			// The header wraps the same row view and is built once per holder, together with the
			// default play animation, before the tag is set.
			viewHolder.headerView = new ForumHeaderView(view, null);
			viewHolder.initDefaultAnimation(activity);

			viewHolder.sns_source = (ImageView) view
					.findViewById(R.id.user_icon);
			viewHolder.commentContentView = view.findViewById(R.id.comment_field);
			viewHolder.pinView = view.findViewById(R.id.flag_top);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) object;
		}

		// Both branches give the header the same time text and floor text (forum_replayer_no
		// formatted with the floor); they differ in where the user comes from and whether the user
		// block is clickable.
		UserInfo userInfo = comment.getUser();
		if (userInfo != null) {
			viewHolder.headerView.setDataReplayer(activity, comment.getCreater(), articleCreatorId,
					DateUtils.friendDate(comment.getCreateTime()),
					String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
					userInfo, 0);
			view.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Opens the profile from the comment's own creator id, avatar id and name, not
					// from the attached UserInfo.
					UserInfoActivityFactory.start(activity, comment.getCreater(),
							comment.getUserImageId(), comment.getUserName(), false);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			// no user object attached, build one from the comment's own fields
			UserInfo commentUser = new UserInfo();
			commentUser.setName(comment.getUserName());
			commentUser.setAvatar(comment.getUserImageId());
			viewHolder.headerView.setDataReplayer(activity, comment.getCreater(), articleCreatorId,
					DateUtils.friendDate(comment.getCreateTime()),
					String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
					commentUser, 0);
			// Clearing the listener matters because rows are reused; otherwise this row could keep
			// opening the profile of a comment bound to it earlier.
			view.findViewById(R.id.lay_user_info).setOnClickListener(null);
		}

		if (comment != null) {
			// Any non-zero liked value marks the like button as selected.
			if (comment.getLiked() == 0) {
				viewHolder.fpLike.setSelected(false);
			} else {
				viewHolder.fpLike.setSelected(true);
			}
			// Counts above 999 are capped, e.g. 1500 shows 999+ and 42 shows 42; zero or a
			// negative count leaves the text empty.
			if (comment.getLikes() > 0) {
				viewHolder.fpLikeCount.setText(comment.getLikes() > 999 ? "999+"
						: String.valueOf(comment.getLikes()));
			} else {
				viewHolder.fpLikeCount.setText("");
			}
		} else {
			viewHolder.fpLike.setVisibility(View.GONE);
		}

		// Reset first because the default branch below hides the row for unknown types, and a
		// reused row would otherwise stay hidden.
		view.setVisibility(View.VISIBLE);
		switch (comment.getType()) {
		// Type 0 is a text comment; its images appear only when the application setting allows
		// article images.
		case 0:
			viewHolder.commentText.setText(comment.getText());
			viewHolder.commentText.setVisibility(View.VISIBLE);
			viewHolder.commentVoice.setVisibility(View.GONE);
			boolean articleNeedImage = ((ZhiyueApplication) activity.getApplication()).isArticleNeedImage();
			if (articleNeedImage) {
				String[] imageIds = comment.getImages();
				if (imageIds != null && imageIds.length > 0) {
					List<String> imageUrls = new ArrayList<String>(imageIds.length);
					ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
					for (String image : imageIds) {
						// Each URL is sized to the screen width; these URLs feed the full-screen
						// viewer, while the grid thumbnails load from the raw ids.
						imageUrls.add(ZhiyueUrl.genImageUrl0(image,
								application.getSystemManager().getDisplayMetrics().widthPixels, 0));
					}
					viewHolder.commentImgGrid.setAdapter(new ImageShowAdapter(imageIds, imageUrls));
					viewHolder.commentImgGrid.setVisibility(View.VISIBLE);
				} else {
					viewHolder.commentImgGrid.setVisibility(View.GONE);
				}
			} else {
				viewHolder.commentImgGrid.setVisibility(View.GONE);
			}
			break;
		// Type 1 is a voice comment, for which the image grid is always hidden.
		case 1:
			viewHolder.commentImgGrid.setVisibility(View.GONE);
			// voice playback requires API level 12 or above
			int verCode = SystemManagers.sdkVersion();
			if (verCode >= 12) {
				// Registers playback for this comment id in the shared players map, so play, pause
				// and continue act on this comment's recording.
				viewHolder.registePlayEvent(activity, players, null, comment.getId(), false);
				viewHolder.commentText.setVisibility(View.GONE);
				viewHolder.commentVoice.setVisibility(View.VISIBLE);
				viewHolder.setAudioLength(AudioRecorder.formatSecond(comment.getSecond()));
			} else {
				// Below API 12 the text view shows a fixed version message in place of the player.
				viewHolder.commentText.setVisibility(View.VISIBLE);
				viewHolder.commentVoice.setVisibility(View.GONE);
				viewHolder.commentText.setText(R.string.voice_view_system_version_too_low);
			}
			break;
		default:
			view.setVisibility(View.GONE);
			break;
		}

		// The quote block uses the same floor format as the header and shows the quoted comment's
		// name, message and floor.
		if (comment.getQuote() != null) {
			viewHolder.layCommentQuote.setVisibility(View.VISIBLE);
			viewHolder.quoteName.setText(comment.getQuote().getName());
			viewHolder.quoteMessage.setText(comment.getQuote().getMessage());
			viewHolder.quoteFloor.setText(String.format(activity.getString(R.string.forum_replayer_no),
					comment.getQuote().getFloor()));
		} else {
			viewHolder.layCommentQuote.setVisibility(View.GONE);
		}

		String userName = comment.getUserName();
		// Names longer than eight characters are cut to seven plus an ellipsis: a ten-character
		// name shows its first seven characters followed by "...", while a name of exactly eight
		// is shown whole.
		if (userName.length() > 8) {
			String minNameStr = userName.substring(0, 7);
			viewHolder.userNameView.setText(minNameStr + "...");
		} else {
			viewHolder.userNameView.setText(userName);
		}

		// A non-blank role title from the attached user takes precedence; otherwise level_text is
		// formatted with the numeric user level.
		viewHolder.userLevelView.setText(comment.getUser() != null
				&& StringUtils.isNotBlank(comment.getUser().getRoleTitle()) ? comment.getUser().getRoleTitle()
				: String.format(context.getString(R.string.level_text), String.valueOf(comment.getUserLevel())));

		// Concatenation turns a null source into a non-null string, so the comparisons below never
		// receive null.
		String source = "" + comment.getSource();
		// The source icon is shown only for the two weibo tags, compared ignoring case; any other
		// source hides it.
		if (viewHolder.sns_source != null) {
			if (source.equalsIgnoreCase(Vender.SINA_WEIBO_TAG)) {
				viewHolder.sns_source.setImageResource(R.drawable.sns_small_sinaweibo);
				viewHolder.sns_source.setVisibility(View.VISIBLE);
			} else if (source.equalsIgnoreCase(Vender.TENGXUN_WEIBO_TAG)) {
				viewHolder.sns_source.setImageResource(R.drawable.sns_small_qqweibo);
				viewHolder.sns_source.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sns_source.setVisibility(View.GONE);
			}
		}

		viewHolder.commentTimeView.setText(DateUtils.friendDate(comment.getCreateTime()));

		String userImageId = comment.getUserImageId();
		// A blank avatar id falls back to the bundled default avatar and makes no network load.
		if (StringUtils.isNotBlank(userImageId)) {
			imageFetcher.loadCroppedAvatar(userImageId, 0, 0, viewHolder.imageView);
		} else {
			viewHolder.imageView.setImageResource(R.drawable.default_avatar_v1);
		}

		// Avatar taps open the profile only for comments not sourced from either weibo; for those
		// the listener is cleared so a reused row does not keep an older handler.
		if (!StringUtils.equals(source, Vender.SINA_WEIBO_TAG)
				&& !StringUtils.equals(source, Vender.TENGXUN_WEIBO_TAG)) {
			super.setAvatarClickEvent(viewHolder.imageView, comment.getCreater(), userImageId, userName);
		} else {
			viewHolder.imageView.setOnClickListener(null);
		}

		// Any non-zero pin value shows the top flag.
		if (viewHolder.pinView != null) {
			viewHolder.pinView.setVisibility(comment.getPin() != 0 ? View.VISIBLE : View.GONE);
		}

		ImageWorker.hasRecycledImageViewChilds(view);
		return view;
	}

	@Override
	public void resetAudioState(View root, ArticleComment comment) {
		ViewHolder viewHolder = (ViewHolder) root.getTag();
	}

	public View create(View root, ArticleComment comment) {
		// A null root is replaced by a forum_post row inflated without a parent, and the text line
		// limit passed on is -1.
		return rebuild(root == null ? inflater.inflate(R.layout.forum_post, null) : root, comment, -1);
	}

	private ImageView inflateGridImageView(String imageId) {
		// Thumbnails are square at 66 density-independent pixels, e.g. 132 px on a screen of
		// density 2.0; each is center-cropped, not focusable, and requested at 300 by 300.
		int needWidth = (int) (((ZhiyueApplication) activity.getApplication()).getDisplayMetrics().density * 66.0F);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(needWidth, needWidth);
		ImageView imageShow = new ImageView(activity);
		imageShow.setLayoutParams(params);
		imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageShow.setFocusable(false);
		ImageLoaderZhiyue.getInstance().displayImageSize(imageShow, imageId, 300, 300);
		return imageShow;
	}

	/**
	 * Backs the comment image grid: list holds the image ids used for thumbnails, and imageUrls
	 * holds the screen-width URLs handed to the viewer.
	 */
	public class ImageShowAdapter extends BaseAdapter {
		String[] list;
		List<String> imageUrls;

		public ImageShowAdapter(String[] imageIds, List<String> imageUrls) {
			list = imageIds;
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			// at most nine images are shown in the grid
			int count = 9;
			// For example, 4 ids give 4 cells, 12 ids give 9, and a null or empty array gives 0.
			if (list != null && list.length > 0) {
				if (list.length <= 9) {
					count = list.length;
				}
			} else {
				count = 0;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String imageId = list[position];
			// A new ImageView is built on every call; a tap opens the viewer at this position
			// within the full URL list.
			ImageView imageView = inflateGridImageView(imageId);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					ImgViewerActivityFactory.start(activity, imageUrls, position, null, null, null, false);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return imageView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Holds the row's child views on top of the playback controls inherited from AudioView; one
	 * instance is stored in each row's tag.
	 */
	class ViewHolder extends AudioView {
		View commentContentView;
		GridViewForEmbed commentImgGrid;
		EmoticonTextView commentText;
		TextView commentTimeView;
		LinearLayout commentVoice;
		TextView fpLike;
		TextView fpLikeCount;
		TextView fpReply;
		ForumHeaderView headerView;
		RelativeLayout imageReplyLay;
		ImageView imageView;
		LinearLayout layCommentQuote;
		View lineArticleItem;
		TextView ownerFlag;
		View pinView;
		LinearLayout posterInfo;
		TextView posterLoc;
		Button posterPhone;
		TextView quoteFloor;
		EmoticonTextView quoteMessage;
		TextView quoteName;
		ImageView sns_source;
		TextView userLevelView;
		TextView userNameView;
	}
}
