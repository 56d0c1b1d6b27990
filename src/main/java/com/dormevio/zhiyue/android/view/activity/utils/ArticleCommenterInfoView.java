/*
 * Fills in a commenter's header row: avatar, name, floor number, original-poster flag, level or
 * role badge, talent badge, and a combined location and time line. The constructor looks up every
 * child view once from the given root. setDataReplayer can then be called repeatedly, for example
 * on recycled rows, because each branch sets visibility both ways and leaves no state from earlier
 * data.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;

/**
 * 评论者用户信息模块
 */
public class ArticleCommenterInfoView {

    private RelativeLayout rootView;

    private LinearLayout layoutAvatarCommentNo;
    private final ImageView ivAvatar;
    private final TextView commentNo;

    private LinearLayout userInfoLayout;
    private final TextView tvName;
    private final TextView ownerLevel;
    private final View ll_fh_talent;
    private final TextView owner;

    private final TextView tvAddressPostTime;

    /**
     * The root must contain all of these ids with matching widget types, or the casts throw
     * ClassCastException.
     */
    public ArticleCommenterInfoView(View root) {
        rootView = (RelativeLayout) root.findViewById(R.id.lay_user_info);

        layoutAvatarCommentNo = (LinearLayout) root.findViewById(R.id.layout_avatar_and_comment_no);
        ivAvatar = (ImageView) root.findViewById(R.id.creatorAvatar);
        commentNo = (TextView) root.findViewById(R.id.text_comment_no);

        userInfoLayout = (LinearLayout) root.findViewById(R.id.user_info_layout);
        tvName = (TextView) root.findViewById(R.id.creatorName);
        ownerLevel = (TextView) root.findViewById(R.id.owner_user_level);
        ll_fh_talent = root.findViewById(R.id.ll_fh_talent);
        owner = (TextView) root.findViewById(R.id.creatorFlag);


        tvAddressPostTime = (TextView) root.findViewById(R.id.tv_address_and_post_time);
    }

    /**
     * userInfo is dereferenced at once, so it must be non-null. The replayerId and ownerId strings
     * only decide the original-poster flag.
     */
    public void setDataReplayer(Activity activity, String replayerId, String ownerId, String time, String no, UserInfo userInfo, int grabStatus) {
        String name = userInfo.getName();
        String avatar = userInfo.getAvatar();
        PortalRegion region = userInfo.getRegion();
        String addr = userInfo.getAddr();
        int userLevel = userInfo.getLevel();
        boolean isTalent = userInfo.isTalent();
        String roleTitle = userInfo.getRoleTitle();

        // The floor number is always shown, whatever the other fields hold.
        commentNo.setVisibility(View.VISIBLE);

        // 设置该账号是否楼主账号
        if (!StringUtils.isBlank(replayerId) && StringUtils.equals(replayerId, ownerId)) {
            owner.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(avatar)) {
            ImageLoaderZhiyue
                    .getInstance()
                    .displayImagePortrait32dpto32dpWithOptions(
                            avatar,
                            ivAvatar,
                            ImageLoaderZhiyue
                                    .getUserAvatarImageOptions());
        } else {
            // A blank avatar falls back to a fixed drawable URI, so the view never keeps an image
            // from earlier data.
            ImageLoaderZhiyue
                    .getInstance()
                    .displayImagePortrait32dpto32dpWithOptions(
                            "drawable://2130837905",
                            ivAvatar,
                            ImageLoaderZhiyue
                                    .getUserAvatarImageOptions());
        }
        // 设置名字长度限制
        if (StringUtils.isNotBlank(name) && name.length() > 6) {
            String minNameStr = name.substring(0, 5);
            tvName.setText(minNameStr + "...");
        } else {
            tvName.setText(name);
        }

        commentNo.setText(no);

        // 显示用户的地址
        if (region != null && StringUtils.isNotBlank(region.getName())) {
            // The region name comes first, with "-addr" appended only when addr is non-blank.
            String locStr = "";
            locStr += region.getName();
            if (StringUtils.isNotBlank(addr)) {
                locStr += ("-" + addr);
            }

            // Example: region "XYZ" and addr "AB" give "XYZ-AB" (6 characters), which becomes
            // "XYZ-... | " followed by the time.
            if (locStr.length() > 5) {
                String minLocStr = locStr.substring(0, 4);
                tvAddressPostTime.setText(minLocStr + "..." + " | " + time);
            } else {
                tvAddressPostTime.setText(locStr + " | " + time);
            }
            tvAddressPostTime.setVisibility(View.VISIBLE);
        } else {
            // The post time lives in this same view, so it is hidden too when there is no region
            // name.
            tvAddressPostTime.setVisibility(View.GONE);
        }

        // 设置用户级别
        if (userLevel == 0) {
            this.ownerLevel.setVisibility(View.GONE);
        } else {
            // The badge is also hidden only in ArticleForumNewActivity when grabStatus is 3.
            if (activity instanceof ArticleForumNewActivity
                    && grabStatus == 3) {
                this.ownerLevel.setVisibility(View.GONE);
            } else {
                this.ownerLevel.setVisibility(View.VISIBLE);
                // A non-blank role title takes precedence over the formatted level string.
                this.ownerLevel.setText(StringUtils
                        .isNotBlank(roleTitle) ? roleTitle
                        : String.format(
                        activity.getString(R.string.level_text),
                        String.valueOf(userLevel)));
            }

        }
        // 设置动态达人标签
        if (isTalent) {
            ll_fh_talent.setVisibility(View.VISIBLE);
        } else {
            ll_fh_talent.setVisibility(View.GONE);
        }
    }
}
