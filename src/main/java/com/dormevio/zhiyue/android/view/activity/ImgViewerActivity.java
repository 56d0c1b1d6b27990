/*
 * Shows the picture URLs from the start intent as a full-screen pager with a black background, one
 * ImageView per page, each loaded at screen size. onCreateImpl builds the pager first, then sets
 * it as the content either alone or wrapped by withShare, and only then moves to the start
 * position read from the same intent. withShare reads the article id, title and description once,
 * but builds the share payload only when the button is tapped, so the payload uses the page shown
 * at that moment.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

/**
 * The full-screen pager of pictures that ImgViewerActivityFactory starts: one page per URL (remote
 * or file://), opened at the given position; a tap on a picture closes it. When sharing is allowed,
 * the article's title and description show below, with a share button.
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
				// A null URL list gives zero pages, so the pager shows nothing and instantiateItem
				// is never asked for a page.
				return imageUrls == null ? 0 : imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView that instantiateItem returns, so an
				// identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A fresh view is built whenever the pager asks for a page, and destroyItem
				// removes it, so only the pages the pager keeps around exist at one time.
				ImageView imageView = new ImageView(ImgViewerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The screen's width and height are passed as the target size, so the picture is
				// loaded for the display rather than at its full size.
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
		if (ImgViewerActivityFactory.getShowShare(getIntent())) {
			setContentView(withShare(pager, imageUrls));
		} else {
			setContentView(pager);
		}
		// This runs after the adapter and content are set. ViewPager clamps a position outside 0
		// to count minus one.
		pager.setCurrentItem(ImgViewerActivityFactory.getPosition(getIntent()));
	}

	/**
	 * The pager above the article's title and description and a share button, which shares the
	 * article's page with the picture shown.
	 */
	private View withShare(final ViewPager pager, final List<String> imageUrls) {
		final String articleId = ImgViewerActivityFactory.getArticleId(getIntent());
		final String title = ImgViewerActivityFactory.getTitle(getIntent());
		final String desc = ImgViewerActivityFactory.getDesc(getIntent());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		// A height of 0 with weight 1 gives the pager all the height left over after the text rows
		// and the button.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		for (String text : new String[] { title, desc }) {
			// A blank title or description adds no row, so with both blank only the pager and the
			// button remain.
			if (StringUtils.isNotBlank(text)) {
				TextView view = new TextView(this);
				view.setText(text);
				view.setTextColor(Color.WHITE);
				view.setPadding(24, 8, 24, 8);
				root.addView(view);
			}
		}
		Button share = new Button(this);
		share.setText(R.string.btn_share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is the domain followed by "i/" and the article id, so article 123
				// shares the domain plus "i/123". The article id fills two of the constructor's
				// fields.
				ShareInfo shareInfo = new ArticleShareInfo("", title, articleId, articleId, desc, 0,
						ZhiyueUrl.domain() + "i/" + articleId, null, null,
						ZhiyueApplication.getApplication().getBaseAppParams().appChName());
				// The page index is read at tap time, so the attached picture is the one on screen
				// then.
				if (imageUrls != null && !imageUrls.isEmpty()) {
					shareInfo.setImageUrl(imageUrls.get(pager.getCurrentItem()));
				}
				CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(), "",
						204, 20, 26, 20, 26, 0, new ShareTargetList(getActivity()).getArticleSahreList(), 5, 0, 0, 45, 3, 20, 3,
						shareInfo, 0);
			}
		});
		root.addView(share);
		return root;
	}
}
