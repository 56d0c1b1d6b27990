/*
 * Picks the screen that opens a card article and builds the Intent for it, then starts it with a
 * slide-in animation. The start and startForResult overloads differ only in which options they
 * fill in with defaults and in how they reach the two buildIntent methods. The clip-based
 * overloads first turn a clip id into a show type through the application model. The article
 * itself is not put in the Intent: it is stored in the ZhiyueBundle singleton and only its numeric
 * id travels, so the opened screen must read it back with getInputAtom. The getInput methods read
 * the other extras back, each with its own default.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleGallaryActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.article.gallery.PhotoGalleryActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailCheckActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ArticleActivityFactory {
    public static final String KEY_TITLE = "title";
    public static final String KEY_SHOW_LINK = "showLink";
    public static final String KEY_NEED_LIKE = "needLike";
    public static final String KEY_NEED_SHARE = "needShare";
    public static final String KEY_NEED_COMMENT = "needComment";
    public static final String KEY_NEED_AD = "needAd";
    public static final String KEY_NEED_MORE = "needMore";
    public static final String KEY_COMMENT_FIRST = "commentFirst";
    public static final String KEY_ATOM = "atom";
    public static final String KEY_IS_TRADE = "isTrade";
    private static final String KEY_FLOOR_NUM = "floor_num";

    public static final int ARTICLE_SHOW_TYPE_NORMAL = 0;
    public static final int ARTICLE_SHOW_TYPE_FORUM = 1;
    public static final int ARTICLE_SHOW_TYPE_TRADE_FORUM = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ARTICLE_SHOW_TYPE_NORMAL, ARTICLE_SHOW_TYPE_FORUM, ARTICLE_SHOW_TYPE_TRADE_FORUM})
    public @interface ArticleShowType {
    }

    // Maps a card show type to the way the article is shown
    public static @ArticleShowType
    int getArticleShowType(int template) {
        // For example, a card type of 8 gives ARTICLE_SHOW_TYPE_TRADE_FORUM, and 7 gives
        // ARTICLE_SHOW_TYPE_FORUM.
        if (template == 7)
            return ARTICLE_SHOW_TYPE_FORUM;
        else if (template == 8)
            return ARTICLE_SHOW_TYPE_TRADE_FORUM;
        // Any other card type, including 0 and negative values, falls back to the normal layout.
        return ARTICLE_SHOW_TYPE_NORMAL;
    }

    /**
     * Finds the show type from the clip the user came from, then opens the article without
     * comment-first. A blank fromClip, missing app clips or an unknown clip id all leave the type
     * as ARTICLE_SHOW_TYPE_NORMAL.
     */
    public static boolean start(Activity from, String title, CardMetaAtom atom,
                                boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                boolean needAd, String fromClip, int fromAction) {
        @ArticleShowType
        int articleShowType = ARTICLE_SHOW_TYPE_NORMAL;
        if (StringUtils.isNotBlank(fromClip)) {
            ZhiyueApplication application = ((ZhiyueApplication) from.getApplication());
            // The model may have no clip list yet, so null is checked before looking up the clip
            // by id.
            ClipMeta appClip = application.getZhiyueModel().getAppClips() == null ? null
                    : application.getZhiyueModel().getAppClips().getClip(fromClip);
            if (appClip != null) {
                // The clip template and the application's default show type are turned into a card
                // type first, and only then mapped to the article show type.
                int cardType = CardLink.getType(
                        appClip.getTemplate(),
                        application.getDefaultShowType());
                articleShowType = getArticleShowType(cardType);
            }
        }
        return start(from, title, atom, needLike, needShare, showLink, needComment, needAd, articleShowType,
                fromAction);
    }

    /**
     * Resolves the show type the same way as the overload above, then uses isForResult to choose
     * between startActivityForResult with requstCode and a plain start. requstCode is ignored when
     * isForResult is false.
     */
    public static boolean start(Activity from, String title, CardMetaAtom atom,
                                boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                boolean needAd, String fromClip, int fromAction, boolean commentfirst,
                                boolean isForResult, int requstCode) {
        @ArticleShowType
        int articleShowType = ARTICLE_SHOW_TYPE_NORMAL;
        if (StringUtils.isNotBlank(fromClip)) {
            ZhiyueApplication application = ((ZhiyueApplication) from.getApplication());
            ClipMeta appClip = application.getZhiyueModel().getAppClips() == null ? null
                    : application.getZhiyueModel().getAppClips().getClip(fromClip);
            if (appClip != null) {
                int cardType = CardLink.getType(appClip.getTemplate(),
                        application.getDefaultShowType());
                articleShowType = getArticleShowType(cardType);
            }
        }
        if (isForResult)
            return startForResult(from, title, atom, needLike, needShare, showLink,
                    needComment, needAd, articleShowType,
                    fromAction, commentfirst, requstCode);
        else
            return start(from, title, atom, needLike, needShare, showLink, needComment,
                    needAd, articleShowType, fromAction, commentfirst);
    }

    /**
     * Opens the article with commentFirst set to false.
     */
    public static boolean start(Activity from, String title, CardMetaAtom atom,
                                boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                boolean needAd, @ArticleShowType int articleShowType, int fromAction) {
        return start(from, title, atom, needLike, needShare, showLink, needComment, needAd,
                articleShowType, fromAction, false);
    }

    /**
     * Also sets needMore to true. Returns false when no Intent is built, for example when
     * buildIntent has already started the topic list itself; no screen is started and no animation
     * is played then.
     */
    public static boolean start(Activity from, String title, CardMetaAtom atom,
                                boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                boolean needAd, @ArticleShowType int articleShowType, int fromAction, boolean commentfirst) {
        Intent it = buildIntent(from, title, atom, needLike, needShare, showLink,
                needComment, needAd, true, articleShowType, fromAction, commentfirst);
        if (it == null)
            return false;
        from.startActivity(it);
        from.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
        return true;
    }

    /**
     * Works like the start overload above, with needMore true and commentFirst passed on, but the
     * result comes back to from under requestCode.
     */
    public static boolean startForResult(Activity from, String title, CardMetaAtom atom,
                                         boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                         boolean needAd, @ArticleShowType int articleShowType, int fromAction,
                                         boolean commentfirst, int requestCode) {
        Intent it = buildIntent(from, title, atom, needLike, needShare, showLink,
                needComment, needAd, true, articleShowType, fromAction, commentfirst);
        if (it == null)
            return false;
        from.startActivityForResult(it, requestCode);
        from.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
        return true;
    }


    /**
     * Always uses the normal show type, and it calls the buildIntent that does not add
     * KEY_COMMENT_FIRST, so the opened screen reads false from getCommentFirst.
     */
    public static boolean startForResult(Activity from, String title, CardMetaAtom atom,
                                         boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                         boolean needAd, boolean needMore, int fromAction, int requestCode) {
        Intent it = buildIntent(from, title, atom, needLike, needShare, showLink,
                needComment, needAd, needMore, ARTICLE_SHOW_TYPE_NORMAL, fromAction);
        if (it == null)
            return false;
        from.startActivityForResult(it, requestCode);
        from.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
        return true;
    }


    public static boolean startForResult(Activity from, String title, CardMetaAtom atom,
                                         boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                         boolean needAd, boolean needMore, int fromAction, @ArticleShowType int articleShowType, int requestCode) {
        Intent it = buildIntent(from, title, atom, needLike, needShare, showLink,
                needComment, needAd, needMore, articleShowType, fromAction);
        if (it == null)
            return false;
        from.startActivityForResult(it, requestCode);
        from.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
        return true;
    }

    /**
     * Starting through the Fragment sends the result to that Fragment's onActivityResult rather
     * than to its Activity's. The transition is still set on the hosting Activity, because only an
     * Activity can override the pending transition.
     */
    public static boolean startForResult(Fragment from, String title, CardMetaAtom atom,
                                         boolean needLike, boolean needShare, boolean showLink, boolean needComment,
                                         boolean needAd, boolean needMore, int fromAction, @ArticleShowType int articleShowType, int requestCode) {
        Intent it = buildIntent(from.getActivity(), title, atom, needLike, needShare, showLink,
                needComment, needAd, needMore, articleShowType, fromAction);
        if (it == null)
            return false;
        from.startActivityForResult(it, requestCode);
        from.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
        return true;
    }

    public static String getInputTitle(Intent it) {
        return it.getStringExtra(KEY_TITLE);
    }

    public static boolean getInputShowLink(Intent it) {
        return it.getBooleanExtra(KEY_SHOW_LINK, false);
    }

    public static boolean getInputNeedLike(Intent it) {
        return it.getBooleanExtra(KEY_NEED_LIKE, false);
    }

    public static boolean getInputNeedShare(Intent it) {
        return it.getBooleanExtra(KEY_NEED_SHARE, false);
    }

    public static boolean getInputNeedAd(Intent it) {
        return it.getBooleanExtra(KEY_NEED_AD, false);
    }

    /**
     * Unlike the other flags, needComment defaults to true when the extra is missing.
     */
    public static boolean getInputNeedComment(Intent it) {
        return it.getBooleanExtra(KEY_NEED_COMMENT, true);
    }

    public static boolean getInputNeedMore(Intent it) {
        return it.getBooleanExtra(KEY_NEED_MORE, false);
    }

    /**
     * Reads back the atom that buildIntent stored in ZhiyueBundle. If the extra is missing, the id
     * -1 is used for the lookup.
     */
    public static CardMetaAtom getInputAtom(Intent it) {
        long atomId = it.getLongExtra(KEY_ATOM, -1);
        CardMetaAtom atom = (CardMetaAtom) ZhiyueBundle.getInstance().peek(atomId);
        return atom;
    }

    public static boolean getInputIsTrade(Intent it) {
        return it.getBooleanExtra(KEY_IS_TRADE, false);
    }

    public static boolean getCommentFirst(Intent it) {
        return it.getBooleanExtra(KEY_COMMENT_FIRST, false);
    }

    public static String getFloorNum(Intent it) {
        return it.getStringExtra(KEY_FLOOR_NUM);
    }


    /**
     * Adds KEY_COMMENT_FIRST on top of the base Intent. A null Intent is passed straight through,
     * so callers still see the null.
     */
    private static Intent buildIntent(Context from, String title,
                                      CardMetaAtom atom, boolean needLike, boolean needShare,
                                      boolean showLink, boolean needComment, boolean needAd, boolean needMore,
                                      @ArticleShowType int articleShowType, int fromAction, boolean commentfirst) {
        Intent intent = buildIntent(from, title, atom, needLike, needShare, showLink,
                needComment, needAd, needMore, articleShowType, fromAction);
        if (intent != null) {
            intent.putExtra(KEY_COMMENT_FIRST, commentfirst);
        }
        return intent;
    }

    /**
     * Chooses a target in a fixed order. A direct article with an original URL goes to the in-app
     * browser. After that the article category decides, and only when no category matches does
     * fromAction decide. Most branches return an Intent built by another screen at once, without
     * the title and flag extras added at the end. atom must not be null, because its article is
     * read first.
     */
    private static Intent buildIntent(Context from, String title,
                                      CardMetaAtom atom, boolean needLike, boolean needShare,
                                      boolean showLink, boolean needComment, boolean needAd, boolean needMore,
                                      int articleShowType, int fromAction) {
        Class<?> clazz = null;
        boolean isTrade = false;
        if (atom.getArticle() != null) {
            // 原地打开文章
            if ((atom.getArticle().getDirect() == 1)
                    && (StringUtils.isNotBlank(atom.getArticle().getOrgUrl()))) {
                boolean autoTitle = true;
                Intent browser = InternalBrowserFactory.buildIntent(from, "",
                        atom.getArticle().getOrgUrl(), false, true, autoTitle, null,
                        null, true, false);
                return browser;
            }
            switch (atom.getArticle().getCat()) {
                // Categories 1, 5 and 6 all open the same order product detail screen for the
                // article's entity.
                case 1:
                case 5:
                case 6: {
                    return OrderProductDetailInfoActivity.buildIntent(from, atom.getArticle().getEntity(), false, false, false);
                }
                case 2: {
                    return CouponCustomerDetailCheckActivity.buildIntent(from, atom.getArticle().getEntity());
                }
                case 3: {
                    return CouponCustomerDetailInfoActivity.buildIntent(from,
                            atom.getArticle().getEntity(), true);
                }
                // This category starts the topic list right away and returns null. The caller then
                // returns false and plays no transition of its own.
                case 4: {
                    TopicListActivity.start(from, atom.getSubjectId(), null, "other", 0);
                    return null;
                }
                case 7: {
                    return ArticleForumNewActivity.buildIntent(from, atom.getArticle().getEntity(), atom);
                }
                // Category 9 only sets the class, so it skips the fromAction switch below and
                // still gets all the standard extras.
                case 9: {
                    clazz = ArticleSecondHandActivity.class;
                    break;
                }
                default:
                    break;
            }
        }
        if (clazz == null) {
            switch (fromAction) {
                case 0:
                    clazz = ArticleForumActivity.class;
                    // A forum show type forces the ad on no matter what the caller passed. For
                    // example, type 2 gives needAd true and isTrade true, type 1 gives needAd true
                    // and isTrade false, and type 0 keeps the caller's needAd.
                    if (articleShowType == ARTICLE_SHOW_TYPE_FORUM || articleShowType == ARTICLE_SHOW_TYPE_TRADE_FORUM) {
                        needAd = true;
                        if (articleShowType == ARTICLE_SHOW_TYPE_TRADE_FORUM)
                            isTrade = true;
                    }
                    // An article with a sell item opens the order preview for that item's id
                    // instead of the forum screen chosen above, so the forum flags set above are
                    // dropped.
                    if (atom.getArticle() != null && atom.getArticle().getSellItem() != null) {
                        String dzId = atom.getArticle().getSellItem().getItemId();
                        atom.getArticle().getSellItem().getType();

                        Intent intent = OrderPreviewActivityFactory.buildIntent(from, "", dzId);
                        return intent;
                    }
                    break;
                case 1:
                    // With no article, imgs is null and no Intent is built.
                    List<ImageInfo> imgs = atom.getArticle() == null ? null : atom.getArticle().getContent()
                            .getImageInfos();
                    if (imgs == null || imgs.size() == 0)
                        return null;
                    else {
                        // The gallery opens only when every image has an id. A single blank id
                        // cancels the whole open, so the caller gets null.
                        boolean opened = false;
                        for (ImageInfo info : imgs) {
                            if (StringUtils.isBlank(info.getImageId())) {
                                // 有图片不存在
                                opened = true;
                                break;
                            }
                        }
                        if (opened)
                            return null;
                        clazz = ArticleGallaryActivity.class;
                    }
                    break;
                case 2:
                    clazz = PhotoGalleryActivity.class;
                    break;
                default:
                    // Any fromAction other than 0, 1 or 2 opens the forum screen with the caller's
                    // flags unchanged.
                    clazz = ArticleForumActivity.class;
                    break;
            }
        }
        if (clazz == null)
            return null;
        Intent intent = new Intent(from, clazz);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SHOW_LINK, showLink);
        intent.putExtra(KEY_NEED_LIKE, needLike);
        intent.putExtra(KEY_NEED_SHARE, needShare);
        intent.putExtra(KEY_NEED_COMMENT, needComment);
        intent.putExtra(KEY_NEED_AD, needAd);
        intent.putExtra(KEY_NEED_MORE, needMore);
        intent.putExtra(KEY_IS_TRADE, isTrade);
        // The atom is stored in the shared ZhiyueBundle and only the returned id is put in the
        // extras. The target screen reads it back through getInputAtom.
        long atomId = ZhiyueBundle.getInstance().put(atom);
        intent.putExtra(KEY_ATOM, atomId);
        return intent;
    }

}
