/*
 * A Glide Bitmap target whose ready callback is empty, so any bitmap loaded into it is dropped.
 */
package com.dormevio.zhiyue.android.api.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class DefaultTarget extends SimpleTarget<Bitmap> {

    public DefaultTarget() {
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
    }
}
