/*
 * Holds the views and data of one menu item so the setters can style it; dataType selects the
 * per-type default images and backgrounds.
 */
package com.dormevio.zhiyue.android.view.navigation.model.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

public class MenuAdapterViewHolder {
	public int dataType;
	public ImageView img;
	public TextView clipNameView;
	public TextView clipDescView;
	public ClipMeta clipMeta;
	public View root;
	public View textRoot;
}
