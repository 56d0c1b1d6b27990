/*
 * Binds mixed feed items to reusable list rows in three steps that must agree: getLayoutId picks a
 * row layout from the item's type string, its payload and caller flags; getViewHolder builds the
 * holder for that layout; and setData dispatches through MixFeedItemBvo.typeSwitch to a binder for
 * that kind of item. Every binder reads its holder back with item.getTag() and casts it, so the
 * holder from getViewHolder has to be stored as the row's tag. The flags given to getLayoutId
 * (topic main, friend dynamic, second hand) must match the MixHold later passed to setData, or a
 * binder casts the tag to the wrong holder class. Binders fill the views, install click listeners
 * that open articles, clips or links, and report through StatisticalUtil.feedView with action "1"
 * when a row is bound and "2" when it is clicked. The factory's IDynamicDelete handle is attached
 * to every bound row under a tag key, so other code can fetch it from any row view.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiSubjectBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.ShowBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.controller.BaseItemTypeViewholder;
import com.dormevio.zhiyue.android.controller.PostsViewHolder;
import com.dormevio.zhiyue.android.controller.SubjectArticleViewHolder;
import com.dormevio.zhiyue.android.controller.TabloidViewHolder;
import com.dormevio.zhiyue.android.controller.UserDynamicViewHolder;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidFeedBvo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandNewNormalViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController.BaseHolderView;
import com.dormevio.zhiyue.android.view.commen.GenericListController.ViewStamp;
import com.dormevio.zhiyue.android.view.navigation.AnyHolderView;
import com.dormevio.zhiyue.android.view.navigation.FeedDynamicView;
import com.dormevio.zhiyue.android.view.navigation.MultiArticleHolderView;
import com.dormevio.zhiyue.android.view.navigation.MultiSubjectFocusHolderView;
import com.dormevio.zhiyue.android.view.navigation.MultiSubjectHolderView;
import com.dormevio.zhiyue.android.view.navigation.MultiUserHolderView;
import com.dormevio.zhiyue.android.view.navigation.PortalItemHolderView;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * Holds the hosting activity, the app model and optional callbacks. All row state lives in the
 * holders stored on the views, so one factory can bind any number of rows.
 */
public class MixFeedItemViewFactory {


    /** 图片比例 */
    public static float AD1_IMAGE_RATIO = 0.2609f;
    /** 图片高度 */
    public static int AD1_IMAGE_HEIGHT = (int) (AD1_IMAGE_RATIO * (ImageLoaderZhiyue.SizeModel.widthScreen - DensityUtil.dp2px(ZhiyueApplication.getApplication(), 30)));


    /** 图片比例 */
    public static float AD3_IMAGE_RATIO = 0.192f;
    /** 图片高度 */
    public static int AD3_IMAGE_HEIGHT = (int) (AD3_IMAGE_RATIO * (ImageLoaderZhiyue.SizeModel.widthScreen));

    /** 图片比例 */
    public static float AD5_IMAGE_RATIO = 0.4267f;
    /** 图片高度 */
    public static int AD5_IMAGE_HEIGHT = (int) (AD5_IMAGE_RATIO * (ImageLoaderZhiyue.SizeModel.widthScreen));

    /**
     * Used as the key for setTag(int, Object). Android only accepts application resource ids as
     * keys for that call, so an existing layout id is reused rather than an arbitrary integer.
     */
    public static int DYNAMIC_DELETE_HANDLE_TAG = R.layout.feed_dynamic_view;
    /**
     * Used to build holders, resolve strings and colors, start activities and create ArticleJumper
     * and MenuAction instances.
     */
    private Activity activity;
    /**
     * Taken from the application at construction. It is used to look up clips by id when a clip
     * label is tapped, and to send ad view reports.
     */
    private ZhiyueModel zhiyueModel;
    /**
     * Attached to every row bound by setData. It is null when the one-argument constructor is
     * used, and then setViewDynamicHandle leaves any earlier tag on the row in place.
     */
    private IDynamicDelete iDynamicDelete;

    /**
     * Leaves itemClickCallBack, transmitArticleData and iDynamicDelete null. Each use of these
     * fields checks for null, so rows still bind and respond to clicks without them.
     */
    public MixFeedItemViewFactory(Activity activity) {
        this.activity = activity;
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
    }

    /**
     * Notified in two places: on every bind of a userDynamic item, and on a portal article click
     * when the item has no FeedInfoBvo, which is the case where no click statistic is sent.
     */
    private MixFeedItemBvo.ITypeSwitchHandle itemClickCallBack;

    /**
     * Receives the clicked article after navigation has started, on each click of a portal article
     * row.
     */
    private TransmitArticleData transmitArticleData;

    /**
     * The full constructor. The callbacks are kept as given, and null is allowed for each one.
     */
    public MixFeedItemViewFactory(Activity activity, MixFeedItemBvo.ITypeSwitchHandle itemClickCallBack, TransmitArticleData transmitArticleData, IDynamicDelete iDynamicDelete) {
        this.activity = activity;
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        this.itemClickCallBack = itemClickCallBack;
        this.transmitArticleData = transmitArticleData;
        this.iDynamicDelete = iDynamicDelete;
    }

    /**
     * Returns null when the view is null, when no handle was stored, or when the stored tag is of
     * another type. No exception is thrown in any of these cases.
     */
    public static IDynamicDelete getViewDynamicHandle(View v) {
        if (v != null) {
            Object object = v.getTag(DYNAMIC_DELETE_HANDLE_TAG);
            if (object instanceof IDynamicDelete) {
                return (IDynamicDelete) object;
            }
        }
        return null;
    }

    /**
     * Ignores a null view or a null handle, so this method can set a handle but never clear one
     * that is already there.
     */
    public static void setViewDynamicHandle(View v, IDynamicDelete dynamicDelete) {
        if (v != null && dynamicDelete != null) {
            v.setTag(DYNAMIC_DELETE_HANDLE_TAG, dynamicDelete);
        }
    }

    /**
     * Does nothing for a null item. Otherwise it tags the row with the delete handle, builds a
     * one-off handler that captures the row, stamp and hold, and lets typeSwitch call the handler
     * method for the item's kind. Kinds that the handler does not override fall back to
     * SimpleMixFeedTypeSwitchHandle.
     */
    public void setData(final View item, final MixFeedItemBvo mixFeedItemBvo, final GenericListController.ViewStamp viewStamp, final MixHold mixHold) {
        if (mixFeedItemBvo != null) {
            // Done before the per-type binding, so the handle is already on the row while the
            // binders run.
            setViewDynamicHandle(item, iDynamicDelete);
            MixFeedItemBvo.ITypeSwitchHandle setDataSwitchHandle = new SimpleMixFeedTypeSwitchHandle() {

                @Override
                public void adHandle(FeedAdMeta ad, FeedInfoBvo feedInfoBvo) {
                    if (ad != null) {
                        // A template 2 ad in topic-main mode gets layout_item_list_subject from
                        // getLayoutId, so its row holds a SubjectArticleViewHolder. Binding it
                        // with setAdData would fail the cast to AdItemHolderView.
                        if (ad.getTemplate() == 2 && mixHold != null && mixHold.isFromTopicMain) {
                            setSubjectArticleData(item, viewStamp, mixFeedItemBvo, true);
                        } else {
                            setAdData(item, viewStamp, ad, feedInfoBvo, mixFeedItemBvo);
                        }
                        if (feedInfoBvo != null) {
                            // Exposure report for the ad: the ad id is turned into a string, and
                            // "1" marks a bind rather than a click.
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(),ad.getAdId() + "","1");

                        }

                    }
                }

                @Override
                public void articleHandle(VoArticleDetail articleBvo, ClipMeta clipMeta, FeedInfoBvo feedInfoBvo) {
                    if (articleBvo != null) {
                        // Follows the same order as getLayoutId: friend dynamic wins over second
                        // hand, and otherwise the portal layout is used. The binder chosen here
                        // therefore casts the holder that was built for this row.
                        if (mixHold != null) {
                            if (mixHold.fromFriendDynamic) {
                                setArticleData(item, viewStamp, mixFeedItemBvo);
                            } else if (mixHold.isSecond()) {
                                setSecondArticleData(item, viewStamp, articleBvo, clipMeta, feedInfoBvo, mixHold.requestArticleStatus, mixHold.isShowArticleDate(), mixFeedItemBvo);
                            } else {
                                setArticleData(item, viewStamp, articleBvo, clipMeta, feedInfoBvo, mixHold.requestArticleStatus, mixHold.isShowArticleDate(), mixFeedItemBvo);
                            }
                        } else {
                            // With no MixHold, the request status is INVALID_REQUEST, so a click
                            // uses gotoArticleActionForResult. The date view stays untouched
                            // because showArticleDate is false.
                            setArticleData(item, viewStamp, articleBvo, clipMeta, feedInfoBvo, MenuAction.INVALID_REQUEST,false, mixFeedItemBvo);
                        }
                        if (feedInfoBvo != null) {
                            // Reports the article id as the exposed item with action "1".
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(),articleBvo.getId(),"1");
                        }
                    }
                }

                @Override
                public void multiUserHandle(MultiUserBvo multiUser, FeedInfoBvo feedInfoBvo) {
                    if (multiUser != null) {
                        // Uses the MultiUserHolderView built for feed_item_multi_user. The same
                        // pattern holds for the multi-article, multi-subject and "any" kinds
                        // below.
                        setMultiUserData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfoBvo != null) {
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(),feedInfoBvo.getPosition(),mixFeedItemBvo.getType(),multiUser.getMultiUserIds(),"1");
                        }
                    }
                }


                @Override
                public void multiArticleHandle(MultiArticleBvo multiArticle, FeedInfoBvo feedInfoBvo) {
                    if (multiArticle != null) {
                        setMultiArticleData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfoBvo != null) {
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(),multiArticle.getMultiArticleIds(), "1");
                        }
                    }
                }

                @Override
                public void multiSubjectHandle(MultiSubjectBvo multiSubject, FeedInfoBvo feedInfoBvo) {
                    if (multiSubject != null) {
                        setMultiSubjectData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfoBvo != null) {
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(),multiSubject.getMultiSubjectIds(), "1");
                        }
                    }
                }

                @Override
                public void anyHandle(ShowBvo show, LinkBvo link, FeedInfoBvo feedInfoBvo) {
                    if (show != null) {
                        setAnyData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfoBvo != null) {
                            // Unlike the other kinds, this reports the link's type and id rather
                            // than the item type. Both become empty strings when the item has no
                            // link.
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), link != null?link.getType():"", link != null?link.getId():"","1");
                        }
                    }
                }

                @Override
                public void subjectArticleHandle(TopicListBean subject, FeedInfoBvo feedInfoBvo) {

                    // When the hold carries a non-empty title, it replaces the subject's title
                    // before binding, so the holder shows the caller's title. An empty or null
                    // title leaves the subject's own title in place.
                    if (subject != null) {
                        if (mixHold != null) {
                            if (!TextUtils.isEmpty(mixHold.getTitle())) {
                                subject.setTitle(mixHold.getTitle());
                            }
                            if (mixHold.fromFriendDynamic) {
                                setArticleData(item, viewStamp, mixFeedItemBvo);
                            } else {
                                setSubjectArticleData(item, viewStamp, mixFeedItemBvo);
                            }
                        } else {
                            setSubjectArticleData(item, viewStamp, mixFeedItemBvo);
                        }
                        if (feedInfoBvo != null) {
                            // Reports the id of the subject's article, or an empty string when the
                            // subject has none.
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(),subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "1");
                        }
                    }


                }

                @Override
                public void userDynamic(UserDynamic dynamic) {
                    if (dynamic != null) {
                        // No feed statistic is sent for this kind. The dynamic is forwarded to
                        // itemClickCallBack on every bind, not on a click.
                        setUserDynamic(item, viewStamp, dynamic);
                        if (itemClickCallBack != null) {
                            itemClickCallBack.userDynamic(dynamic);
                        }
                    }
                }

                @Override
                public void tabloid(TabloidFeedBvo tabloidFeedData) {
                    if (tabloidFeedData != null) {
                        // Binds only when data is present. No exposure statistic is sent for
                        // tabloid rows.
                        setTabloid(item, viewStamp, tabloidFeedData);
                    }
                }

                @Override
                public void newFeedSubject() {
                    // Unlike the other handlers, this one binds without a null check on a payload
                    // and sends no statistic.
                    setMultiSubjectFocusData(item, viewStamp, mixFeedItemBvo);
                }
            };

            // The actual dispatch. The handler methods run within this call, with the row and
            // holder that were current at bind time.
            mixFeedItemBvo.typeSwitch(setDataSwitchHandle);
        }
    }

    /**
     * The second-hand layout's holder renders the row itself from the view, the article and the
     * feed item.
     */
    private void setSecondArticleData(View item, ViewStamp viewStamp, VoArticleDetail articleBvo, ClipMeta clipMeta, FeedInfoBvo feedInfoBvo, int requestArticleStatus, boolean isShowArticleDate, MixFeedItemBvo mixFeedItemBvo) {
        SecondHandNewNormalViewHolder holder = (SecondHandNewNormalViewHolder) item.getTag();
        holder.setData(item, articleBvo,mixFeedItemBvo);
    }


    /**
     * Maps a layout id from getLayoutId to a new holder. The portal layout has its child views
     * looked up field by field here. The dedicated holder classes look up their own views. Any
     * other id, including feed_item_invalid, gets an AdItemHolderView whose fields are filled only
     * for the three ad layouts, and left null otherwise.
     */
    public BaseHolderView getViewHolder(View v, int layoutId) {
        BaseHolderView holder;
        // These fields are exactly the ones that the eight-argument setArticleData reads, so a
        // layout without one of these ids fails later when the row is bound.
        if (layoutId == R.layout.nav_district_menu_feed_item) {
            PortalItemHolderView portalItemHolderView = new PortalItemHolderView();
            holder = portalItemHolderView;
            portalItemHolderView.ndmfi_ll_images = (LinearLayout) v.findViewById(R.id.ndmfi_ll_images);
            portalItemHolderView.ndmfi_ll_image_count = (LinearLayout) v.findViewById(R.id.ndmfi_ll_image_count);
            portalItemHolderView.ndmfi_fl_image_1 = (FrameLayout) v.findViewById(R.id.ndmfi_fl_image_1);
            portalItemHolderView.ndmfi_riv_1 = (ImageView) v.findViewById(R.id.ndmfi_riv_1);
            portalItemHolderView.ndmfi_tv_images_count = (TextView) v.findViewById(R.id.ndmfi_tv_images_count);
            portalItemHolderView.ndmfi_fl_user_avatar = (FrameLayout) v.findViewById(R.id.ndmfi_fl_user_avatar);
            portalItemHolderView.ndmfi_tv_user_name = (TextView) v.findViewById(R.id.ndmfi_tv_user_name);
            portalItemHolderView.ndmfi_tv_clip_name = (TextView) v.findViewById(R.id.ndmfi_tv_clip_name);
            portalItemHolderView.ndmfi_riv_user_avatar = (ImageView) v.findViewById(R.id.ndmfi_riv_user_avatar);
            portalItemHolderView.ndmfi_tv_comments_count = (TextView) v.findViewById(R.id.ndmfi_tv_comments_count);
            portalItemHolderView.ndmfi_tv_title = (TextView) v.findViewById(R.id.ndmfi_tv_title);
            portalItemHolderView.ndmfi_tv_title_height = (TextView) v.findViewById(R.id.ndmfi_tv_title_height);
            portalItemHolderView.ndmfi_tv_title_flag = (TextView) v.findViewById(R.id.ndmfi_tv_title_flag);
            portalItemHolderView.ndmfi_tv_content = (TextView) v.findViewById(R.id.ndmfi_tv_content);
            portalItemHolderView.ndmfi_rl_text_content = (RelativeLayout) v.findViewById(R.id.ndmfi_rl_text_content);
            portalItemHolderView.ll_ndmfi_dynamic_root = (LinearLayout) v.findViewById(R.id.ll_ndmfi_dynamic_root);
            portalItemHolderView.rl_content = (RelativeLayout) v.findViewById(R.id.rl_content);
            portalItemHolderView.ndmfi_tv_date = (TextView) v.findViewById(R.id.ndmfi_tv_date);
        } else if (layoutId == R.layout.feed_item_multi_user) {
            // These holders take the row as a ViewGroup, so their layouts must have a ViewGroup at
            // the root.
            holder = new MultiUserHolderView((ViewGroup) v, activity);
        } else if (layoutId == R.layout.feed_item_multi_article) {
            holder = new MultiArticleHolderView((ViewGroup) v, activity);
        } else if (layoutId == R.layout.feed_item_multi_subject) {
            holder = new MultiSubjectHolderView((ViewGroup) v, activity);
        } else if (layoutId == R.layout.feed_item_universal) {
            holder = new AnyHolderView((ViewGroup) v, activity);
        } else if (layoutId == R.layout.layout_item_list_subject) {
            holder = new SubjectArticleViewHolder(v);
        } else if (layoutId == R.layout.layout_item_list_posts) {
            holder = new PostsViewHolder(v);
        } else if (layoutId == R.layout.secondhand_item_new) {
            holder = new SecondHandNewNormalViewHolder(v, activity);
        } else if (layoutId == R.layout.item_square_new_dynamic) {
            holder = new UserDynamicViewHolder(v);
        } else if (layoutId == R.layout.item_square_tabloid) {
            holder = new TabloidViewHolder(v);
        } else if (layoutId == R.layout.feed_item_multi_article_item) {
            holder = new MultiSubjectFocusHolderView(v);
        } else {
            // Catch-all branch. setAdData reads text_title, text_user_name, text_clip_name,
            // image_user_avatar, text_comments_count and iv only for templates 1 and 2, which map
            // to the first two ad layouts below.
            AdItemHolderView adItemHolderView = new AdItemHolderView();
            holder = adItemHolderView;
            if (layoutId == R.layout.feed_ad_item_1) {
                adItemHolderView.text_title = (TextView) v
                        .findViewById(R.id.text_title);
                adItemHolderView.text_user_name = (TextView) v
                        .findViewById(R.id.text_user_name);
                adItemHolderView.text_clip_name = (TextView) v
                        .findViewById(R.id.text_clip_name);
                adItemHolderView.image_user_avatar = (ImageView) v
                        .findViewById(R.id.image_user_avatar);
                adItemHolderView.text_comments_count = (TextView) v
                        .findViewById(R.id.text_comments_count);
                adItemHolderView.iv = (ImageView) v
                        .findViewById(R.id.iv);
            } else if (layoutId == R.layout.feed_ad_item_2) {
                adItemHolderView.text_user_name = (TextView) v
                        .findViewById(R.id.text_user_name);
                adItemHolderView.text_clip_name = (TextView) v
                        .findViewById(R.id.text_clip_name);
                adItemHolderView.image_user_avatar = (ImageView) v
                        .findViewById(R.id.image_user_avatar);
                adItemHolderView.text_comments_count = (TextView) v
                        .findViewById(R.id.text_comments_count);
                adItemHolderView.text_title = (TextView) v
                        .findViewById(R.id.text_title);
                adItemHolderView.iv = (ImageView) v
                        .findViewById(R.id.iv);
            } else if (layoutId == R.layout.feed_ad_item_3_4) {
                // The template 3, 4 and 5 layout is a bare image, so iv is the only view that
                // setAdData touches for those templates.
                adItemHolderView.iv = (ImageView) v
                        .findViewById(R.id.iv);
            }

        }
        return holder;
    }


    /**
     * Per-list options read by setData. Its flags must mirror the booleans given to getLayoutId
     * for the same list, so that each binder finds the holder type it casts to.
     */
    public static class MixHold {

        private String title;
        boolean isFromTopicMain;
        /**
         * The default means an article click calls gotoArticleActionForResult. Any other value is
         * passed on to gotoArticleAction.
         */
        int requestArticleStatus = MenuAction.INVALID_REQUEST;
        boolean fromFriendDynamic;
        boolean isSecond;

        /**
         * When false, setArticleData does not touch the date view at all.
         */
        boolean showArticleDate = false;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isFromTopicMain() {
            return isFromTopicMain;
        }

        public void setFromTopicMain(boolean fromTopicMain) {
            isFromTopicMain = fromTopicMain;
        }

        public int getRequestArticleStatus() {
            return requestArticleStatus;
        }

        public void setRequestArticleStatus(int requestArticleStatus) {
            this.requestArticleStatus = requestArticleStatus;
        }

        public boolean isFromFriendDynamic() {
            return fromFriendDynamic;
        }

        public void setFromFriendDynamic(boolean fromFriendDynamic) {
            this.fromFriendDynamic = fromFriendDynamic;
        }

        public boolean isShowArticleDate() {
            return showArticleDate;
        }

        public void setShowArticleDate(boolean showArticleDate) {
            this.showArticleDate = showArticleDate;
        }

        public boolean isSecond() {
            return isSecond;
        }

        public void setSecond(boolean second) {
            isSecond = second;
        }
    }

    /**
     * Shortcut with every mode flag false: articles use the portal layout and template 2 ads use
     * feed_ad_item_2.
     */
    public static int getLayoutId(MixFeedItemBvo mixFeedItemBvo) {
        return getLayoutId(mixFeedItemBvo, false);
    }

    public static int getLayoutId(MixFeedItemBvo mixFeedItemBvo, boolean fromTopicMain) {
        return getLayoutId(mixFeedItemBvo, fromTopicMain, false,false);
    }

    /**
     * Starts from layout_item_list_subject, which is kept only for subjectArticle items and for
     * template 2 ads in topic-main mode. Each other kind also needs its payload to be non-null,
     * except userDynamic and tabloid, which are matched on the type string alone. A null item, an
     * invalid type, an unknown type or a missing payload gives feed_item_invalid. For example,
     * type "ad" with template 4 gives feed_ad_item_3_4, while template 6 gives feed_item_invalid.
     */
    public static int getLayoutId(MixFeedItemBvo mixFeedItemBvo, boolean fromTopicMain, boolean fromFriendDynamic,boolean isSecondHand) {
        int layoutId = R.layout.layout_item_list_subject;
        if (mixFeedItemBvo == null || !mixFeedItemBvo.isTypeValid()) {
            layoutId = R.layout.feed_item_invalid;
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "ad") && mixFeedItemBvo.getAd() != null) {
            int template = mixFeedItemBvo.getAd().getTemplate();
            if (template == 1) {
                layoutId = R.layout.feed_ad_item_1;
            } else if (template == 2) {
                // Keeps the subject layout in topic-main mode. setData's adHandle checks
                // mixHold.isFromTopicMain for the same case and binds the row as a subject
                // article.
                layoutId = fromTopicMain ? layoutId : R.layout.feed_ad_item_2;
            } else if (template == 3 || template == 4 || template == 5) {
                layoutId = R.layout.feed_ad_item_3_4;
            } else {
                layoutId = R.layout.feed_item_invalid;
            }
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "article") && mixFeedItemBvo.getArticle() != null) {
            // When both fromFriendDynamic and isSecondHand are true, the posts layout wins.
            // adHandle's sibling articleHandle checks the two flags in the same order.
            if (fromFriendDynamic) {
                layoutId = R.layout.layout_item_list_posts;
            }else if (isSecondHand){
                layoutId = R.layout.secondhand_item_new;
            }else {
                layoutId = R.layout.nav_district_menu_feed_item;
            }
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "multiUser") && mixFeedItemBvo.getMultiUser() != null) {
            layoutId = R.layout.feed_item_multi_user;
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "multiArticle") && mixFeedItemBvo.getMultiArticle() != null) {
            layoutId = R.layout.feed_item_multi_article;
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "multiSubject") && mixFeedItemBvo.getMultiSubject() != null) {
            layoutId = R.layout.feed_item_multi_subject;
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "any") && mixFeedItemBvo.getShow() != null) {
            layoutId = R.layout.feed_item_universal;
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "userDynamic")) {
            layoutId = R.layout.item_square_new_dynamic;
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "tabloid")) {
            layoutId = R.layout.item_square_tabloid;
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "subjectArticle") && mixFeedItemBvo.getSubject() != null) {
            // 保持专题列表布局
        } else if (StringUtils.equals(mixFeedItemBvo.getType(), "newFeedSubject") && mixFeedItemBvo.getSubject() != null) {
            // Both subjectArticle and newFeedSubject need getSubject() to be non-null, but only
            // newFeedSubject switches layout. subjectArticle keeps the default.
            layoutId = R.layout.feed_item_multi_article_item;
        } else {
            layoutId = R.layout.feed_item_invalid;
        }
        return layoutId;
    }


    /**
     * Binds a portal article row in this order: title badge, thumbnail column, summary and line
     * limits, author, clip label, optional date, comment count, attached dynamic, and finally the
     * click listener. The holder must be a PortalItemHolderView, and a null article leaves the row
     * as it was.
     */
    private void setArticleData(View item, ViewStamp viewStamp, final VoArticleDetail articleBvo, final ClipMeta clipMeta,FeedInfoBvo feedInfoBvo, final int requestArticleStatus, boolean showArticleDate, MixFeedItemBvo feedItemBvo) {
        PortalItemHolderView holder = (PortalItemHolderView) item.getTag();
        if (articleBvo == null) {

        } else {
            // The share badge takes precedence over the pinned badge. An article with a share
            // score of 1 and a positive pin value shows only the share badge, with the server text
            // when present or the default string otherwise.
            if (articleBvo.getShareExtScore() == 1) {
                holder.ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(articleBvo.getShareExtScoreText())) {
                    holder.ndmfi_tv_title_flag.setText(articleBvo.getShareExtScoreText());
                } else {
                    holder.ndmfi_tv_title_flag.setText(activity.getString(R.string.text_share_item_list));
                }
                holder.ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_share);
                holder.ndmfi_tv_title_flag.setTextColor(activity.getResources().getColor(R.color.iOS7_f0__district));

                holder.ndmfi_tv_title.setText(articleBvo.getTitle());
            } else if (articleBvo.getPin() > 0) {
                holder.ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
                holder.ndmfi_tv_title_flag.setText(activity.getString(R.string.flag_top));
                holder.ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_pin);
                holder.ndmfi_tv_title_flag.setTextColor(activity.getResources().getColor(R.color.iOS7_d__district));
                holder.ndmfi_tv_title.setText(articleBvo.getTitle());
            } else {
                holder.ndmfi_tv_title_flag.setVisibility(View.GONE);
                holder.ndmfi_tv_title.setText(articleBvo.getTitle());
            }

            // The image column is hidden only when all three image sources are missing: the single
            // image id, the image id list and the link image. The text block's minimum height is
            // then reset to 0, so a recycled row does not keep the height of an earlier thumbnail.
            if (!StringUtils.isNotBlank(articleBvo.getImageId())
                    && (articleBvo.getImageIds() == null || articleBvo
                    .getImageIds().size() <= 0) && (articleBvo.getItemLink() == null || !StringUtils.isNotBlank(articleBvo.getItemLink().getLinkImg()))) {
                holder.ndmfi_ll_images.setVisibility(View.GONE);
                holder.ndmfi_rl_text_content.setMinimumHeight(0);
            } else {
                holder.ndmfi_ll_images.setVisibility(View.VISIBLE);
                holder.ndmfi_fl_image_1.setVisibility(View.VISIBLE);
                // The thumbnail source is chosen in order: single image id, then the first entry
                // of the list, then the link image. Reaching the last branch means the first two
                // are empty, so the check above guarantees that getItemLink() and its image are
                // present.
                if (StringUtils.isNotBlank(articleBvo.getImageId())) {
                    ImageLoaderZhiyue.getInstance()
                            .displayImagePortrait90to90(articleBvo.getImageId(),
                                    holder.ndmfi_riv_1,
                                    ImageLoaderZhiyue.getSquareLoadingImageOptions());
                } else if (articleBvo.getImageIds() != null && articleBvo.getImageIds().size() > 0) {
                    ImageLoaderZhiyue.getInstance()
                            .displayImagePortrait90to90(articleBvo.getImageIds().get(0),
                                    holder.ndmfi_riv_1,
                                    ImageLoaderZhiyue.getSquareLoadingImageOptions());
                } else {
                    ImageLoaderZhiyue.getInstance().displayImage(
                            articleBvo.getItemLink().getLinkImg(),
                            holder.ndmfi_riv_1,
                            ImageLoaderZhiyue.getSquareLoadingImageOptions());
                }


                // The counter shows only for two or more images. For example, three ids show "3".
                // One id, or none, sets the counter INVISIBLE, so it keeps its space in the
                // layout.
                int imageCount = articleBvo.getImageIds() == null ? 0
                        : articleBvo.getImageIds().size();
                holder.ndmfi_tv_images_count.setText(String.valueOf(imageCount));
                if (imageCount > 1) {
                    holder.ndmfi_ll_image_count.setVisibility(View.VISIBLE);
                } else {
                    holder.ndmfi_ll_image_count.setVisibility(View.INVISIBLE);
                }

                holder.ndmfi_ll_images.setVisibility(View.VISIBLE);
                holder.ndmfi_tv_title.setMinLines(0);
                holder.ndmfi_tv_content.setMinLines(2);

                // measure(0, 0) measures with size 0 in UNSPECIFIED mode, which makes the image
                // column report its natural height. That height then becomes the text block's
                // minimum height, so the text area is never shorter than the thumbnail.
                holder.ndmfi_ll_images.measure(0, 0);
                holder.ndmfi_rl_text_content
                        .setMinimumHeight(holder.ndmfi_ll_images
                                .getMeasuredHeight());

            }

            // article content
            if (!StringUtils.isNotBlank(articleBvo.getSummary())
                    && !StringUtils.isBlank(articleBvo.getImageId())) {
                holder.ndmfi_tv_title.setMaxLines(3);
                holder.ndmfi_tv_content.setVisibility(View.GONE);

            } else {

                holder.ndmfi_tv_content.setText(articleBvo.getSummary());
                holder.ndmfi_tv_content.setVisibility(View.VISIBLE);
                holder.ndmfi_tv_title.setMaxLines(2);

            }
            // Runs when there is no single image id, including rows whose images come only from
            // the list. It first resets the minimum lines set above, then measures the text block
            // at most 30 dp narrower than the screen. For example, 1080 px at density 3 gives 1080
            // - 90 = 990, plus 0.5, which truncates to 990.
            if (StringUtils.isBlank(articleBvo.getImageId())) {
                holder.ndmfi_tv_title.setMinLines(0);
                holder.ndmfi_tv_content.setMinLines(0);
                int widthSpec = MeasureSpec.makeMeasureSpec(
                        (int) ((ZhiyueApplication
                                .getApplication()
                                .getDisplayMetrics().widthPixels - 30
                                * ZhiyueApplication
                                .getApplication()
                                .getDisplayMetrics().density) + 0.5),
                        MeasureSpec.AT_MOST);

                int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                holder.ndmfi_rl_text_content.measure(widthSpec, heightSpec);
                int titleMeasureHeight = holder.ndmfi_tv_title.getMeasuredHeight();
                int contentMeasureHeight = holder.ndmfi_tv_content.getMeasuredHeight();
                // ndmfi_tv_title_height serves as a height reference. If the measured title or
                // content is taller than it, both are given at least two lines, so rows with long
                // text get a uniform height.
                int maxMeasureHeight = holder.ndmfi_tv_title_height.getMeasuredHeight();


                if (titleMeasureHeight > maxMeasureHeight || contentMeasureHeight > maxMeasureHeight) {
                    holder.ndmfi_tv_title.setMinLines(2);
                    holder.ndmfi_tv_content.setMinLines(2);
                }
            }

            final FrameLayout fl_user_avatar = holder.ndmfi_fl_user_avatar;
            TextView tv_user_name = holder.ndmfi_tv_user_name;
            ImageView riv_user_avatar = holder.ndmfi_riv_user_avatar;
            TextView tv_clip_name = holder.ndmfi_tv_clip_name;
            TextView tv_comments_count = holder.ndmfi_tv_comments_count;

            // Author name and avatar come from the creator when present. Otherwise the admin name
            // string and a fixed drawable URI are used. In both branches all three author views
            // are made visible, which undoes any hiding left over from an earlier use of the row.
            if (articleBvo.getCreator() != null) {
                fl_user_avatar.setVisibility(View.VISIBLE);
                tv_user_name.setVisibility(View.VISIBLE);
                riv_user_avatar.setVisibility(View.VISIBLE);
                tv_user_name.setText(articleBvo.getCreator().getName());
                ImageLoaderZhiyue.getInstance()
                        .displayImagePortrait25to25Dp(
                                articleBvo.getCreator().getAvatar(),
                                riv_user_avatar,
                                ImageLoaderZhiyue.getUserAvatarImageOptions());
            } else {
                tv_user_name.setVisibility(View.VISIBLE);
                riv_user_avatar.setVisibility(View.VISIBLE);
                fl_user_avatar.setVisibility(View.VISIBLE);
                tv_user_name.setText(R.string.admin_name);
                ImageLoaderZhiyue.getInstance().displayImage(
                        "drawable://2130837973", riv_user_avatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
            }

            // The label text comes from the clipMeta passed in, but the click looks up the clip
            // again through the article's clip id in the app's clip list. Nothing happens on click
            // when that id is blank or no clip is found.
            if (clipMeta != null
                    && StringUtils.isNotBlank(clipMeta.getName())) {
                tv_clip_name.setVisibility(View.VISIBLE);
                tv_clip_name.setText(String.format(
                        activity.getString(R.string.portal_item_clip_source),
                        clipMeta.getName()));
                tv_clip_name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (StringUtils.isNotBlank(articleBvo.getClipId())) {
                            ClipMeta cm = zhiyueModel.getAppClips().getClip(articleBvo.getClipId());
                            // Column type 38 and the column types listed below do not navigate.
                            // Any other type records statistics and then opens the clip through
                            // MenuAction.
                            if (cm != null && cm.getColumnType() != 38) {
                                switch (cm.getColumnType()) {
                                    // 这些栏目类型不跳转
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 6:
                                    case 10:
                                    case 17:
                                    case 19:
                                    case 20:
                                    case 23:
                                        break;
                                    default:
                                        // 统计：从文章进入专区
                                        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_article", cm.getItemId());

                                        switch (ClipMeta.toSubType(cm.getSub())) {
                                            case PRODUCT:
                                            case NEW_PRODUCT:
                                                ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_street", cm.getItemId());
                                                break;
                                            case GROUP:
                                                ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_group", cm.getItemId());
                                                break;
                                        }

                                        MenuAction menAcAction = new MenuAction(activity, new Reloader(activity));
                                        menAcAction.gotoClip(cm, true);
                                        break;
                                }
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // INVISIBLE keeps the label's space. Clearing the listener stops a recycled row
                // from opening the previous article's clip.
                tv_clip_name.setVisibility(View.INVISIBLE);
                tv_clip_name.setOnClickListener(null);
            }
            if (showArticleDate) {
                holder.ndmfi_tv_date.setVisibility(View.VISIBLE);
                // Both timestamps are treated as seconds and converted to milliseconds with long
                // arithmetic. For example, 60 becomes 60000. An int product would overflow for
                // values above about 2,147,483 seconds.
                if (feedItemBvo.isFromDing) {
                    holder.ndmfi_tv_date.setText(DateUtils.friendDate(articleBvo.getUpdateTime() * 1000L));
                } else {
                    holder.ndmfi_tv_date.setText(DateUtils.friendDate((long) articleBvo.getArticleTime() * 1000));
                }
            }

            // A missing stat object and a count of zero both show "0". Otherwise the count is
            // shown as text.
            if (articleBvo.getStat() != null
                    && articleBvo.getStat().getComments() != 0) {
                tv_comments_count.setText(Integer.toString(articleBvo
                        .getStat().getComments()));
            } else {
                tv_comments_count.setText("0");
            }

            // Cleared on every bind because rows are reused. The FeedDynamicView is created once
            // per holder and reused, and its view is added again only when the current item has a
            // dynamic.
            holder.ll_ndmfi_dynamic_root.removeAllViews();
            if (feedItemBvo.getDynamic() != null) {
                if (holder.feedDynamicView == null) {
                    holder.feedDynamicView = new FeedDynamicView(activity);
                }
                // Gives the dynamic view the row and the item, so a delete action from that view
                // can refer to this row.
                holder.feedDynamicView.setData(feedItemBvo.getDynamic()).setDynamicDelete(item, feedItemBvo);
                holder.ll_ndmfi_dynamic_root.addView(holder.feedDynamicView.getView());
            }
            // Installed on every bind, so it replaces the previous item's listener. It captures
            // this article, the clip, the feed info and the request status.
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // A specific request status is passed to gotoArticleAction. The default
                    // INVALID_REQUEST opens the article with gotoArticleActionForResult instead.
                    if (requestArticleStatus != MenuAction.INVALID_REQUEST) {
                        new ArticleJumper(activity).gotoArticleAction(articleBvo, requestArticleStatus);
                    } else {
                        new ArticleJumper(activity).gotoArticleActionForResult(articleBvo);
                    }

                    // A click statistic with action "2" is sent when feed info exists. Without
                    // feed info, the click is forwarded to itemClickCallBack.articleHandle
                    // instead. These two reports never happen together.
                    if (feedInfoBvo != null) {
                        StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), feedItemBvo.getType(),articleBvo.getId(),"2");
                    } else {
                        if (itemClickCallBack != null) {
                            itemClickCallBack.articleHandle(articleBvo, clipMeta,feedInfoBvo);
                        }
                    }
                    if (transmitArticleData != null) {
                        transmitArticleData.onArticleData(articleBvo);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Binds rows built from the posts layout, whose holder is expected to be a
     * BaseItemTypeViewholder. A row with no tag is skipped. The row position from the stamp is
     * written into the item before both holder calls, so the holder sees the position when it
     * binds.
     */
    private void setArticleData(View item, ViewStamp viewStamp, MixFeedItemBvo articleFeedInfo) {
        BaseItemTypeViewholder holder = (BaseItemTypeViewholder) item.getTag();
        if (holder != null) {
            articleFeedInfo.setPostion(viewStamp.getPosition());
            holder.setData(activity, null);
            holder.setData(activity, articleFeedInfo, null);
        }
    }

    /**
     * Fills an ad row according to its template, then wires the click through adClick. Templates 1
     * and 2 use the full AdItemHolderView fields. Templates 3, 4 and 5 only resize and load the
     * single image.
     */
    private void setAdData(View item, ViewStamp viewStamp, final FeedAdMeta data, FeedInfoBvo feedInfoBvo, final MixFeedItemBvo mixFeedItemBvo) {
        final long adId = data.getAdId();
        AdItemHolderView ahv = (AdItemHolderView) item.getTag();

        if (data != null) {
            int template = data.getTemplate();
            final VoArticleDetail article = data.getArticle();
            final ClipInfo clip = data.getClip();
            ArticleStatBvo articleStat = null;
            if (article != null) {
                articleStat = article.getStat();
            }
            // Template 1 shows a wide banner whose height is 0.2609 of the screen width minus 30
            // dp. For example, 1080 px at density 3 gives (1080 - 90) × 0.2609 = 258.29, which
            // truncates to 258 px.
            if (template == 1) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
                        data.getLogo(), ahv.image_user_avatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());

                ahv.text_user_name.setText(data.getBrand());
                ahv.text_title.setText(data.getTitle());
                if (clip != null) {
                    ahv.text_clip_name
                            .setText(String.format(activity.getString(R.string.portal_item_clip_source), clip.getName()));
                } else {
                    ahv.text_clip_name
                            .setText("");
                }

                if (articleStat != null) {
                    ahv.text_comments_count
                            .setText(articleStat.getComments() + "");
                }
                ViewGroup.LayoutParams layoutParams = ahv.iv.getLayoutParams();
                // The height is written into the existing layout params object. The image is then
                // requested at full screen width by that height.
                layoutParams.height = AD1_IMAGE_HEIGHT;

                ImageLoaderZhiyue.getInstance().displayImageSize(
                        ahv.iv,
                        data.getPic(), ImageLoaderZhiyue.SizeModel.widthScreen, AD1_IMAGE_HEIGHT);

            } else if (template == 2) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
                        data.getLogo(), ahv.image_user_avatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());

                ahv.text_user_name.setText(data.getBrand());
                ahv.text_title.setText(data.getTitle());

                if (clip != null) {
                    ahv.text_clip_name.setText(String.format(activity.getString(R.string.portal_item_clip_source), clip.getName()));
                } else {
                    ahv.text_clip_name
                            .setText("");
                }

                if (articleStat != null) {
                    ahv.text_comments_count
                            .setText(articleStat.getComments() + "");
                }

                ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(
                        data.getPic(),
                        ahv.iv, ImageLoaderZhiyue.getSquareLoadingImageOptions());

            } else if (template == 3 || template == 4) {
                ViewGroup.LayoutParams layoutParams = ahv.iv.getLayoutParams();
                layoutParams.height = AD3_IMAGE_HEIGHT;

                ImageLoaderZhiyue.getInstance().displayImageSize(
                        ahv.iv,
                        data.getPic(), ImageLoaderZhiyue.SizeModel.widthScreen, AD3_IMAGE_HEIGHT);

            } else if (template == 5) {
                ViewGroup.LayoutParams layoutParams = ahv.iv.getLayoutParams();
                layoutParams.height = AD5_IMAGE_HEIGHT;

                ImageLoaderZhiyue.getInstance().displayImageSize(
                        ahv.iv,
                        data.getPic(),
                        ImageLoaderZhiyue.SizeModel.widthScreen, AD5_IMAGE_HEIGHT);
            }
            // Called for every template, including ones the branches above do not cover. For such
            // templates adClick installs no listener.
            adClick(item, data, feedInfoBvo, adId, template, article, mixFeedItemBvo);
        }
    }

    /**
     * For templates 1, 2, 3 and 5, ad type 0 opens the link in InternalBrowser under the "url"
     * extra, and type 1 opens the ad's article by item id. Other types clear the listener.
     * Template 4 always opens the article, whatever the type. When there is no article the click
     * does nothing and is not logged.
     */
    private void adClick(View item, final FeedAdMeta data, final FeedInfoBvo feedInfoBvo, final long adId, int template, final VoArticleDetail article, final MixFeedItemBvo mixFeedItemBvo) {
        final int type = data.getType();
        final String link = data.getLink();
        // This branch covers every template except 4. Template 4 is handled separately at the end
        // and ignores the ad type.
        if (template == 1 || template == 2 || template == 3 || template == 5) {
            if (type == 0) {
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The link is passed unchanged under the "url" extra. A null or empty link
                        // still starts the browser.
                        final Intent intent = new Intent(
                                activity,
                                InternalBrowser.class);

                        intent.putExtra(
                                "url",
                                link);
                        activity.startActivity(intent);
                        if (feedInfoBvo != null) {
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(), adId + "", "2");
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else if (type == 1) {
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The article is captured when the row is bound. It opens by item id, not
                        // by the detail object used for portal rows.
                        if (article == null) {

                        } else {
                            new ArticleJumper(activity)
                                    .gotoArticleAction(article.getItemId());
                            if (feedInfoBvo != null) {
                                StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(), adId + "", "2");
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // Clearing the listener matters for reused rows, which would otherwise keep the
                // click target of the item shown there before.
                item.setOnClickListener(null);
            }
        } else if (template == 4) {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (article == null) {

                    } else {
                        new ArticleJumper(activity)
                                .gotoArticleAction(article.getItemId());
                        if (feedInfoBvo != null) {
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), mixFeedItemBvo.getType(), adId + "", "2");
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

    }

    /**
     * Each of the simple binders below casts the row tag to the holder that getViewHolder built
     * for the matching layout, and lets that holder render the whole item.
     */
    private void setMultiUserData(View view, ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        MultiUserHolderView multiUserHolderView = (MultiUserHolderView) view.getTag();
        multiUserHolderView.setData(mixFeedItemBvo);
    }

    private void setMultiArticleData(View view, ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        MultiArticleHolderView multiUserHolderView = (MultiArticleHolderView) view.getTag();
        multiUserHolderView.setData(mixFeedItemBvo);
    }

    private void setMultiSubjectData(View view, ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        MultiSubjectHolderView multiUserHolderView = (MultiSubjectHolderView) view.getTag();
        multiUserHolderView.setData(mixFeedItemBvo);
    }

    /**
     * Unlike its siblings, this holder also receives the row view itself.
     */
    private void setMultiSubjectFocusData(View view, ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        MultiSubjectFocusHolderView multiUserHolderView = (MultiSubjectFocusHolderView) view.getTag();
        multiUserHolderView.setData(view, mixFeedItemBvo);
    }

    private void setAnyData(View view, ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        AnyHolderView anyHolderView = (AnyHolderView) view.getTag();
        anyHolderView.setData(mixFeedItemBvo);
    }

    /**
     * Binds a subject article without user data. The four-argument setData is called before the
     * two-argument one, in that order.
     */
    private void setSubjectArticleData(View view, ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        SubjectArticleViewHolder holder = (SubjectArticleViewHolder) view.getTag();
        User user = null;
        holder.setData(activity, mixFeedItemBvo, user);
        holder.setData(activity, user);
    }

    /**
     * Topic-main variant, reached from adHandle for template 2 ads. The holder is bound with the
     * extra true flag, and then the ad's own click behaviour replaces whatever listener the holder
     * installed.
     */
    private void setSubjectArticleData(final View view, final ViewStamp viewStamp, final MixFeedItemBvo mixFeedItemBvo, boolean isFromTopicMain) {
        SubjectArticleViewHolder holder = (SubjectArticleViewHolder) view.getTag();
        User user = null;
        holder.setData(activity, mixFeedItemBvo, user, true);
        holder.setData(activity, user);

        FeedAdMeta feedAdMeta = mixFeedItemBvo.getAd();
        if (feedAdMeta != null) {
            // Reuses adClick with the ad's template, so for template 2 the row opens the ad link
            // or article according to the ad type.
            adClick(view, feedAdMeta, mixFeedItemBvo.getFeedInfo(), feedAdMeta.getAdId(), feedAdMeta.getTemplate(), feedAdMeta.getArticle(), mixFeedItemBvo);
        }

    }


    /**
     * A non-static inner class, so each instance belongs to a factory. getViewHolder fills only
     * the fields that the chosen ad layout contains, and the others stay null.
     */
    public class AdItemHolderView extends BaseHolderView {
        public TextView text_title;
        public TextView text_user_name;
        public TextView text_content;
        public TextView text_clip_name;
        public ImageView image_user_avatar;
        public TextView text_comments_count;
        public ImageView iv;
    }

    /**
     * Rows without a tag are skipped, so they are not bound.
     */
    private void setUserDynamic(View view, ViewStamp viewStamp, UserDynamic userDynamic) {
        UserDynamicViewHolder holder = (UserDynamicViewHolder) view.getTag();
        if (holder != null) {
            holder.setData(activity, userDynamic);
        }
    }

    /**
     * Same null-tag guard as setUserDynamic.
     */
    private void setTabloid(View view, ViewStamp viewStamp, TabloidFeedBvo tabloidFeedBvo) {
        TabloidViewHolder holder = (TabloidViewHolder) view.getTag();
        if (holder != null) {
            holder.setData(activity, tabloidFeedBvo);
        }
    }

    /**
     * Reports an ad action through zhiyueModel.adView inside a GenericAsyncTask query. The begin
     * and handle callbacks are empty, so neither the result nor any exception reaches the caller.
     */
    private void sendAdView(final String adId, final String action) {
        new GenericAsyncTask<List<String>>() {
            @Override
            protected void query(GenericAsyncTask<List<String>>.Result result)
                    throws Exception {
                zhiyueModel.adView(adId, action);

            }
        }.setCallback(new GenericAsyncTask.Callback<String>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, String result, int queryId) {

            }
        }).execute();
    }


    /**
     * Stored on bound rows under DYNAMIC_DELETE_HANDLE_TAG and retrieved with
     * getViewDynamicHandle. onDelete receives the feed item that should be removed.
     */
    public interface IDynamicDelete {
        void onDelete(MixFeedItemBvo mixFeedItemBvo);
    }

    /**
     * Called after each portal article click, once navigation and statistics are done, with the
     * article that was opened.
     */
    public interface TransmitArticleData {
        void onArticleData(VoArticleDetail voArticleDetail);
    }
}
