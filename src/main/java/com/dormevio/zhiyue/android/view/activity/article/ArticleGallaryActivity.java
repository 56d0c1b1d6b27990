/*
 * Shows an article's images in a full-screen swipeable pager, with an "n / total" counter, a
 * per-image description, an optional link label and a like/comment/more footer. onCreateImpl reads
 * the image list from the article, installs the pager adapter and the page listener, then jumps to
 * a saved index or to the image named in the intent. Each page change stores the position in
 * currentIndex and refreshes the counter, description, label and sliding-menu touch mode. Saving,
 * sharing, the more dialog and instance-state saving all read that shared index. A single tap on
 * an image toggles the header, footer and info bars. An orientation change records the new
 * orientation and forces every page to be rebuilt.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ArticleLink;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.service.draft.DestoryPostAsyncTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.community.MoreDialog;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouch;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouchBase;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.List;

public class ArticleGallaryActivity extends ArticleActivityFrame {

	private static final String BUNDLE_PAGER_INDEX = "bundle_pager_index";

	private static final String TAG = "ArticleGallaryActivity";

	/**
	 * Last known screen orientation; it decides how pages lay out and whether the link label and
	 * footer may show.
	 */
	private int currentOrintation;

	/**
	 * Zero-based position of the visible page, updated only by the page listener.
	 */
	private int currentIndex = 0;

	private ViewPager gallaryPager;

	private TextView title;

	private TextView text;

	private TextView label;

	private View header;

	private View infoHolder;

	/**
	 * 原始图片信息列表
	 */
	private List<ImageInfo> imageInfos;

	private DisplayMetrics displayMetrics;

	/**
	 * Whether header, footer and info holder are shown; gotoImgOnClick flips it.
	 */
	private boolean isBannerVisible = true;

	private final static String titleFromat = "%1$d / %2$d";

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.article_gallary);
		super.initSlidingMenu();
		menu.setTouchModeAbove(0);
		// Records the like state at entry so it can be compared later with the state when leaving.
		setOldLikeStat(getArticle().getUserStat().getLiked());
		imageInfos = getArticle().getContent().getImageInfos();
		setTitleView(currentIndex);
		header = findViewById(R.id.header);
		infoHolder = findViewById(R.id.info_holder);

		title = (TextView) findViewById(R.id.article_gallary_footer_title);
		text = (TextView) findViewById(R.id.article_gallary_footer_text);
		label = (TextView) findViewById(R.id.label_taobao_tag);

		footer = new FooterView();
		initFooter();

		currentOrintation = getResources().getConfiguration().orientation;
		title.setText(getArticle().getTitle());
		// Requires at least one image, since the first image's description and label are shown
		// before any page is selected.
		text.setText(imageInfos.get(0).getDesc());
		setLabel(imageInfos.get(0));

		this.gallaryPager = ((ViewPager) findViewById(R.id.gallary_pager));
		gallaryPager.setAdapter(new GallaryPagerAdapter());
		this.gallaryPager
				.setOnPageChangeListener(new GallaryPageChangeListener());

		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		displayMetrics = application.getDisplayMetrics();

		// The page index saved in onSaveInstanceState is restored here, but a non-blank
		// imageInfoId in the intent is applied after it and takes precedence.
		if (savedInstanceState != null) {
			this.gallaryPager.setCurrentItem(savedInstanceState
					.getInt(BUNDLE_PAGER_INDEX));
		}

		Intent intent = getIntent();
		setPositionByIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request codes 1 to 3 all go to the share-binding handler with the current article.
		case 1:
		case 2:
		case 3:
			onShareBindActivityResult(requestCode, resultCode, data,
					getArticle());
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				// The comment list comes back as an id into the ZhiyueBundle store rather than in
				// the intent. An empty or missing list leaves the count and comments unchanged.
				long id = data.getLongExtra("bundle_comment_list", 0L);
				List<ArticleComment> list = (List<ArticleComment>) ZhiyueBundle
						.getInstance().peek(id);
				if (list != null && list.size() > 0) {
					data.getStringExtra("article_id");

					// Falls back to the article's current comment count when the result carries no
					// count.
					int commentCount = data.getIntExtra(
							"bundle_comment_count",
							this.curAtom.getArticle().getStat()
									.getCommentCount());
					footer.setCommentCount(commentCount);
					this.curAtom.getArticle().setComment(list);
					this.curAtom.getArticle().getStat()
							.setCommentCount(commentCount);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Used to open the gallery at a specific image. A missing intent or blank id keeps the current
	 * position.
	 */
	private void setPositionByIntent(Intent intent) {
		if (intent != null) {
			String imageInfoId = intent.getStringExtra("imageInfoId");
			if (!StringUtils.isBlank(imageInfoId)) {
				gallaryPager.setCurrentItem(getIndex(imageInfoId));
			}
		}
	}

	/**
	 * Linear search by image id, trimming only the requested id. For example, with ids [a, b, c],
	 * the request "b " returns 1. A blank id, an empty list or no match returns -1.
	 */
	private int getIndex(String imageInfoId) {
		if (StringUtils.isBlank(imageInfoId)) {
			return -1;
		}
		int imageInfoSize = -1;
		if (imageInfos != null && imageInfos.size() != 0) {
			imageInfoSize = imageInfos.size();
		} else {
			return -1;
		}
		for (int i = 0; i < imageInfoSize; i++) {
			ImageInfo info = imageInfos.get(i);
			if (info.getImageId() != null
					&& imageInfoId.trim().equals(info.getImageId())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		// Bitmaps held by the pager's child views are recycled before the activity is torn down.
		ImageWorker.recycleImageViewChilds(this.gallaryPager);
		super.onDestroy();
	}

	/**
	 * The label shows only in portrait and only when the image has at least one link. Only the
	 * first link is used.
	 */
	private void setLabel(ImageInfo imageInfo) {
		// Captured as final so the click listener can report it with the call-click event.
		final String imageId = imageInfo.getImageId();
		if (currentOrintation == Configuration.ORIENTATION_PORTRAIT
				&& imageInfo.getLinks() != null
				&& imageInfo.getLinks().size() > 0) {
			label.setVisibility(View.VISIBLE);

			final ArticleLink articleLink = imageInfo.getLinks().get(0);
			label.setText(articleLink.getDesc());
			label.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Link types other than 0 and 1 do nothing on click.
					switch (articleLink.getType()) {
					// 电话
					case 0: {
						ViewUtils.startTelephone(ArticleGallaryActivity.this,
								"tel:" + articleLink.getTarget());
						// After the dialer starts, the click on that number is reported with the
						// article and image ids.
						new UserClickCommiter(zhiyueApplication).commitTel(
								articleLink.getTarget(), getArticle().getId(),
								imageId);
						break;
					}
					// 链接
					case 1: {
						InternalBrowserFactory.start(
								ArticleGallaryActivity.this, " ",
								articleLink.getTarget(), false, true, null,
								true);
						break;
					}
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			label.setVisibility(View.GONE);
		}
	}

	@NBSInstrumented
	private class GallaryPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			NBSEventTraceEngine.onPageSelectedEnter(index, this);
			// Stored first, because the save, share and more actions read currentIndex rather than
			// the pager.
			currentIndex = index;
			setTitleView(currentIndex);

			// Only the first and last pages use touch mode 0, and inner pages use 2. With 5
			// images, indices 0 and 4 get 0 and indices 1 to 3 get 2. With one image, index 0 gets
			// 0.
			if (currentIndex != 0
					&& currentIndex != imageInfos.size() - 1) {
				menu.setTouchModeAbove(2);
			} else {
				menu.setTouchModeAbove(0);
			}

			text.setText(imageInfos.get(index).getDesc());
			setLabel(imageInfos.get(index));
			NBSEventTraceEngine.onPageSelectedExit();
		}
	}

	private class GallaryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageInfos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup v, int position) {
			// Every page is inflated fresh. It is not reused, because destroyItem recycles and
			// removes it.
			View gallaryView = inflater.inflate(R.layout.article_gallary_item,
					null);
			final ImageInfo imageInfo = imageInfos.get(position);
			String imageUrl = articleContentTransform.getImageUrl(
					imageInfo.getImageId(), imageInfo);

			final ImageView imageView = (ImageView) gallaryView
					.findViewById(R.id.img);
			final View progressBar = gallaryView
					.findViewById(R.id.progressBar);
			// Fit-to-screen display and tap-to-toggle banners are wired only when the orientation
			// is not landscape.
			if (currentOrintation != Configuration.ORIENTATION_LANDSCAPE) {
				((ImageViewTouch) imageView)
						.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				((ImageViewTouch) imageView)
						.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
							@Override
							public void onSingleTapConfirmed() {
								gotoImgOnClick(imageView);
							}
						});
			}

			ImageWorker.ImageQuery.DefaultCallback callback = new ImageWorker.ImageQuery.DefaultCallback(displayMetrics,
					new ImageWorker.ImageQuery.Callback() {

						@Override
						public void handle(ImageWorker.ImageQuery imageQuery, Bitmap bitmap) {
							// A null bitmap leaves the progress bar showing and the image empty.
							if (bitmap != null) {
								progressBar.setVisibility(View.GONE);
								imageView.setImageBitmap(bitmap);
								if (currentOrintation == Configuration.ORIENTATION_LANDSCAPE) {
									// In landscape the width is taken from heightPixels, and the
									// height keeps the bitmap's aspect ratio. For example, an
									// 800×600 bitmap with heightPixels 1080 gets a 1080×810 view.
									int screenWidth = displayMetrics.heightPixels;
									// 为适配全屏变长了以后的情况，固定图片全屏后图片显示宽度占满
									imageView.getLayoutParams().width = screenWidth;
									imageView
											.getLayoutParams().height = (int) ((float) bitmap
											.getHeight() / bitmap
											.getWidth() * screenWidth);
								}
							}
						}
					});

			// Loading is asynchronous, so the page is added to the pager before its bitmap
			// arrives.
			imageFetcher.loadImageByUrl(imageUrl, imageView, callback);

			v.addView(gallaryView);
			ImageWorker.hasRecycledImageViewChilds(gallaryView);
			return gallaryView;
		}

		@Override
		public void destroyItem(ViewGroup v, int position, Object o) {
			// Recycles the page's bitmaps before detaching it, so a page scrolled away frees its
			// memory.
			ImageWorker.recycleImageViewChilds((View) o);
			v.removeView((View) o);
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			return v == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every
			// page, which is how onConfigurationChanged rebuilds pages for the new orientation.
			return POSITION_NONE;
		}
	}

	public void onSaveClick(View v) {
		onSave();
	}

	public void onFinishClick(View v) {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged");
		currentOrintation = newConfig.orientation;
		// Hiding and then always showing leaves header and info visible. The footer ends up
		// visible in portrait but stays hidden in landscape, because showBanner skips it there.
		if (isBannerVisible) {
			hideBanner();
		}
		showBanner();
		// 强制重建页面以适配新的屏幕方向
		this.gallaryPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Saves only if external storage is mounted and the current image is already cached locally.
	 * If no local file name can be derived, nothing happens and no notice is shown.
	 */
	private void onSave() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			ImageInfo imageInfo = imageInfos.get(currentIndex);
			String imageUrl = articleContentTransform.getImageUrl(
					imageInfo.getImageId(), imageInfo);
			String filename = articleContentTransform
					.getLocalImageFileName(imageUrl);
			if (filename != null) {
				File file = new File(filename);
				if (file.exists()) {

					String saveFileName = null;
					// title is assigned in onCreateImpl, so the name is normally "<article
					// title>_<index>", e.g. "Trip_2". The MD5 name and the bare index are used
					// only when the title view is null.
					if (this.title != null) {
						saveFileName = this.title.getText() + "_" + currentIndex;
					} else {
						saveFileName = MD5String.getMD5(imageUrl + "_"
								+ currentIndex);
						if (saveFileName == null) {
							saveFileName = currentIndex + "";
						}
					}

					ZhiyueApplication application = (ZhiyueApplication) getApplication();

					application.getAppContext()
							.getImageSaveStorage()
							.save(this, filename, saveFileName);
				} else {
					notice("图片暂未下载成功");
				}
			}
		} else {
			notice("没检查到存储卡");
		}
	}

	/**
	 * Tap handler: each call flips the banner between shown and hidden.
	 */
	public void gotoImgOnClick(View v) {
		if (isBannerVisible) {
			hideBanner();
		} else {
			showBanner();
		}
	}

	private void showBanner() {

		header.setVisibility(View.VISIBLE);

		// In landscape the footer is never shown, though header and info holder are.
		if (currentOrintation != Configuration.ORIENTATION_LANDSCAPE) {
			footer.footer.setVisibility(View.VISIBLE);
		}

		infoHolder.setVisibility(View.VISIBLE);

		isBannerVisible = true;

	}

	private void hideBanner() {

		header.setVisibility(View.GONE);

		footer.footer.setVisibility(View.GONE);

		infoHolder.setVisibility(View.GONE);

		isBannerVisible = false;

	}

	private void setTitleView(int currentIndex) {
		// The zero-based index is shown one-based. For example, index 2 of 5 images gives "3 / 5".
		String titleText = String.format(titleFromat, currentIndex + 1,
				imageInfos.size());
		setTitleView(titleText);
	}

	@Override
	protected int getShareImageIndex() {
		// Sharing uses the visible image.
		return currentIndex;
	}

	@Override
	protected LikeView getLikeView() {
		return footer.getLikeView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreateImpl under the same key.
		outState.putInt(BUNDLE_PAGER_INDEX, currentIndex);
		super.onSaveInstanceState(outState);
	}

	protected class FooterView extends FooterViewBase {

		LinearLayout more;

		/**
		 * Like, share and comment buttons are enabled according to the inherited flags. The more
		 * button is always shown, and the icons are swapped for the image-viewer style.
		 */
		FooterView() {
			super();
			setNeedLikeAndShare(needLike, needShare, needComment);
			setMore();

			commentView.getImageButton().setImageResource(
					R.drawable.ico_imgviewer_comment);
			likeView.getImageButton().setImageResource(
					R.drawable.ico_imgviewer_like);
			likeView.setImageButtonResource(R.drawable.ico_imgviewer_like);
		}

		private boolean setMore() {
			// footer_more is looked up on the activity's content view, so the layout must already
			// be set when FooterView is constructed.
			more = (LinearLayout) findViewById(R.id.footer_more);
			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);

					Article article = getArticle();
					String articleId = article.getId();
					String userId = article.getCreater();
					String articleTitle = article.getContent().getRawText();
					// Stays an empty string when the article has no clip or the clip has no meta.
					String clipId = "";
					Clip clip = getClip();
					if (clip != null && clip.getMeta() != null) {
						clipId = clip.getMeta().getId();
					}
					// The dialog receives currentIndex at click time, so its actions apply to the
					// visible image.
					new MoreDialog(getActivity(), zhiyueModel, article
							.getItemId(), clipId, null, articleId, userId,
							articleTitle, article.getContent().getImageInfos(),
							currentIndex, getArticleType(),
							new DestoryPostAsyncTask.Callback() {

								@Override
								public void handle(
										ActionMessage actionMessage) {
									// Code 0 is treated as a successful delete. Any other code
									// shows the server's message.
									if (actionMessage.getCode() == 0) {
										Notice.notice(getActivity(), "删除成功");
									} else {
										Notice.notice(getActivity(),
												actionMessage.getMessage());
									}
								}
							},
							new com.dormevio.zhiyue.android.view.activity.community.MoreDialog.BlockUserCallback() {

								@Override
								public void onBlockUser(String type) {

								}
							}).show();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return true;
		}
	}
}
