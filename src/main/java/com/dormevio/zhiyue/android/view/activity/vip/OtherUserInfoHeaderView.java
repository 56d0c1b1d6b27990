/*
 * Builds and drives the header of a user profile screen. It inflates the header layout, binds
 * header views plus the activity's own follow, message, share and more buttons, and fills them
 * from a User. A host either calls setInfo with an already loaded user or calls loadInfo to fetch
 * one through UserInfoLoader. Both end with initBtnFollow, initBtnSendMessage, initBtnShare and
 * initBtnBlock, which rebind listeners from the shared followed and newBlockedStat flags. Follow,
 * block, agree and ad-delete actions run asynchronously and change those flags and views only when
 * the call succeeds. The profile background is chosen from the last digit of the user id, and the
 * filter popup reports choices to a FilterListener set by the host.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.UserShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserFollowTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the header's clickable views share one onClick that
 * dispatches by view id; buttons that live in the activity layout get their own anonymous
 * listeners in the initBtn methods instead.
 */
@NBSInstrumented
public class OtherUserInfoHeaderView implements View.OnClickListener {

    /**
     * Request code passed to VipLoginActivity when an anonymous viewer taps follow, unfollow,
     * block or send message.
     */
    public static final int REQUEST_CODE_PROFILE_LOGIN = 1;
    public static final int REQUESTCODE_EDTI_INFO = 1;
    /**
     * Request code for the login started when an anonymous viewer taps the agree count; its value
     * differs from the follow/block/message login code above, so the host's onActivityResult can
     * tell the two apart.
     */
    public static final int REQUEST_LOGIN_FOR_AGREE = 2;

    private View headerView;
    private ImageView image_other_user_avatar;
    private ImageView iv_loph_talent;//达人的logo
    private ImageView iv_level;
    private TextView text_other_user_desc;
    private TextView tv_name_and_gender;
    private TextView tv_addr_and_days;
    private TextView tv_followers;
    private TextView tv_following;
    private TextView tv_score;
    private TextView tv_tag;
    private TextView tv_posts_tag;
    private TextView tv_subject_tag;
    private TextView tv_comment_tag;
    private TextView tv_filter;
    /**
     * Shows the agree count and also acts as the agree button; its icon switches to the pressed
     * drawable once the viewer has agreed.
     */
    private TextView tv_Agree; //点赞需求

    private PopupWindow filterPop;

    /**
     * Current block state, flipped only after both the IM call and the server call succeed; it
     * drives the block button label and whether the message button is shown.
     */
    private boolean newBlockedStat;
    /**
     * Block state as loaded with the user; setInfo and loadInfo copy it into newBlockedStat each
     * time they run.
     */
    private boolean oldBlockedStat;
    private TextView btn_follow;
    private FrameLayout fl_btn_follow;

    private TextView btn_send_message;
    private ImageButton btn_share;
    private TextView tvHeaderTitle;
    /**
     * Whether the viewer follows this user; initBtnFollow reads it to pick label, color, icon and
     * click action, and the follow callbacks flip it on success.
     */
    private boolean followed;
    /**
     * The more-actions popup, rebuilt on every showOtherInfoDialog call and dismissed by the block
     * button as soon as its request starts.
     */
    private PopupWindow popupWindow;
    private TextView btn_block;
    private LinearLayout ll_userInfo;
    private LinearLayout ll_ou_bottom;
    private ImageView btn_show_dialog;
    private ImageView iv_avatar_bg;
    private FilterListener filterListener;
    private TabSwitchListener tabSwitchListener;
    private LinearLayout llEmpty;
    private static final String DEFAULTAVATAR = "defaultavatar";

    /**
     * 我对该用户是否点过赞
     */
    private boolean userAgreeed;

    private boolean isOrderenable;

    /**
     * Returns the header inflated in the constructor; the same view instance is returned on every
     * call.
     */
    public View getHeaderView() {
        return headerView;
    }

    public View getDefaultView() {
        return null;
    }

    public void setDefaultView(int resId) {

    }

    public void setDefaultText(String text) {

    }

    /**
     * Background drawables picked by getIndex, which yields 0 to 3; this array and the two below
     * are indexed together, so each must keep four entries in matching order.
     */
    private static final int[] profileBgIds = new int[]{R.drawable.bg_profile_back_1,
            R.drawable.bg_profile_back_2, R.drawable.bg_profile_back_3,
            R.drawable.bg_profile_back_4};
    private static final int[] profilePicBgIds = new int[]{
            R.drawable.bg_profile_personpicture_1, R.drawable.bg_profile_personpicture_2,
            R.drawable.bg_profile_personpicture_3, R.drawable.bg_profile_personpicture_4};

    /**
     * Used in place of profileBgIds when the user has a profile ad, with the same index.
     */
    private static final int[] profileADBgIds = new int[]{R.drawable.bg_profile_ad_1,
            R.drawable.bg_profile_ad_2, R.drawable.bg_profile_ad_3,
            R.drawable.bg_profile_ad_4};

    private ZhiyueApplication application;
    private ZhiyueModel zhiyueModel;
    private ViewStub vsEmpty;
    private String tag_posts_text;
    private String tag_comments_text;
    /**
     * Read from the launching intent; when set, tapping send message finishes this activity
     * instead of opening a new chat.
     */
    private boolean sendAsFinish;

    private ViewStub vs_profile_ad; // 个人信息广告:viewStub
    private View layout_profile_ad; // 个人信息广告
    private RelativeLayout rl_profile_ad_add; // 添加个人信息广告
    /**
     * Refreshed from each loaded user; it selects admin chatting over private chatting in the
     * message button.
     */
    private boolean isAdmin = false;

    private Activity activity;
    private String userId;
    private String userName;
    /**
     * True when the profiled id is the signed-in user's own, as judged by ZhiyueModel.isMe at
     * construction; it shows the ad-add entry and hides the bottom bar and the more button.
     */
    private boolean isMe;
    private ILoadingView loadingView;
    private String tag_subjects_text;
    private String userLvImage;
    /**
     * Agree count kept as the string received; a successful agree shows this plus one, e.g. "41"
     * is displayed as 42, without changing the stored value.
     */
    private String oldUserAgreed;

    /**
     * Reads the user id, name and send-as-finish flag from the activity's intent through
     * UserInfoActivityFactory. The activity's content view must already be set, because
     * initHeaderView also looks up the follow, message, share and title views in the activity
     * itself.
     */
    public OtherUserInfoHeaderView(Activity activity, ILoadingView loadingView) {
        this.activity = activity;
        this.application = (ZhiyueApplication) activity.getApplication();
        this.isOrderenable = application.getAppContext().isOrderEnabled();
        this.zhiyueModel = application.getZhiyueModel();
        this.userId = UserInfoActivityFactory.getUserId(activity.getIntent());
        this.isMe = zhiyueModel.isMe(userId);
        this.userName = UserInfoActivityFactory.getUserName(activity.getIntent());
        this.sendAsFinish = UserInfoActivityFactory.getSendAsFinish(activity.getIntent());

        // Inflated without a parent, so the root's layout parameters are not applied here; the
        // host attaches the view obtained from getHeaderView.
        headerView = activity.getLayoutInflater().inflate(
                R.layout.layout_other_profile_headerview, null);

        this.loadingView = loadingView;

        // Must follow the inflate above, since it looks up views inside headerView.
        initHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        // Handles only the header views registered in initHeaderView; any other id falls through
        // the switch and does nothing.
        switch (v.getId()) {

            case R.id.iv_loph_talent://达人专区标签的跳转
                // Opens the talent rule page only when the model has a non-blank rule URL;
                // otherwise the tap does nothing.
                if (StringUtils.isNotBlank(zhiyueModel.getTalentRuleUrl())) {
                    SimpleBorwser.start(activity,
                            activity.getString(R.string.talent_rule), zhiyueModel.getTalentRuleUrl());
                }
                break;

            case R.id.tv_loph_followers:
                // The third argument selects the list: "1" shows this user's followers, "0" below
                // shows the users this user follows.
                ProfileFollowActivity.start(activity, userId, "1");
                break;

            case R.id.tv_loph_following:
                ProfileFollowActivity.start(activity, userId, "0");
                break;

            // The add-ad entry is visible only on one's own profile, so this path starts ad type
            // selection for the signed-in user.
            case R.id.rl_loph_advertisement_add:
                ProfileADTypeSelectActivity.start(activity);
                break;

            case R.id.tv_loph_posts_tag:
                OtherProfilePostsActivity.start(activity, userId);
                break;

            case R.id.tv_loph_subject_tag:
                OtherProfileSubjectsActivity.start(activity, userId);
                break;

            case R.id.tv_loph_comment_tag:
                OtherProfileCommentsActivity.start(activity, userId);
                break;

            case R.id.tv_loph_filter: //过滤的时候需要重新赋值
                //过滤器
                showFilterPop(v);
                break;

            // Anonymous viewers are sent to login with REQUEST_LOGIN_FOR_AGREE, and no agree is
            // sent on this tap.
            case R.id.tv_loph_agree:
                if (!zhiyueModel.isUserAnonymous()) {
                    userAgree();
                } else {
                    VipLoginActivity.startForResult(activity, REQUEST_LOGIN_FOR_AGREE);
                }
                break;
        }
    }

    /**
     * 点赞我
     */
    public void userAgree() {
        // If the viewer has already agreed, or this is their own profile, the tap opens the list
        // of agreeing users instead of sending another agree.
        if (userAgreeed || isMe) {
            ProfileUserAgreeActivity.start(activity, userId);
        } else {
            // Sends the agree off the UI thread through GenericAsyncTask; the callback below runs
            // with the outcome.
            new GenericAsyncTask<ActionMessage>() {
                @Override
                protected void query(Result result) throws Exception {
                    result.result = zhiyueModel.userAgree(userId, 0);
                }
            }.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
                @Override
                public void onBegin() {
                    // Disabled while the request runs so a second tap cannot send a duplicate
                    // agree; handle re-enables it on every outcome.
                    tv_Agree.setClickable(false);
                }

                @Override
                public void handle(Exception e, ActionMessage result, int newCount) {
                    tv_Agree.setClickable(true);
                    // Success needs no exception, a non-null result and code 0; anything else
                    // leaves userAgreeed false, so the next tap sends the agree again.
                    if (e == null && result != null && result.getCode() == 0) {
                        userAgreeed = true;
                        // Displays the originally loaded count plus one through numFormat999
                        // rather than re-reading the count from the server.
                        tv_Agree.setText(StringUtils.numFormat999(NumberUtils.parseInt(oldUserAgreed) + 1));
                        //更改图标
                        tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_personlike_pressed, 0, 0, 0);
                    } else {
                        Notice.notice(activity, "点赞失败");
                    }
                }
            }).execute();
        }
    }

    /**
     * Optional; when unset, filter choices still update tv_tag but notify no one.
     */
    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setTabSwitchListener(TabSwitchListener tabSwitchListener) {
        this.tabSwitchListener = tabSwitchListener;
    }

    /**
     * Binds views from two places: the first group comes from the inflated header, the second from
     * the activity's layout. Only header views are wired to this class's onClick here; the
     * activity buttons get their listeners later in the initBtn methods.
     */
    private void initHeaderView(View topView) {
        image_other_user_avatar = (ImageView) topView.findViewById(R.id.iv_loph_avatar);
        tv_name_and_gender = (TextView) topView.findViewById(R.id.tv_loph_name_and_gender);
        iv_level = (ImageView) topView.findViewById(R.id.iv_loph_level);
        text_other_user_desc = (TextView) topView.findViewById(R.id.tv_loph_desc);
        tv_addr_and_days = (TextView) topView.findViewById(R.id.tv_loph_addr_and_days);
        tv_followers = (TextView) topView.findViewById(R.id.tv_loph_followers);
        tv_following = (TextView) topView.findViewById(R.id.tv_loph_following);
        tv_score = (TextView) topView.findViewById(R.id.tv_loph_score);
        tv_posts_tag = (TextView) topView.findViewById(R.id.tv_loph_posts_tag);
        tv_subject_tag = (TextView) topView.findViewById(R.id.tv_loph_subject_tag);
        tv_comment_tag = (TextView) topView.findViewById(R.id.tv_loph_comment_tag);
        ll_userInfo = (LinearLayout) topView.findViewById(R.id.ll_loph_userinfo);
        iv_avatar_bg = (ImageView) topView.findViewById(R.id.iv_loph_avatar_bg);
        tv_filter = (TextView) topView.findViewById(R.id.tv_loph_filter);
        tv_tag = (TextView) topView.findViewById(R.id.tv_loph_tag);
        vsEmpty = (ViewStub) topView.findViewById(R.id.vs_loph_empty);
        tv_Agree = (TextView) topView.findViewById(R.id.tv_loph_agree);//我点赞
        vs_profile_ad = (ViewStub) topView.findViewById(R.id.viewstub_loph_profile_ad);
        rl_profile_ad_add = (RelativeLayout) topView.findViewById(R.id.rl_loph_advertisement_add);

        // These views live in the activity layout, not in the header, so they are found through
        // activity.findViewById.
        fl_btn_follow = (FrameLayout) activity.findViewById(R.id.fl_ou_follow);
        btn_follow = (TextView) activity.findViewById(R.id.tv_ou_follow);
        btn_send_message = (TextView) activity.findViewById(R.id.tv_ou_message);
        btn_share = (ImageButton) activity.findViewById(R.id.header_share);
        tvHeaderTitle = (TextView) activity.findViewById(R.id.tv_real_header_title);
        ll_ou_bottom = (LinearLayout) activity.findViewById(R.id.ll_ou_bottom);

        iv_loph_talent = (ImageView) topView.findViewById(R.id.iv_loph_talent);

        tv_following.setOnClickListener(this);
        tv_followers.setOnClickListener(this);
        tv_posts_tag.setOnClickListener(this);
        tv_subject_tag.setOnClickListener(this);
        tv_comment_tag.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        tv_Agree.setOnClickListener(this);
        rl_profile_ad_add.setOnClickListener(this);

        iv_loph_talent.setOnClickListener(this);
    }

    /**
     * Shows or hides the empty-state block. The ViewStub inflates only on the first VISIBLE
     * request; after that llEmpty is reused and the stub is not inflated again.
     */
    public void setEmptyVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            if (vsEmpty != null && llEmpty == null) {
                llEmpty = (LinearLayout) vsEmpty.inflate();
                llEmpty.setVisibility(visibility);
            } else if (llEmpty != null) {
                llEmpty.setVisibility(visibility);
            }

            if (llEmpty != null) {
                // The text is reset on every VISIBLE call, so any text set elsewhere is replaced.
                TextView tv_empty = ((TextView) llEmpty.findViewById(R.id.tv_le_empty));
                tv_empty.setText("这里什么也没有");
            }

        } else {
            // vsEmpty is never cleared, so hiding always goes through the stub. After inflation,
            // ViewStub.setVisibility forwards to the inflated view; before inflation, it only
            // keeps the stub gone.
            if (vsEmpty != null) {
                vsEmpty.setVisibility(visibility);
            } else if (llEmpty != null) {
                llEmpty.setVisibility(visibility);
            }
        }
    }

    /**
     * Picks the shared index from the id, draws the scaled background asynchronously through
     * readBitmap, and sets the matching profilePicBgIds drawable on iv_avatar_bg at once.
     */
    private void setUserInfoBackground(String id) {
        int index = getIndex(id);
        readBitmap(profileBgIds[index], index);
        iv_avatar_bg.setImageResource(profilePicBgIds[index]);
    }

    //根据用户 ID 获取 index
    private int getIndex(String id) {
        // Uses only the last character of the id, so id must be non-empty or charAt throws.
        // Example: id "10237" ends in '7', and 7 % 4 = 3 gives index 3; ids ending in 3 and in 7
        // therefore share a background.
        char lastId = id.charAt(id.length() - 1);
        int i = NumberUtils.parseInt(String.valueOf(lastId));
        int index = i % 4;

        return index;
    }

    /**
     * Posts to ll_userInfo so the work runs after layout, when the panel's size is known. It
     * decodes the resource at half size, scales it to the panel width with the aspect ratio kept,
     * and stretches the height up to the panel height if it falls short. It then crops a
     * panel-sized area from the top-left corner and uses it as the background.
     */
    private void readBitmap(final int resId, final int index) {
        // 先获取个人信息背景图的大小
        ll_userInfo.post(new Runnable() {
            @Override
            public void run() {
                final int bgWidth = ll_userInfo.getWidth();  // 背景图的宽度
                final int bgHeight = ll_userInfo.getHeight();  // 背景图的高度

                // If the panel still has no size, the background is left unchanged, and nothing
                // retries.
                if (bgWidth <= 0 || bgHeight <= 0) {
                    return;
                }

                Resources conResources = activity.getResources();
                int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;  // 屏幕的宽度

                // 先获取图片的大小，不执行解析
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass only reads the bitmap's dimensions into opt; no pixel memory is
                // allocated.
                opt.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeResource(conResources, resId, opt);   // 获取原图（背景图）
                int picWidth = opt.outWidth;  // 原图的宽度
                int picHeight = opt.outHeight;  // 原图的高度

                // 开始解析图片
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inJustDecodeBounds = false;
                // inSampleSize 2 halves each dimension, and RGB_565, set above, stores two bytes
                // per pixel with no alpha. Together they cut memory to about an eighth of a full
                // ARGB decode. The halving is why picWidth and picHeight are divided by 2 below.
                opt.inSampleSize = 2;

                // 图片等比缩放的比例
                float zoomScale = bgWidth / ((float) picWidth / 2);

                // zoomScale maps the half-size width onto the panel width. Example: a 1080x600
                // panel and a 1440x800 source give a 720x400 decode, zoomScale 1080/720 = 1.5, and
                // a target height of 400 * 1.5 = 600.
                Bitmap compressedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(conResources, resId, opt);

                Log.d(getClass().getSimpleName(), bgWidth + ";" + bgHeight + ";" + picWidth + ";" + picHeight + ";" + picHeight / 2 * zoomScale);

                // The height is at least bgHeight, so the crop below fits inside the scaled
                // bitmap; in the example above both are 600. A source that is too short is
                // stretched vertically to fill the panel.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(compressedBitmap, bgWidth, Math.max((int) (picHeight / 2 * zoomScale), bgHeight), true);

                // Keeps the top bgWidth x bgHeight region; any extra height from a taller source
                // is cut off at the bottom.
                Bitmap resultBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, bgWidth, bgHeight);

                Drawable drawable = new BitmapDrawable(conResources, resultBitmap);

                ll_userInfo.setBackgroundDrawable(drawable);

                scaledBitmap.recycle();
                compressedBitmap.recycle();
            }
        });
    }

    /**
     * Returns null when the user is null or carries neither socialShare nor shareUser; the share
     * button then shows a notice instead. socialShare takes priority and supplies its own image.
     * The shareUser path uses the avatar, if any, as the image.
     */
    private ShareInfo buildShareInfo(User user) {
        if (user == null)
            return null;

        ShareInfo shareInfo = null;
        List<ImageInfo> images = null;

        if (user.getSocialShare() != null) {
            String title = user.getSocialShare().getTitle();
            String summary = user.getSocialShare().getDesc();
            String url = user.getSocialShare().getUrl();

            images = ShareInfo.buildSingleImageList(user.getSocialShare().getImage());
            shareInfo = new UserShareInfo(title, user.getId(), summary, 0, url, images, application.getBaseAppParams().appChName());

        } else if (user.getShareUser() != null) {
            UserShareMeta shareUser = user.getShareUser();
            String title = shareUser.getTitle();
            String text = shareUser.getText();
            String url = shareUser.getUrl();

            // without an avatar the share has no image (WeChat then shows the app's icon)
            images = StringUtils.isNotBlank(user.getAvatar()) ? ShareInfo.buildSingleImageList(user.getAvatar()) : null;
            shareInfo = new UserShareInfo(title, user.getId(), text, 0, url, images, application.getBaseAppParams().appChName());
        }

        // images is only non-null in a branch that also created shareInfo, so shareInfo is set
        // here. The first image's id is turned into a full URL through the article content
        // transform; when there are no images, no image URL is set.
        if (images != null && !images.isEmpty()) {
            ImageInfo first = images.get(0);
            shareInfo.setImageUrl(application.getArticleContentTransform().getImageUrl(first.getImageId(), first));
        }

        return shareInfo;
    }

    /**
     * Makes the header share button visible and rebuilds the share info from the captured user on
     * each tap. The Weibo text comes only from socialShare and is empty otherwise.
     */
    private void initBtnShare(final User user) {
        btn_share.setVisibility(View.VISIBLE);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//需求：分享别人
                ShareInfo info = buildShareInfo(user);
                if (info != null) {
                    List<ShareButton> list = new ShareTargetList(activity).getArticleSahreList();
                    CuttDialog.createShareToSNSDialog(
                            application, activity,
                            activity.getLayoutInflater(), "", 204, 20, 26, 20, 26, 0, list, 5,
                            0, 0, 45, 3, 20, 3, info, 4,
                            null, null, 1, false, "", (user.getSocialShare() != null) ? user.getSocialShare().getWeiboDesc() : ""
                    );
                } else {
                    Notice.notice(activity, "未获取到分享信息");
                }
            }
        });
    }

    /**
     * Shows the activity's more button, which opens the block popup; on one's own profile, setInfo
     * and loadInfo hide it again after this runs.
     */
    private void initBtnBlock() {
        btn_show_dialog = (ImageView) activity.findViewById(R.id.btn_show_dialog);
        btn_show_dialog.setVisibility(View.VISIBLE);
        btn_show_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherInfoDialog(v);
            }
        });
    }

    /**
     * 显示过滤框
     *
     * @param anchor
     */
    private void showFilterPop(View anchor) {
        // Labels the filter options for the current viewer, then shows the popup under the anchor.
        // Each choice updates tv_tag, notifies the FilterListener if one is set, and dismisses the
        // popup.
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.layout_other_profile_filter_pop, null);

        if (filterPop == null) {
            filterPop = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        RadioGroup rg_filter = (RadioGroup) contentView.findViewById(R.id.rg_lopfp);

        // Whether this is one's own profile decides between the my_profile and other_profile title
        // strings. The chosen texts are kept in fields because the change listener reads them
        // later.
        if (StringUtils.equals(userId, zhiyueModel.getUserId())) {
            tag_posts_text = activity.getString(R.string.my_profile_posts_title);
            tag_comments_text = activity.getString(R.string.my_profile_comments_title);
            tag_subjects_text = activity.getString(R.string.my_profile_subject_title);
        } else {
            tag_posts_text = activity.getString(R.string.other_profile_posts_title);
            tag_comments_text = activity.getString(R.string.other_profile_comments_title);
            tag_subjects_text = activity.getString(R.string.other_profile_subject_title);
        }

        RadioButton rbPosts = (RadioButton) contentView.findViewById(R.id.rb_lopfp_posts);
        rbPosts.setText(tag_posts_text);
        RadioButton rbComment = (RadioButton) contentView.findViewById(R.id.rb_lopfp_comment);
        rbComment.setText(tag_comments_text);
        RadioButton rbSubject = (RadioButton) contentView.findViewById(R.id.rb_lopfp_subject);
        rbSubject.setText(tag_subjects_text);

        rg_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The all option uses a fixed string resource; the other three reuse the texts
                // chosen above, so the tag matches the option's label.
                switch (checkedId) {
                    case R.id.rb_lopfp_all:
                        tv_tag.setText(R.string.other_profile_all_title);
                        if (filterListener != null)
                            filterListener.filterAll();
                        break;

                    case R.id.rb_lopfp_posts:
                        tv_tag.setText(tag_posts_text);
                        if (filterListener != null)
                            filterListener.filterPosts();
                        break;
                    case R.id.rb_lopfp_comment:
                        tv_tag.setText(tag_comments_text);
                        if (filterListener != null)
                            filterListener.filterComments();
                        break;
                    case R.id.rb_lopfp_subject:
                        tv_tag.setText(tag_subjects_text);
                        if (filterListener != null)
                            filterListener.filterSubject();
                        break;

                    default:
                        break;
                }
                // Every change closes the popup, including an id not listed in the switch.
                filterPop.dismiss();
            }
        });

        filterPop.setTouchable(true);
        filterPop.setBackgroundDrawable(new ColorDrawable(0x00000000));

        filterPop.showAsDropDown(anchor);
    }

    /**
     * 显示更多操作（黑名单）弹窗
     *
     * @param anchor
     */
    private void showOtherInfoDialog(View anchor) {
        // Builds a fresh popup on each call, binds the block button, and dims the activity window
        // to alpha 0.7 while it is open; the dismiss listener restores alpha 1.
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.dialog_other_userinfo, null);
        //1.构造一个PopupWindow，参数依次是加载的View，宽高
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //背景变暗
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
        wlp.alpha = 0.7f; //这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明。
        activity.getWindow().setAttributes(wlp);

        //关闭时恢复窗口透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlp = activity.getWindow()
                        .getAttributes();
                wlp.alpha = 1f;
                activity.getWindow().setAttributes(wlp);
            }
        });

        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Labels the block button from newBlockedStat, so reopening the popup after a change shows the
     * opposite action.
     */
    private void initContentView(View v) {
        btn_block = (TextView) v.findViewById(R.id.btn_block);
        btn_block.setText(newBlockedStat ? "取消黑名单" : "加入黑名单");
        btn_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//加入或取消黑名单
                // Anonymous viewers go to login, tagged with the BLACKLIST entry type and this
                // user id; nothing is blocked on this tap.
                if (zhiyueModel.isUserAnonymous()) {
                    VipLoginActivity.startForResult(activity, REQUEST_CODE_PROFILE_LOGIN,
                            TraceActionCommiterBuilder.RegEntryType.BLACKLIST, userId);
                    return;
                }

                // Both directions take two steps in order: first the IM blacklist through
                // RongCloudWrapper, then the server block list inside its onSuccess. If the IM
                // step fails, its error message is shown and the server is not called.
                if (newBlockedStat) {
                    // 取消黑名单
                    RongCloudWrapper.addBlack(userId, false, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            new AuthBlockList(zhiyueModel).removeBlockAuth(userId, new AuthBlockList.CommitCallback() {
                                @Override
                                public void handle(AuthBlockList.CommitResult result) {
                                    // Unblocking fails on a null message or a nonzero code; the
                                    // helper's errorMsg is shown when non-blank, and a generic
                                    // notice is shown otherwise.
                                    if (result.message == null || result.message.getCode() != 0) {
                                        String errorMsg = result.errorMsg();
                                        if (StringUtils.isNotBlank(errorMsg)) {
                                            Notice.notice(activity, errorMsg);
                                        } else {
                                            Notice.notice(activity, "未知错误");
                                        }
                                        return;
                                    }

                                    Notice.notice(activity, "取消屏蔽成功");
                                    // Flipped only here, after both steps succeed;
                                    // initBtnSendMessage then shows or hides the message button to
                                    // match the new state.
                                    newBlockedStat = !newBlockedStat;
                                    initBtnSendMessage();
                                    btn_block.setText(newBlockedStat ? "取消黑名单" : "加入黑名单");
                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Notice.notice(activity, errorCode.getMessage());
                        }
                    });

                } else {
                    // 进入黑名单
                    RongCloudWrapper.addBlack(userId, true, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            AuthBlockList.blockAuth(zhiyueModel, userId, new AuthBlockList.CommitCallback() {
                                @Override
                                public void handle(AuthBlockList.CommitResult result) {
                                    // Blocking also treats a recorded exception as failure, and it
                                    // prefers the server's own message text over the generic retry
                                    // notice.
                                    if (result.e != null || result.message == null || result.message.getCode() != 0) {
                                        if (result.message != null && StringUtils.isNotBlank(result.message.getMessage()))
                                            Notice.notice(activity, result.message.getMessage());
                                        else
                                            Notice.notice(activity, "屏蔽失败。请稍后重试。");
                                        return; // 失败
                                    }

                                    Notice.notice(activity, "屏蔽成功。你不会再看到该作者的帖子和消息。");
                                    newBlockedStat = !newBlockedStat;
                                    initBtnSendMessage();
                                    btn_block.setText(newBlockedStat ? "取消黑名单" : "加入黑名单");
                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Notice.notice(activity, errorCode.getMessage());
                        }
                    });
                }

                // Runs right after the asynchronous calls start, so the popup closes before their
                // results arrive; the callbacks still update btn_block's text afterwards.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Draws the follow button from followed and binds the matching action: unfollow asks for
     * confirmation first, while follow runs at once. After a successful call it flips followed and
     * calls itself again, which replaces the click listener, so the button always acts on the
     * current state.
     */
    private void initBtnFollow() {
        if (followed) {
            btn_follow.setText(R.string.unfollow);
            btn_follow.setTextColor(activity.getResources().getColor(R.color.iOS7_c__district));
            btn_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_following, 0, 0, 0);
            fl_btn_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.startForResult(activity, REQUEST_CODE_PROFILE_LOGIN);
                        return;
                    }

                    CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(),
                            "是否取消关注", null, "确定", true, new CuttDialog.ConfirmCallback() {
                                @Override
                                public void onClick(View view) {
                                    new UserFollowTask(zhiyueModel).unfollowUser(userId,
                                            new UserFollowTask.FollowTaskCallback() {
                                                @Override
                                                public void onBegin() {
                                                    // The loading indicator and the disabled button
                                                    // block repeated taps while the task runs; handle
                                                    // restores both on every outcome.
                                                    if (loadingView != null)
                                                        loadingView.showLoading();
                                                    fl_btn_follow.setClickable(false);
                                                }

                                                @Override
                                                public void handle(Exception exception, ActionMessage message) {
                                                    fl_btn_follow.setClickable(true);
                                                    if (loadingView != null)
                                                        loadingView.hideLoading();
                                                    if (exception == null && message != null && message.getCode() == 0) {
                                                        followed = !followed;
                                                        initBtnFollow();
                                                    } else {
                                                        // Error text precedence: the server message when
                                                        // non-blank, otherwise the exception message,
                                                        // otherwise the generic unknown-error string.
                                                        String errorMsg = activity.getString(R.string.error_unknown);
                                                        if (exception != null)
                                                            errorMsg = exception.getMessage();
                                                        if (message != null && StringUtils.isNotBlank(message.getMessage()))
                                                            errorMsg = message.getMessage();
                                                        Notice.notice(activity, errorMsg);
                                                    }
                                                }
                                            });
                                }
                            });
                }
            });
        } else {
            btn_follow.setText(R.string.follow);
            btn_follow.setTextColor(activity.getResources().getColor(R.color.iOS7_d__district));
            btn_follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            fl_btn_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.startForResult(activity, REQUEST_CODE_PROFILE_LOGIN);
                        return;
                    }

                    new UserFollowTask(zhiyueModel).followUser(userId,
                            new UserFollowTask.FollowTaskCallback() {
                                @Override
                                public void onBegin() {
                                    if (loadingView != null)
                                        loadingView.showLoading();
                                    fl_btn_follow.setClickable(false);
                                }

                                @Override
                                public void handle(Exception exception, ActionMessage message) {
                                    fl_btn_follow.setClickable(true);
                                    if (loadingView != null)
                                        loadingView.hideLoading();
                                    if (exception == null && message != null && message.getCode() == 0) {
                                        followed = !followed;
                                        initBtnFollow();
                                    } else {
                                        // Uses the same error text precedence as the unfollow path
                                        // above.
                                        String errorMsg = activity.getString(R.string.error_unknown);
                                        if (exception != null)
                                            errorMsg = exception.getMessage();
                                        if (message != null && StringUtils.isNotBlank(message.getMessage()))
                                            errorMsg = message.getMessage();
                                        Notice.notice(activity, errorMsg);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Hides the message button while the user is blocked; otherwise shows it and rebinds its click
     * action each time it is called.
     */
    private void initBtnSendMessage() {
        if (newBlockedStat) {
            btn_send_message.setVisibility(View.GONE);
        } else {
            btn_send_message.setVisibility(View.VISIBLE);
            btn_send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.startForResult(activity, REQUEST_CODE_PROFILE_LOGIN, TraceActionCommiterBuilder.RegEntryType.MESSAGE, userId);
                        return;
                    }

                    // This local variable shadows the field: it holds the signed-in user's id,
                    // which is compared with the profiled id in
                    // OtherUserInfoHeaderView.this.userId.
                    String userId = zhiyueModel.getUser().getId();
                    if (StringUtils.equals(OtherUserInfoHeaderView.this.userId, userId)) {
                        Notice.notice(activity, R.string.error_dont_send_to_self);
                    } else if (sendAsFinish) {
                        activity.finish();
                    } else {
                        // Admin users get the admin chatting screen and others get private
                        // chatting; either way, the click is then reported through
                        // UserClickCommiter.
                        if (isAdmin) {
                            ChattingActivityFactory.startAdminChatting(activity, userName, OtherUserInfoHeaderView.this.userId);
                        } else {
                            ChattingActivityFactory.startPrivateChatting(activity, userName, OtherUserInfoHeaderView.this.userId);
                        }
                        new UserClickCommiter(ZhiyueApplication.getApplication()).commitPrivateMessage(OtherUserInfoHeaderView.this.userId, null);
                    }

                    ViewUtils.setViewPause(v);
                }
            });
        }
    }

    /**
     * Fills the header from an already loaded user, then binds all buttons. userName, isAdmin,
     * userAgreeed, the block states and followed are all reset from this user, so a repeated call
     * refreshes every one of them.
     */
    public void setInfo(User user) {
        userName = user.getName();
        isAdmin = user.isAdmin();

        final String avatar = user.getAvatar();
        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(avatar, image_other_user_avatar, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
        tv_name_and_gender.setText(userName);
        // Gender "1" shows the male icon and "2" the female one, drawn to the right of the name;
        // any other value, including null, clears the icons.
        if (StringUtils.equals(user.getGender(), "1")) {
            tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_man, 0);
        } else if (StringUtils.equals(user.getGender(), "2")) {
            tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_woman, 0);
        } else {
            tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        image_other_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//需求：变大
                // A blank avatar makes the tap do nothing; otherwise the image viewer opens with
                // this single image at index 0.
                if (StringUtils.isNotBlank(avatar)) {
                    List<String> imageIds = new ArrayList<String>();
                    imageIds.add(avatar);
                    ImgViewerActivityFactory.start(activity, imageIds, 0, application.getDisplayMetrics().widthPixels);
                }
            }
        });

        ImageLoaderZhiyue.getInstance().displayImageDefaultSizeAsBitmap(user.getExtInfo() != null ? user.getExtInfo().getLevelImg() : null, iv_level, null, new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Resizes the level badge to 14dp high while keeping its aspect ratio. Example:
                // density 3 and a 90x30 bitmap give a 42px height and a width of 42 * 90 / 30 +
                // 0.5 = 126.5, truncated to 126. Returning false leaves Glide to set the bitmap on
                // the view.
                if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                    float height = 14 * ZhiyueApplication.getApplication().getDisplayMetrics().density;
                    int width = (int) (height * resource.getWidth() / resource.getHeight() + 0.5);
                    iv_level.getLayoutParams().width = width;
                }
                return false;
            }
        });

        if (StringUtils.isNotBlank(user.getDesc())) {
            text_other_user_desc.setVisibility(View.VISIBLE);
            text_other_user_desc.setText(user.getDesc());
        } else {
            text_other_user_desc.setVisibility(View.GONE);
        }

        // A blank region shows the fixed fallback text before the slash, followed by the days
        // since the account was created.
        String regionName = StringUtils.isNotBlank(user.getRegionName()) ? user.getRegionName() : "未选小区";

        tv_addr_and_days.setText(String.format("%1$s/%2$s", regionName, DateUtils.formatBetweenDays(user.getCreateTime())));

        // Counts fall back to "0" when ext info is missing or the value is blank; the score also
        // uses "0" when there is no score object.
        tv_followers.setText(String.format("粉丝 %1$s", (user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getFollowed())) ? user.getExtInfo().getFollowed() : "0"));
        tv_following.setText(String.format("关注 %1$s", (user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getFollows())) ? user.getExtInfo().getFollows() : "0"));
        tv_score.setText(String.format("积分 %1$s", user.getScore() != null ? user.getScore().getScore() : "0"));

        // The count is formatted into the string resource, then passed to formatString, which
        // styles the leading characters as the number.
        String formatter = (user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getPosts())) ? user.getExtInfo().getPosts() : "0";
        tv_posts_tag.setText(formatString(String.format(activity.getString(R.string.other_profile_posts_tag), formatter), formatter));

        formatter = (user.getExtInfo() != null && StringUtils.isNotBlank(user.getExtInfo().getSubject())) ? user.getExtInfo().getSubject() : "0";
        tv_subject_tag.setText(formatString(String.format(activity.getString(R.string.other_profile_subject_tag), formatter), formatter));

        // The comment tab shows agree plus reply, e.g. 3 and 5 give "8"; without ext info, both
        // are parsed from "0".
        int agree = NumberUtils.parseInt(user.getExtInfo() != null ? user.getExtInfo().getAgree() : "0");
        int reply = NumberUtils.parseInt(user.getExtInfo() != null ? user.getExtInfo().getReply() : "0");

        tv_comment_tag.setText(formatString(String.format(activity.getString(R.string.other_profile_comment_tag), String.valueOf(agree + reply)), String.valueOf(agree + reply)));

        // Kept for the agree click, which shows this value plus one after a successful agree.
        oldUserAgreed = user.getExtInfo() != null ? user.getExtInfo().getAgreeCnt() : "0";
        int oldUserAgreedNum = NumberUtils.parseInt(oldUserAgreed);
        tv_Agree.setText(StringUtils.numFormat999(oldUserAgreedNum));

        // Without ext info the viewer is treated as not having agreed, so the unpressed icon shows
        // and a tap sends an agree.
        this.userAgreeed = user.getExtInfo() != null ? user.getExtInfo().userAgreed() : false;
        if (userAgreeed) {
            tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_personlike_pressed, 0, 0, 0);
        } else {
            tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_personlike_unpressed, 0, 0, 0);
        }
        oldBlockedStat = user.isBlock();
        newBlockedStat = oldBlockedStat;
        followed = user.isFollowing();

        // Shown here and hidden again below for one's own profile, once the initBtn calls have
        // run.
        ll_ou_bottom.setVisibility(View.VISIBLE);

        //个人资料广告
        if (isMe) {
            rl_profile_ad_add.setVisibility(View.VISIBLE);
        } else {
            rl_profile_ad_add.setVisibility(View.GONE);
        }

        // Order matters here: the initBtn calls read followed and newBlockedStat, which are set
        // above. initBtnBlock also makes the more button visible, so the own-profile hiding below
        // must come after it.
        initBtnFollow();
        initBtnSendMessage();
        initBtnShare(user);
        initBtnBlock();

        // initUserAd also sets the profile background, whether or not the user has an ad.
        initUserAd(user);

        if (isMe) {
            ll_ou_bottom.setVisibility(View.GONE);
            btn_show_dialog.setVisibility(View.GONE);
        }

        //需求：达人专区标签
        if (user.isTalent()) {
            this.iv_loph_talent.setVisibility(View.VISIBLE);
        } else {
            this.iv_loph_talent.setVisibility(View.GONE);
        }
    }

    //个人中心广告
    private void initUserAd(final User user) {
        // Without an ad, this hides any earlier ad card, shows the add entry only on one's own
        // profile, and uses the plain background. With an ad, it fills the ad card, wires the
        // phone and click actions, and uses the ad background variant.
        if (user == null || user.getUserAd() == null) {
            if (layout_profile_ad != null) {
                layout_profile_ad.setVisibility(View.GONE);
            }

            if (isMe) {
                rl_profile_ad_add.setVisibility(View.VISIBLE);
            } else {
                rl_profile_ad_add.setVisibility(View.GONE);
            }

            setUserInfoBackground(userId);
            return;
        }

        // The stub can inflate only once. Clearing vs_profile_ad afterwards sends later calls to
        // the else branch, which just shows the existing card again.
        if (vs_profile_ad != null) {
            layout_profile_ad = vs_profile_ad.inflate();
            vs_profile_ad = null;
        } else {
            layout_profile_ad.setVisibility(View.VISIBLE);
        }

        ImageView iv_profile_ad = (ImageView) layout_profile_ad.findViewById(R.id.iv_lpa_pic);
        ImageView btn_profile_ad_phone = (ImageView) layout_profile_ad.findViewById(R.id.iv_lpa_ad_phone);
        TextView tv_profile_ad_title = (TextView) layout_profile_ad.findViewById(R.id.tv_lpa_title);
        TextView tv_profile_ad_content = (TextView) layout_profile_ad.findViewById(R.id.tv_lpa_ad_content);
        ViewUtils.ignoreEnterText(tv_profile_ad_content);

        ImageLoaderZhiyue.getInstance().displayImagePortrait94to94(user.getUserAd().getImage(), iv_profile_ad, ImageLoaderZhiyue.getSquareLoadingImageOptions());

        tv_profile_ad_title.setText(user.getUserAd().getTitle());
        tv_profile_ad_content.setText(user.getUserAd().getContent());

        if (StringUtils.isNotBlank(user.getUserAd().getPhone())) {
            btn_profile_ad_phone.setVisibility(View.VISIBLE);
            btn_profile_ad_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//需求：打电话
                    // Reads the phone number from the captured user at tap time, and asks for
                    // confirmation before dialing.
                    userADCall(user.getUserAd().getPhone());
                }
            });
        } else {
            btn_profile_ad_phone.setVisibility(View.GONE);
        }

        layout_profile_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//自己的广告弹出操作菜单，他人的广告直接打开
                if (isMe) {
                    showProfileADDialog(user);
                } else {
                    toProfileAD(user.getUserAd());
                }
            }
        });

        // Uses the same index as the no-ad path, but takes the background from profileADBgIds; the
        // add entry is hidden because an ad already exists.
        readBitmap(profileADBgIds[getIndex(userId)], getIndex(userId));
        iv_avatar_bg.setImageResource(profilePicBgIds[getIndex(userId)]);
        rl_profile_ad_add.setVisibility(View.GONE);
    }

    //个人资料广告的操作菜单
    private void showProfileADDialog(final User user) {
        if (user == null) {
            return;
        }

        // hasUrl is false when the ad is missing or its urlType equals the NOURL ordinal; only
        // then is the preview item left out of the menu.
        boolean hasUrl = (user.getUserAd() != null && user.getUserAd().getUrlType() != UserAd.URLType.NOURL.ordinal());
        if (hasUrl) {
            String[] listDialogItems = new String[]{"预览", "编辑", "删除", "取消"};

            Dialog dialog = CuttListDialog.createDialog(activity,
                    activity.getLayoutInflater(),
                    activity.getString(R.string.btn_draft_next),
                    listDialogItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Indexes match listDialogItems: 0 is preview, 1 edit and 2 delete,
                            // while 3 is cancel and only dismisses the dialog.
                            switch (which) {
                                case 0:
                                    toProfileAD(user.getUserAd());
                                    break;

                                case 1:
                                    editProfileAD(user.getUserAd());
                                    break;

                                case 2:
                                    cancelProfileAD(user.getUserAd());
                                    break;

                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();

        } else {
            String[] listDialogItems = new String[]{"编辑", "删除", "取消"};

            Dialog dialog = CuttListDialog.createDialog(activity,
                    activity.getLayoutInflater(),
                    activity.getString(R.string.btn_draft_next),
                    listDialogItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without preview the indexes shift: 0 is edit, 1 delete and 2 cancel.
                            switch (which) {
                                case 0:
                                    editProfileAD(user.getUserAd());
                                    break;
                                case 1:
                                    cancelProfileAD(user.getUserAd());
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }
    }

    //拨打广告电话
    private void userADCall(final String content) {
        // Shows a confirm dialog titled with the call string, with the number as its body; only OK
        // dials, using the number prefixed with tel:.
        CuttDialog.createConfirmDialog(activity,
                activity.getLayoutInflater(),
                activity.getString(R.string.call),
                content,
                activity.getString(R.string.btn_ok),
                activity.getString(R.string.btn_cancel),
                true,
                new CuttDialog.ConfirmCallback() {
                    @Override
                    public void onClick(View view) {
                        ViewUtils.callTelephone(activity, "tel:" + content);
                    }
                }, null);
    }

    //需求：删除个人资料广告
    private void cancelProfileAD(final UserAd userAd) {
        // Asks for confirmation, then calls userAdDel on a background task. On success it asks the
        // host activity to reload the profile; on failure it shows a notice.
        CuttDialog.createConfirmDialog(this.activity,
                this.activity.getLayoutInflater(),
                "是否确定删除个人信息广告位？",
                null,
                this.activity.getString(R.string.btn_ok),
                true, new CuttDialog.ConfirmCallback() {
                    @Override
                    public void onClick(View view) {
                        new GenericAsyncTask<ActionMessage>() {
                            @Override
                            protected void query(Result result) throws Exception {
                                result.result = zhiyueModel.userAdDel();
                            }
                        }.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
                            @Override
                            public void onBegin() {

                            }

                            @Override
                            public void handle(Exception e, ActionMessage result, int newCount) {
                                // The host must be an OtherUserInfoActivity, or the cast on
                                // success throws ClassCastException.
                                if (e == null && result != null && result.getCode() == 0) {
                                    ((OtherUserInfoActivity) activity).loadInfo();
                                } else {
                                    Notice.notice(activity, "删除失败");
                                }
                            }
                        }).execute();
                    }
                });
    }

    //个人资料广告位
    private void editProfileAD(final UserAd userAd) {
        // Copies the ad's title, text, image, link and phone into a TougaoDraft and opens the
        // editor. The mode argument is 1 for an article-id link and 2 for every other link type,
        // including no link.
        if (userAd == null) {
            return;
        }

        TougaoDraft tougaoDraft = new TougaoDraft();
        tougaoDraft.setTitle(userAd.getTitle());
        tougaoDraft.setPostText(userAd.getContent());

        String image = userAd.getImage();
        List<ImageDraftImpl> images = new ArrayList<>();
        images.add(new ImageDraftImpl(image, false));
        tougaoDraft.setImages(images);

        tougaoDraft.setUrl(userAd.getUrl());
        tougaoDraft.setUrlType(userAd.getUrlType());

        Contact contact = new Contact();
        contact.setPhone(userAd.getPhone());
        tougaoDraft.setContact(contact);

        if (userAd.getUrlType() == UserAd.URLType.ARTICLEID.ordinal()) {
            ProfileADEditActivity.start(this.activity, tougaoDraft, 1);
        } else {
            ProfileADEditActivity.start(this.activity, tougaoDraft, 2);
        }
    }

    /**
     * Does nothing for a null ad or a blank url. An ARTICLEID ad treats url as an article id,
     * jumps to it and records a view stamp with the PROFILEAD entry. A URL ad opens the internal
     * browser, and any other type does nothing.
     */
    private void toProfileAD(UserAd userAd) {
        if (userAd == null) {
            return;
        }

        int urlType = userAd.getUrlType();
        String url = userAd.getUrl();

        if (StringUtils.isBlank(url)) {
            return;
        }

        if (urlType == UserAd.URLType.ARTICLEID.ordinal()) {
            ArticleJumper jumper = new ArticleJumper(activity);
            jumper.gotoArticleAction(url, true, 0, 0, false);// 来自跳转文章
            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.PROFILEAD, url, ViewArticleCommiter.CatType.UNKNOW));
        } else if (urlType == UserAd.URLType.URL.ordinal()) {
            InternalBrowserFactory.start(activity, url, false, false);
        }
    }

    /**
     * Styles the first formatter.length() characters of content at 16dip in the accent color, so
     * the formatted resource must start with the number. Example: formatter "128" styles
     * characters 0 to 2.
     */
    @NonNull
    private SpannableStringBuilder formatString(String content, String formatter) {
        SpannableStringBuilder text = null;
        if (StringUtils.isNotBlank(formatter)) {
            text = new SpannableStringBuilder(content);
            text.setSpan(new AbsoluteSizeSpan(16, true), 0, formatter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.iOS7_a__district)), 0, formatter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Fetches the user through UserInfoLoader while the loading view shows, then refreshes the
     * basic header fields and rebinds the buttons. It does not call initUserAd, so the ad card,
     * the background, the level badge, the agree count and the talent logo keep what they showed
     * before. Follower and following counts are written with an empty value, and the tab counts
     * are written as plain "0" without styling.
     */
    public void loadInfo() {
        new UserInfoLoader(zhiyueModel, userId).setCallback(new UserInfoLoader.Callback() {
            @Override
            public void onBeginLoad() {
                if (loadingView != null)
                    loadingView.showLoading();
            }

            @Override
            public void handle(Exception exception, final User user) {
                if (loadingView != null)
                    loadingView.hideLoading();
                // A failed load or a null user shows a notice and leaves the header unchanged; a
                // user id of null or "0" is reported as malformed data.
                if (exception != null || user == null) {
                    Notice.notice(activity, "加载失败");
                    return;
                }
                if (user.getId() == null || user.getId().equals("0")) {
                    Notice.notice(activity, R.string.error_data_format);
                    return;
                }

                userName = user.getName();
                isAdmin = user.isAdmin();

                // Uses the user-avatar image options here and, below, the vip_me gender icons,
                // which differ from the ones setInfo uses.
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), image_other_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
                image_other_user_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotBlank(user.getAvatar())) {
                            List<String> imageIds = new ArrayList<String>();
                            imageIds.add(user.getAvatar());
                            ImgViewerActivityFactory.start(activity, imageIds, 0, application.getDisplayMetrics().widthPixels);
                        }
                    }
                });

                tv_name_and_gender.setText(userName);
                if (StringUtils.equals(user.getGender(), "1")) {
                    tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_me_sex_man, 0);
                } else if (StringUtils.equals(user.getGender(), "2")) {
                    tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_me_sex_woman, 0);
                } else {
                    tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                if (StringUtils.isNotBlank(user.getDesc())) {
                    text_other_user_desc.setVisibility(View.VISIBLE);
                    text_other_user_desc.setText(user.getDesc());
                } else {
                    text_other_user_desc.setVisibility(View.GONE);
                }

                tv_addr_and_days.setText(String.format("%1$s/%2$s", user.getRegionName(), DateUtils.formatBetweenDays(user.getCreateTime())));
                tv_followers.setText(String.format("粉丝 %1$s", ""));
                tv_following.setText(String.format("关注 %1$s", ""));
                tv_score.setText(String.format("积分 %1$s", user.getScore() != null ? user.getScore().getScore() : "0"));

                tv_posts_tag.setText(String.format(activity.getString(R.string.other_profile_posts_tag), "0"));
                tv_subject_tag.setText(String.format(activity.getString(R.string.other_profile_subject_tag), "0"));
                tv_comment_tag.setText(String.format(activity.getString(R.string.other_profile_comment_tag), "0"));

                oldBlockedStat = user.isBlock();
                newBlockedStat = oldBlockedStat;
                followed = user.isFollowing();

                initBtnFollow();
                initBtnSendMessage();
                initBtnShare(user);
                initBtnBlock();

                // Own profile is decided here by comparing ids directly rather than by the isMe
                // field. The hiding follows initBtnBlock, which would otherwise show the more
                // button again.
                if (StringUtils.equals(zhiyueModel.getUserId(), user.getId())) {
                    ll_ou_bottom.setVisibility(View.GONE);
                    btn_show_dialog.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /**
     * Callbacks for three tabs; the host supplies an implementation through setTabSwitchListener.
     */
    public interface TabSwitchListener {

        void switchOnTab1();

        void switchOnTab2();

        void switchOnTab3();

    }

    /**
     * Receives the filter popup's choice; exactly one of these methods is called per selection of
     * a listed option.
     */
    public interface FilterListener {
        void filterAll();

        void filterPosts();

        void filterComments();

        void filterSubject();
    }

}
