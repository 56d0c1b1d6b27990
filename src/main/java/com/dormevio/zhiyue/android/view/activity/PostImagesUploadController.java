/*
 * Shows the images picked for a post in a GridView and lets the user add or delete them. addImage
 * opens the picture dialog unless the selection has already reached maxSize. The adapter shows the
 * inherited imagePostShows list; it keeps that same list object, not a copy, so a delete made
 * through a grid click also changes the list the superclass holds. setGridList must be called
 * again after the superclass changes that list, as clearImages does.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostShow;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PostImagesUploadController extends ImagesUploadController {
	GridView gridView;
	Activity activity;
	 int maxSize;
	ImageUploadAdapter adapter;
	boolean isCycloImage;
	int imageHeight;
	int imageWidth;
	/**
	 * Optional listener that is told after each delete made through the grid.
	 */
	private OnDeleteImgListener onDeleteImgListener;

	
	public interface OnDeleteImgListener  {
		public void onDelete();
	}

	public void setOnDeleteImgListener(OnDeleteImgListener onDeleteImgListener) {
		this.onDeleteImgListener = onDeleteImgListener;
	}
	
	PictureDialogBuilder pictureDialogBuilder;

	public PostImagesUploadController(Activity activity, GridView gridView, int maxSize, int imageWidth,
			int imageHeight, Boolean isCycloImage, int take_picture_flag, int peek_picture_flag) {
		super(activity, ((ZhiyueApplication) activity.getApplication()).getSystemManager(), isCycloImage, maxSize,
				imageWidth, imageHeight, DensityUtil.dp2px(activity, 60), take_picture_flag, peek_picture_flag);
		this.gridView = gridView;
		this.maxSize = maxSize;
		this.isCycloImage = isCycloImage;
		this.activity = activity;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
		adapter = new ImageUploadAdapter(activity);
		// This uses pictureDialogController inherited from the superclass, read after the super
		// constructor has run.
		pictureDialogBuilder = new PictureDialogBuilder(activity, pictureDialogController);
		gridView.setAdapter(adapter);
	}

	@Override
	public void setGridList() {
		// setList ignores null, so the grid keeps its previous list if imagePostShows is null.
		adapter.setList(imagePostShows);
	}

	@Override
	public void clearImages(boolean localOnly) {
		super.clearImages(localOnly);
		setGridList();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	public void addImage() {
		// The limit is checked against selectedImageInfos. With maxSize 9 and 9 already selected,
		// the user sees "图片不能大于9张" and no dialog opens.
		if (selectedImageInfos.size() >= maxSize) {
			Notice.notice(activity, "图片不能大于" + maxSize + "张");
		} else {
			// The first argument is true only when more than one image is allowed.
			pictureDialogBuilder.show(maxSize <= 1 ? false : true, maxSize, selectedImageInfos);

		}
	}

	class ImageUploadAdapter extends BaseAdapter {
		public ImageUploadAdapter(Activity activity) {
			this.activity = activity;
		}

		Activity activity;
		List<ImagePostShow> imageList;
		ImageView view;

		public void setList(List<ImagePostShow> list) {
			if (list != null) {
				this.imageList = list;
				this.notifyDataSetChanged();

			}
		}

		@Override
		public int getCount() {
			// The cell count is capped at maxSize: 12 images with maxSize 9 show 9 cells, and a
			// null list shows 0.
			return imageList == null ? 0 : imageList.size() >= maxSize ? maxSize : imageList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused. Each item supplies its own ImageView, which gets a new
			// click listener on every getView call.
			view = null;
			ImagePostShow imagePostShow = imageList.get(position);
			view = imagePostShow.getImageView();
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(final View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Only option 0 deletes. Any other choice does nothing.
					showOperateImageDialog(v, new ImageDeleteCallback() {
						@Override
						public void onDelete(int item) {
							// 如果不在这里设置 view 就未释放资源
							switch (item) {
							case 0:
								// The clicked view's image resources are released first, and then
								// the entry at the position captured when this view was bound is
								// removed from the shared list.
								ImageWorker.recycleImageViewChilds(v);
								imageList.remove(position);
								notifyDataSetChanged();
								if (onDeleteImgListener != null)
									onDeleteImgListener.onDelete();
								break;
							}
						}
					});
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return view;
		}

	}

}
