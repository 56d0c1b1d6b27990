/*
 * Fills a horizontal row with round avatar images of users who agreed, stopping at maxCount.
 * addImages clears the row and then adds one RoundImageView per id. Each view is square, sized to
 * the layout's own height, with a 10 dp right margin. When totalCount exceeds maxCount, the avatar
 * at position maxCount is replaced by a greyed copy that drawMoreImage overlays with spot_agree.
 * mLoadToken numbers each addImages call, so a slow avatar load from an older call adds nothing to
 * a newer row.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 往赞头像列表布局 只显示前N个
 */
public class AgreeImagesLayout extends LinearLayout {
	
	
	/**
	 * Set by both constructors. addImages() and drawMoreImage() both use it.
	 */
	private Context mContext;
	private List<String> imageIds;
	/**
	 * Incremented by every addImages call; the async load callback compares it with the value it
	 * captured.
	 */
	private int mLoadToken;

	public AgreeImagesLayout(Context context) {
		super(context);
		this.mContext = context;
	}
	
    public AgreeImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}
	
	/**
	 * agreeUsers must be non-null. A null or blank avatar is shown as the default avatar by
	 * addImages.
	 */
	public void addAgreeUsersImages(List<AgreeUser> agreeUsers, int totalCount,int maxCount){
		List<String> imageIds = new ArrayList<String>();
		for (AgreeUser agreeUser : agreeUsers) {
			imageIds.add(agreeUser.getAvatar());
		}
		addImages(imageIds, totalCount, maxCount);
	}
	
	/**
	 * 动态填充头像,@maxCount 最大头像个数位置,@totalCount 点赞总个数
	 */
	public void addImages(List<String> imageIds,int totalCount,int maxCount){
		removeAllViews();
		final int loadToken = ++mLoadToken;
		// The view must already have layout params. Their height is used for both sides, so a
		// constant such as WRAP_CONTENT is passed through to both dimensions.
		int imageViewHeight = this.getLayoutParams().height;
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageViewHeight, imageViewHeight);
		layoutParams.setMargins(0, 0, DensityUtil.dp2px(mContext, 10), 0);
		int count = 0;
		if(imageIds!=null&&imageIds.size()>0){
			for (String imageId : imageIds) {
				count++;
				final RoundImageView mRoundImage = new RoundImageView(mContext);
				mRoundImage.setLayoutParams(layoutParams);
				// count is the 1-based position. Example: maxCount 5, totalCount 12, eight ids.
				// Positions 1 to 4 are added plain, position 5 becomes the greyed image and the
				// method returns, so ids 6 to 8 are dropped. With totalCount 5, position 5 is
				// added plain instead. With fewer ids than maxCount, or maxCount at most 0, every
				// id is added plain.
				if(count == maxCount){
					if(totalCount>maxCount){
						if (StringUtils.isNotBlank(imageId)) {
							// Loaded as a Bitmap because drawMoreImage reads mRoundImage's
							// drawable back as a BitmapDrawable. mRoundImage itself is never added
							// to the row, only the greyed copy.
							ImageLoaderZhiyue.getInstance()
							.displayImagePortrait37to37AsBitmap(imageId, mRoundImage, ImageLoaderZhiyue.getDefaultAvatarImageoptions(),
									new RequestListener<String, Bitmap>() {

								@Override
								public boolean onException(Exception e,
										String model, Target<Bitmap> target,
										boolean isFirstResource) {
									return false;
								}
								public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
										boolean isFromMemoryCache, boolean isFirstResource) {
									// A newer addImages call has rebuilt the row, so this result
									// is dropped. Returning true stops the loader from setting the
									// bitmap on the target itself.
									if (loadToken != mLoadToken) {
										return true;
									}
									mRoundImage.setImageBitmap(resource);
									RoundImageView imageview =  new RoundImageView(mContext);
									imageview.setLayoutParams(layoutParams);
									drawMoreImage(mRoundImage,imageview);
									addView(imageview);
                                    return true;
								}

							});
							// The loop ends here. The greyed view is appended when the load
							// finishes, so it lands after the views already added.
							return;
						}else{
							// drawMoreImage casts this drawable to BitmapDrawable, so the default
							// avatar must be a bitmap resource.
							mRoundImage.setImageResource(R.drawable.default_avatar_ios7);
							RoundImageView imageview =  new RoundImageView(mContext);
							imageview.setLayoutParams(layoutParams);
							drawMoreImage(mRoundImage,imageview);
							addView(imageview);
							return;
						}
					}else{
						if (StringUtils.isNotBlank(imageId)) {
							ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(imageId, mRoundImage, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
						}else{
							mRoundImage.setImageResource(R.drawable.default_avatar_ios7);
						}
						addView(mRoundImage);
						return;
					}
				}else{
					if (StringUtils.isNotBlank(imageId)) {
						ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(imageId, mRoundImage, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
					}else{
						mRoundImage.setImageResource(R.drawable.default_avatar_ios7);
					}
					addView(mRoundImage);
				}
			}
		}
	}

	/**
	 * Makes a mutable ARGB_8888 copy of the avatar, paints a translucent grey over it and draws
	 * spot_agree on top, then shows the result in newImageView. If either bitmap is missing,
	 * newImageView is left empty.
	 */
	private void drawMoreImage(ImageView mRoundImage,ImageView newImageView) {
		BitmapDrawable drawable = (BitmapDrawable) mRoundImage.getDrawable();
        Bitmap srcbitmap1 = drawable.getBitmap();
        
        final Bitmap copyBitmap = srcbitmap1.copy(Bitmap.Config.ARGB_8888, true);
		
		Drawable secondDrawable = mContext.getResources().getDrawable(R.drawable.spot_agree);
		Bitmap secondBit = null;
		if(secondDrawable==null){
			secondBit = null;
		}else{
			BitmapDrawable secondBd = (BitmapDrawable)secondDrawable;
			secondBit = secondBd.getBitmap();
		}
		if (copyBitmap != null && secondBit != null) {
			Bitmap bitmap = Bitmap.createBitmap(copyBitmap);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			// An alpha of 0x99 makes the grey about 60% opaque, so the avatar still shows through.
			paint.setColor(Color.parseColor("#99808080"));
			canvas.drawRect(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight(), paint);
			Matrix matrix = new Matrix();
			// The overlay is scaled by width/70 and offset by half the size difference. Example: a
			// 140 px avatar gives scale 2, so a 30 px spot becomes 60 px and dx = (140 - 60) / 2 =
			// 40.
			float f = copyBitmap.getWidth();
			float s = 70;
			float scale = f / s;
			matrix.setScale(scale, scale);
			float dx = Math.abs(copyBitmap.getWidth() - secondBit.getWidth() * scale) / 2f;
			float dy = Math.abs(copyBitmap.getHeight() - secondBit.getHeight()
					* scale) / 2f;
			matrix.postTranslate(dx, dy);
			canvas.drawBitmap(secondBit, matrix, new Paint());
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			newImageView.setImageBitmap(bitmap);
			copyBitmap.recycle();
		}
	}
}
