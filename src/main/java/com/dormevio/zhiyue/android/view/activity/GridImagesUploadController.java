/*
 * Shows the images picked for upload in a GridView, with an add tile after them until maxSize is
 * reached. It extends ImagesUploadController, whose imagePostShows and selectedImageInfos it
 * reads. setGridList hands imagePostShows to ImageUploadAdapter, and clearImages calls it after
 * clearing so the grid follows. Tapping the add tile opens PictureDialogBuilder unless
 * selectedImageInfos is already full. Tapping an image opens a dialog whose option 0 removes it
 * and notifies OnDeleteImgListener.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostShow;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class GridImagesUploadController extends ImagesUploadController {
	GridView gridView;
	int maxSize;
	boolean isCycloImage;
	Activity activity;
	int imageWidth;
	int imageHeight;
	private OnAddImgListener onAddImgListener;

	public void setOnAddImgListener(OnAddImgListener onAddImgListener) {
		this.onAddImgListener = onAddImgListener;
	}

	ImageUploadAdapter adapter;
	PictureDialogBuilder pictureDialogBuilder;

	public void setOnDeleteImgListener(
			OnDeleteImgListener onDeleteImgListener) {
		this.onDeleteImgListener = onDeleteImgListener;
	}

	private OnDeleteImgListener onDeleteImgListener;

	public GridImagesUploadController(Activity activity, GridView gridView,
			int maxSize, int imageWidth, int imageHeight, Boolean isCycloImage,
			int TAKE_PICTURE_FLAG, int PEEK_PICTURE_FLAG) {
		// The superclass also receives the same limit and sizes, plus 60dp converted to pixels for
		// this activity's screen density.
		super(activity, ((ZhiyueApplication) activity.getApplication())
				.getSystemManager(), isCycloImage, maxSize, imageWidth,
				imageHeight, DensityUtil.dp2px(activity, 60), TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG);
		this.gridView = gridView;
		this.maxSize = maxSize;
		this.isCycloImage = isCycloImage;
		this.activity = activity;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
		this.adapter = new ImageUploadAdapter(activity);
		this.pictureDialogBuilder = new PictureDialogBuilder(activity,
				pictureDialogController);
		gridView.setAdapter(adapter);
	}

	@Override
	public void setGridList() {
		// setList ignores null, so a null imagePostShows leaves the previous list on screen.
		adapter.setList(imagePostShows);
	}

	@Override
	public void clearImages(boolean uploadingLock) {
		super.clearImages(uploadingLock);
		setGridList();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	class ImageUploadAdapter extends BaseAdapter {
		ImageView imageView;
		Activity activity;
		List<ImagePostShow> imageList;

		public ImageUploadAdapter(Activity activity) {
			this.activity = activity;
		}

		public void setList(List<ImagePostShow> imageList) {
			if (imageList != null) {
				this.imageList = imageList;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (imageList == null) {
				return 1;
			} else {
				if (imageList.size() >= maxSize) {
					return maxSize;
				} else {
					return imageList.size() + 1;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				ViewGroup parent) {
			imageView = null;
			// For a null or empty list only position 0 gets a view; the add-image notice is shown
			// on each such call and hidden whenever images exist.
			if (imageList == null || imageList.size() == 0) {
				if (position == 0) {
					imageView = inflateImageView();
					imageView.setImageResource(R.drawable.add_img);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							// The limit is checked against selectedImageInfos, not the grid list;
							// multi-select is offered only when maxSize is above 1.
							if (selectedImageInfos.size() >= maxSize) {
								Notice.notice(activity, "图片不能大于" + maxSize
										+ "张");
							} else {
								pictureDialogBuilder.show(
										!(maxSize <= 1),
										maxSize, selectedImageInfos);
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}
				if (onAddImgListener != null) {
					onAddImgListener.showNotice();
				}
			} else {
				if (onAddImgListener != null) {
					onAddImgListener.hideNotice();
				}
				if (position == imageList.size()) {
					imageView = inflateImageView();
					imageView.setImageResource(R.drawable.add_img);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							if (selectedImageInfos.size() >= maxSize) {
								Notice.notice(activity, "图片不能大于" + maxSize
										+ "张");
							} else {
								pictureDialogBuilder.show(
										!(maxSize <= 1),
										maxSize, selectedImageInfos);
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				} else {
					// Each ImagePostShow supplies its own ImageView, which is returned as the
					// cell.
					ImagePostShow imagePostShow = imageList.get(position);
					imageView = imagePostShow.getImageView();
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(final View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							showOperateImageDialog(v, new ImageDeleteCallback() {
								@Override
								public void onDelete(int which) {
									// Only option 0 deletes. It removes the entry at the clicked
									// position from the list handed in by setList, which is that
									// same list object, then refreshes the grid.
									switch (which) {
									case 0:
										ImageWorker.recycleImageViewChilds(v);
										imageList.remove(position);
										adapter.notifyDataSetChanged();
										if (onDeleteImgListener != null) {
											onDeleteImgListener.onDelete();
										}
										break;
									}
								}
							});
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}
			}
			return imageView;
		}
	}

	/**
	 * Notified after an image is deleted from the grid.
	 */
	public interface OnDeleteImgListener {
		public void onDelete();
	}

	/**
	 * Told to show a notice while no images are listed and to hide it once there are some.
	 */
	public interface OnAddImgListener {
		public void showNotice();

		public void hideNotice();
	}
}
