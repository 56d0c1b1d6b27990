/*
 * Adapts a list of article or forum comments into list rows, with an optional header view as row 0
 * and a loading or empty placeholder row when the list is empty. `getView` shifts the position
 * past the header and builds a `ViewHolder` per recycled row, whose `setData` fills author info,
 * text, images, voice playback, quote and like state, and wires the click handlers. Likes, deletes
 * and audio loads run as async tasks whose callbacks mutate the shared `ArticleComment` objects
 * and the `comments` list, then call `notifyDataSetChanged` to redraw. The comments list and audio
 * player map are handed in by the caller and changed in place, so the caller sees every insert,
 * removal and replacement.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ArticleCommenterInfoView;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.activity.utils.ImitateIOSOptionDialog;
import com.dormevio.zhiyue.android.view.activity.utils.OptionMeta;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AudioView;
import com.dormevio.zhiyue.android.view.widget.CommentAgreeAvatarLayout;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter whose rows are comments; `getItem` returns null, so callers must reach the data
 * through `getComments()` rather than through the ListView's item accessors.
 */
public class ForumPostAdapter extends BaseAdapter {

	/**
	 * Option tags stored on each entry of the long-press option dialog; `onBackActivityDo` reads
	 * them back from the tapped view's tag to pick the action.
	 */
	public final static int OPTION_TAG_REPLY_COMMENT = 0;
	public final static int OPTION_TAG_COPY_COMMENT = 1;
	public final static int OPTION_TAG_LIKE_COMMENT = 2;
	public final static int OPTION_TAG_INFORM_COMMENT = 3;
	public final static int OPTION_TAG_DELETE_COMMENT = 4;


	/**
	 * Pixel sizes computed once in the constructor from screen width and density, used by
	 * `setImgShow` for one-image and two-image layouts.
	 */
	private int ITEM_IMG_ONE_WIDTH;
	private int ITEM_IMG_ONE_HEIGHT;
	private int ITEM_IMG_TWO_WIDTH_HEIGHT;
	private int ITEM_GIRD_SPACE_VERTICAL_HORIZONTAL;
	private int ITEM_IMG_TWO_MARGIN;
	/**
	 * Receives the comment id and author name when the reply button or the dialog's reply entry is
	 * tapped; null means replies do nothing.
	 */
	ForumPostItemMoreDialog.OnReplyClickListener replyClickListener;

	/** 点赞后回调 */
	LikeActionCallback likeCallback;
	/**
	 * Same list object the caller passed in: `setData` clears and refills it, and deletes or
	 * `setCommentInList` change it in place, so it must stay non-null for those calls.
	 */
	List<ArticleComment> comments;
	final Activity activity;
	/**
	 * Shared across rows, keyed by the audio file path in `playingAudioFile`; its size caps
	 * concurrent players in the voice click handler.
	 */
	final AudioPlayMap players;
	/**
	 * Passed unchanged to the header views' `setDataReplayer` for every row; changing it takes
	 * effect only on the next redraw.
	 */
	int grabStatus;
	/**
	 * Chooses between the loading and the empty placeholder while the list is empty; `setData`
	 * resets it to false.
	 */
	boolean isLoading = false;
	/**
	 * When false, the reply and like buttons are hidden on every row.
	 */
	boolean show = true;
	UserInfo owner;

	ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback;
	private boolean fromArticle;
	/**
	 * Forwarded to the header views so they can compare each comment's creator against it.
	 */
	String ownerId;

	/**
	 * Selects the row layout in `createView` and which header helper `ViewHolder` builds, which in
	 * turn decides how comment images are laid out.
	 */
	boolean isNewStyle;

	/**
	 * Upper bound passed to `CommentAgreeAvatarLayout.addImages` for how many avatar images a row
	 * shows.
	 */
	private final int MAX_COMMENT_LIKE_USERS_COUNT = 5;

	public interface LikeActionCallback {

		public void onLiked(ArticleComment comment);

		public void onUnLike(ArticleComment comment);
	}

	/**
	 * Horizontal gap in dp between grid images; it is multiplied by 8 and by density when
	 * `itemWidth` is computed.
	 */
	private int Hspace = 2;
	private int itemWidth = 0;
	float density;
	public static interface IForumEventHandle {

		public void onViewItemTouched();

	}

	/**
	 * Notified on each ACTION_DOWN over a comment row; may be null.
	 */
	IForumEventHandle iForumEventHandle;
	ZhiyueModel zhiyueModel;
	/**
	 * When non-null it occupies position 0 and every comment position is shifted down by one.
	 */
	View headerViewItem;

	/**
	 * @param headerView         用于显示Fragment头部信息，可以为空
	 */
	public ForumPostAdapter(final Activity activity, View headerView, IForumEventHandle iForumEventHandle, UserInfo owner,
							AudioPlayMap players, List<ArticleComment> comments, ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
							ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback, boolean fromArticle,
							String ownerId, boolean isNewStyle) {
		// Everything below stores references only; no views are inflated until `getView` runs.
		this.activity = activity;
		this.headerViewItem = headerView;
		this.iForumEventHandle = iForumEventHandle;
		this.players = players;
		this.comments = comments;
		this.replyClickListener = replyClickListener;
		this.deletedCommentCallback = deletedCommentCallback;
		this.owner = owner;
		this.isNewStyle=isNewStyle;
		this.fromArticle = fromArticle;
		this.ownerId = ownerId;
		zhiyueModel = ((ZhiyueApplication) activity.getApplication())
				.getZhiyueModel();
		density = activity.getResources().getDisplayMetrics().density;
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Example at 1080 px width and density 3: 1080 − 168 − 459 gives 453 px wide, and the next
		// line gives 453·124/166 = 338 px high, truncated by integer division.
		ITEM_IMG_ONE_WIDTH = (int) (screenWidth - 56 * density - 153 * density);
		ITEM_IMG_ONE_HEIGHT = ITEM_IMG_ONE_WIDTH * 124 / 166;
		// Same example: (1080 − 168 − 393 − 36) / 2 = 241 px for each square of a two-image row.
		ITEM_IMG_TWO_WIDTH_HEIGHT = (int) ((screenWidth - 56 * density - 131 * density - 12 * density) / 2);
		ITEM_GIRD_SPACE_VERTICAL_HORIZONTAL = DensityUtil.dp2px(activity, 8);
		ITEM_IMG_TWO_MARGIN = DensityUtil.dp2px(activity, 12);
		// Same example: (1080 − 168 − 207 − 48) / 3 = 219 px per grid cell, so three cells fit per
		// line in `inflateGridImageView`.
		itemWidth = (int) ((screenWidth - 56 * density - 69 * density - Hspace * 8
				* density) / 3);
	}


	public List<ArticleComment> getComments() {
		return comments;
	}

	/**
	 * Replaces the contents of the existing list rather than the reference, so the caller's list
	 * reflects the change; if the list field is null nothing happens and no redraw is requested.
	 */
	public void setData(List<ArticleComment> articleComments) {
		this.isLoading = false;
		if (comments != null) {
			comments.clear();
			if (articleComments == null)
				comments.addAll(new ArrayList<ArticleComment>());
			else
				comments.addAll(articleComments);
			notifyDataSetChanged();
		}

	}

	/**
	 * Redraws at once so every visible row applies the new reply and like button visibility.
	 */
	public void setReplyButtonShow(boolean show) {
		this.show = show;
		this.notifyDataSetChanged();
	}

	/**
	 * Null or empty input returns early without a redraw.
	 */
	public void appendData(List<ArticleComment> articleComments) {
		if (articleComments == null || articleComments.size() <= 0) {
			return;
		}
		comments.addAll(articleComments);
		notifyDataSetChanged();
	}

	public void setLikeActionCallback(LikeActionCallback likeCallback) {
		this.likeCallback = likeCallback;
	}

	public void setGrabStatus(int grabStatus) {
		this.grabStatus = grabStatus;
	}

	/**
	 * With a header, an empty list still counts 2 rows (header plus placeholder) and otherwise
	 * size+1; without a header an empty list yields zero rows, so the placeholder never appears.
	 */
	@Override
	public int getCount() {
		if (headerViewItem != null) {
			if (comments.size() == 0) {
				return comments.size() + 2;
			} else {
				return comments.size() + 1;
			}
		}
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row 0 is the header when present; other rows are a placeholder while the list is empty, or a
	 * recycled or new comment row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = null;
		if (position == 0 && this.headerViewItem != null) {
			v = headerViewItem;
		} else {

			if (headerViewItem != null) {
				// Converts the list position into an index into `comments`.
				position = position - 1;
			}
			if (comments.size() == 0) {
				// Placeholder layouts are inflated fresh on every call and carry no `ViewHolder`
				// tag, so they are never reused as comment rows.
				if (isLoading) {
					v = activity.getLayoutInflater().inflate(
							R.layout.forum_post_loading, null);
				} else {
					v = activity.getLayoutInflater().inflate(
							R.layout.forum_post_none, null);
				}

			} else {
				// A recycled view is reused only if it carries a `ViewHolder`; the header or a
				// placeholder coming back as convertView fails this test and a new row is built.
				if (convertView==null||convertView.getTag()==null||!(convertView.getTag() instanceof ViewHolder)) {
					convertView=createView(comments.get(position));
				}
				final ArticleComment comment = comments.get(position);
				final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				// The holder was created for whatever comment first used the view; `setData`
				// rebinds every part to the current comment and position.
				viewHolder.setData(comment,position);
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
								&& iForumEventHandle != null) {
							iForumEventHandle.onViewItemTouched();
						}
						// Returning false leaves the touch unconsumed, so the row's click handlers
						// still fire after the handler is notified.
						return false;
					}
				});
				v=convertView;
			}

		}
		return v;
	}

	/**
	 * The comment argument only seeds the holder; binding happens in `setData`, which `getView`
	 * always calls right after.
	 */
	private  View createView(ArticleComment comment){
		View viewItem=null;
		if (isNewStyle) {
			viewItem = activity.getLayoutInflater().inflate(
					R.layout.article_detail_comment_item, null);
		} else {
			viewItem = activity.getLayoutInflater().inflate(R.layout.forum_post,
				null);
		}
		ViewHolder viewHolder=new ViewHolder(viewItem,comment);
		viewItem.setTag(viewHolder);
		return viewItem;
	}

	/**
	 * Grid adapter for comment images, showing at most 9 entries; `list` holds image ids for
	 * loading and `imageUrls` holds full URLs for the viewer.
	 */
	public class ImageShowAdapter extends BaseAdapter {

		String[] list;
		List<String> imageUrls;

		public ImageShowAdapter(String[] list, List<String> imageUrls) {
			this.list = list;
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			if (list == null || list.length <= 0)
				return 0;
			// Caps the grid at 9; any further ids are still present in `imageUrls` and reachable
			// from the viewer.
			return list.length > 9 ? 9 : list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String imgId = list[position];
			ImageView image = inflateGridImageView(imgId);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the viewer on the full URL list with the tapped cell's index as the
					// start page.
					ImgViewerActivityFactory.start(activity, imageUrls, position, null, null, null, false);
				}
			});
			return image;
		}

	}

	/**
	 * Square cell of `itemWidth` pixels; the image itself is requested at 300×300 and
	 * center-cropped to fill the cell.
	 */
	private ImageView inflateGridImageView(final String imgId) {
		AbsListView.LayoutParams imageLP = new AbsListView.LayoutParams(itemWidth, itemWidth);
		ImageView image = new ImageView(activity);
		image.setLayoutParams(imageLP);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setFocusable(false);
		ImageLoaderZhiyue.getInstance().displayImageSize(image, imgId, 300, 300);
		return image;
	}

	/**
	 * Per-row holder that also acts as the row's AudioView, so the play, pause and continue
	 * buttons, progress bar and `playMeta` it inherits belong to this row.
	 */
	class ViewHolder extends AudioView {
		View view;
		ArticleComment comment;
		RelativeLayout lay_comment_voice;
		TextView text_quote_name;
		TextView text_quote_floor;
		TextView text_quote_message;
		List<ImageView> setImages;
		View line_article_item;
		View lay_comment_quote;

		EmoticonTextView text;
		View voice;
		GridViewForEmbed imageList;
		ArticleCommenterInfoView commentHeaderView;
		ForumHeaderView headerView;
		View replyButton;
		/** 点赞按钮 */
		TextView mTextViewLike;
		/** 点赞数量 */
		TextView mTextViewLikeCount;
		/** 点赞头像layout */
		CommentAgreeAvatarLayout agreeImagesLayout;

        /**
         * The ids looked up here must exist in both row layouts, since either may be inflated; the
         * voice buttons are looked up inside the `post_voice` child.
         */
        ViewHolder(View view, ArticleComment comment) {
            this.view = view;
            this.comment=comment;
            this.root = view;
            this.text = (EmoticonTextView) view.findViewById(R.id.post_text);
            this.voice = view.findViewById(R.id.post_voice);
            this.playButton = (ImageView) voice.findViewById(R.id.btn_play);
            this.pauseButton = (ImageView) voice.findViewById(R.id.btn_pause);
            this.continueButton = (ImageView) voice.findViewById(R.id.btn_continue);
            this.audioSecond = (EmoticonTextView) voice.findViewById(R.id.comment_length);
            this.progressBar = (ProgressBar) voice.findViewById(R.id.progressBar);
            this.imageList = (GridViewForEmbed) view.findViewById(R.id.post_images_grid);
            // Exactly one of `commentHeaderView` and `headerView` is non-null, and `setData` later
            // tests that to tell the two styles apart.
            if(isNewStyle){
                this.commentHeaderView = new ArticleCommenterInfoView(view);
            }else{
                this.headerView = new ForumHeaderView(view,null);
            }
            this.replyButton = view.findViewById(R.id.tv_fp_reply);
            this.mTextViewLike = (TextView) view.findViewById(R.id.tv_fp_like);
            this.mTextViewLikeCount = (TextView) view.findViewById(R.id.tv_comment_like_count);
            this.agreeImagesLayout = (CommentAgreeAvatarLayout) view.findViewById(R.id.agree_images_layout);

            lay_comment_quote = view.findViewById(R.id.lay_comment_quote);
            lay_comment_voice = (RelativeLayout)view.findViewById(R.id.lay_voice_play);
            text_quote_name = (TextView)view.findViewById(R.id.text_quote_name);
            text_quote_floor = (TextView)view.findViewById(R.id.text_quote_floor);
            text_quote_message = (TextView)view.findViewById(R.id.text_quote_message);
            setImages = new ArrayList<>();
            line_article_item = view.findViewById(R.id.line_article_item);
            initDefaultAnimation(activity);
        }

        /**
         * Maps a playback state to button visibility, and the voice click handler in `setData`
         * reads that visibility back to decide what a tap does.
         */
        @Override
        protected void setAudioPlayStat(int status){
			switch (status) {
				case 0:// 停止
					playButton.setVisibility(View.VISIBLE);
					continueButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
					animationDrawable.stop();
					break;
				case 1:// 加载中
					playButton.setVisibility(View.VISIBLE);
					continueButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
					animationDrawable.stop();
					break;
				case 2:// 播放中
					playButton.setVisibility(View.GONE);
					continueButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
					animationDrawable.start();
					break;
				// Both continue and pause are visible when paused; the click handler tests
				// continue first, so a tap resumes.
				case 3:// 已暂停
					playButton.setVisibility(View.GONE);
					continueButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
					animationDrawable.stop();
					break;
			}
		}


		/**
		 * Rebinds every part of the row for this comment, resetting visibility and listeners
		 * explicitly so nothing from a previous comment survives recycling.
		 */
		void setData(final ArticleComment comment,final int position) {

			if (comment != null) {
				view.setVisibility(View.VISIBLE);
				// Only the first comment row in the old style hides the top divider; all other
				// rows show it.
				if (position==0) {
					if(isNewStyle) {
						view.findViewById(R.id.frist_line_item).setVisibility(View.VISIBLE);
					}else{
						view.findViewById(R.id.frist_line_item).setVisibility(View.GONE);
					}
				}else{
					view.findViewById(R.id.frist_line_item).setVisibility(View.VISIBLE);
				}
					final UserInfo userInfo = comment.getUser();
					if (userInfo != null) {
						if(commentHeaderView !=null) {
							// A creation time of 0 or less is shown as the string "0" instead of
							// being passed to `friendDate`.
							commentHeaderView.setDataReplayer(activity, comment.getCreater(), ownerId,
									comment.getCreateTime() > 0 ? DateUtils.friendDate(comment.getCreateTime()) : "0",
									String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
									userInfo, grabStatus);
						}
						if(headerView !=null){
							headerView.setDataReplayer(activity, comment.getCreater(), ownerId,
									comment.getCreateTime() > 0 ? DateUtils.friendDate(comment.getCreateTime()) : "0",
									String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
									userInfo, grabStatus);
						}
							view.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UserInfoActivityFactory.start(activity, comment.getCreater(), comment.getUserImageId(), comment.getUserName(),false);
								}
							});
					} else {
						view.findViewById(R.id.lay_user_info).setOnClickListener(null);
						final UserInfo userInfo1 = new UserInfo();
						userInfo1.setName(comment.getUserName());
						userInfo1.setAvatar(comment.getUserImageId());
						if(commentHeaderView !=null) {
						commentHeaderView.setDataReplayer(activity, comment.getCreater(), ownerId,
								DateUtils.friendDate(comment.getCreateTime()),
								String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
								userInfo1, grabStatus);
						}
						if(headerView !=null) {
							headerView.setDataReplayer(activity, comment.getCreater(), ownerId,
									DateUtils.friendDate(comment.getCreateTime()),
									String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
									userInfo1, grabStatus);
						}
					}
					// Applied first; a row not opened from an article then hides the like button
					// again below, whatever this flag says.
					if (show) {
						replyButton.setVisibility(View.VISIBLE);
						mTextViewLike.setVisibility(View.VISIBLE);
					} else {
						replyButton.setVisibility(View.GONE);
						mTextViewLike.setVisibility(View.GONE);
					}
					replyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (replyClickListener != null) {
								replyClickListener.onReply(comment.getId(), comment.getUserName());
							}
						}
					});


			if (comment != null) {
                // Like state, count and avatars are bound only on rows opened from an article.
                if (fromArticle) {// 从文章的评论列表进来的
                    // 点赞数据设置
                    // * 显示数据
                    // * if liked == 1 已点赞
                    // * else 未点赞
                    // * if likes !=0 有点过赞 显示数据
                    // * else 清空数据显示点赞
                    if(comment.getLiked() == 0) {
                    	mTextViewLike.setSelected(false);
                    } else {
                    	mTextViewLike.setSelected(true);
                    }

                    if(comment.getLikes() > 0) {
                    	// The conditional binds tighter than the `+`, so 1200 likes show "999+"
                    	// with no suffix while 5 likes show "5人".
                    	mTextViewLikeCount.setText(comment.getLikes() > 999 ? "999+" : String.valueOf(comment.getLikes()) + "人");
                    	mTextViewLike.setText(comment.getLikes() > 999 ? "999+" : String.valueOf(comment.getLikes()));
                    } else {
                    	mTextViewLikeCount.setText("");
                    	mTextViewLike.setText(R.string.like_with_num);
                    }

                    // * 已点赞用户数据设置
                    // * 有用户时显示头像
                    // * 否则清空显示
                    if(comment.getAgreeUsers() != null && comment.getAgreeUsers().size() > 0) {
                    	List<String> images = new ArrayList();
                    	for(AgreeUser agreeUser : comment.getAgreeUsers()) {
                    		if(agreeUser != null && agreeUser.getAvatar() != null) {
                    			images.add(agreeUser.getAvatar());
                    		}
                    	}
                    	agreeImagesLayout.addImages(images, comment.getLikes(),MAX_COMMENT_LIKE_USERS_COUNT);
                    	agreeImagesLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								  ArticleAgreeUsersActivity.start(activity, comment.getId(), 0);
							}
						});
                    } else {
                    	// Clears the avatar row when nobody has liked the comment.
                    	agreeImagesLayout.addImages(null, 0,MAX_COMMENT_LIKE_USERS_COUNT);
                    }

                    mTextViewLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button stays disabled until `LikeCommentCallback.handle`
                            // re-enables it, so repeated taps cannot send overlapping requests.
                            mTextViewLike.setEnabled(false);
                            mTextViewLike.setClickable(false);
                            int action = 0;
                            // The selected state picks the request: 0 asks to like, 1 asks to
                            // unlike; the same value tells the callback which local update to
                            // apply.
                            if(mTextViewLike.isSelected()) {
                            	action = 1;
                            }
                            ((OrderAsyncTask)new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()))
                            	.likeComment(comment.getId(), action, new LikeCommentCallback(comment, mTextViewLike, mTextViewLikeCount, agreeImagesLayout, action));
                        }
                    });
                } else {//  不是从文章的评论列表进来的
                    mTextViewLike.setVisibility(View.GONE);
                }

			}

			// Tapping anywhere on the row opens an option dialog in the order reply, copy, like or
			// unlike, then report or delete.
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View view) {
					List<OptionMeta> options = new ArrayList<OptionMeta>();
					OptionMeta optionMetaLike = new OptionMeta("点赞", ForumPostAdapter.OPTION_TAG_LIKE_COMMENT);
					if (comment.getLiked() != 0) {
						optionMetaLike.setName("取消点赞");
					}
					OptionMeta optionMetaReply = new OptionMeta("回复", ForumPostAdapter.OPTION_TAG_REPLY_COMMENT);
					OptionMeta optionMetaCopy = new OptionMeta("复制", ForumPostAdapter.OPTION_TAG_COPY_COMMENT);
					OptionMeta optionMetaInform = new OptionMeta("举报", ForumPostAdapter.OPTION_TAG_INFORM_COMMENT);

					// Delete replaces report when the current user has a non-blank role title or
					// wrote this comment.
					if (StringUtils.isNotBlank(zhiyueModel.getUser().getRoleTitle()) || (comment.getUser() != null && StringUtils.equals(zhiyueModel.getUserId(), comment.getUser().getUserId()))) {
						optionMetaInform = new OptionMeta("删除", ForumPostAdapter.OPTION_TAG_DELETE_COMMENT);
					}
					options.add(optionMetaReply);
					options.add(optionMetaCopy);
					options.add(optionMetaLike);
					options.add(optionMetaInform);

					ImitateIOSOptionDialog.createOptionDialog(activity, options, new ImitateIOSOptionDialog.DoActionActivityCallback() {

						@Override
						public void onBackActivityDo(View backView) {
							Integer tag = (Integer) backView.getTag();
							if (tag.intValue() == OPTION_TAG_REPLY_COMMENT) {
								if (replyClickListener != null) {
									replyClickListener.onReply(comment.getId(), comment.getUserName());
								}
							} else if (tag.intValue() == OPTION_TAG_LIKE_COMMENT) {
								mTextViewLike.setEnabled(false);
								mTextViewLike.setClickable(false);
								int action = 0;
								// Unlike the like button, which reads its selected state, the
								// dialog decides the action from the comment's stored liked flag.
								if(comment.getLiked() != 0) {
									action = 1;
								}
								((OrderAsyncTask)new OrderAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()))
										.likeComment(comment.getId(), action, new LikeCommentCallback(comment, mTextViewLike, mTextViewLikeCount, agreeImagesLayout, action));

							}
							else if (tag.intValue() == OPTION_TAG_INFORM_COMMENT) {
								InformActivity.start(activity, comment.getId(),  2);
							} else if (tag.intValue() == OPTION_TAG_COPY_COMMENT) {
								ClipboardManager clipboardManager = new com.dormevio.zhiyue.android.system.ClipboardManager(activity);
								clipboardManager.copy(comment.getText());
								Notice.notice(activity, R.string.copy_success);

							} else if (tag.intValue() == OPTION_TAG_DELETE_COMMENT) {
								new ArticleCommentDeleter(zhiyueModel, comment.getId()).delete(new ArticleCommentDeleter.Callback() {
									@Override
									public void handle(Exception ex, ActionMessage actionMessage) {
										// Only a success code of 0 with no exception removes the
										// comment; any other result leaves the list untouched and
										// shows the failure notice.
										if (ex == null && actionMessage.getCode() == 0) {
											Notice.notice(activity, activity.getString(R.string.comment_delete_success));
											if (comments != null && comments.size() > 0) {
												if (comments.contains(comment)) {
													// Removes the comment from the caller's shared list
													// before the callback fires, so the callback sees
													// the shortened list.
													comments.remove(comment);
												}
											}
											if (deletedCommentCallback != null) {
												deletedCommentCallback.onDeletedComment();
											}
											notifyDataSetChanged();
										} else {
											Notice.notice(activity, activity.getString(R.string.comment_delete_fail));
										}
									}
								});
							}
						}
					});

				}
			});


					// Dispatches on which voice button is visible, as set by `setAudioPlayStat`:
					// play starts or loads audio, continue resumes, pause pauses.
					lay_comment_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (playButton.getVisibility() == View.VISIBLE) {
						// New playback is refused once the shared map holds more than 3 players,
						// so it is allowed only while 0 to 3 are registered.
						if (players.size() > 3) {
							Notice.notice(activity, "你打开太多语音播放了");
							return;
						}
						// A cached local file plays at once and is recorded as `playingAudioFile`,
						// the key later used to find the player for pause and resume.
						if (playMeta.audioFile != null
								&& new File(playMeta.audioFile).exists()) {
							playMeta.playingAudioFile = playMeta.audioFile;
							setAudioPlayStat(2);
							new ArticleAudioPlayerTask(new File(
									playMeta.audioFile), players)
									.setCallBack(
											playMeta.getAudioPlayeCallBack())
									.execute();
						} else {
							// A null id, the id "-1", or a local-only recording has nothing to
							// download, so the user is told the local data is gone.
							if (playMeta.audioId == null
									|| playMeta.audioId.equals("-1")
									|| playMeta.onlyLocal) {
								Notice.notice(activity, "本地数据已被删除");
							} else {
								// Shows the loading state while the audio downloads; the remote
								// loader callback from `playMeta` takes over when it finishes.
								setAudioPlayStat(1);

								new ArticleAudioLoaderTask(
										((ZhiyueApplication) activity
												.getApplicationContext())
												.getZhiyueModel(),
										playMeta.audioId)
										.setCallBack(
												playMeta.getRemoteAudioLoaderCallBack())
										.execute();
							}
						}
					} else if (continueButton.getVisibility() == View.VISIBLE) {
						// Without a recorded file path there is no player key, so resume and pause
						// taps are ignored.
						if (StringUtils.isBlank(playMeta.playingAudioFile)) {
							return;
						}
						final AudioPlayer player = players
								.get(playMeta.playingAudioFile);
						if (player != null && player.isPaused()) {
							player.resume();
							setAudioPlayStat(2);
						}
					} else if (pauseButton.getVisibility() == View.VISIBLE) {
						if (StringUtils.isBlank(playMeta.playingAudioFile)) {
							return;
						}
						final AudioPlayer player = players
								.get(playMeta.playingAudioFile);
						if (player != null && player.isPlaying()) {
							player.pause();
							setAudioPlayStat(3);
						}
					}
				}
			});

			// Type 0 is a text comment, type 1 a voice comment, and any other type hides the whole
			// row.
			switch (comment.getType()) {
				case 0:// 文字评论
					if (StringUtils.isNotBlank(comment.getText())) {
						text.setText(comment.getText());
						text.setVisibility(View.VISIBLE);
					} else {
						text.setVisibility(View.GONE);
					}
					voice.setVisibility(View.GONE);
					boolean isNoWiFiNoImage = ((ZhiyueApplication) activity.getApplication()).isArticleNeedImage();
					// Images are bound only when the application's `isArticleNeedImage()` returns
					// true; otherwise only the grid is hidden.
					if (isNoWiFiNoImage) {
						if (comment.getImages() != null && comment.getImages().length > 0) {
							String[] list = comment.getImages();
							final String[] imageIds = list;
							List<String> imageUrls = new ArrayList<String>(imageIds.length);
							final ZhiyueApplication app = (ZhiyueApplication) activity
									.getApplication();
							for (String imgId : list) {
								// Each viewer URL is generated at the full screen width, while
								// thumbnails are loaded from the raw ids.
								imageUrls.add(ZhiyueUrl.genImageUrl0(imgId,
										app.getSystemManager()
												.getDisplayMetrics().widthPixels,
										0));
							}
							// The new-style row lays out one, two or many images differently; the
							// old style always uses the grid.
							if(commentHeaderView!=null&&headerView==null){
								setImgShow(imageIds, imageUrls);

							}else {
								imageList.setAdapter(new ImageShowAdapter(imageIds, imageUrls));
								imageList.setVisibility(View.VISIBLE);
								view.findViewById(R.id.root_img_comment).setVisibility(View.GONE);

							}
						}else{
							imageList.setVisibility(View.GONE);
							if(view.findViewById(R.id.root_img_comment)!=null)
							view.findViewById(R.id.root_img_comment).setVisibility(View.GONE);
						}
					}else{
						imageList.setVisibility(View.GONE);
					}

					break;
				case 1:// 语音评论
					imageList.setVisibility(View.GONE);
					if(view.findViewById(R.id.root_img_comment)!=null)
					view.findViewById(R.id.root_img_comment).setVisibility(View.GONE);
					int sdkVersion = SystemManagers.sdkVersion();
					// Voice playback is offered only on SDK 12 or later; older systems show an
					// explanatory text instead.
					if (sdkVersion >= 12) {
						// Registers this row's comment id for playback events with the shared
						// player map.
						registePlayEvent(activity, players, null,
								comment.getId(), false);
						text.setVisibility(View.GONE);
						voice.setVisibility(View.VISIBLE);
						setAudioLength(AudioRecorder.formatSecond(comment
								.getSecond()));
					} else {
						text.setVisibility(View.VISIBLE);
						voice.setVisibility(View.GONE);
						text.setText(R.string.voice_view_system_version_too_low);
					}
					break;
				default:
					view.setVisibility(View.GONE);
			}
			// Shows the quoted comment's name, message and floor when present, and hides the quote
			// block otherwise so a recycled row does not keep an old quote.
			if(comment.getQuote()!=null){
				lay_comment_quote.setVisibility(View.VISIBLE);
				text_quote_name.setText(comment.getQuote().getName());
				text_quote_message.setText(comment.getQuote().getMessage());
				text_quote_floor.setText(String.format(activity.getString(R.string.forum_replayer_no), comment.getQuote().getFloor()));
			}else{
				lay_comment_quote.setVisibility(View.GONE);
			}

			}else{
				view.setVisibility(View.GONE);
			}
		}
		/**
		 * Picks one of three layouts by URL count and hides the other two, since a recycled row
		 * may still show a previous layout.
		 */
		private void setImgShow(String[] imageIds, List<String> imageUrls) {
			view.findViewById(R.id.root_img_comment).setVisibility(View.VISIBLE);
			if (imageUrls.size()==1) {
				ImageLoaderZhiyue.getInstance().displayImageSize((ImageView) view.findViewById(R.id.alone_image_comment), imageIds[0], ITEM_IMG_ONE_WIDTH, ITEM_IMG_ONE_HEIGHT);
				view.findViewById(R.id.alone_image_comment).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.two_images_root_view)).setVisibility(View.GONE);
				imageList.setVisibility(View.GONE);
			} else if (imageUrls.size()==2){
				((LinearLayout) view.findViewById(R.id.two_images_root_view)).removeAllViews();
				for (String imgId:imageIds){
					final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ITEM_IMG_TWO_WIDTH_HEIGHT, ITEM_IMG_TWO_WIDTH_HEIGHT);
					// The right margin separates the two squares; its size is the 12 dp computed
					// in the constructor.
					lp.setMargins(0, 0, ITEM_IMG_TWO_MARGIN, 0);// 4个参数按顺序分表是左上右下
					ImageView image = new ImageView(activity);
					image.setLayoutParams(lp);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setFocusable(false);
					ImageLoaderZhiyue.getInstance().displayImageSize(image, imgId, ITEM_IMG_TWO_WIDTH_HEIGHT, ITEM_IMG_TWO_WIDTH_HEIGHT);
					((LinearLayout)view.findViewById(R.id.two_images_root_view)).addView(image);
				}
				view.findViewById(R.id.alone_image_comment).setVisibility(View.GONE);
				((LinearLayout)view.findViewById(R.id.two_images_root_view)).setVisibility(View.VISIBLE);
				imageList.setVisibility(View.GONE);
			}else{
				// Three or more images use the grid with 8 dp spacing and 219 px cells in the 1080
				// px, density-3 example.
				imageList.setAdapter(new ImageShowAdapter(imageIds, imageUrls));
				imageList.setVerticalSpacing(ITEM_GIRD_SPACE_VERTICAL_HORIZONTAL);
				imageList.setHorizontalSpacing(ITEM_GIRD_SPACE_VERTICAL_HORIZONTAL);
				view.findViewById(R.id.alone_image_comment).setVisibility(View.GONE);
				((LinearLayout)view.findViewById(R.id.two_images_root_view)).setVisibility(View.GONE);

				imageList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Redraws so an empty list switches between the loading and the empty placeholder.
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		notifyDataSetChanged();
	}

	/**
	 * Swaps in the new object for every entry with the same id but does not call
	 * `notifyDataSetChanged`, so the caller must request a redraw.
	 */
	public void setCommentInList(ArticleComment mComment) {
		if (mComment != null) {
			for (ArticleComment comment : comments) {
				if (StringUtils.equals(mComment.getId(), comment.getId())) {
					comments.set(comments.indexOf(comment), mComment);
				}
			}
		}
	}

    /**
     * Completes a like or unlike request for one comment and updates the views captured at tap
     * time; `action` is 0 for like and 1 for unlike, matching the request sent.
     */
    class LikeCommentCallback implements GenericAsyncTask.Callback<LikeCommentMeta> {

    	private ArticleComment comment;
    	private TextView mTextViewLike;
    	TextView mTextViewLikeCount;
    	private CommentAgreeAvatarLayout agreeImagesLayout;
    	private int action;

		public LikeCommentCallback(ArticleComment mComment, TextView TextViewLike, TextView TextViewLikeCount, CommentAgreeAvatarLayout agreeImagesLayout, int action) {
			comment = mComment;
			mTextViewLike = TextViewLike;
			mTextViewLikeCount = TextViewLikeCount;
			this.agreeImagesLayout = agreeImagesLayout;
			this.action = action;
		}

		@Override
		public void onBegin() {
		}

		@Override
		public void handle(Exception ex, LikeCommentMeta likeCommentMeta, int count) {
			// Results arriving after the activity starts finishing are dropped entirely, and the
			// like button is left disabled.
			if(!activity.isFinishing()) {
				if (ex == null && likeCommentMeta != null) {
					// Only code 0 changes local state; every other code, including −1, just shows
					// the server's message.
					switch (likeCommentMeta.getCode()) {
						case -1:
							Notice.notice(activity, likeCommentMeta.getMessage());
							break;
						default:
							Notice.notice(activity, likeCommentMeta.getMessage());
							break;
						case 0:
		                    if(action == 0) {//点赞
		                    	setCommentLiked(comment);
		                        if(likeCallback != null) {
		                        	likeCallback.onLiked(comment);
		                        }
		                    } else if(action == 1) {//取消点赞
                                setCommentUnlike(comment);
		                        if(likeCallback != null) {
		                        	likeCallback.onUnLike(comment);
		                        }
		                    }
							break;
					}
					// Re-enabled on every handled path so the user can try again after success or
					// failure.
					mTextViewLike.setEnabled(true);
					mTextViewLike.setClickable(true);
				} else {
					Notice.notice(activity, "操作失败");
					mTextViewLike.setEnabled(true);
					mTextViewLike.setClickable(true);
				}
			}
		}

		/**
		 * Updates the count locally instead of reloading: 999 likes become 1000, so both labels
		 * show "999+".
		 */
		private void setCommentLiked(ArticleComment comment) {
			int likeCount = comment.getLikes() + 1;
			comment.setLiked(1);
			comment.setLikes(likeCount);
			mTextViewLike.setSelected(true);
			mTextViewLikeCount.setText((likeCount > 999) ? "999+" : String.valueOf(likeCount) + "人");
			mTextViewLike.setText((likeCount > 999) ? "999+" : String.valueOf(likeCount));
			Notice.notice(activity, "点赞成功");
			setAgreeImageLayout(comment, true, likeCount);
			notifyDataSetChanged();
		}

		/**
		 * A count that drops below 1 clears the count label and puts the plain like label back on
		 * the button.
		 */
		private void setCommentUnlike(ArticleComment comment) {
			int likeCount = comment.getLikes() - 1;
			comment.setLiked(0);
			comment.setLikes(likeCount);
			mTextViewLike.setSelected(false);
			if (likeCount < 1) {
				mTextViewLikeCount.setText("");
				mTextViewLike.setText(activity.getString(R.string.like_with_num));
			} else {
				mTextViewLikeCount.setText((likeCount > 999) ? "999+" : String.valueOf(likeCount) + "人");
				mTextViewLike.setText((likeCount > 999) ? "999+" : String.valueOf(likeCount));
			}
			Notice.notice(activity, "已取消点赞");
			setAgreeImageLayout(comment, false, likeCount);
			notifyDataSetChanged();
		}

		/**
		 * Keeps the comment's agree users in step with the local like: unlike removes every entry
		 * with the current user's id, like puts the current user first.
		 */
		private void setAgreeImageLayout(ArticleComment comment, boolean like, int likeCount) {
			User user = zhiyueModel.getUser();
			List<AgreeUser> agreeUsers = comment.getAgreeUsers();
			List<AgreeUser> agreeUserTemp = new ArrayList<AgreeUser>();
			List<String> images = new ArrayList<String>();
			if(!like) {
				if(agreeUsers != null && agreeUsers.size() > 0) {
					for(AgreeUser agreeUser : agreeUsers) {
						if(StringUtils.equals(user.getId(), agreeUser.getUserId())) {
							agreeUserTemp.add(agreeUser);
						} else {
							images.add(agreeUser.getAvatar());
						}
					}
					// Entries are collected first and removed after the loop, because removing
					// from the list during the for-each would break the iteration.
					agreeUsers.removeAll(agreeUserTemp);
				}
				comment.setAgreeUsers(agreeUsers);
			} else {
				AgreeUser agreeUser = new AgreeUser();
				agreeUser.setUserId(user.getId());
				agreeUser.setAvatar(user.getAvatar());
				if(agreeUsers != null) {
					for(AgreeUser agreeUser1 : agreeUsers) {
						images.add(agreeUser1.getAvatar());
					}
				} else {
					agreeUsers = new ArrayList<AgreeUser>();
				}
				// The current user's avatar goes first in both the avatar list and the agree
				// users, so it leads the row even when the display cap cuts off later avatars.
				images.add(0, user.getAvatar());
				agreeUsers.add(0, agreeUser);
				comment.setAgreeUsers(agreeUsers);
			}
			// Passes the updated local count so the layout's total stays consistent with the
			// labels set just before.
			agreeImagesLayout.addImages(images, likeCount, MAX_COMMENT_LIKE_USERS_COUNT);
		}
	}
}
