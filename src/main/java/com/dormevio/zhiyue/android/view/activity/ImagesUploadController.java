package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostShow;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post, each shown as a tile (an ImagePostShow whose view carries its
 * ImageDraftImpl as tag). Subclasses lay the tiles out in setGridList.
 */
public abstract class ImagesUploadController {

	private final Activity activity;
	private final boolean isCycloImage;
	private final int maxSize;
	private final int imageWidth;
	private final int imageHeight;
	private final int maxPx;

	protected final PictureDialogController pictureDialogController;
	protected final List<ImageDraftImpl> selectedImageInfos = new ArrayList<ImageDraftImpl>();
	/** Removing a tile here also drops its picture from selectedImageInfos. */
	protected final List<ImagePostShow> imagePostShows = new ArrayList<ImagePostShow>() {
		@Override
		public ImagePostShow remove(int index) {
			ImagePostShow show = super.remove(index);
			selectedImageInfos.remove(show.getImageView().getTag());
			return show;
		}
	};

	public ImagesUploadController(Activity activity, SystemManagers systemManagers, Boolean isCycloImage,
			int maxSize, int imageWidth, int imageHeight, int maxPx, int takePictureFlag, int peekPictureFlag) {
		this.activity = activity;
		this.isCycloImage = isCycloImage != null && isCycloImage;
		this.maxSize = maxSize;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.maxPx = maxPx;
		this.pictureDialogController = new PictureDialogController(activity, systemManagers, takePictureFlag,
				peekPictureFlag);
	}

	/**
	 * Shows imagePostShows.
	 */
	public abstract void setGridList();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> imageInfos = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (imageInfos == null) {
			return;
		}
		for (ImageDraftImpl imageInfo : imageInfos) {
			if (imageInfo == null) {
				Notice.notice(activity, "选择图片失败");
			} else if (selectedImageInfos.size() < maxSize) {
				addImage(imageInfo);
			}
		}
	}

	public List<ImageDraftImpl> getImageInfos() {
		return new ArrayList<ImageDraftImpl>(selectedImageInfos);
	}

	/**
	 * Replaces the pictures; null clears them.
	 */
	public void setImageInfos(List<ImageDraftImpl> imageInfos) {
		clearImages(false);
		if (imageInfos != null) {
			for (ImageDraftImpl imageInfo : imageInfos) {
				addImage(imageInfo);
			}
		}
	}

	/**
	 * Replaces the pictures with these server images.
	 */
	public void setList(List<String> imageIds) {
		List<ImageDraftImpl> imageInfos = new ArrayList<ImageDraftImpl>();
		for (String imageId : imageIds) {
			imageInfos.add(new ImageDraftImpl(imageId, false));
		}
		setImageInfos(imageInfos);
	}

	/**
	 * deleteLocalFiles also deletes the local files of the pictures.
	 */
	public void clearImages(boolean deleteLocalFiles) {
		for (ImagePostShow show : imagePostShows) {
			ImageWorker.recycleImageView(show.getImageView());
		}
		if (deleteLocalFiles) {
			for (ImageDraftImpl imageInfo : selectedImageInfos) {
				if (imageInfo.isLocal()) {
					new File(imageInfo.getPath()).delete();
				}
			}
		}
		imagePostShows.clear();
		selectedImageInfos.clear();
	}

	public boolean isEmpty() {
		return selectedImageInfos.isEmpty();
	}

	/**
	 * An empty tile of the grid's size.
	 */
	protected ImageView inflateImageView() {
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	/**
	 * Asks whether to delete the picture of the tile; the choice goes to callback.
	 */
	protected void showOperateImageDialog(View view, final ImageDeleteCallback callback) {
		new AlertDialog.Builder(activity).setItems(new String[] { activity.getString(R.string.btn_delete) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onDelete(which);
					}
				}).setNegativeButton(R.string.btn_cancel, null).show();
	}

	private void addImage(ImageDraftImpl imageInfo) {
		ImageView imageView = inflateImageView();
		// after the thumbnail, as Glide refuses a view that already has a tag
		showThumbnail(imageView, imageInfo, maxPx, isCycloImage);
		imageView.setTag(imageInfo);
		selectedImageInfos.add(imageInfo);
		imagePostShows.add(new ImagePostShow(imageView));
	}

	/**
	 * A local picture is decoded at most maxPx wide and high and turned upright; a server picture
	 * is loaded by its id.
	 */
	static void showThumbnail(ImageView imageView, ImageDraftImpl imageInfo, int maxPx, boolean round) {
		if (!imageInfo.isLocal()) {
			ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageInfo.getPath(), imageView);
			return;
		}
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(imageInfo.getPath(), maxPx, maxPx);
		if (bitmap == null) {
			return;
		}
		if (imageInfo.getRotate() != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(imageInfo.getRotate());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		imageView.setImageBitmap(round ? ImageResizer.getCroppedBitmap(bitmap) : bitmap);
	}
}
