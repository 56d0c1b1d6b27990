/*
 * Builds a read-only preview of a TougaoDraft post. The constructor inflates the preview layout,
 * wires the creator-info header and computes the row width, then init fills the title, the text,
 * an optional link bar and an image list. ImgsAdapter sizes each image row from the draft image's
 * dimensions and loads it through ImageLoaderZhiyue. Tapping an image opens the image viewer at
 * that position, and tapping the link bar opens its URL in the internal browser. Callers take the
 * inflated view from getRoot and can toggle the check-tips text with showCheckTips.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.widget.LinkBar;
import com.dormevio.zhiyue.android.view.widget.ListViewForEmbed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class ForumPreView {

	private Activity activity;
	private ViewGroup rlLinkBar;
	private TextView tvContent;
	private ListViewForEmbed lvImgs;
	private TextView tvTitle;

	private TougaoDraft draft;
	ArticleCreatorInfoView articleCreatorInfoView;
	private View root;
	private TextView tvCheckTips;

	public ForumPreView(Activity act, TougaoDraft draft) {
		this.activity = act;
		root = act.getLayoutInflater().inflate(
				R.layout.forum_article_preview_item, null);
		this.draft = draft;
		this.articleCreatorInfoView = new ArticleCreatorInfoView(
				root.findViewById(R.id.lay_user_info));
		// zhiyueModel and fullWidth must be set before init(), because init reads the user from
		// zhiyueModel and the adapter sizes every row with fullWidth.
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		// fullWidth is the screen width from DensityUtil.width minus 30dp converted to pixels, so
		// each image row leaves that margin beside the list.
		fullWidth = DensityUtil.width - DensityUtil.dp2px(act, 30);
		init();
	}

	private void init() {
		// findView must run first, since every later step in init uses the views it looks up.
		findView();

		User user = zhiyueModel.getUser();
		articleCreatorInfoView.setPreviewCreatorInfo(activity, user,
				DateUtils.friendDate(draft.getPost_time()));
		initImgs();

		tvTitle.setText(draft.getTitle());
		tvContent.setText(draft.getPostText());
		// The link bar is shown only when the draft has a link with a non-blank URL; otherwise it
		// is set to GONE so it takes no space.
		if (draft.getItemLink() != null
				&& StringUtils.isNotBlank(draft.getItemLink().getLinkUrl())) {
			rlLinkBar.setVisibility(View.VISIBLE);
			LinkBar link = new LinkBar(activity, rlLinkBar);
			link.setContent(draft.getItemLink().getLinkTitle(), draft
					.getItemLink().getLinkUrl());
			link.setPic(draft.getItemLink().getLinkImg());
			link.setTypePic(draft.getItemLink().getLinkType());
			rlLinkBar.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The URL is read from the draft at click time, not when the listener is
					// attached.
					InternalBrowserFactory.start(activity, draft.getItemLink()
							.getLinkUrl(), false, false);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			rlLinkBar.setVisibility(View.GONE);
		}

	}

	public View getRoot() {
		return root;
	}

	/**
	 * Declared here but assigned in the constructor before init, as a final field requires.
	 */
	private final ZhiyueModel zhiyueModel;
	/**
	 * Pixel width given to every image row; the adapter centres narrower images inside it with
	 * padding.
	 */
	int fullWidth;

	private void initImgs() {
		List<ImageDraftImpl> imgs = draft.getImages();
		// A null image list still works, because the adapter reports zero rows for it.
		lvImgs.setAdapter(new ImgsAdapter(imgs));
	}

	private void findView() {
		lvImgs = (ListViewForEmbed) root.findViewById(R.id.lv_tgpre_imgs);
		tvTitle = (TextView) root.findViewById(R.id.tv_tgpre_title);
		tvContent = (TextView) root.findViewById(R.id.tv_tgpre_content);
		tvCheckTips = (TextView) root.findViewById(R.id.tv_check_tips);
		rlLinkBar = (ViewGroup) root.findViewById(R.id.rl_tgpre_link_bar);
	}

	public void showCheckTips(boolean isShow) {
		tvCheckTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@NBSInstrumented
	class ImgsAdapter extends BaseAdapter {
		private List<ImageDraftImpl> imgs;

		public ImgsAdapter(List<ImageDraftImpl> imgs) {
			this.imgs = imgs;
		}

		@Override
		public int getCount() {
			return imgs == null ? 0 : imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs == null ? null : imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// convertView is never reused, so a new ImageView is built for each call. A null entry
			// in the list yields a bare ImageView with no size, image or click handler.
			ImageView img = new ImageView(ZhiyueApplication.getApplication());
			int width = 0;
			int height = 0;
			if (imgs.get(position) != null) {
				ImageDraftImpl draft = imgs.get(position);
				if (draft.isLocal()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds, decodeFile only fills outWidth and outHeight in
					// options and allocates no bitmap.
					options.inJustDecodeBounds = true;
					NBSBitmapFactoryInstrumentation.decodeFile(draft.getPath(), options);
					int jh = options.outHeight;
					int jw = options.outWidth;

					// The measured pixel size is written back into the draft image, and the sizing
					// below reads it through the getters.
					draft.setHeight(jh);
					draft.setWidth(jw);
					// Wide images are scaled down to fullWidth with their aspect ratio kept: a
					// 400x300 image with fullWidth 990 gets width 990 and height 300/400*990 =
					// 742. Otherwise both sides go through dp2px.
					if (DensityUtil.dp2px(activity, draft.getWidth()) > fullWidth) {
						width = fullWidth;
						height = (int) (((float) draft.getHeight())
								/ draft.getWidth() * fullWidth);
					} else {
						width = draft.getWidth();
						height = draft.getHeight();
						width = DensityUtil.dp2px(activity, width);
						height = DensityUtil.dp2px(activity, height);
					}
				} else {
					if (StringUtils.isNotBlank(draft.getPath())
							&& draft.getPath().contains(".")) {
						// remote image paths carry width and height as the second and third dot-separated parts
						String[] idFragment = draft.getPath().split("\\.");
						// At least four dot-separated parts are needed, and parts 1 and 2 must
						// parse as integers; with fewer parts width and height stay 0. For
						// example, "x.640.480.jpg" with fullWidth 990 gives height 990*480/640 =
						// 742.
						if (idFragment != null && idFragment.length > 0
								&& idFragment.length > 3) {
							int imgk = Integer.valueOf(idFragment[1]);
							int imgg = Integer.valueOf(idFragment[2]);
							width = fullWidth;
							height = (width * imgg / imgk);
						}
					}

				}
				// Each row is always fullWidth wide. Side padding of (fullWidth - width)/2 centres
				// a narrower image: width 600 in 990 leaves 195 px on each side.
				AbsListView.LayoutParams ilp = new AbsListView.LayoutParams(fullWidth, height);
				img.setLayoutParams(ilp);
				img.setPadding((fullWidth - width) / 2, 5,
						(fullWidth - width) / 2, 5);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (draft.isLocal()) {
					ImageLoaderZhiyue.getInstance().displayImage(
							"file://" + draft.getPath(), img,
							ImageLoaderZhiyue.getSquareLoadingImageOptions());
				} else {
					ImageLoaderZhiyue.getInstance().displayImageSize(img,
							draft.getPath(), width, height, null,
							ImageLoaderZhiyue.getSquareLoadingImageOptions());
				}

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// The viewer receives the whole list and the tapped position, so it can
						// page through the other images too.
						ImgViewerActivityFactory.start(activity, imgs, position,
								null, null, null, false, 0);
						NBSEventTraceEngine.onClickEventExit();
					}
				});

			}

			return img;
		}
	}
}
