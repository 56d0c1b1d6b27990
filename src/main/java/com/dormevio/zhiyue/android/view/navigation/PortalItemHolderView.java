/*
 * Binds an article card into a reused list row: an optional flag before the title, a main image
 * with a count badge, a summary, the author, a date and a comment count. The constructor looks up
 * and caches the child views once. setData then rewrites the text and visibility of each part it
 * touches, because the same holder is rebound to different cards. The image block also affects
 * layout: when it is shown, the text area gets a minimum height equal to the measured image block.
 * setData returns without any change when the card or its article is null.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

import java.util.HashMap;

public class PortalItemHolderView extends GenericListController.BaseHolderView implements ForumListViewAdapter.ForumViewHolder {

    public RelativeLayout ndmfi_rl_text_content;
    public TextView ndmfi_tv_title, ndmfi_tv_content, ndmfi_tv_date, ndmfi_tv_user_name, ndmfi_tv_comments_count, ndmfi_tv_images_count, ndmfi_tv_clip_name, ndmfi_tv_title_height;
    public ImageView ndmfi_riv_user_avatar, ndmfi_riv_1;
    public LinearLayout ndmfi_ll_images, ndmfi_ll_image_count;
    public FrameLayout ndmfi_fl_image_1, ndmfi_fl_user_avatar;
    public TextView ndmfi_tv_title_flag;
    public LinearLayout ll_ndmfi_dynamic_root;

    public FeedDynamicView feedDynamicView;

    public RelativeLayout rl_content;

    /**
     * Used for strings, colors and activity starts; it is the context passed to the constructor
     * and stays null after the no-arg constructor.
     */
    Context context;

    public PortalItemHolderView() {
    }

    public PortalItemHolderView(ViewGroup convertView, Context context) {
        this.context = context;
        // 图片集
        ndmfi_ll_images = (LinearLayout) convertView.findViewById(R.id.ndmfi_ll_images);
        // 图片集数目
        ndmfi_ll_image_count = (LinearLayout) convertView.findViewById(R.id.ndmfi_ll_image_count);

        ndmfi_fl_image_1 = (FrameLayout) convertView.findViewById(R.id.ndmfi_fl_image_1);
        ndmfi_riv_1 = (ImageView) convertView.findViewById(R.id.ndmfi_riv_1);
        ndmfi_tv_images_count = (TextView) convertView.findViewById(R.id.ndmfi_tv_images_count);

        ndmfi_fl_user_avatar = (FrameLayout) convertView.findViewById(R.id.ndmfi_fl_user_avatar);
        ndmfi_tv_user_name = (TextView) convertView.findViewById(R.id.ndmfi_tv_user_name);
        ndmfi_tv_clip_name = (TextView) convertView.findViewById(R.id.ndmfi_tv_clip_name);
        ndmfi_riv_user_avatar = (ImageView) convertView.findViewById(R.id.ndmfi_riv_user_avatar);
        ndmfi_tv_comments_count = (TextView) convertView.findViewById(R.id.ndmfi_tv_comments_count);
        ndmfi_tv_title = (TextView) convertView.findViewById(R.id.ndmfi_tv_title);
        ndmfi_tv_title_height = (TextView) convertView.findViewById(R.id.ndmfi_tv_title_height);
        ndmfi_tv_title_flag = (TextView) convertView.findViewById(R.id.ndmfi_tv_title_flag);
        ndmfi_tv_content = (TextView) convertView.findViewById(R.id.ndmfi_tv_content);
        ndmfi_tv_date = (TextView) convertView.findViewById(R.id.ndmfi_tv_date);
        ndmfi_rl_text_content = (RelativeLayout) convertView.findViewById(R.id.ndmfi_rl_text_content);
        ll_ndmfi_dynamic_root = (LinearLayout) convertView.findViewById(R.id.ll_ndmfi_dynamic_root);
    }

    @Override
    public void setData(CardMetaAtom cardMetaAtom) {
        final Article article = cardMetaAtom == null ? null : cardMetaAtom.getArticle();
        if (cardMetaAtom == null || article == null) {
            return;
        }
        // A share score of exactly 1 takes priority over pinning, so an article with share score 1
        // and pin 2 shows the share flag, not the top flag.
        if (article.getShareExtScore() == 1) {
            ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
            // The article's own share text is used first; the text_share_item_list string is the
            // fallback when that text is blank.
            if (StringUtils.isNotBlank(article.getShareExtScoreText())) {
                ndmfi_tv_title_flag.setText(article.getShareExtScoreText());
            } else {
                ndmfi_tv_title_flag.setText(context.getString(R.string.text_share_item_list));
            }
            ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_share);
            ndmfi_tv_title_flag.setTextColor(context.getResources().getColor(R.color.iOS7_f0__district));
            ndmfi_tv_title.setText(article.getTitle());
        } else if (article.getPin() > 0) {
            // Any positive pin value, not only 1, marks the article as pinned.
            ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
            ndmfi_tv_title_flag.setText(context.getString(R.string.flag_top));
            ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_pin);
            ndmfi_tv_title_flag.setTextColor(context.getResources().getColor(R.color.iOS7_d__district));
            ndmfi_tv_title.setText(article.getTitle());
        } else {
            // The flag is hidden, not cleared, so text from an earlier binding may stay on it but
            // is not shown.
            ndmfi_tv_title_flag.setVisibility(View.GONE);
            ndmfi_tv_title.setText(article.getTitle());
        }

        if (StringUtils.isNotBlank(article.getImageId())) {
            // The main image is looked up in the content's image map by the article's image id;
            // the image view and badge are filled only when that lookup finds an entry.
            HashMap<String, ImageInfo> imageInfos = article.getContent().getImages();
            ImageInfo mainIamge = imageInfos.get(article.getImageId());
            if (mainIamge != null) {
                ndmfi_ll_images.setVisibility(View.VISIBLE);
                // 设置img
                if (mainIamge != null && StringUtils.isNotBlank(mainIamge.getImageId())) {
                    ndmfi_fl_image_1.setVisibility(View.VISIBLE);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(mainIamge,
                            ndmfi_riv_1, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                } else {

                    ndmfi_fl_image_1.setVisibility(View.INVISIBLE);
                }

                // The badge counts every image in the content map, including the main one, and
                // shows only above 1. With 3 images it shows "3"; with a single image it is
                // INVISIBLE, so its space is kept.
                int size = article.getContent().getImages() == null ? 0 : article.getContent().getImages().size();
                ndmfi_tv_images_count.setText(String.valueOf(size));
                if (size > 1) {
                    ndmfi_ll_image_count.setVisibility(View.VISIBLE);
                } else {
                    ndmfi_ll_image_count.setVisibility(View.INVISIBLE);
                }
            }
            // Set VISIBLE again so the block shows whenever the article has an image id, including
            // when the map lookup above found nothing.
            ndmfi_ll_images.setVisibility(View.VISIBLE);
            ndmfi_tv_content.setMinLines(2);
            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight returns the block's
            // natural height. The text area's minimum height is set to that value so the text
            // column is at least as tall as the image.
            ndmfi_ll_images.measure(0, 0);
            ndmfi_rl_text_content.setMinimumHeight(ndmfi_ll_images.getMeasuredHeight());
        } else {
            ndmfi_ll_images.setVisibility(View.GONE);
            // Both minimums are reset so that a reused row which earlier held an image does not
            // keep its extra height.
            ndmfi_tv_content.setMinLines(0);
            ndmfi_rl_text_content.setMinimumHeight(0);
        }

        // These final locals point at the same views as the fields, and the rest of setData uses
        // them.
        final FrameLayout ndmfi_fl_user_avatar = this.ndmfi_fl_user_avatar;
        final TextView ndmfi_tv_user_name = this.ndmfi_tv_user_name;
        final ImageView ndmfi_riv_user_avatar = this.ndmfi_riv_user_avatar;
        final TextView ndmfi_tv_clip_name = this.ndmfi_tv_clip_name;
        final TextView ndmfi_tv_comments_count = this.ndmfi_tv_comments_count;
        final TextView ndmfi_tv_date = this.ndmfi_tv_date;

        // True only when the summary is blank and an image id is present: the title may then use
        // three lines and the summary view is hidden. In every other case, including no summary
        // and no image, the summary view is shown, possibly with blank text, and the title is
        // capped at two lines.
        if (!StringUtils.isNotBlank(article.getSummary()) && !StringUtils.isBlank(article.getImageId())) {
            ndmfi_tv_title.setMaxLines(3);
            ndmfi_tv_content.setVisibility(View.GONE);
        } else {
            ndmfi_tv_content.setText(article.getSummary());
            ndmfi_tv_content.setVisibility(View.VISIBLE);
            ndmfi_tv_title.setMaxLines(2);
        }

        if (article.getCreator() != null) {
            // Both branches make all three author views visible, since an earlier binding may have
            // left them hidden.
            ndmfi_fl_user_avatar.setVisibility(View.VISIBLE);
            ndmfi_tv_user_name.setVisibility(View.VISIBLE);
            ndmfi_riv_user_avatar.setVisibility(View.VISIBLE);

            ndmfi_tv_user_name.setText(article.getCreator().getName());
            ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(article.getCreator().getAvatar(),
                    ndmfi_riv_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {
            ndmfi_tv_user_name.setVisibility(View.VISIBLE);
            ndmfi_riv_user_avatar.setVisibility(View.VISIBLE);
            ndmfi_fl_user_avatar.setVisibility(View.VISIBLE);

            // With no creator, the row shows the admin name string and a fixed drawable avatar,
            // and clears any click listeners on the avatar and the name.
            ndmfi_tv_user_name.setText(R.string.admin_name);
            ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837973", ndmfi_riv_user_avatar,
                    ImageLoaderZhiyue.getUserAvatarImageOptions());

            ndmfi_riv_user_avatar.setOnClickListener(null);
            ndmfi_tv_user_name.setOnClickListener(null);
        }
        // The clip name is always hidden and unclickable in this row.
        ndmfi_tv_clip_name.setVisibility(View.GONE);
        ndmfi_tv_clip_name.setOnClickListener(null);

        // Cards whose clip meta id equals "1028" hide the date with INVISIBLE, so its space is
        // kept; all other cards show the update time through DateUtils.friendDate.
        if(cardMetaAtom.getClip()!=null&&cardMetaAtom.getClip().getMeta()!=null&&StringUtils.equals(cardMetaAtom.getClip().getMeta().getId(),"1028")){
            ndmfi_tv_date.setVisibility(View.INVISIBLE);
        }else {
            ndmfi_tv_date.setVisibility(View.VISIBLE);
            ndmfi_tv_date.setText(DateUtils.friendDate(article.getUpdateTime()));
        }

        // A count of 0 shows no text at all rather than "0".
        if (article.getStat().getCommentCount() == 0) {
            ndmfi_tv_comments_count.setText(null);
        } else {
            ndmfi_tv_comments_count.setText(Integer.toString(article.getStat().getCommentCount()));
        }
    }

    /**
     * Opens the creator's info page with the creator's id, avatar and name; the article must have
     * a non-null creator, or the getCreator() calls below throw.
     */
    private void clickToOtherCenter(Article article) {
        ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
        UserInfoActivityFactory.start(context, article.getCreator().getUserId(), article.getCreator().getAvatar(), article.getCreator().getName(), false);
    }
}
