/*
 * Builds and caches the sets of ShareButton entries shown when sharing different kinds of content.
 * Each getter checks only its own list and builds entries only while that list is empty. After
 * that it returns the same list object. Every entry uses a 41 x 41 icon with a margin of 10, and
 * entries differ only in icon, label and type number. Since ShareButton inflates its view in its
 * constructor, the first call to a getter inflates one layout per entry, and later calls hand back
 * those same views.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.Context;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建用于分享或、获取分享按钮列表
 * 可根据不同的分享内容获取不用的分享按钮列表
 */
public class ShareTargetList {

    /**
     * One cache per getter. The constructor sets each to an empty list, so a getter's first call
     * finds size 0 and builds its entries.
     */
    List<ShareButton> articleShareList;
    List<ShareButton> activityShareList;
    List<ShareButton> appShareList;
    List<ShareButton> secondHandShareList;
    Context context;

    /**
     * All lists start empty and are filled on first request. Each ShareButton inflates its view
     * then, so the context must be able to inflate layouts.
     */
    public ShareTargetList(Context context){
        articleShareList = new ArrayList<>();
        activityShareList = new ArrayList<>();
        appShareList = new ArrayList<>();
        secondHandShareList = new ArrayList<>();
        this.context = context;
    }

    /**
     * 创建分享文章的按钮列表
     * @return 分享文章按钮列表
     */
    public List<ShareButton> getArticleSahreList() {

        // The empty branch returns a filled list unchanged. The list is handed out directly, so if
        // a caller clears it, the next call rebuilds it. If a caller adds or removes items, later
        // calls return those changes.
        if (articleShareList != null && articleShareList.size() > 0) {

        } else {
            // 分享到微信
            ShareButton wxShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wx,
                    context.getString(R.string.text_share_to_wx_friend),
                    41,
                    41,
                    10,
                    0
            );
            // The article_share_to_pengyou label always goes with type 1, and
            // article_share_to_weibo with 4 and article_share_to_qq with 2, in all four lists of
            // this class.
            ShareButton wxpyShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wxpy,
                    context.getString(R.string.article_share_to_pengyou),
                    41,
                    41,
                    10,
                    1
            );

            // Type numbers follow the target, not the position. Weibo is third here but carries 4,
            // while QQ carries 2 and QQ zone carries 3.
            ShareButton wbShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wb,
                    context.getString(R.string.article_share_to_weibo),
                    41,
                    41,
                    10,
                    4
            );
            ShareButton qqShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_qq,
                    context.getString(R.string.article_share_to_qq),
                    41,
                    41,
                    10,
                    2
            );

            ShareButton qzShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_qz,
                    context.getString(R.string.article_share_to_qzone),
                    41,
                    41,
                    10,
                    3
            );
            // The add order is the order returned, so this list reads types 0, 1, 4, 2, 3.
            articleShareList.add(wxShare);
            articleShareList.add(wxpyShare);
            articleShareList.add(wbShare);
            articleShareList.add(qqShare);
            articleShareList.add(qzShare);
        }
        // Every call returns the same objects, so the views are the ones built on the first call.
        // An Android View can have only one parent, so a caller showing them again must first
        // remove them from their earlier container.
        return articleShareList;
    }

    /**
     * 创建分享活动的按钮列表
     * @return 分享文章按钮列表
     */
    public List<ShareButton> getShareListInActivity() {

        // Checks and fills activityShareList. Its own labels (login_weixin_hint,
        // article_share_to_qzone_text) and its order, with QQ zone before QQ, do not depend on the
        // other lists of this instance.
        if (activityShareList != null && activityShareList.size() > 0) {

        } else {
            // 分享到微信
            ShareButton wxShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wx,
                    context.getString(R.string.login_weixin_hint),
                    41,
                    41,
                    10,
                    0
            );
            // Same icon, label and type as the article list's second entry. Only the first and QQ
            // zone labels differ between these two lists.
            ShareButton wxpyShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wxpy,
                    context.getString(R.string.article_share_to_pengyou),
                    41,
                    41,
                    10,
                    1
            );

            ShareButton wbShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wb,
                    context.getString(R.string.article_share_to_weibo),
                    41,
                    41,
                    10,
                    4
            );
            ShareButton qzShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_qz,
                    context.getString(R.string.article_share_to_qzone_text),
                    41,
                    41,
                    10,
                    3
            );

            ShareButton qqShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_qq,
                    context.getString(R.string.article_share_to_qq),
                    41,
                    41,
                    10,
                    2
            );
            // The returned type order is 0, 1, 4, 3, 2.
            activityShareList.add(wxShare);
            activityShareList.add(wxpyShare);
            activityShareList.add(wbShare);
            activityShareList.add(qzShare);
            activityShareList.add(qqShare);
        }
        return activityShareList;
    }

    /**
     * 创建分享App的按钮列表
     * @return 分享App按钮列表
     */
    public List<ShareButton> getAppSahreList(){
        // Fills its own appShareList, so the six entries starting with the QR code appear whether
        // or not another list was requested on this instance first.
        if (appShareList != null && appShareList.size() > 0) {

        } else {
            // 二维码分享
            ShareButton codeShare = new ShareButton(
                    context,
                    R.drawable.img_share_qr,
                    context.getString(R.string.app_share_to_qr),
                    41,
                    41,
                    10,
                    6
            );

            ShareButton wxShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wx,
                    context.getString(R.string.text_share_to_wx_friend),
                    41,
                    41,
                    10,
                    0
            );
            ShareButton wxpyShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wxpy,
                    context.getString(R.string.article_share_to_pengyou),
                    41,
                    41,
                    10,
                    1
            );

            ShareButton wbShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_wb,
                    context.getString(R.string.article_share_to_weibo),
                    41,
                    41,
                    10,
                    4
            );
            ShareButton qqShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_qq,
                    context.getString(R.string.article_share_to_qq),
                    41,
                    41,
                    10,
                    2
            );

            ShareButton qzShare = new ShareButton(
                    context,
                    R.drawable.ico_share_article_qz,
                    context.getString(R.string.article_share_to_qzone),
                    41,
                    41,
                    10,
                    3
            );


            // Six entries with types 6, 0, 1, 4, 2, 3. The first uses type 6 with img_share_qr and
            // app_share_to_qr, and no entry in this class uses type 5.
            appShareList.add(codeShare);
            appShareList.add(wxShare);
            appShareList.add(wxpyShare);
            appShareList.add(wbShare);
            appShareList.add(qqShare);
            appShareList.add(qzShare);
        }
        return appShareList;

    }

    /**
     * 创建分享二手商品的按钮列表
     * @return 分享二手商品按钮列表
     */
    public List<ShareButton> getSecondHandShareList() {

        // Same reuse rule as the other getters. This list has four entries and no QQ zone entry.
        if (secondHandShareList != null && secondHandShareList.size() > 0) {

        } else {
            // This list uses the img_share_* drawables where the other lists use
            // ico_share_article_*, but it keeps the same labels and type numbers for each target.
            ShareButton wxShare = new ShareButton(
                    context,
                    R.drawable.img_share_wx,
                    context.getString(R.string.text_share_to_wx_friend),
                    41,
                    41,
                    10,
                    0
            );
            ShareButton wxpyShare = new ShareButton(
                    context,
                    R.drawable.img_share_pengyou,
                    context.getString(R.string.article_share_to_pengyou),
                    41,
                    41,
                    10,
                    1
            );

            ShareButton wbShare = new ShareButton(
                    context,
                    R.drawable.img_share_weibo,
                    context.getString(R.string.article_share_to_weibo),
                    41,
                    41,
                    10,
                    4
            );

            ShareButton qqShare = new ShareButton(
                    context,
                    R.drawable.img_share_qq,
                    context.getString(R.string.article_share_to_qq),
                    41,
                    41,
                    10,
                    2
            );

            // Returned order is types 0, 1, 4, 2.
            secondHandShareList.add(wxShare);
            secondHandShareList.add(wxpyShare);
            secondHandShareList.add(wbShare);
            secondHandShareList.add(qqShare);
        }
        return secondHandShareList;
    }
}
