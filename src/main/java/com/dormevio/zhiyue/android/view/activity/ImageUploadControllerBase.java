/*
 * Keeps selectedImageInfos and the children of imagesLayout in step. addImage appends to both, and
 * removeAll and the delete dialog take from both, so the row follows pick order. Pictures arrive
 * from PictureDialogController through onActivityResult, or all at once through setImageInfos.
 * Every change ends in changed, which reports the limit and the new count to the callback and then
 * calls checkMax.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a comment, shown as a row of thumbnails in a LinearLayout; a tap on one
 * offers to delete it. Subclasses wire the buttons that add pictures in checkMax, which runs after
 * every change.
 */
public abstract class ImageUploadControllerBase {

	public interface ImageChangeCallback {
		void onNewCount(int maxSizeLimit, int size);
	}

	protected final ZhiyueActivity activity;
	protected final PictureDialogController pictureDialogController;
	/**
	 * Open to subclasses so checkMax can compare its size with imageCountLimit. Change it only
	 * through this class's methods, or the list and the thumbnails fall out of step.
	 */
	protected final List<ImageDraftImpl> selectedImageInfos = new ArrayList<ImageDraftImpl>();
	protected final int imageCountLimit;

	private final LinearLayout imagesLayout;
	private final boolean cycloImage;
	/**
	 * Both the width and the height of each thumbnail, and the size handed to showThumbnail.
	 */
	private final int maxPx;
	private final int marginPx;
	private final ImageChangeCallback imageChangeCallback;

	/**
	 * fetcher is unused: thumbnails are decoded here. marginDp is the space between thumbnails.
	 */
	public ImageUploadControllerBase(ZhiyueActivity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher fetcher, LinearLayout imagesLayout, int takePictureFlag, int peekPictureFlag,
			Boolean cycloImage, int maxPx, int imageCountLimit, ImageChangeCallback imageChangeCallback, int marginDp) {
		this.activity = activity;
		this.imagesLayout = imagesLayout;
		// A null Boolean counts as false.
		this.cycloImage = cycloImage != null && cycloImage;
		this.maxPx = maxPx;
		this.imageCountLimit = imageCountLimit;
		this.imageChangeCallback = imageChangeCallback;
		// Converted once here. Each thumbnail gets this margin on all four sides, so two
		// neighbours stand 2 × marginPx apart.
		this.marginPx = DensityUtil.dp2px(activity, marginDp);
		this.pictureDialogController = new PictureDialogController(activity, systemManagers, takePictureFlag,
				peekPictureFlag);
	}

	/**
	 * Sets the add buttons for the current count.
	 */
	protected abstract void checkMax();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> imageInfos = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (imageInfos == null) {
			// A null list leaves everything as it was, and changed is not called.
			return;
		}
		for (ImageDraftImpl imageInfo : imageInfos) {
			// A null entry is one failed pick; the rest of the batch is still taken.
			if (imageInfo == null) {
				activity.notice("选择图片失败");
			} else if (selectedImageInfos.size() < imageCountLimit) {
				addImage(imageInfo);
			}
		}
		// Runs once per batch, even when nothing was added.
		changed();
	}

	public List<ImageDraftImpl> getImageInfos() {
		// A copy, so callers can't change the held list through it.
		return new ArrayList<ImageDraftImpl>(selectedImageInfos);
	}

	/**
	 * Replaces the pictures; null clears them.
	 */
	public void setImageInfos(List<ImageDraftImpl> imageInfos) {
		// The given pictures are all added; imageCountLimit is not checked on this path.
		removeAll();
		if (imageInfos != null) {
			for (ImageDraftImpl imageInfo : imageInfos) {
				addImage(imageInfo);
			}
		}
		changed();
	}

	/**
	 * deleteLocalFiles also deletes the local files of the pictures.
	 */
	public void clearImages(boolean deleteLocalFiles) {
		if (deleteLocalFiles) {
			for (ImageDraftImpl imageInfo : selectedImageInfos) {
				if (imageInfo.isLocal()) {
					// Only local pictures have a file to delete; a file that can't be deleted does
					// not stop the clear.
					new File(imageInfo.getPath()).delete();
				}
			}
		}
		removeAll();
		changed();
	}

	private void removeAll() {
		// The thumbnails' bitmaps are recycled while the layout still holds the views, before they
		// are removed.
		ImageWorker.recycleImageViewChilds(imagesLayout);
		imagesLayout.removeAllViews();
		selectedImageInfos.clear();
	}

	private void addImage(final ImageDraftImpl imageInfo) {
		final ImageView imageView = new ImageView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxPx, maxPx);
		params.setMargins(marginPx, marginPx, marginPx, marginPx);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// ImagesUploadController.showThumbnail loads the picture into the view, given maxPx and
		// cycloImage.
		ImagesUploadController.showThumbnail(imageView, imageInfo, maxPx, cycloImage);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity).setItems(new String[] { activity.getString(R.string.btn_delete) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The only item, index 0, is delete. The bitmap is recycled before
								// the view leaves the row, and the list drops the first entry
								// equal to imageInfo.
								ImageWorker.recycleImageView(imageView);
								imagesLayout.removeView(imageView);
								selectedImageInfos.remove(imageInfo);
								changed();
							}
						}).setNegativeButton(R.string.btn_cancel, null).show();
			}
		});
		imagesLayout.addView(imageView);
		selectedImageInfos.add(imageInfo);
	}

	private void changed() {
		if (imageChangeCallback != null) {
			// The limit comes before the count, for example onNewCount(9, 3).
			imageChangeCallback.onNewCount(imageCountLimit, selectedImageInfos.size());
		}
		// Runs after the callback on every change, clears included, so the add buttons always
		// match the current count.
		checkMax();
	}
}
