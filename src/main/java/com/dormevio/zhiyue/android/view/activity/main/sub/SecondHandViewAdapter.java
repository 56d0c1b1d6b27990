/*
 * Backs the second-hand feed list. Position 0 is always a header, built by a lazily created
 * headline controller with an optional topic grid placed inside it. Every later position maps to
 * an atom of the wrapped CardLink: the leading pinned atoms use a pin layout, and the rest use
 * layouts chosen by MixFeedItemViewFactory. setData splits headlines off the card link, gives them
 * to the headline controller and moves non-zero pin types into its one-line pin area.
 * notifyDataSetChanged recounts the leading pins before the list redraws, and getView binds each
 * row through a new factory whose callbacks record statistics.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.forum.NormalViewHolder;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.card.CardLinkWrapper;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleMixFeedTypeSwitchHandle;
import com.dormevio.zhiyue.android.view.controller.ViewPagerGridViewController;
import com.dormevio.zhiyue.android.view.widget.SecondHandHeadLineController;
import com.okhttplib.callback.SimpleCallbackOk;

import java.util.ArrayList;

public class SecondHandViewAdapter extends BaseAdapter {

    static final String TAG = "SecondHandViewAdapter";

    final MainFrameContext context;
    /**
     * Receives row clicks with the list position, which still counts the header row.
     */
    private SecondHandViewController secondHandViewController;
    /**
     * Wraps a null CardLink until setData supplies one; every position lookup goes through it.
     */
    private CardLinkWrapper cardData;
    IMainFrameEvent frameEvent;
    final SecondHandHeadLineController.Listerner headlineListerner;
    View.OnClickListener imageOnClickListener;
    MainMeta metaData;
    MixFeedItemViewFactory.TransmitArticleData transmitArticleData;
    MixFeedItemViewFactory.IDynamicDelete iDynamicDelete;
    private SecondHandHeadLineController headLineController;
    private ViewPagerGridViewController viewPagerGridViewController;
    /**
     * One MixHold shared by every bound row; it is created on the first bind and marked as
     * second-hand.
     */
    private MixFeedItemViewFactory.MixHold hold;
    /**
     * Number of pinned article atoms; getItemViewType uses it to classify rows, and the view
     * statistics receive it.
     */
    private int pinItemCount = 0;

    public SecondHandViewAdapter(MainFrameContext context, IMainFrameEvent frameEvent,
                                 SecondHandHeadLineController.Listerner headlineListerner,
                                 SecondHandViewController secondHandViewController, MainMeta metaData, MixFeedItemViewFactory.TransmitArticleData transmitArticleData) {
        this.context = context;
        this.secondHandViewController = secondHandViewController;
        this.cardData = new CardLinkWrapper(null);
        this.frameEvent = frameEvent;
        this.headlineListerner = headlineListerner;
        this.imageOnClickListener = null;
        this.metaData = metaData;

        this.transmitArticleData = transmitArticleData;
        // Removes the atom and redraws first, then reports the removal by the dynamic's kid; the
        // empty callback means the result is not acted on.
        this.iDynamicDelete = new MixFeedItemViewFactory.IDynamicDelete() {
            @Override
            public void onDelete(MixFeedItemBvo mixFeedItemBvo) {
                cardData.getCardLink().removeAtom(mixFeedItemBvo);//删除对应article
                notifyDataSetChanged();
                ZhiyueApplication.getApplication().getZhiyueModel().userkillNewFeed(this, mixFeedItemBvo.getDynamic().getKid(), new SimpleCallbackOk<VoActionResult>() {

                });
            }
        };
    }


    /**
     * Calling this creates the headline controller if it does not exist yet.
     */
    public void setPortalData(SecondHandPortalData homePortalData, String clipId) {
        getHeadLineController().setPortalData(homePortalData, clipId);
    }

    /**
     * @return always true
     */
    public boolean hasHeadLine() {
        return true;
    }

    /**
     * @return is card data has headline
     */
    public boolean hasCardHeadLine() {
        return cardData.hasHeadLine();
    }

    /**
     * Created on first use at full screen width. The pager height is 0.4667 of the width, so a
     * 1080 px screen gets (int) 504.036 = 504 px.
     */
    private SecondHandHeadLineController getHeadLineController() {
        if (headLineController == null) {
            headLineController = new SecondHandHeadLineController(context, context
                    .getDisplayMetrics().widthPixels,
                    4000, headlineListerner, frameEvent, metaData);
            headLineController.setPagerHeight((int) (context.getDisplayMetrics().widthPixels * 0.4667f));
        }
        return headLineController;
    }

    /**
     * Only forwards when the controller already exists, so calling this before the header is built
     * creates nothing.
     */
    public void pauseHeadLine() {
        if (headLineController != null) {
            headLineController.onPause();
        }
    }

    public void resumeHeadLine() {
        if (headLineController != null) {
            headLineController.onResume();
        }
    }

    public CardLink getCardData() {
        return cardData.getCardLink();
    }

    /**
     * The values 0 to 2 must stay below getViewTypeCount, which returns 3, or view recycling
     * breaks.
     */
    private static final int TYPE_HEADLINE = 1;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_PIN = 2;

    /**
     * The header offset is removed before the pin check. With pinItemCount 2, positions 1 and 2
     * become indexes 0 and 1 and are TYPE_PIN, while position 3 becomes index 2 and is TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADLINE;
        }
        if (hasHeadLine()) {
            position--;
        }
        if (pinItemCount != 0 && position >= 0 && position < pinItemCount) {
            return TYPE_PIN;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The atom count plus one row for the header, since hasHeadLine is always true.
     */
    @Override
    public int getCount() {
        return cardData.getListAtomCount() + (hasHeadLine() ? 1 : 0);
    }

    /**
     * Returns the position itself, not the atom; callers use getCardMetaAtomByPosition for the
     * data.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Headlines are refreshed only when the controller has already been built; otherwise
        // setData or getHeadView will supply them later.
        if (headLineController != null) {
            CardLink cardLink = cardData.getCardLink();
            if (cardLink != null) {
                cardLink.splitHeadline(true);
            }
            getHeadLineController().setData(
                    cardLink != null ? cardLink.getHeadLines() : null);
            getHeadLineController().notifyDataSetChanged();
        }
        // Counts only the unbroken run of pins at the start of the list. Stopping at the first
        // null, non-article or unpinned atom means pin, pin, normal, pin gives 2. This replaces
        // the count setData made.
        pinItemCount = 0;
        for (int i = 0, len = cardData.getListAtomCount(); i < len; i++) {
            CardMetaAtom atom = cardData.getListAtom(i);
            if (atom == null || atom.getMixFeedItemBvo() == null || atom.getMixFeedItemBvo().getArticle() == null) {
                break;
            }
            if (atom.isPin()) {
                pinItemCount++;
            } else {
                break;
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * setData(null) empties the card link, and the notify that follows recounts pins and refreshes
     * the headline.
     */
    public void clear() {
        setData(null);
        notifyDataSetChanged();
    }

    /**
     * Order matters here. Headlines are split off the link before it is stored, a topic grid that
     * already exists is updated, and pins are tallied. Pins whose type is not 0 are then taken out
     * of the list and shown as one-line pins in the header. Returns this so calls can be chained.
     */
    public SecondHandViewAdapter setData(CardLink mixClipData) {
        ArrayList<CardMetaAtom> cardMetaAtomList = new ArrayList<>();
        if (mixClipData != null) {
            mixClipData.splitHeadline(true);
        }
        // if has head line, cut out head lines from first
        if (hasHeadLine()) {
            getHeadLineController().setData(
                    mixClipData == null ? null : mixClipData.getHeadLines());
        }
        cardData.setCardLink(mixClipData);
        if (hasHeadLine()) {
            getHeadLineController().setData(
                    mixClipData != null ? mixClipData.getHeadLines() : null);
        }
        if (viewPagerGridViewController != null && mixClipData != null && mixClipData.getSubject() != null) {
            viewPagerGridViewController.upadate(mixClipData.getSubject());
        }
        // Unlike notifyDataSetChanged, this pass counts every pinType-0 pinned article anywhere in
        // the list, not only the leading run.
        pinItemCount = 0;
        for (int i = 0, len = cardData.getListAtomCount(); i < len; i++) {
            CardMetaAtom atom = cardData.getListAtom(i);
            if (atom != null && atom.getMixFeedItemBvo() != null && atom.getMixFeedItemBvo().getArticle() != null
                    && atom.isPin()) {
                if (atom.getPinType() == 0) {
                    pinItemCount++;
                } else {
                    cardMetaAtomList.add(atom);
                }
            }
        }
        // Removal happens after the counting loop so the indexes used by getListAtom stay stable
        // while iterating.
        for (CardMetaAtom atom : cardMetaAtomList) {
            cardData.getCardLink().removeAtom(atom.getAtomId());
        }
        // Always called, so an empty list clears any one-line pins from earlier data.
        getHeadLineController().setOneLinePins(cardMetaAtomList);
        return this;
    }

    /**
     * Reuses the controller's root view and embeds the topic grid only when subjects exist. The
     * container is emptied before adding, so repeated header binds do not attach the same grid
     * view twice.
     */
    private View getHeadView() {
        ViewGroup root = getHeadLineController().getView();
        if (root != null && getViewPagerGridViewController() != null) {
            View topicView = getViewPagerGridViewController().getRoot();
            if (topicView != null) {
                getHeadLineController().setHasTopic(true);
                LinearLayout topicContainer = (LinearLayout) root.findViewById(R.id.topic_container);
                topicContainer.removeAllViews();
                topicContainer.addView(topicView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                topicContainer.setVisibility(View.VISIBLE);
            }
        }
        return root;
    }


    /**
     * Built once, and only when the current link has at least one subject; until then it stays
     * null and the header has no topic section.
     */
    private ViewPagerGridViewController getViewPagerGridViewController() {
        if (viewPagerGridViewController == null) {
            CardLink mixClipData = cardData.getCardLink();
            if (mixClipData != null && mixClipData.getSubject() != null && mixClipData.getSubject().size() > 0) {
                viewPagerGridViewController = new ViewPagerGridViewController(context.context,
                        mixClipData.getSubject(), new ViewPagerGridViewController.OnClick() {
                    @Override
                    public void click(TopicListBean bean) {
                        if (bean != null) {
                            // Opens the topic list for the tapped subject with the source "other"
                            // and 0 as the last argument.
                            TopicListActivity.start(context.context, bean.getSubjectId(), bean.getClipId(), "other", 0);
                        }
                    }
                });
            }
        }
        return viewPagerGridViewController;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        // The header ignores convertView and always returns the controller's single root view.
        if (viewType == TYPE_HEADLINE) {
            return getHeadView();
        } else if (viewType == TYPE_PIN || viewType == TYPE_ITEM) {
            final int finalPosition = position;
            // Converts the list position to an atom index: position 3 reads atom 2.
            final int position_ = position - (hasHeadLine() ? 1 : 0);
            CardMetaAtom atom = getCardMetaAtomByPosition(position_);
            // clip item (dynamic & article)
            final int layoutId = getLayoutId(viewType, atom != null ? atom.getMixFeedItemBvo() : null);
            // A recycled view is reused only if its tag holder matches the row type; otherwise a
            // new view is inflated.
            if (convertView == null || convertView.getTag() == null || !checkViewHolderMatch(convertView.getTag(), viewType)) {
                convertView = createView(viewType, layoutId);
            }
            final CardMetaAtom cardMetaAtom = atom;
            if (cardMetaAtom != null) {
                if (hold == null) {
                    hold = new MixFeedItemViewFactory.MixHold();
                    hold.setSecond(true);
                }
                // Only article atoms are clickable, and they report the list position, not the
                // atom index.
                if (cardMetaAtom.getMixFeedItemBvo() != null && cardMetaAtom.getMixFeedItemBvo().getArticle() != null) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            secondHandViewController.onListItemClick(finalPosition);
                        }
                    });
                } else {
                    convertView.setOnClickListener(null);
                    convertView.setClickable(false);
                }

                // A new factory is created for every bind, so its callback captures this row's
                // atom and view type.
                MixFeedItemViewFactory factory = new MixFeedItemViewFactory((Activity) context
                        .getContext(), new SimpleMixFeedTypeSwitchHandle() {
                    @Override
                    public void articleHandle(VoArticleDetail articleBvo, ClipMeta clip, FeedInfoBvo entity) {
                        // Records the clip item id under "article_top" for pinned rows and
                        // "cl_list" for ordinary rows.
                        if (cardMetaAtom.getClip() != null) {
                            if (cardMetaAtom.getClip().getMeta() != null) {
                                if (viewType == TYPE_PIN) {
                                    ZhiyueApplication.instance.getDataStatistic().setCurrentCl("article_top", cardMetaAtom.getClip().getMeta().getItemId());
                                } else if (viewType == TYPE_ITEM) {
                                    ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_list", cardMetaAtom.getClip().getMeta().getItemId());
                                }
                            }
                        }

                        if (cardMetaAtom.getMixFeedItemBvo() != null && cardMetaAtom.getMixFeedItemBvo().getArticle() != null) {
                            VoArticleDetail articleBvo2 = cardMetaAtom.getMixFeedItemBvo().getArticle();
                            // Commits an article view stamp with the pin flag, the current pin
                            // count and the list position of the row.
                            StatisticalUtil.articleViewCommit(IMainFrameEvent.buildItemStamp(
                                    articleBvo2.getId(), metaData,
                                    articleBvo2.getPin() > 0,
                                    pinItemCount,
                                    finalPosition,
                                    ViewArticleCommiter.getCatByArticleBvo(articleBvo2)
                            ));
                        }
                    }
                }, transmitArticleData, iDynamicDelete);
                // The view stamp carries the atom index and the layout id, not the list position.
                factory.setData(convertView, cardMetaAtom.getMixFeedItemBvo(),
                        new GenericListController.ViewStamp(position_, layoutId),
                        hold);
            }
        }
        return convertView;
    }

    /**
     * Pinned rows always use secondhand_item_new, while ordinary rows take whatever layout the
     * factory picks for the feed item.
     */
    private int getLayoutId(int viewType, MixFeedItemBvo mixFeedItemBvo) {
        int resLayoutId = R.layout.secondhand_item_new;
        if (viewType == TYPE_ITEM) {
            int cardId = MixFeedItemViewFactory.getLayoutId(mixFeedItemBvo, false, false, true);
            resLayoutId = cardId;
        } else if (viewType == TYPE_PIN) {
            resLayoutId = R.layout.secondhand_item_new;
        }


        return resLayoutId;
    }

    /**
     * Expects an atom index with the header already subtracted.
     */
    public CardMetaAtom getCardMetaAtomByPosition(int position) {
        return cardData.getCardLink().getAtom(position);
    }

    /**
     * Adds a pin flag to the normal second-hand holder when the article built from the detail has
     * a pin greater than 0.
     */
    class PinViewHolder extends SecondHandNewNormalViewHolder {

        public PinViewHolder(View v, Context context) {
            super(v, context);
        }

        @Override
        public void setData(VoArticleDetail articleBvo) {
            super.setData(articleBvo);
            // Any failure while building the article is printed and swallowed, so the row still
            // shows its base data.
            try {
                Article article = ArticleBuilder.make(articleBvo, null, ZhiyueApplication.instance.getHtmlParserImpl(), ZhiyueApplication.instance.getWallpaperDesiredMinimumWidth());
                if (article != null && article.getPin() > 0) {
                    tv_shin_title_flag.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A holder whose constructor and setData do nothing.
     */
    private class GreySpaceViewHolder implements ForumViewHolder {

        public GreySpaceViewHolder(View v) {

        }

        @Override
        public void setData(VoArticleDetail articleBvo) {

        }

    }

    /**
     * Inflates with no parent and stores the holder as the tag so checkViewHolderMatch can test it
     * on reuse. The header type gets null, but getView never asks for it.
     */
    private View createView(int viewType, int layoutId) {
        View view = null;
        GenericListController.BaseHolderView viewHolder = null;
        if (viewType == TYPE_ITEM) {
            view = context.getInflater().inflate(layoutId, null);
            viewHolder = new MixFeedItemViewFactory((Activity) context.getContext()).getViewHolder(view, layoutId);
        } else if (viewType == TYPE_PIN) {
            view = context.getInflater().inflate(layoutId, null);
            viewHolder = new PinViewHolder(view, context.getContext());
        } else {
            return view;
        }
        view.setTag(viewHolder);
        return view;
    }

    /**
     * check current line item view type match to convertView's
     *
     * @param curViewType current line item view type
     * @return true -如果与当前行view 一致 or false
     */
    private boolean checkViewHolderMatch(Object holder, int curViewType) {
        if (curViewType == TYPE_ITEM && holder instanceof NormalViewHolder) {
            return true;
        } else if (curViewType == TYPE_PIN && holder instanceof PinViewHolder) {
            return true;
        }
        return false;
    }

    /**
     * Contract for holders that bind an article detail.
     */
    public interface ForumViewHolder {
        void setData(VoArticleDetail articleBvo);
    }

    public void setImageOnClickListener(View.OnClickListener l) {
        imageOnClickListener = l;
    }

    public int getPinItemCount() {
        return pinItemCount;
    }

    /**
     * Creating the headline controller here if needed, this returns its sort tag view.
     */
    public NormalListTagView getHeadLineNormalView() {
        return getHeadLineController().getNltv_mfhws_sort();
    }

    /**
     * Returns the height of the header above the part below the sort bar. For a 900 px header, a
     * 300 px lower part and a gone 100 px sort view, the result is 700. It returns 0 while any of
     * the three views is missing.
     */
    public int getSortViewHeight() {
        if (getHeadLineController().getView() != null && getHeadLineController().getNltv_mfhws_sort() != null && getHeadLineController().getLl_shh_below_sort() != null) {
            int ret = getHeadLineController().getView().getHeight() - getHeadLineController().getLl_shh_below_sort().getHeight();
            if (getHeadLineController().getNltv_mfhws_sort().getVisibility() == View.GONE) {
                ret = ret + getHeadLineController().getNltv_mfhws_sort().getHeight();
            }
            return ret;
        }
        return 0;
    }
}
