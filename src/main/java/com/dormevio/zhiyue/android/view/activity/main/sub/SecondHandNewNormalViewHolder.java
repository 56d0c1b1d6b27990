/*
 * Binds one second-hand trade post into a reused list row. The constructor looks up every child
 * widget once, and each bind then sets text and visibility on those same widgets, so values from
 * an earlier item do not carry over. The three-argument setData first binds the post through the
 * one-argument setData and then rebuilds the feed dynamic strip. The post is parsed by
 * ArticleBuilder, and the parsed data drives the price text, one of three image layouts chosen by
 * image count, the author, the date and the comment count.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.navigation.FeedDynamicView;

import java.util.HashMap;

public class SecondHandNewNormalViewHolder extends GenericListController.BaseHolderView implements
		SecondHandViewAdapter.ForumViewHolder {
	/**
	 * Thumbnail edge in pixels: 35dp is subtracted from the screen width, the result is cast to
	 * int, and it is then integer-divided by 4. For example, 1080px at density 3 gives (1080 -
	 * 105) / 4 = 243. It is computed once at class load, so the application must already be
	 * initialized.
	 */
	static int IMAGE_SIZE = (int) (ZhiyueApplication.getApplication()
			.getDisplayMetrics().widthPixels - 35
			* ZhiyueApplication.getApplication().getDisplayMetrics().density) / 4;
	/**
	 * Left gap between grid thumbnails, 3dp in pixels; at density 3 this is 9.
	 */
	static int IMAGE_MARGIN_LEFT = (int) (3.0f * ZhiyueApplication
			.getApplication().getDisplayMetrics().density);

	Context context;
	ViewGroup root;
	TextView tv_shin_title, tv_shin_price1, tv_shin_price2, tv_shin_date,
			tv_shin_comments_count;
	TextView tv_shin_user_name;

	FrameLayout fl_shin_image1;
	ImageView iv_shin_image1;
	LinearLayout ll_shin_image1_count;
	TextView tv_shin_image1_count;

	ImageView iv_shin_user_avatar;

	FrameLayout fl_shin_images;
	LinearLayout ll_shin_images;
	LinearLayout ll_shin_images_count;
	TextView tv_shin_images_count;

	TextView tv_shin_title_flag;
	LinearLayout ll_shin_dynamic_root;

	FeedDynamicView feedDynamicView;

	/**
	 * The view must be a ViewGroup, because the cast fails otherwise; all lookups run once here so
	 * that binding does no searching.
	 */
	public SecondHandNewNormalViewHolder(View view, Context context) {
		root = (ViewGroup) view;
		this.context = context;

		tv_shin_title = (TextView) root.findViewById(R.id.tv_shin_title);
		tv_shin_price1 = (TextView) root.findViewById(R.id.tv_shin_price1);
		tv_shin_price2 = (TextView) root.findViewById(R.id.tv_shin_price2);
		tv_shin_user_name = (TextView) root.findViewById(R.id.tv_shin_user_name);
		tv_shin_date = (TextView) root.findViewById(R.id.tv_shin_date);
		tv_shin_comments_count = (TextView) root
				.findViewById(R.id.tv_shin_comments_count);

		fl_shin_image1 = (FrameLayout) root.findViewById(R.id.fl_shin_image1);
		iv_shin_image1 = (ImageView) root.findViewById(R.id.iv_shin_image1);
		ll_shin_image1_count = (LinearLayout) root
				.findViewById(R.id.ll_shin_image1_count);
		tv_shin_image1_count = (TextView) root
				.findViewById(R.id.tv_shin_image1_count);

		iv_shin_user_avatar = (ImageView) root
				.findViewById(R.id.iv_shin_user_avatar);
		tv_shin_comments_count = (TextView) root
				.findViewById(R.id.tv_shin_comments_count);

		fl_shin_images = (FrameLayout) root.findViewById(R.id.fl_shin_images);
		ll_shin_images = (LinearLayout) root.findViewById(R.id.ll_shin_images);
		ll_shin_images_count = (LinearLayout) root
				.findViewById(R.id.ll_shin_images_count);
		tv_shin_images_count = (TextView) root
				.findViewById(R.id.tv_shin_images_count);

		tv_shin_title_flag = (TextView) root
				.findViewById(R.id.tv_shin_title_flag);
		ll_shin_dynamic_root = (LinearLayout) view
				.findViewById(R.id.ll_shin_dynamic_root);
	}

	public void setData(View view, VoArticleDetail articleDetail,
			MixFeedItemBvo feedItem) {
		// The article is bound before the dynamic strip, so a null article still leaves the strip
		// to be rebuilt below.
		setData(articleDetail);

		// 加载动态
		ll_shin_dynamic_root.removeAllViews();
		// The strip is emptied first, so a recycled row keeps no earlier dynamic view. It is
		// filled only when the item has a dynamic and the context is an Activity, which the
		// FeedDynamicView constructor needs.
		if (feedItem.getDynamic() != null && context instanceof Activity) {
			// One FeedDynamicView is kept per holder and reused. The removeAllViews call above
			// detaches its view, so adding it again does not clash with a previous parent.
			if (feedDynamicView == null)
				feedDynamicView = new FeedDynamicView((Activity) context);
			// 设置动态
			feedDynamicView.setData(feedItem.getDynamic()).setDynamicDelete(
					view, feedItem);
			ll_shin_dynamic_root.addView(feedDynamicView.getView());
		}
	}

	@Override
	public void setData(VoArticleDetail articleDetail) {
		// A null detail returns before any reset, so the row keeps whatever was bound last.
		if (articleDetail == null)
			return;
		resetView();
		tv_shin_title.setText(articleDetail.getTitle());
		// Any exception while parsing or binding is printed, and the date, comment count and
		// image areas are cleared so no earlier item's values remain.
		try {
			// 解析帖子内容
			Article article = ArticleBuilder.make(articleDetail, null,
					ZhiyueApplication.instance.getHtmlParserImpl(),
					ZhiyueApplication.instance.getWallpaperDesiredMinimumWidth());
			if (article != null) {
				ArticleContent content = article.getContent();
				if (content != null) {
					// For trade type 1 the price is 面议 unless the sale price is positive, in which
					// case it is the formatted price plus 元 plus the price_limit string. For any
					// other type, 0 gives 免费, a positive price gives the formatted price plus 元,
					// and a negative price gives 面议; for example, -1 gives 面议.
					String price = "免费";
					int tradeType = article.getTradeType();
					if (tradeType == 1) {
						price = "面议";
						double salePrice = article.getSalePrice();
						// 如果大于0，进行格式化处理
						if (salePrice > 0) {
							price = StringUtils.formatPriceFriend(salePrice)
									+ "元"
									+ context
											.getString(R.string.price_limit);
						}
					} else {
						// 售价
						double salePrice = article.getSalePrice();
						if (salePrice == 0) {// 等于0，则显示免费
							price = "免费";
						} else if (salePrice > 0) {// 如果大于0，进行格式化处理
							price = StringUtils.formatPriceFriend(salePrice)
									+ "元";
						} else {// 小于0，显示面议
							price = "面议";
						}
					}

					// 动态绑定图片
					HashMap<String, ImageInfo> images = content.getImages();
					int imgCount = 0;
					if (images != null) {
						imgCount = images.size();
					}

					// More than two images uses the grid with at most four thumbnails. For
					// example, 6 images show 4 thumbnails and a badge of "6", while 3 or 4 images
					// show no badge. The price then goes into price2.
					if (imgCount > 2) {
						fl_shin_image1.setVisibility(View.GONE);
						fl_shin_images.setVisibility(View.VISIBLE);

						// The grid is cleared before the thumbnails are inflated, so rebinding
						// does not pile up old thumbnails.
						ll_shin_images.removeAllViews();
						int index = 0;
						// HashMap iteration order decides which four images appear, not the order
						// of the post.
						for (ImageInfo image : images.values()) {
							if (index >= 4)
								break;
							View imgItem = View.inflate(context,
									R.layout.secondhand_hsv_item_img, null);
							ImageView iv = (ImageView) imgItem
									.findViewById(R.id.iv);

							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									IMAGE_SIZE, IMAGE_SIZE);
							params.setMargins(IMAGE_MARGIN_LEFT, 0, 0, 0);
							iv.setLayoutParams(params);

							ImageLoaderZhiyue.getInstance()
									.displayImagePortraitSize(
											image,
											iv,
											IMAGE_SIZE,
											IMAGE_SIZE,
											ImageLoaderZhiyue
													.getSquareLoadingImageOptions());
							ll_shin_images.addView(imgItem);
							index++;
						}
						tv_shin_price1.setVisibility(View.GONE);
						tv_shin_price2.setVisibility(View.VISIBLE);
						tv_shin_price2.setText(price);

						if (imgCount > 4) {
							ll_shin_images_count.setVisibility(View.VISIBLE);
							tv_shin_images_count.setText(String
									.valueOf(imgCount));
						} else {
							ll_shin_images_count.setVisibility(View.GONE);
						}
					} else if (imgCount > 0) {
						fl_shin_image1.setVisibility(View.VISIBLE);
						fl_shin_images.setVisibility(View.GONE);

						// The cover is the image keyed by the article's image id, or failing that
						// the first entry of getImageInfos; if neither exists, no load is started.
						ImageInfo image = null;
						// 首图
						if (StringUtils.isNotBlank(article.getImageId())
								&& images != null)
							image = images.get(article.getImageId());
						if (image == null
								&& content.getImageInfos() != null
								&& content.getImageInfos().size() > 0)
							image = article.getContent().getImageInfos().get(0);
						if (image != null) {

							ImageLoaderZhiyue
									.getInstance()
									.displayImagePortrait90to90(
											image,
											iv_shin_image1,
											ImageLoaderZhiyue
													.getSquareLoadingImageOptions());
						}

						tv_shin_price1.setVisibility(View.VISIBLE);
						tv_shin_price2.setVisibility(View.GONE);
						tv_shin_price1.setText(price);

						if (imgCount > 1) {
							ll_shin_image1_count.setVisibility(View.VISIBLE);
							tv_shin_image1_count.setText(String
									.valueOf(imgCount));
						} else {
							ll_shin_image1_count.setVisibility(View.GONE);
						}
					} else {
						// No images hides both image areas and puts the price in price2.
						fl_shin_image1.setVisibility(View.GONE);
						fl_shin_images.setVisibility(View.GONE);

						tv_shin_price1.setVisibility(View.GONE);
						tv_shin_price2.setVisibility(View.VISIBLE);
						tv_shin_price2.setText(price);
					}
				}

				// Category 11 hides both price views whichever layout was chosen above.
				if (article.getCat() == 11) {
					tv_shin_price1.setVisibility(View.GONE);
					tv_shin_price2.setVisibility(View.GONE);
				}

				UserInfo user = article.getCreator();

				// Without a creator, the row shows the admin name and the launcher icon, and both
				// views are made non-clickable.
				if (user != null) {
					user.getRegion();

					tv_shin_user_name.setText(user.getName());

					// 设置用户头像
					ImageLoaderZhiyue.getInstance()
							.displayImagePortrait25to25Dp(user.getAvatar(),
									iv_shin_user_avatar,
									ImageLoaderZhiyue.getUserAvatarImageOptions());
				} else {
					tv_shin_user_name.setText(R.string.admin_name);
					iv_shin_user_avatar.setClickable(false);
					tv_shin_user_name.setClickable(false);
					ImageLoaderZhiyue.getInstance().displayImage(
							R.drawable.ic_launcher, iv_shin_user_avatar);
				}

				// Visibility is set again because the catch branch hides the date.
				tv_shin_date.setVisibility(View.VISIBLE);
				tv_shin_date.setText(DateUtils.friendDate(article
						.getUpdateTime()));

				// A missing stat throws and lands in the catch, which shows "0" comments.
				if (article.getStat().getCommentCount() == 0) {
					tv_shin_comments_count.setText("0");
				} else {
					tv_shin_comments_count.setText(Integer.toString(article
							.getStat().getCommentCount()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fl_shin_image1.setVisibility(View.GONE);
			fl_shin_images.setVisibility(View.GONE);
			tv_shin_date.setVisibility(View.GONE);
			tv_shin_comments_count.setText("0");
		}
	}

	/**
	 * The avatar gets a placeholder before the loader fills it, and the title flag is hidden on
	 * every bind.
	 */
	private void resetView() {
		iv_shin_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_shin_title_flag.setVisibility(View.GONE);
	}
}
