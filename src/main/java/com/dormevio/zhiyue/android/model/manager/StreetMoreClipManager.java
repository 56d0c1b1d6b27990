package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.ArrayList;

/**
 * The columns of the street's "more" pages: the selected products and the product groups.
 */
public class StreetMoreClipManager {

	private ArrayList<ClipMeta> selectMoreClips;
	private ArrayList<ClipMeta> groupMoreClips;

	public synchronized ArrayList<ClipMeta> getSelectMoreClips() {
		return selectMoreClips;
	}

	public synchronized void setSelectMoreClips(ArrayList<ClipMeta> clips) {
		selectMoreClips = clips;
	}

	public synchronized ArrayList<ClipMeta> getGroupMoreClips() {
		return groupMoreClips;
	}

	public synchronized void setGroupMoreClips(ArrayList<ClipMeta> clips) {
		groupMoreClips = clips;
	}
}
