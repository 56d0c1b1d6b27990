package com.dormevio.zhiyue.android.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;

import java.util.List;

/**
 * The full-screen pager of pictures that ImgViewerActivityFactory starts: one page per URL (remote
 * or file://), opened at the given position; a tap on a picture closes it.
 */
public class ImgViewerActivity extends FrameActivity {

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		final List<String> imageUrls = ImgViewerActivityFactory.getImageUrls(getIntent());
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls == null ? 0 : imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImgViewerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoaderZhiyue.getInstance().displayImage(imageUrls.get(position), imageView,
						dm.widthPixels, dm.heightPixels);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
		pager.setCurrentItem(ImgViewerActivityFactory.getPosition(getIntent()));
	}
}
