package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;

/**
 * Reply of a profile update. score is the points earned by it, region the user's region after the update.
 */
public class UpdateUserResult extends ResultMessage {
	private PortalRegion region;
	private int score;

	public PortalRegion getRegion() {
		return region;
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
