/*
 * Lays out tags as a two-column grid, each row inflated from a layout with a left and a right
 * slot, and forwards a tap on a tag to Handle. When there are more than six tags and the list is
 * not expanded, only the first five are shown and the sixth slot becomes a "more" button; tapping
 * it sets showAllSub and rebuilds the rows in place with every tag. Icons load asynchronously, and
 * a small loaded bitmap shrinks its image view.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 两列排列的子栏目选择器，超过6个时最后一格显示“更多”
 */
public class ClipSubSelector {

	public interface Handle {
		void onclick(ClipMeta.Tag tag);
	}

	private ZhiyueApplication application;
	private ViewGroup root;
	private Handle handle;
	private List<ClipMeta.Tag> tags;
	/**
	 * Once set by the "more" button it stays true, so the collapsed view is not restored.
	 */
	private boolean showAllSub = false;

	/**
	 * Null or empty tags skip inflation, leaving getView to return null.
	 */
	public ClipSubSelector(List<ClipMeta.Tag> tags, Handle handle) {
		if (tags == null || tags.size() <= 0) {
			return;
		}
		this.tags = tags;
		this.handle = handle;
		application = ZhiyueApplication.getApplication();
		inflaterView();
	}

	private void inflaterView() {
		LayoutInflater layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// On rebuild the same root is kept and only its rows are removed, so a parent already
		// holding getView() sees the new content.
		if (null ==  root) {
			root = (ViewGroup) layoutInflater.inflate(R.layout.clip_sub_selector_root, null);
		} else {
			root.removeAllViews();
		}

		int indexCount = 6;
		// Example with 8 tags: indices 0 to 4 show tags, index 5 becomes the "more" slot, and
		// index 6 breaks the loop.
		boolean needText = (tags.size() > indexCount) && !showAllSub;
		ViewGroup clip_sub_selector_item = null;
		boolean more = false;
		int index = 0;
		for (final ClipMeta.Tag tag : tags) {
			if (needText) {
				if (index >= indexCount) {
					break;
				}
				if (index == indexCount - 1) {
					more = true;
				}
			}

			// A left slot starts a new row; after a right slot the row reference is cleared so the
			// next tag inflates the next row. With an odd count the right slot of the last row is
			// not touched.
			if (clip_sub_selector_item == null) {
				 clip_sub_selector_item = (ViewGroup) layoutInflater.inflate(R.layout.clip_sub_selector_item, null);
				root.addView(clip_sub_selector_item);
			}

			boolean isRight = index % 2 == 1;
			LinearLayout ll = (LinearLayout) (!isRight ? clip_sub_selector_item.findViewById(R.id.cssi_ll_left) : clip_sub_selector_item.findViewById(R.id.cssi_ll_right));
			ll = (LinearLayout) ll;
			clip_sub_selector_item = !isRight ? clip_sub_selector_item : null;
			ItemHolder holder = new ItemHolder(ll);

			ll.setVisibility(View.VISIBLE);
			// The text color is resolved through the current theme on every build.
			holder.subName.setTextColor(application.getResources().getColor(ThemeUtils.themingResInFrame(application, R.color.iOS7_a)));

			if (more) {
				// The "more" slot does not use its tag; its click rebuilds the whole selector with
				// all tags.
				ImageLoaderZhiyue.getInstance().displayImage(R.drawable.clip_sub_more, holder.subIco);
				holder.subName.setText(application.getString(R.string.more_comments));

				ll.setGravity(Gravity.CENTER);
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						showAllSub = true;
						inflaterView();
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				if (StringUtils.isNotBlank(tag.getIcon())) {
					final ItemHolder finalHolder = holder;
					ImageLoaderZhiyue.getInstance().displayImageDefaultSizeAsBitmap(tag.getIcon(),
							holder.subIco, ImageLoaderZhiyue.getClipSubIcoImageOptions()
							, new RequestListener<String, Bitmap>() {
						@Override
						public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap>
								target,boolean isFromMemoryCache, boolean isFirstResource) {

							// Bitmaps at least 100 px on both sides keep the layout size; smaller
							// ones get a square of half the shorter side in dp, e.g. a 60x80 px
							// bitmap at density 2 gives 60 / 2 = 30, then 30 * 2 + 0.5 = 60 px.
							// Returning false lets the loader still put the image into the view.
							int dp50 = (int) (50 * ZhiyueApplication.getApplication().getDisplayMetrics().density + 0.5);
							int size = 100;
							if (resource != null) {
								if (resource.getWidth() >= size && resource.getHeight() >= size) {
								} else {
									dp50 = resource.getWidth() > resource.getHeight() ? resource.getHeight() : resource.getWidth();
									dp50 = (int) (dp50 / 2 * ZhiyueApplication.getApplication().getDisplayMetrics().density + 0.5);
									LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dp50, dp50);
									finalHolder.subIco.setLayoutParams(param);
								}
							}
							return false;
						}
					});
				} else {
					ImageLoaderZhiyue.getInstance().displayImage(R.drawable.clip_sub_ico, holder.subIco);
				}
				holder.subName.setText(tag.getName());

				holder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						if (handle != null) {
							handle.onclick(tag);
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
			index++;
		}
	}

	public View getView() {
		return root;
	}

	/**
	 * Picks the text and image views of the left or right slot by checking which slot container it
	 * was given.
	 */
	class ItemHolder {
		public ViewGroup root;
		public TextView subName;
		public ImageView subIco;

		public ItemHolder(ViewGroup root) {
			this.root = root;
			if (root.getId() == R.id.cssi_ll_right) {
				subName = (TextView) root.findViewById(R.id.cssi_tv_right);
				subIco = (ImageView) root.findViewById(R.id.cssi_iv_right);
			} else {
				subName = (TextView) root.findViewById(R.id.cssi_tv_left);
				subIco = (ImageView) root.findViewById(R.id.cssi_iv_left);
			}

		}

	}
}
