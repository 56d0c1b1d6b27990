/*
 * Wraps a top message bar made of a text line between a left and a right icon. Setters cover the
 * text, the icons, the left icon's visibility and the click listeners for the whole bar and for
 * the right icon.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class TopMessageBar {
    private View root;

    private final TextView tvDesc;
    private final ImageView ivLeft;
    private final ImageView ivRight;

    public TopMessageBar(Context context,ViewGroup parent) {
        // Inflated against the parent for layout params but not attached; the caller adds getRoot
        // to the hierarchy.
        root = LayoutInflater.from(context).inflate(R.layout.layout_top_message_bar,parent,false);

        // views
        tvDesc = (TextView) root.findViewById(R.id.tv_ltmb_desc);

        ivLeft = (ImageView) root.findViewById(R.id.iv_ltmb_left);
        ivRight = (ImageView) root.findViewById(R.id.iv_ltmb_right);
        // Made clickable so the right icon can take its own listener, separate from the one on the
        // whole bar.
        ivRight.setClickable(true);
    }

    public View getRoot() {
        return root;
    }

    public void setDesc(String desc) {
        // Each setter skips its call when the view was not found in the layout.
        if (tvDesc!=null)
            tvDesc.setText(desc);
    }

    public void setLeftImg(int res) {
        if (ivLeft!=null)
            ivLeft.setImageResource(res);
    }

    public void setRightImg(int res) {
        if (ivRight!=null)
            ivRight.setImageResource(res);
    }

    public void setLeftImgVisible(int visibility) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        if (ivLeft!=null)
            ivLeft.setVisibility(visibility);
    }

    public void setOnclickListener(View.OnClickListener onClickListener) {
        if (root!=null)
            root.setOnClickListener(onClickListener);
    }

    public void setRightImgOnClickListener(View.OnClickListener onClickListener) {
        if (ivRight!=null)
            ivRight.setOnClickListener(onClickListener);
    }
}
