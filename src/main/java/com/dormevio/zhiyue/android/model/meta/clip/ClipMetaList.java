package com.dormevio.zhiyue.android.model.meta.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the app, in order. In a fixed bottom bar (fixNav) the columns with nav 1 are
 * its tabs, the one with nav 2 its middle tab and the others are on the "more" page.
 */
public class ClipMetaList extends ArrayList<ClipMeta> {

	private static final int CHATTING = 6;
	private static final int SECOND_HAND_TEMPLATE = 9;

	private final ArrayList<ClipMeta> fixClip = new ArrayList<ClipMeta>();
	private final ArrayList<ClipMeta> moreClip = new ArrayList<ClipMeta>();
	private ClipMeta centerClipMeta;

	public ClipMetaList(List<ClipMeta> clips, boolean isNav, boolean isFixNav) {
		super(clips);
		for (ClipMeta clip : clips) {
			if (isFixNav && clip.getNav() == 1)
				fixClip.add(clip);
			else if (isFixNav && clip.getNav() == 2)
				centerClipMeta = clip;
			else
				moreClip.add(clip);
		}
	}

	public List<ClipMeta> getFixClip() {
		return fixClip;
	}

	public ClipMeta getFirstFixClip() {
		return fixClip.isEmpty() ? null : fixClip.get(0);
	}

	public ClipMeta getCenterClipMeta() {
		return centerClipMeta;
	}

	public ArrayList<ClipMeta> getMoreClip() {
		return moreClip;
	}

	public boolean inMore(String clipId) {
		for (ClipMeta clip : moreClip) {
			if (clipId.equals(clip.getId()))
				return true;
		}
		return false;
	}

	public ClipMeta getClip(String clipId) {
		for (ClipMeta clip : this) {
			if (clip.getId() != null && clip.getId().equals(clipId))
				return clip;
		}
		return null;
	}

	/**
	 * The name of the chatting column, or null without one.
	 */
	public String getChattingTitle() {
		for (ClipMeta clip : this) {
			if (clip.getColumnType() == CHATTING)
				return clip.getName();
		}
		return null;
	}

	/**
	 * The second-hand market column (shown with template 9), or null without one.
	 */
	public ClipMeta getSecondHandClip() {
		for (ClipMeta clip : this) {
			if (clip.getTemplate() == SECOND_HAND_TEMPLATE)
				return clip;
		}
		return null;
	}
}
