/*
 * Fills a menu item's image view according to the clip's showType. showType 1 loads the clip's
 * icon at the view's current size. 2 and 3 load the clip's image and resize the view to the given
 * ImageSize. Any other showType uses a bundled drawable for known built-in data types and falls
 * back to the clip's image otherwise. Remote images go through ImageLoaderZhiyue with the
 * split-menu options, bundled ones through setImageResource.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

public class PictureSetter {

	public static void set(MenuAdapterViewHolder holder, ClipMeta clipMeta, ItemImgResIds imgResIds,
						   ImageSize itemSize, boolean isForceShowSystemImg) {
		// pictures are always set without forcing the system image
		switch (clipMeta.getShowType()) {
		case 1:
			setPictrue1(holder, clipMeta, imgResIds, itemSize, false);
			break;
		case 2:
			setPictrue2(holder, clipMeta, imgResIds, itemSize, false);
			break;
		case 3:
			setPictrue3(holder, clipMeta, imgResIds, itemSize, false);
			break;
		default:
			setPictrue0(holder, clipMeta, imgResIds, itemSize, false);
			break;
		}
	}

	private static void setPictrue3(MenuAdapterViewHolder holder,
			ClipMeta clipMeta, ItemImgResIds imgResIds, ImageSize itemSize, boolean isForceShowSystemImg) {
		setUserDefinePictrue(holder, clipMeta.getImage(), true, itemSize, isForceShowSystemImg, imgResIds);
	}

	private static void setPictrue2(MenuAdapterViewHolder holder,
			ClipMeta clipMeta, ItemImgResIds imgResIds, ImageSize itemSize, boolean isForceShowSystemImg) {
		setUserDefinePictrue(holder, clipMeta.getImage(), true, itemSize, isForceShowSystemImg, imgResIds);
	}

	private static void setPictrue1(MenuAdapterViewHolder holder,
			ClipMeta clipMeta, ItemImgResIds imgResIds, ImageSize itemSize, boolean isForceShowSystemImg) {
		// Passing false means the icon keeps the view's current layout size.
		setUserDefinePictrue(holder, clipMeta.getIcon(), false, itemSize, isForceShowSystemImg, imgResIds);
	}

	private static void setPictrue0(MenuAdapterViewHolder holder,
			ClipMeta clipMeta, ItemImgResIds imgResIds, ImageSize itemSize, boolean isForceShowSystemImg) {
		// The bundled drawable is used only for a non-user-defined dataType whose id is positive.
		// For example, dataType 16 with getQr() returning 0 falls through to the clip's image.
		if (!ClipMeta.userDefinedType(holder.dataType) && hasSystemDefaultPictrue(holder, imgResIds)) {
			setSystemDefaultPictrue(holder, imgResIds);
		} else {
			setUserDefinePictrue(holder, clipMeta.getImage(), true, itemSize, isForceShowSystemImg,imgResIds);
		}
	}

	/**
	 * The remote image is used when the dataType is user-defined or forcing is off. Only a
	 * non-user-defined type with forcing on gets the bundled drawable, and types not listed in
	 * setSystemDefaultPictrue keep their current image.
	 */
	private static void setUserDefinePictrue(final MenuAdapterViewHolder holder,
			String imgId, final boolean isLargeOrSmall, final ImageSize size, boolean isForceShowSystemImg, ItemImgResIds imgResIds) {
		if(ClipMeta.userDefinedType(holder.dataType) || !isForceShowSystemImg)
			doSetUserDefinePictrue(holder, imgId, isLargeOrSmall, size);
		else 
			setSystemDefaultPictrue(holder, imgResIds);
	}

	private static void doSetUserDefinePictrue(MenuAdapterViewHolder holder,
			String imgId, boolean isLargeOrSmall, ImageSize size) {
		// A blank id skips loading and leaves whatever the view already shows; the resize below
		// still happens.
		if (StringUtils.isNotBlank(imgId)) {
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(imgId,
					holder.img,
					ImageLoaderZhiyue.getSplitMenuImageOptions());
		}

		// Writes straight into the existing layout params, so img must already have them. Width
		// and height are taken as given from the ImageSize.
		if (isLargeOrSmall) {
			holder.img.getLayoutParams().width = size.getWidth();
			holder.img.getLayoutParams().height = size.getHeight();
		}
	}

	private static void setSystemDefaultPictrue(MenuAdapterViewHolder holder,
			ItemImgResIds imgResIds) {
		// Eight data types map to bundled images; any other dataType leaves the current image in
		// place.
		switch (holder.dataType) {
		case 2:
			holder.img.setImageResource(imgResIds.getUserFeed());
			break;
		case 3:
			holder.img.setImageResource(imgResIds.getMyLiked());
			break;
		case 4:
			holder.img.setImageResource(imgResIds.getDiscuss());
			break;
		case 6:
			holder.img.setImageResource(imgResIds.getChatting());
			break;
		case 10:
			holder.img.setImageResource(imgResIds.getPostnew());
			break;
		case 16:
			holder.img.setImageResource(imgResIds.getQr());
			break;
		case 17:
			holder.img.setImageResource(imgResIds.getOrder());
			break;
		case 20:
			holder.img.setImageResource(imgResIds.getShareApp());
			break;
		}
	}

	/**
	 * True only for the eight data types handled by setSystemDefaultPictrue, and only when that
	 * type's id is above zero. Ids of zero or less count as absent, and every other dataType
	 * returns false.
	 */
	private static boolean hasSystemDefaultPictrue(MenuAdapterViewHolder holder, ItemImgResIds imgResIds) {
		boolean hasDefault = true;
		switch (holder.dataType) {
		case 2:
			if(imgResIds.getUserFeed() <= 0)
				hasDefault = false;
			break;
		case 3:
			if(imgResIds.getMyLiked() <= 0) {
				hasDefault = false;
			}
			break;
		case 4:
			if(imgResIds.getDiscuss() <= 0) {
				hasDefault = false;
			}
			break;
		case 6:
			if(imgResIds.getChatting() <= 0)
				hasDefault = false;
			break;
		case 10:
			if(imgResIds.getPostnew() <= 0)
				hasDefault = false;
			break;
		case 16:
			if(imgResIds.getQr() <= 0)
				hasDefault = false;
			break;
		case 17:
			if(imgResIds.getOrder() <= 0)
				hasDefault = false;
			break;
		case 20:
			if(imgResIds.getShareApp() <= 0)
				hasDefault = false;
			break;
		default:hasDefault = false;break;
		}
		return hasDefault;
	}
}
