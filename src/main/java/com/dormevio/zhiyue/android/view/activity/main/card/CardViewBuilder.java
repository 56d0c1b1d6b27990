package com.dormevio.zhiyue.android.view.activity.main.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;

/**
 * Builds the card of an article: its picture (the full card width, or half of it beside the text)
 * above or beside its title and summary.
 */
public class CardViewBuilder {

	/**
	 * Whether a card shows its picture over the full width.
	 */
	public interface CardTypeDecider {
		boolean isFullPic(CardMetaAtom atom);
	}

	public static class ViewHolder {
		LinearLayout root;
		ImageView image;
		TextView title;
		TextView summary;
		boolean fullPic;
	}

	final Activity activity;
	final int cardWidth;
	final int padding;

	public CardViewBuilder(Activity activity) {
		this.activity = activity;
		this.padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
		this.cardWidth = activity.getResources().getDisplayMetrics().widthPixels - 2 * padding;
	}

	/**
	 * The height of a card's picture area: 0.4667 of the card width.
	 */
	public int getCardHeight() {
		return (int) (cardWidth * 0.4667f);
	}

	public ImageUtils.ImageDrawInfo getFullPicDrawInfo(ImageInfo imageInfo) {
		return ImageUtils.fixWidthOptimizeDrawInfoForStart(imageInfo.getWidth(), imageInfo.getHeight(), cardWidth);
	}

	public ImageUtils.ImageDrawInfo getHalfPicDrawInfo(ImageInfo imageInfo) {
		return ImageUtils.fixRectOptimizeDrawInfoForStart(imageInfo.getWidth(), imageInfo.getHeight(), cardWidth / 2,
				getCardHeight() / 2);
	}

	/**
	 * Drops the picture of a card that goes out of use.
	 */
	public void releaseView(View contentView) {
		if (contentView != null && contentView.getTag() instanceof ViewHolder) {
			((ViewHolder) contentView.getTag()).image.setImageDrawable(null);
		}
	}

	/**
	 * The reused view when it is a card of the same type, else a new one; its picture loads and
	 * callback, when given, hears of it. Cached and fresh data load their pictures alike.
	 */
	public View selectViewTemplate(View reusedContentView, CardMetaAtom atom, boolean isCached,
			CardTypeDecider cardTypeDecider, RequestListener callback) {
		boolean fullPic = cardTypeDecider == null || cardTypeDecider.isFullPic(atom);
		ViewHolder holder = reusedContentView != null && reusedContentView.getTag() instanceof ViewHolder
				? (ViewHolder) reusedContentView.getTag() : null;
		if (holder == null || holder.fullPic != fullPic) {
			holder = build(fullPic);
		}
		Article article = atom.getArticle();
		String imageId = article == null ? null : article.getImageId();
		if (StringUtils.isNotBlank(imageId)) {
			holder.image.setVisibility(View.VISIBLE);
			int width = fullPic ? cardWidth : cardWidth / 2;
			int height = fullPic ? getCardHeight() : getCardHeight() / 2;
			if (callback != null) {
				Glide.with(activity).load(ZhiyueUrl.genImageUrl0(imageId, width, height)).listener(callback)
						.into(holder.image);
			} else {
				ImageLoaderZhiyue.getInstance().displayImageSize(holder.image, imageId, width, height);
			}
		} else {
			holder.image.setVisibility(View.GONE);
		}
		return holder.root;
	}

	/**
	 * An article without a picture shows its text only.
	 */
	public void setArticleVideoImage(CardMetaAtom atom, ViewHolder holder) {
		Article article = atom.getArticle();
		if (article == null || StringUtils.isBlank(article.getImageId())) {
			holder.image.setImageDrawable(null);
			holder.image.setVisibility(View.GONE);
		}
	}

	public void setViewText(CardMetaAtom atom, ViewHolder holder) {
		Article article = atom.getArticle();
		holder.title.setText(atom.getArticleTitle());
		String summary = article == null ? null : article.getSummary();
		holder.summary.setText(summary);
		holder.summary.setVisibility(StringUtils.isBlank(summary) ? View.GONE : View.VISIBLE);
	}

	private ViewHolder build(boolean fullPic) {
		ViewHolder holder = new ViewHolder();
		holder.fullPic = fullPic;
		holder.root = new LinearLayout(activity);
		holder.root.setOrientation(fullPic ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		holder.root.setPadding(padding, padding, padding, padding);
		holder.image = new ImageView(activity);
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.title = new TextView(activity);
		holder.summary = new TextView(activity);
		LinearLayout text = new LinearLayout(activity);
		text.setOrientation(LinearLayout.VERTICAL);
		text.addView(holder.title);
		text.addView(holder.summary);
		if (fullPic) {
			holder.root.addView(holder.image, new LinearLayout.LayoutParams(cardWidth, getCardHeight()));
			holder.root.addView(text);
		} else {
			holder.root.addView(holder.image, new LinearLayout.LayoutParams(cardWidth / 2, getCardHeight() / 2));
			holder.root.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		holder.root.setTag(holder);
		return holder;
	}
}
