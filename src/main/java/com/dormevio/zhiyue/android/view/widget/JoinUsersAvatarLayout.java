/*
 * Builds a horizontal row of round avatar views, where the first slot is a fixed icon and the rest
 * show avatars loaded by image id, up to a maximum count. addAgreeUsersImages turns AgreeUser
 * records into their avatar strings and passes them to addImages, which clears and rebuilds every
 * child view on each call. A private helper can cover a bitmap with a translucent grey layer,
 * center a dot image on it, and show the result in a second ImageView.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinUsersAvatarLayout extends LinearLayout {
	private Context mContext;
	private List<String> imageIds;
	
	public JoinUsersAvatarLayout(Context context) {
		super(context);
		mContext = context;
	}

	public JoinUsersAvatarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	/**
	 * totalCount and maxImageNum are passed on unchanged; the images list must not be null here.
	 */
	public void addAgreeUsersImages(List<AgreeUser> images,
			int totalCount, int maxImageNum) {
		List<String> newImages = new ArrayList<String>();
		for (AgreeUser item : images) {
			newImages.add(item.getAvatar());
		}
		addImages(newImages, totalCount, maxImageNum);
	}

	/**
	 * 添加用户头像列表
	 * 
	 * @param images
	 *            图片ID列表
	 * @param totalCount
	 *            总数
	 * @param maxImageNum
	 *            最大图片显示数
	 */
	public void addImages(List<String> images,
			int totalCount, int maxImageNum) {
		// Clearing first makes each call replace the row instead of appending to it.
		removeAllViews();
		
		// 头像尺寸取自本布局的高度
		int imageViewheight = (getLayoutParams()).height;
		
		LayoutParams params = new LayoutParams(imageViewheight, imageViewheight);
		// The negative 4dp left margin makes neighbouring avatars overlap; only slots after the
		// icon get these params.
		params.setMargins(DensityUtil.dp2px(mContext, -4f), 0, 0, 0);
		int imageCount = 0;
		
		// A null or empty list leaves the row empty, without even the icon.
		if (images != null && images.size() > 0) {
			// 第一个位置放置关注图标
			images.add(0, "");
			for (int i = 0; i < images.size(); i++) {
				// The icon counts toward the cap, so maxImageNum 5 with 10 ids shows the icon plus
				// the first 4 avatars, and a cap of 0 or less shows nothing.
				if (++imageCount > maxImageNum)
					break;
				
				View convertView = View.inflate(getContext(),
						R.layout.agrees_image_avatar, null);
				RoundImageView mRoundImage = (RoundImageView) convertView.findViewById(R.id.comment_like_avatar);
				
				if(i==0){
					mRoundImage.setImageResource(R.drawable.home_feed_followers_icon);
				}else{
					String image = images.get(i);
					
					convertView.setLayoutParams(params);
					// 加载图片
					if (StringUtils.isNotBlank(image)) {
						ImageLoaderZhiyue.getInstance().displayImagePortrait20dpto20dp(image, mRoundImage, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
					} else {
						mRoundImage.setImageResource(R.drawable.default_avatar_ios7);
					}
				}
				addView(convertView);
			}
		}
	}
	
	/**
	 * 在图片上绘制more图像
	 * 
	 * @param imageView
	 *            源图片
	 * @param imageCopyView
	 *            显示绘制结果的图片
	 */
	private void drawMoreImage(ImageView imageView, ImageView imageCopyView) {
		// The source drawable must be a BitmapDrawable; its bitmap is copied as mutable ARGB_8888.
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		Bitmap bmp = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		BitmapDrawable spotImage = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.spot_agree);
		Bitmap cache = spotImage == null ? null : spotImage.getBitmap();
		if (bmp != null && cache != null) {
			
			Bitmap alphaBitmap = Bitmap.createBitmap(bmp);
			Canvas canvas = new Canvas(alphaBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#99808080"));
			canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
			Matrix matrix = new Matrix();
			// Scale is relative to a width of 70, so a 140px bitmap draws the dot at twice its
			// size.
			float scaleWidth = (float) bmp.getWidth() / 70;
			matrix.setScale(scaleWidth, scaleWidth);
			// Centers the scaled dot; for a 140px bitmap and a 30px dot scaled to 60, the offset
			// is (140 - 60) / 2 = 40.
			matrix.postTranslate(Math.abs((bmp.getWidth() - cache
					.getWidth() * scaleWidth)) / 2, Math
					.abs((bmp.getHeight() - cache.getHeight()
							* scaleWidth)) / 2);

			canvas.drawBitmap(cache, matrix, new Paint());
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			
			imageCopyView.setImageBitmap(alphaBitmap);
			
			bmp.recycle();
		}
	}
}
