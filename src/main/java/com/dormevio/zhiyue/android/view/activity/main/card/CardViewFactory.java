/*
 * Wraps a CardViewBuilder made from the given Activity and passes view release, image draw-info
 * and card-height queries on to it. createView first picks or reuses a template view for the card.
 * It then fills in the card's image and text through the view holder stored on that view.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;

public class CardViewFactory {

    private CardViewBuilder cardViewBuilder;
    private final String TAG = "CardViewFactory";

    public CardViewFactory(Activity context) {
        super();
        cardViewBuilder = new CardViewBuilder(context);
    }

    public void releaseView(View contentView) {
        cardViewBuilder.releaseView(contentView);
    }

    public ImageUtils.ImageDrawInfo getFullPicDrawInfo(ImageInfo imageInfo) {
        return cardViewBuilder.getFullPicDrawInfo(imageInfo);
    }

    public ImageUtils.ImageDrawInfo getHalfPicDrawInfo(ImageInfo imageInfo) {
        return cardViewBuilder.getHalfPicDrawInfo(imageInfo);
    }

    public int getCardHeight() {
        return cardViewBuilder.getCardHeight();
    }

    public View createView(View reusedContentView, CardMetaAtom cardMetaAtom, boolean isCached,
            CardViewBuilder.CardTypeDecider cardTypeDecider, RequestListener callback) {
        View result = cardViewBuilder.selectViewTemplate(reusedContentView, cardMetaAtom, isCached, cardTypeDecider,
                callback);
        // The chosen view must carry a CardViewBuilder.ViewHolder as its tag or this cast throws
        // ClassCastException; image and text are set only after the template is picked because
        // both go through this holder.
        CardViewBuilder.ViewHolder holder = (CardViewBuilder.ViewHolder) result.getTag();
        cardViewBuilder.setArticleVideoImage(cardMetaAtom, holder);
        cardViewBuilder.setViewText(cardMetaAtom, holder);
        return result;
    }


}
