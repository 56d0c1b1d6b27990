/*
 * Binds an article creator's header (avatar, shortened name, level or role badge, talent marker,
 * gender icon and a "region | time" line) to views looked up once from a supplied root.
 * setDataOwner or setPreviewCreatorInfo fill the header; only setDataOwner also calls setContact,
 * which copies the creator id from the card atom into the shared creatorUserId used by all three
 * click listeners. Contact clicks open a contact dialog when the ArticleCreatorInfo has a name and
 * phone, otherwise start a private chat, sending anonymous users to login first. Following runs
 * UserFollowTask and swaps the follow-and-contact row for the single contact button.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleCreatorInfo;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.ArticleCreatorInfoDialog;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserFollowTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ArticleCreatorInfoView {
    /**
     * Like userPhone, userName and userAddr, overwritten from the ArticleCreatorInfo on each
     * contact click just before the dialog is shown; nothing else reads these fields.
     */
    private String tip;
    private final View root;
    private RelativeLayout viewRoot;
    private FrameLayout layCreatorAvatar;
    private ImageView ivAvatar;
    private LinearLayout userInfoLayout;
    private TextView tvName;
    private ImageView sex;
    private TextView ownerLevel;
    private View ll_fh_talent;
    private TextView addressCreatorAndPostTime;
    private LinearLayout layoutContactCreator;
    /**
     * Single contact control shown when the viewer already follows the creator;
     * layoutContactCreator holds the pair shown when not following.
     */
    private View btnCallOwner;
    private Button btnCallCreator;
    private Button btnFollowCreator;
    /**
     * Shown in place of btnFollowCreator while a follow request is in flight.
     */
    private LinearLayout layoutFollowLoading;
    /**
     * "0" means no creator is known; setContact hides both contact controls while it holds this
     * value.
     */
    private String creatorUserId = "0";

    private String userPhone;
    private String userName;
    private String userAddr;
    /**
     * Null when built through the package-private constructor, in which case creatorUserId stays
     * "0" and every chat path returns before starting a chat.
     */
    private CardMetaAtom curAtom;

    private ZhiyueModel zhiyueModel;
    /**
     * Optional; only told about successful follows, never about failures.
     */
    private FollowCreatorCallback followCreatorCallback;

    /**
     * Leaves curAtom and followCreatorCallback null, so this form suits header display, as
     * setPreviewCreatorInfo does, rather than contact or follow actions.
     */
    ArticleCreatorInfoView(View root) {
        this.root = root;
        zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
        initView();
    }

    /**
     * root must contain all views that initView looks up; curAtom supplies the creator id, chat
     * target and item id used by the click handlers.
     */
    public ArticleCreatorInfoView(View root, CardMetaAtom curAtom, FollowCreatorCallback followCreatorCallback) {
        this.root = root;
        this.curAtom = curAtom;
        this.followCreatorCallback = followCreatorCallback;
        zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();
        initView();
    }

    /**
     * Resolves each child view once; later methods use these references without null checks, so
     * root must carry every id listed here.
     */
    private void initView() {
        viewRoot = root.findViewById(R.id.lay_user_info);
        layCreatorAvatar = root.findViewById(R.id.lay_creatorAvatar);
        ivAvatar = root.findViewById(R.id.creatorAvatar);
        userInfoLayout = root.findViewById(R.id.user_info_layout);
        tvName = root.findViewById(R.id.creatorName);
        sex = root.findViewById(R.id.img_user_sex);
        ownerLevel = root.findViewById(R.id.owner_user_level);
        ll_fh_talent = root.findViewById(R.id.ll_fh_talent);
        addressCreatorAndPostTime = root.findViewById(R.id.address_creator_and_post_time);
        layoutContactCreator = root.findViewById(R.id.layout_contact_creator);
        btnCallOwner = root.findViewById(R.id.lay_call_creator);
        btnCallCreator = root.findViewById(R.id.btn_call_creator);
        btnFollowCreator = root.findViewById(R.id.btn_follow_creator);
        layoutFollowLoading = root.findViewById(R.id.layout_follow_loading);
    }

    /**
     * Fills the header from userInfo and then wires the contact and follow buttons; userInfo and
     * its name must not be null because both are dereferenced directly.
     */
    public void setDataOwner(Activity activity, boolean isUrl, String time, UserInfo userInfo, final ArticleCreatorInfo contact) {
        String name = userInfo.getName();
        String avatar = userInfo.getAvatar();
        PortalRegion region = userInfo.getRegion();
        String addr = userInfo.getAddr();
        int userLevel = userInfo.getLevel();
        boolean isTalent = userInfo.isTalent();
        String roleTitle = userInfo.getRoleTitle();
        String gender = userInfo.getGender();
        int following = userInfo.getFollowing();

        // A non-blank avatar is loaded as given; a blank one falls back to a fixed drawable
        // through the same image options.
        if (StringUtils.isNotBlank(avatar)) {
            // isUrl selects the plain displayImage call; otherwise the 40dp portrait variant is
            // used.
            if (isUrl) {
                ImageLoaderZhiyue.getInstance().displayImage(avatar, ivAvatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            } else {
                ImageLoaderZhiyue.getInstance().displayImagePortrait40dpto40dp(avatar, ivAvatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
            }
        } else {
            ImageLoaderZhiyue.getInstance().displayImagePortrait40dpto40dp("drawable://2130837905", ivAvatar,
                    ImageLoaderZhiyue.getUserAvatarImageOptions());
        }
        // Names longer than 6 characters show their first 5 plus "...": "ABCDEFG" becomes
        // "ABCDE...", while a 6-character name is shown whole.
        if (name.length() > 6) {
            String minNameStr = name.substring(0, 5);
            tvName.setText(minNameStr + "...");
        } else {
            tvName.setText(name);
        }
        setRegion(region, addr, time);

        // Badge choice: a non-zero level shows roleTitle if set, else the level_text format filled
        // with the level (level 3 gives level_text with "3"); level 0 shows roleTitle only when
        // the name equals the admin_name string; otherwise the badge is hidden.
        if (userLevel != 0) {
            ownerLevel.setVisibility(View.VISIBLE);
            ownerLevel.setText(StringUtils.isNotBlank(roleTitle) ? roleTitle : String.format(root.getContext()
                    .getString(R.string.level_text), String.valueOf(userLevel)));
        } else if (StringUtils.equals(name, activity.getString(R.string.admin_name)) && StringUtils.isNotBlank(roleTitle)) {
            ownerLevel.setVisibility(View.VISIBLE);
            ownerLevel.setText(roleTitle);
        } else {
            ownerLevel.setVisibility(View.GONE);
        }
        // A talent marker replaces the level badge, so this must run after the badge logic above
        // or the badge would stay visible.
        if (isTalent) {
            ll_fh_talent.setVisibility(View.VISIBLE);
            ownerLevel.setVisibility(View.GONE);
        } else {
            ll_fh_talent.setVisibility(View.GONE);
        }
        // following == 0 means not yet following and picks the follow-and-contact row in
        // setContact.
        setContact(activity, contact, following);
        setSex(gender);
    }

    /**
     * "1" and "2" pick the male and female icons; any other non-blank value makes the icon visible
     * but keeps whatever image it already had; blank hides it.
     */
    private void setSex(String gender) {
        if (StringUtils.isNotBlank(gender)) {
            sex.setVisibility(View.VISIBLE);
            if (StringUtils.equals(gender, "1")) {
                sex.setImageResource(R.drawable.ico_article_user_man);
            } else if (StringUtils.equals(gender, "2")) {
                sex.setImageResource(R.drawable.ico_article_user_woman);
            }
        } else {
            sex.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "region-addr", shortening it when long, then appends " | time"; without a named
     * region only the time is shown and addr is ignored.
     */
    public void setRegion(PortalRegion region, String addr, String time) {
        if (region != null && StringUtils.isNotBlank(region.getName())) {
            String locStr = "";
            locStr += region.getName();
            if (StringUtils.isNotBlank(addr)) {
                locStr += "-" + addr;
            }
            // Strings over 5 characters keep their first 4 plus "...": region "Haidian" with addr
            // "X" gives "Haidian-X" (9 chars) and shows "Haid... | 10:00"; a 5-character string is
            // shown whole.
            if (locStr.length() > 5) {
                String minLocStr = locStr.substring(0, 4);
                addressCreatorAndPostTime.setText(minLocStr + "... | " + time);
            } else {
                addressCreatorAndPostTime.setText(locStr + " | " + time);
            }
        } else {
            addressCreatorAndPostTime.setText(time);
        }
    }

    /**
     * Sets visibility of the contact controls and attaches listeners to all three buttons;
     * listeners are attached even when the controls are hidden.
     */
    public void setContact(final Activity activity, final ArticleCreatorInfo contact, int following) {
        // Reads the creator id from the atom each call; without a full atom chain the previous
        // value, initially "0", is kept.
        if (curAtom != null && curAtom.getArticle() != null && curAtom.getArticle().getCreator() != null) {
            creatorUserId = curAtom.getArticle().getCreator().getUserId();
        }
        // Contact is hidden in the forum and second-hand article activities, on the viewer's own
        // article, and when no creator id is known.
        if (activity instanceof ArticleForumNewActivity || activity instanceof ArticleSecondHandActivity || StringUtils.equals(creatorUserId,
                zhiyueModel.getUserId()) || StringUtils.equals(creatorUserId, "0")) {
            btnCallOwner.setVisibility(View.GONE);
            layoutContactCreator.setVisibility(View.GONE);
        } else {
            if (following == 0) {
                layoutContactCreator.setVisibility(View.VISIBLE);
                btnCallOwner.setVisibility(View.GONE);
            } else {
                btnCallOwner.setVisibility(View.VISIBLE);
                layoutContactCreator.setVisibility(View.GONE);
            }
        }
        // Both contact buttons share identical logic: a missing contact or one without both name
        // and phone leads to private chat, a complete contact leads to the contact dialog.
        btnCallOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Each exit path of this handler must reach NBSEventTraceEngine.onClickEventExit,
                // which is why the early returns below call it first.
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (contact == null) {
                    if (zhiyueModel != null) {
                        if (zhiyueModel.isUserAnonymous()) {
                            // Anonymous viewers go to login with the creator id attached instead
                            // of chatting.
                            VipLoginActivity.start(activity, TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
                        } else {
                            String id = zhiyueModel.getUser().getId();
                            // Compares against the live user id so a viewer cannot message
                            // themselves even if the visibility rules above were bypassed.
                            if (StringUtils.equals(creatorUserId, id)) {
                                Notice.notice(activity, R.string.error_dont_send_to_self);
                            } else {
                                // Needed because the chat call below reads the creator's name and
                                // the article's item id from the atom.
                                if (curAtom == null || curAtom.getArticle() == null || curAtom.getArticle().getCreator() == null) {
                                    NBSEventTraceEngine.onClickEventExit();
                                    return;
                                }
                                // Chat type defaults to "0"; when the clip has meta, its string
                                // form is used instead.
                                String type = "0";
                                if (curAtom.getClip() != null && curAtom.getClip().getMeta() != null) {
                                    type = String.valueOf(curAtom.getClip().getMeta());
                                }
                                ChattingActivityFactory.startPrivateChatting(activity, creatorUserId, curAtom.getArticle().getCreator().getName(), curAtom.getArticle()
                                        .getItemId(), type);
                                // Records the private-message click against the article's creator
                                // after the chat is launched.
                                new UserClickCommiter(ZhiyueApplication.getApplication()).commitPrivateMessage(curAtom.getArticle().getCreater(), null);
                            }
                        }
                    }
                } else {
                    userName = contact.getName();
                    userPhone = contact.getPhone();
                    userAddr = contact.getAddress();
                    tip = contact.getTip();
                    // Both name and phone must be non-blank for the dialog; if either is blank the
                    // handler falls back to the same chat path as a null contact.
                    if (!StringUtils.isBlank(userName) && !StringUtils.isBlank(userPhone)) {
                        if (zhiyueModel != null) {
                            if (zhiyueModel.isUserAnonymous()) {
                                VipLoginActivity.start(activity, TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
                            } else {
                                String id = zhiyueModel.getUser().getId();
                                if (StringUtils.equals(creatorUserId, id)) {
                                    Notice.notice(activity, R.string.error_dont_send_to_self);
                                } else {
                                    // The dialog receives curAtom as is, so it may be null here
                                    // when built without an atom.
                                    final ArticleCreatorInfoDialog dialog = new ArticleCreatorInfoDialog(activity);
                                    dialog.show(curAtom, userName, userPhone, userAddr, tip);
                                }
                            }
                        }
                    } else {
                        if (zhiyueModel != null) {
                            if (zhiyueModel.isUserAnonymous()) {
                                VipLoginActivity.start(activity, TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
                            } else {
                                String id = zhiyueModel.getUser().getId();
                                if (StringUtils.equals(creatorUserId, id)) {
                                    Notice.notice(activity, R.string.error_dont_send_to_self);
                                } else {
                                    if (curAtom == null || curAtom.getArticle() == null || curAtom.getArticle().getCreator() == null) {
                                        NBSEventTraceEngine.onClickEventExit();
                                        return;
                                    }
                                    String type = "0";
                                    if (curAtom.getClip() != null && curAtom.getClip().getMeta() != null) {
                                        type = String.valueOf(curAtom.getClip().getMeta());
                                    }
                                    ChattingActivityFactory.startPrivateChatting(activity, creatorUserId, curAtom.getArticle().getCreator().getName(), curAtom.getArticle()
                                            .getItemId(), type);
                                    new UserClickCommiter(ZhiyueApplication.getApplication()).commitPrivateMessage(curAtom.getArticle().getCreater(), null);
                                }
                            }
                        }
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Same flow as btnCallOwner's listener; a change to one should be mirrored in the other.
        btnCallCreator.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (contact == null) {
                    if (zhiyueModel != null) {
                        if (zhiyueModel.isUserAnonymous()) {
                            VipLoginActivity.start(activity, TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
                        } else {
                            String id = zhiyueModel.getUser().getId();
                            if (StringUtils.equals(creatorUserId, id)) {
                                Notice.notice(activity, R.string.error_dont_send_to_self);
                            } else {
                                if (curAtom == null || curAtom.getArticle() == null || curAtom.getArticle().getCreator() == null) {
                                    NBSEventTraceEngine.onClickEventExit();
                                    return;
                                }
                                String type = "0";
                                if (curAtom.getClip() != null && curAtom.getClip().getMeta() != null) {
                                    type = String.valueOf(curAtom.getClip().getMeta());
                                }
                                ChattingActivityFactory.startPrivateChatting(activity, creatorUserId, curAtom.getArticle().getCreator().getName(), curAtom.getArticle()
                                        .getItemId(), type);
                                new UserClickCommiter(ZhiyueApplication.getApplication()).commitPrivateMessage(curAtom.getArticle().getCreater(), null);
                            }
                        }
                    }
                } else {
                    userName = contact.getName();
                    userPhone = contact.getPhone();
                    userAddr = contact.getAddress();
                    tip = contact.getTip();
                    if (!StringUtils.isBlank(userName) && !StringUtils.isBlank(userPhone)) {
                        if (zhiyueModel != null) {
                            if (zhiyueModel.isUserAnonymous()) {
                                VipLoginActivity.start(activity, TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
                            } else {
                                String id = zhiyueModel.getUser().getId();
                                if (StringUtils.equals(creatorUserId, id)) {
                                    Notice.notice(activity, R.string.error_dont_send_to_self);
                                } else {
                                    final ArticleCreatorInfoDialog dialog = new ArticleCreatorInfoDialog(activity);
                                    dialog.show(curAtom, userName, userPhone, userAddr, tip);
                                }
                            }
                        }
                    } else {
                        if (zhiyueModel != null) {
                            if (zhiyueModel.isUserAnonymous()) {
                                VipLoginActivity.start(activity, TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
                            } else {
                                String id = zhiyueModel.getUser().getId();
                                if (StringUtils.equals(creatorUserId, id)) {
                                    Notice.notice(activity, R.string.error_dont_send_to_self);
                                } else {
                                    if (curAtom == null || curAtom.getArticle() == null || curAtom.getArticle().getCreator() == null) {
                                        NBSEventTraceEngine.onClickEventExit();
                                        return;
                                    }
                                    String type = "0";
                                    if (curAtom.getClip() != null && curAtom.getClip().getMeta() != null) {
                                        type = String.valueOf(curAtom.getClip().getMeta());
                                    }
                                    ChattingActivityFactory.startPrivateChatting(activity, creatorUserId, curAtom.getArticle().getCreator().getName(), curAtom.getArticle()
                                            .getItemId(), type);
                                    new UserClickCommiter(ZhiyueApplication.getApplication()).commitPrivateMessage(curAtom.getArticle().getCreater(), null);
                                }
                            }
                        }
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Following requires a signed-in user; anonymous viewers are sent to login with the
        // creator id, as in the contact handlers.
        btnFollowCreator.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (zhiyueModel != null) {
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.start(activity, TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
                    } else {
                        // followUser reports progress through onBegin and then handle, which must
                        // restore the button state in every outcome.
                        UserFollowTask userFollowTask = new UserFollowTask(zhiyueModel);
                        userFollowTask.followUser(creatorUserId, new UserFollowTask.FollowTaskCallback() {
                            @Override
                            public void onBegin() {
                                // Hides the button during the request so it cannot be pressed
                                // twice.
                                layoutFollowLoading.setVisibility(View.VISIBLE);
                                btnFollowCreator.setVisibility(View.GONE);
                            }

                            @Override
                            public void handle(Exception e, ActionMessage message) {
                                // Three outcomes count as failure and restore the unfollowed
                                // layout with a notice: an exception, a null message, or a
                                // non-zero code.
                                if (e != null) {
                                    Notice.notice(activity, "关注失败，请重新关注");
                                    layoutContactCreator.setVisibility(View.VISIBLE);
                                    btnCallOwner.setVisibility(View.GONE);
                                    btnFollowCreator.setVisibility(View.VISIBLE);
                                    layoutFollowLoading.setVisibility(View.GONE);
                                } else {
                                    if (message == null) {
                                        Notice.notice(activity, "关注失败，请重新关注");
                                        layoutContactCreator.setVisibility(View.VISIBLE);
                                        btnCallOwner.setVisibility(View.GONE);
                                        btnFollowCreator.setVisibility(View.VISIBLE);
                                        layoutFollowLoading.setVisibility(View.GONE);
                                    } else {
                                        // Only code 0 counts as success.
                                        if (message.getCode() != 0) {
                                            Notice.notice(activity, "关注失败，请重新关注");
                                            layoutContactCreator.setVisibility(View.VISIBLE);
                                            btnCallOwner.setVisibility(View.GONE);
                                            btnFollowCreator.setVisibility(View.VISIBLE);
                                            layoutFollowLoading.setVisibility(View.GONE);
                                        } else {
                                            // Success shows the single contact button, the same
                                            // layout that setFollowCreatorViewAction produces.
                                            Notice.notice(activity, "关注成功");
                                            btnCallOwner.setVisibility(View.VISIBLE);
                                            layoutContactCreator.setVisibility(View.GONE);
                                            layoutFollowLoading.setVisibility(View.GONE);
                                            btnFollowCreator.setVisibility(View.VISIBLE);
                                            if (followCreatorCallback != null) {
                                                followCreatorCallback.onFollowSuccess();
                                            }
                                            // Marks the creator as followed on the atom's creator,
                                            // so other code reading that model sees the change.
                                            if (curAtom != null && curAtom.getArticle() != null && curAtom.getArticle().getCreator() != null) {
                                                curAtom.getArticle().getCreator().setFollowing(1);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Applies the followed layout from outside, for example after a follow made elsewhere, without
     * notifying followCreatorCallback.
     */
    public void setFollowCreatorViewAction() {
        btnCallOwner.setVisibility(View.VISIBLE);
        layoutContactCreator.setVisibility(View.GONE);
        layoutFollowLoading.setVisibility(View.GONE);
        btnFollowCreator.setVisibility(View.VISIBLE);
    }

    /**
     * Same header filling as setDataOwner, minus the isUrl choice, the contact setup and the
     * follow state; a null user leaves the views unchanged.
     */
    void setPreviewCreatorInfo(Activity activity, User user, String time) {
        if (user != null) {
            String name = user.getName();
            String avatar = user.getAvatar();
            PortalRegion region = user.getRegion();
            String addr = user.getAddr();
            int userLevel = user.getLevel();
            boolean isTalent = user.isTalent();
            String roleTitle = user.getRoleTitle();
            String gender = user.getGender();
            // Always uses the 40dp portrait loader, with the same fixed fallback drawable for a
            // blank avatar.
            if (StringUtils.isNotBlank(avatar)) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait40dpto40dp(avatar, ivAvatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
            } else {
                ImageLoaderZhiyue.getInstance().displayImagePortrait40dpto40dp("drawable://2130837905", ivAvatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
            }
            // Same 6-character rule as setDataOwner; name must not be null.
            if (name.length() > 6) {
                String minNameStr = name.substring(0, 5);
                tvName.setText(minNameStr + "...");
            } else {
                tvName.setText(name);
            }
            setRegion(region, addr, time);
            if (userLevel != 0) {
                ownerLevel.setVisibility(View.VISIBLE);
                ownerLevel.setText(StringUtils.isNotBlank(roleTitle) ? roleTitle : String.format(root.getContext()
                        .getString(R.string.level_text), String.valueOf(userLevel)));
            } else if (StringUtils.equals(name, activity.getString(R.string.admin_name)) && StringUtils.isNotBlank(roleTitle)) {
                ownerLevel.setVisibility(View.VISIBLE);
                ownerLevel.setText(roleTitle);
            } else {
                ownerLevel.setVisibility(View.GONE);
            }
            if (isTalent) {
                ll_fh_talent.setVisibility(View.VISIBLE);
                ownerLevel.setVisibility(View.GONE);
            } else {
                ll_fh_talent.setVisibility(View.GONE);
            }
            setSex(gender);
        }
    }

    /**
     * Implemented by the host to react when a follow started from this view succeeds.
     */
    public interface FollowCreatorCallback {
        void onFollowSuccess();
    }

}
