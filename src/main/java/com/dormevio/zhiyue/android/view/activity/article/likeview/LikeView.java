package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The like button of an article and its count: the "up" image until liked, then the "down" one.
 * With showZero false a count of 0 is left empty.
 */
public class LikeView {

	final View layout;
	final ImageView button;
	final TextView count;
	int upRes;
	int downRes;
	final boolean showZero;
	boolean liked;

	public LikeView(View layout, ImageView button, TextView count, int upRes, int downRes, boolean showZero) {
		this.layout = layout;
		this.button = button;
		this.count = count;
		this.upRes = upRes;
		this.downRes = downRes;
		this.showZero = showZero;
		button.setImageResource(upRes);
	}

	public void setButtonResource(int upRes, int downRes) {
		this.upRes = upRes;
		this.downRes = downRes;
		button.setImageResource(liked ? downRes : upRes);
	}

	/**
	 * The image while not liked.
	 */
	public void setImageButtonResource(int upRes) {
		setButtonResource(upRes, downRes);
	}

	public ImageView getImageButton() {
		return button;
	}

	public View getLayout() {
		return layout;
	}

	/**
	 * A count above max shows as "max+".
	 */
	public void setLikeCount(int likes, int max) {
		if (count == null) {
			return;
		}
		if (likes <= 0 && !showZero) {
			count.setText("");
		} else {
			count.setText(likes > max ? max + "+" : String.valueOf(Math.max(0, likes)));
		}
	}

	public void setLiked() {
		liked = true;
		button.setImageResource(downRes);
	}

	public void setUnliked() {
		liked = false;
		button.setImageResource(upRes);
	}

	public boolean isLiked() {
		return liked;
	}
}
