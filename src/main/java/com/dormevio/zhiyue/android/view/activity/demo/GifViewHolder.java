/*
 * A custom BGARefreshLayout header. It inflates R.layout.ll once and then shows one of two views
 * by state: the still ImageView while pulling down or ready to release, the GifImageView while
 * refreshing, and neither when idle. During a pull, the still image is scaled with the pull
 * progress.
 */
package com.dormevio.zhiyue.android.view.activity.demo;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.dormevio.zhiyue.android.R;

import pl.droidsonroids.gif.GifImageView;

public class GifViewHolder extends BGARefreshViewHolder {

    private static final String TAG="GifViewHolder";
    /**
     * Assigned only in getRefreshHeaderView, so the header has to be built before any state
     * callback uses these fields.
     */
    ImageView imageView;
    GifImageView gifImageView;
    public GifViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        // The header is inflated once and cached in mRefreshHeaderView. -1 means a background
        // resource was not set. The drawable is applied after the colour, so it wins when both are
        // set.
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.ll, null);
            mRefreshHeaderView.setBackgroundColor(Color.TRANSPARENT);
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }

            imageView= (ImageView)mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum);
            gifImageView= (GifImageView) mRefreshHeaderView.findViewById(R.id.giv_ll);
        }
        return mRefreshHeaderView;
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        // Maps scale 0 to 1 onto a size factor of 0.2 to 1.0. For example, a scale of 0.5 gives
        // 0.6 on both axes.
        float offset = 0.2f + 0.8f * scale;
        ViewCompat.setScaleX(imageView, offset);
        ViewCompat.setScaleY(imageView, offset);
        Log.d(TAG,"handleScale");
    }

    @Override
    public void changeToIdle() {
        imageView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.GONE);
        Log.d(TAG,"changeToIdle");
    }

    @Override
    public void changeToPullDown() {
        imageView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        Log.d(TAG,"changeToPullDown");
    }

    @Override
    public void changeToReleaseRefresh() {
        imageView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        Log.d(TAG,"changeToReleaseRefresh");
    }

    @Override
    public void changeToRefreshing() {
        imageView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.VISIBLE);
        Log.d(TAG,"changeToRefreshing");
    }

    @Override
    public void onEndRefreshing() {
        // When refreshing ends, the still image shows again and the GIF is hidden.
        imageView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        Log.d(TAG,"onEndRefreshing");
    }
}
