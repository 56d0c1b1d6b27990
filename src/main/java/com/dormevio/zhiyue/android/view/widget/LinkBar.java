/*
 * Wraps a link preview layout inflated into a given container and offers setters for its title,
 * thumbnail, media-type badge and click handling. The three child views are found once at
 * construction, and each setter does nothing when its view is absent.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class LinkBar {

	private final TextView tvContent;
	private final ImageView ivPic;
	private final ImageView ivTypePic;

	private View root;

	public LinkBar(Context context, ViewGroup rootContainer) {
		// With attachToRoot true, inflate returns rootContainer, so root and its click listener
		// cover the whole container.
		root = LayoutInflater.from(context).inflate(R.layout.layout_link_bar, rootContainer, true);
		tvContent = (TextView) root.findViewById(R.id.tv_llb_content);
		ivPic = (ImageView) root.findViewById(R.id.iv_llb_pic);
		ivTypePic = (ImageView) root.findViewById(R.id.iv_llb_type_pic);
	}

	public View getRoot() {
		return root;
	}
	

	public void setContent(String title, String url) {
		if (tvContent != null) {
			// A blank title falls back to showing the URL.
			if (StringUtils.isNotBlank(title)) {
				tvContent.setText(title);
			} else {
				tvContent.setText(url);
			}
		}
	}

	public void setPic(String itemImageId) {
		if (ivPic != null) {
			// A blank id shows the default link icon instead of loading.
			if (StringUtils.isNotBlank(itemImageId)) {
				ImageLoaderZhiyue.getInstance().displayImage(itemImageId, ivPic, ImageLoaderZhiyue.getSquareLoadingImageOptions());
			} else {
				ivPic.setImageResource(R.drawable.icon_link_default);
			}
		}
	}

	public void setTypePic(int type) {
		if (ivTypePic != null) {
			// 0 hides the badge and sets a fully transparent filter, 1 and 2 show the audio or
			// video badge and tint the thumbnail translucent light grey, and other values leave
			// the previous state.
			switch (type) {
				case 0:
					ivTypePic.setVisibility(View.GONE);
					ivPic.setColorFilter(0x00FFFFFF, PorterDuff.Mode.SRC_OVER);
					break;
				case 1:
					ivTypePic.setVisibility(View.VISIBLE);
					ivTypePic.setImageResource(R.drawable.icon_audio);
					ivPic.setColorFilter(0x55EEEEEE, PorterDuff.Mode.SRC_OVER);
					break;
				case 2:
					ivTypePic.setVisibility(View.VISIBLE);
					ivTypePic.setImageResource(R.drawable.icon_video);
					ivPic.setColorFilter(0x55EEEEEE, PorterDuff.Mode.SRC_OVER);
					break;
			}
		}
	}
	public void setOnClickListener(View.OnClickListener onClickListener) {
		if (root != null) {
			root.setOnClickListener(onClickListener);
		}
	}

}
