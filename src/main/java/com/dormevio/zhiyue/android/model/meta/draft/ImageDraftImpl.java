package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;

/**
 * A picture of a draft: a local file (local, path is the file) still to be uploaded, or one
 * already on the server (path is its image id). rotate is the turn in degrees to apply on upload.
 */
public class ImageDraftImpl implements Serializable {

	private String path;
	private int rotate;
	private boolean local;
	private int width;
	private int height;

	public ImageDraftImpl() {
	}

	public ImageDraftImpl(String path, boolean local) {
		this.path = path;
		this.local = local;
	}

	public ImageDraftImpl(String path, int rotate, boolean local, int width, int height) {
		this.path = path;
		this.rotate = rotate;
		this.local = local;
		this.width = width;
		this.height = height;
	}

	/**
	 * A server picture.
	 */
	public ImageDraftImpl(ImageInfo imageInfo) {
		this(imageInfo.getImageId(), 0, false, imageInfo.getWidth(), imageInfo.getHeight());
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getRotate() {
		return rotate;
	}

	public boolean isLocal() {
		return local;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
