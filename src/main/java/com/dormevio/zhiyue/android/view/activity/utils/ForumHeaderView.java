/*
 * Fills in the header of a forum post or reply: avatar, shortened name, time, location, level or
 * role badge, talent mark and gender icon, plus the call, chat and follow controls for the post's
 * creator. The constructor looks up every child view from the given root once. After that,
 * setDataOwner (which ends by calling setContact and setSex) or setDataReplayer is called for each
 * bind. The click listeners that setContact installs share the model, creatorUserId and the
 * contact fields. A successful follow is written back into the article's creator so later binds
 * see it.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Holds view references only and no data of its own. Every bind overwrites what the previous one
 * set, so the same header can be rebound for an owner or a replier.
 */
public class ForumHeaderView {

	private final View root;
	private final TextView tvName;
	private final ImageView ivAvatar;
	private final TextView owner;
	private final TextView time;
	private final TextView commentNo;
	private final TextView loc;
	private final TextView ownerLevel;
	private final View ll_fh_talent;
	private final ImageView sex;
	private View btnCallOwner;
	/**
	 * Card whose article supplies the creator id, creator name, item id and clip meta used by the
	 * chat and follow actions. It may be null; each use checks it first.
	 */
	private final CardMetaAtom curAtom;
	private ZhiyueModel zhiyueModel;
	/**
	 * These four fields are refilled from the contact on every click of a call button, just before
	 * they are tested or passed to the dialog.
	 */
	private String userName;
	private String userPhone;
	private String userAddr;
	private String tip;

	/**
	 * "0" means no creator is known. setContact keeps it when the card has no article or creator,
	 * and then hides every contact control.
	 */
	private String creatorUserId = "0";

	private LinearLayout layoutContactCreator;
	private Button btnCallCreator;
	private Button btnFollowCreator;
	private LinearLayout layoutFollowLoading;

	public ForumHeaderView(View root, CardMetaAtom curAtom) {
		this.root = root;
		this.curAtom = curAtom;

		this.zhiyueModel = ZhiyueApplication.instance.getZhiyueModel();

		this.tvName = (TextView) root.findViewById(R.id.creatorName);
		this.ivAvatar = (ImageView) root.findViewById(R.id.creatorAvatar);
		this.owner = (TextView) root.findViewById(R.id.creatorFlag);
		this.time = (TextView) root.findViewById(R.id.publish_date);
		this.commentNo = (TextView) root.findViewById(R.id.text_comment_no);
		this.loc = (TextView) root.findViewById(R.id.creatorLoc);
		this.sex = (ImageView) root.findViewById(R.id.img_user_sex);
		this.ownerLevel = (TextView) root.findViewById(R.id.owner_user_level);
		this.ll_fh_talent = root.findViewById(R.id.ll_fh_talent);
		// Stand-alone call button, shown once the creator is followed. layoutContactCreator holds
		// the separate call and follow buttons shown before following.
		this.btnCallOwner=root.findViewById(R.id.lay_call_creator);
		layoutContactCreator = (LinearLayout) root
				.findViewById(R.id.layout_contact_creator);
		btnCallCreator = (Button) root.findViewById(R.id.btn_call_creator);
		btnFollowCreator = (Button) root.findViewById(R.id.btn_follow_creator);
		layoutFollowLoading = (LinearLayout) root
				.findViewById(R.id.layout_follow_loading);
	}

	/**
	 * isUrl picks how a non-blank avatar is loaded. Unlike setDataReplayer, this reads
	 * name.length() without a blank check, so it expects a non-null name.
	 */
	public void setDataOwner(final Activity activity, boolean isUrl, String time, UserInfo userInfo,
			final ArticleCreatorInfo contact) {
        String name = userInfo.getName();
        String avatar = userInfo.getAvatar();
        PortalRegion region = userInfo.getRegion();
        String addr = userInfo.getAddr();
        int userLevel = userInfo.getLevel();
        boolean isTalent = userInfo.isTalent();
        String roleTitle = userInfo.getRoleTitle();
        String gender = userInfo.getGender();
        int following = userInfo.getFollowing();
		// The comment count is only meaningful for replies, so the owner header always hides it.
		this.commentNo.setVisibility(View.GONE);
		if (StringUtils.isNotBlank(avatar)) {
			if (isUrl) {
				ImageLoaderZhiyue.getInstance().displayImage(avatar, ivAvatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
			} else {
				ImageLoaderZhiyue
						.getInstance()
						.displayImagePortrait60to60(
								avatar,
								ivAvatar,
								ImageLoaderZhiyue.getUserAvatarImageOptions());
			}
		} else {
			// A blank avatar falls back to a fixed drawable so the image view never keeps the
			// previous bind's picture.
			ImageLoaderZhiyue
					.getInstance()
					.displayImagePortrait60to60(
							"drawable://2130837905",
							ivAvatar,
							ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
		// Names longer than 6 characters keep the first 5 plus an ellipsis: "abcdefg" (7) becomes
		// "abcde...". A 6-character name is shown whole.
		if (name.length() > 6) {
			String minNameStr = name.substring(0, 5);
			tvName.setText(minNameStr + "...");
		} else {
			tvName.setText(name);
		}
		this.time.setText(time);
		this.setRegion(region, addr);
		// A nonzero level shows the role title if one is set, else the formatted level string. A
		// level-0 user whose name equals the admin name string still gets a badge, but only when a
		// role title exists.
		if (userLevel != 0) {
			this.ownerLevel.setVisibility(View.VISIBLE);
			this.ownerLevel.setText(StringUtils.isNotBlank(roleTitle) ? roleTitle
					: String.format(
							root.getContext().getString(
									R.string.level_text),
							String.valueOf(userLevel)));
		} else if (StringUtils.equals(name,
				activity.getString(R.string.admin_name))
				&& StringUtils.isNotBlank(roleTitle)) {
			this.ownerLevel.setVisibility(View.VISIBLE);
			this.ownerLevel.setText(roleTitle);
		} else {
			this.ownerLevel.setVisibility(View.GONE);
		}
		// The talent mark replaces the level badge: it is hidden even if the branch above just
		// showed it.
		if (isTalent) {
			this.ll_fh_talent.setVisibility(View.VISIBLE);
			this.ownerLevel.setVisibility(View.GONE);
		} else {
			this.ll_fh_talent.setVisibility(View.GONE);
		}
		// Contact buttons depend on the card's creator and the follow flag, not on userInfo's id.
		this.setContact(activity, contact, following);
		this.setSex(gender);
	}

	/**
	 * "1" and "2" pick the man or woman icon. Any other non-blank value makes the view visible
	 * without changing its image, so it keeps whatever drawable it already had.
	 */
	private void setSex(String gender) {
		if (StringUtils.isNotBlank(gender)) {
			this.sex.setVisibility(View.VISIBLE);
			if (StringUtils.equals(gender, "1")) {
				this.sex.setImageResource(R.drawable.ico_article_user_man);
			} else if (StringUtils.equals(gender, "2")) {
				this.sex.setImageResource(R.drawable.ico_article_user_woman);
			}
		} else {
			this.sex.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins region name and address as "name-addr" and cuts anything over 5 characters to 4 plus
	 * "...". Region "ABC" with addr "DE" gives "ABC-DE" (6), shown as "ABC-...". The whole row is
	 * hidden when the region or its name is missing.
	 */
	public void setRegion(PortalRegion region, String addr) {
		if (region != null && StringUtils.isNotBlank(region.getName())) {
			String locStr = "";
			locStr += region.getName();
			if (StringUtils.isNotBlank(addr)) {
				locStr += "-" + addr;
			}
			if (locStr.length() > 5) {
				String minLocStr = locStr.substring(0, 4);
				this.loc.setText(minLocStr + "...");
			} else {
				this.loc.setText(locStr);
			}
			root.findViewById(R.id.createor_loc).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.createor_loc).setVisibility(View.GONE);
		}
	}

	/**
	 * is_following 0 means the viewer does not follow the creator. The listeners are attached
	 * whatever the visibility, so they stay in place if a later follow reveals btnCallOwner.
	 */
	public void setContact(final Activity activity,
			final ArticleCreatorInfo contact, int is_following) {
		// Refreshes creatorUserId on every call, but leaves the earlier value when the card lacks
		// an article or creator.
		if (this.curAtom != null && this.curAtom.getArticle() != null
				&& this.curAtom.getArticle().getCreator() != null) {
			this.creatorUserId = this.curAtom.getArticle().getCreator()
					.getUserId();
		}

		// 判断，并设置呼叫(与原显示的拨打电话)、关注、聊天等按钮
				if (activity instanceof ArticleForumNewActivity ||
					activity instanceof ArticleSecondHandActivity ||
					StringUtils.equals(creatorUserId, zhiyueModel.getUserId()) ||
					StringUtils.equals(creatorUserId, "0")) {
					// 呼叫按钮和关注按钮都不显示
					this.btnCallOwner.setVisibility(View.GONE);
					// Hidden in those two activities, on the viewer's own post, and when no
					// creator is known.
					layoutContactCreator.setVisibility(View.GONE);
				} else {
					// Not following: show the call and follow pair. Following: show only the
					// stand-alone call button.
					if(is_following==0){
						layoutContactCreator.setVisibility(View.VISIBLE);
						this.btnCallOwner.setVisibility(View.GONE);
					}else{
						this.btnCallOwner.setVisibility(View.VISIBLE);
						layoutContactCreator.setVisibility(View.GONE);
					}
				}
				// Without a contact, or with a contact missing a name or phone, this opens a
				// private chat. With both name and phone it opens the creator info dialog instead.
				// If zhiyueModel is null, nothing happens on those chat paths.
				this.btnCallOwner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (contact == null) {
							if (zhiyueModel != null) {
								// Anonymous users are sent to login, tagged as a message entry
								// with the creator's id, before any chat starts.
								if (zhiyueModel.isUserAnonymous()) {
									VipLoginActivity.start(activity,TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
									return;
								}
								String id = zhiyueModel.getUser().getId();
								if (StringUtils.equals(creatorUserId, id)) {
									Notice.notice(activity,
											R.string.error_dont_send_to_self);
								} else {
									// Needed because the chat call below reads the creator name
									// and item id from the card.
									if (curAtom == null
											|| curAtom.getArticle() == null
											|| curAtom.getArticle()
													.getCreator() == null) {
										return;
									}
									// Chat type is "0" unless the card's clip carries meta, whose
									// string form is used instead.
									String type = "0";
									if(curAtom.getClip()!=null&&curAtom.getClip().getMeta()!=null){
										type = String.valueOf(curAtom.getClip().getMeta());
									}
									ChattingActivityFactory
											.startPrivateChatting(
													activity,
													creatorUserId,
													curAtom.getArticle()
															.getCreator()
															.getName(), curAtom
															.getArticle()
															.getItemId(),type);
									// Records the private-message click against the article's
									// getCreater value after the chat screen is started.
									new UserClickCommiter(
											ZhiyueApplication.getApplication())
											.commitPrivateMessage(
													curAtom.getArticle()
															.getCreater(),
													null);
								}
								
							}
						} else {
							userName = contact.getName();
							userPhone = contact.getPhone();
							userAddr = contact.getAddress();
							tip = contact.getTip();
							// Name and phone are both required for the dialog; an address or tip
							// alone is not enough.
							if (StringUtils.isBlank(userName)
									|| StringUtils.isBlank(userPhone)) {// 没有
																		// 则走聊天逻辑
								if (zhiyueModel != null) {
									if (zhiyueModel.isUserAnonymous()) {
										VipLoginActivity.start(activity,TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
										return;
									}
									String id = zhiyueModel.getUser().getId();
									if (StringUtils.equals(creatorUserId, id)) {
										Notice.notice(activity,
												R.string.error_dont_send_to_self);
									} else {
										if (curAtom == null
												|| curAtom.getArticle() == null
												|| curAtom.getArticle()
														.getCreator() == null) {
											return;
										}
										String type = "0";
										if(curAtom.getClip()!=null&&curAtom.getClip().getMeta()!=null){
											type = String.valueOf(curAtom.getClip().getMeta());
										}
										ChattingActivityFactory
												.startPrivateChatting(
														activity,
														creatorUserId,
														curAtom.getArticle()
																.getCreator()
																.getName(),
														curAtom.getArticle()
																.getItemId(),type);
										new UserClickCommiter(
												ZhiyueApplication.getApplication())
												.commitPrivateMessage(
														curAtom.getArticle()
																.getCreater(),
														null);
									}
								}
							}else{
								// A new dialog is built on each click and given the card plus the
								// contact fields just stored.
								ArticleCreatorInfoDialog dialog = new ArticleCreatorInfoDialog(activity);
								dialog.show(curAtom, userName, userPhone, userAddr, tip);
							}
						}
					}
				});
				// Same decision path as btnCallOwner: chat on a missing or incomplete contact,
				// dialog otherwise. This handler serves the call button inside the
				// not-yet-following layout.
				btnCallCreator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (contact == null) {
							if (zhiyueModel != null) {
								if (zhiyueModel.isUserAnonymous()) {
									VipLoginActivity.start(activity,TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
									return;
								}
								String id = zhiyueModel.getUser().getId();
								if (StringUtils.equals(creatorUserId, id)) {
									Notice.notice(activity,
											R.string.error_dont_send_to_self);
								} else {
									if (curAtom == null
											|| curAtom.getArticle() == null
											|| curAtom.getArticle()
													.getCreator() == null)
										return;
									String type = "0";
									if(curAtom.getClip()!=null&&curAtom.getClip().getMeta()!=null){
										type = String.valueOf(curAtom.getClip().getMeta());
									}
									ChattingActivityFactory
											.startPrivateChatting(
													activity,
													creatorUserId,
													curAtom.getArticle()
															.getCreator()
															.getName(), curAtom
															.getArticle()
															.getItemId(),type);
									new UserClickCommiter(
											ZhiyueApplication.getApplication())
											.commitPrivateMessage(
													curAtom.getArticle()
															.getCreater(),
													null);
								}
							}
						} else {
							userName = contact.getName();
							userPhone = contact.getPhone();
							userAddr = contact.getAddress();
							tip = contact.getTip();
							if (StringUtils.isBlank(userName)
									|| StringUtils.isBlank(userPhone)) {// 没有
								// 则走聊天逻辑
								if (zhiyueModel != null) {
									if (zhiyueModel.isUserAnonymous()) {
										VipLoginActivity.start(activity,TraceActionCommiterBuilder.RegEntryType.MESSAGE, creatorUserId);
										return;
									}
									String id = zhiyueModel.getUser().getId();
									if (StringUtils.equals(creatorUserId, id)) {
										Notice.notice(activity,
												R.string.error_dont_send_to_self);
									} else {
										if (curAtom == null
												|| curAtom.getArticle() == null
												|| curAtom.getArticle()
														.getCreator() == null)
											return;
										String type = "0";
										if(curAtom.getClip()!=null&&curAtom.getClip().getMeta()!=null){
											type = String.valueOf(curAtom.getClip().getMeta());
										}
										ChattingActivityFactory
												.startPrivateChatting(
														activity,
														creatorUserId,
														curAtom.getArticle()
																.getCreator()
																.getName(),
														curAtom.getArticle()
																.getItemId(),type);
										new UserClickCommiter(
												ZhiyueApplication.getApplication())
												.commitPrivateMessage(
														curAtom.getArticle()
																.getCreater(),
														null);
									}
								}
							} else {
								ArticleCreatorInfoDialog dialog = new ArticleCreatorInfoDialog(
										activity);
								dialog.show(curAtom, userName, userPhone,
										userAddr, tip);
							}
						}
					}
				});
				// Follows creatorUserId through UserFollowTask. The callback swaps the follow
				// button for a loading row at start and then settles the layout from the result.
				btnFollowCreator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new UserFollowTask(zhiyueModel).followUser(creatorUserId, new UserFollowTask.FollowTaskCallback() {
							@Override
							public void onBegin() {
								layoutFollowLoading.setVisibility(View.VISIBLE);
								btnFollowCreator.setVisibility(View.GONE);
							}
							@Override
							public void handle(Exception e, ActionMessage actionMessage) {
								// An exception, a null message and a nonzero code are all treated
								// as failure. Each shows the same notice and restores the
								// not-following layout so the user can retry.
								if (e != null) {
									Notice.notice(activity, "关注失败，请重新关注");
									layoutContactCreator.setVisibility(View.VISIBLE);
									btnCallOwner.setVisibility(View.GONE);
									btnFollowCreator.setVisibility(View.VISIBLE);
									layoutFollowLoading.setVisibility(View.GONE);
								} else {
									if (actionMessage == null) {
										Notice.notice(activity, "关注失败，请重新关注");
										layoutContactCreator.setVisibility(View.VISIBLE);
										btnCallOwner.setVisibility(View.GONE);
										btnFollowCreator.setVisibility(View.VISIBLE);
										layoutFollowLoading.setVisibility(View.GONE);
									}else if(actionMessage.getCode()!=0){
										Notice.notice(activity, "关注失败，请重新关注");
										layoutContactCreator.setVisibility(View.VISIBLE);
										btnCallOwner.setVisibility(View.GONE);
										btnFollowCreator.setVisibility(View.VISIBLE);
										layoutFollowLoading.setVisibility(View.GONE);
									}else {
										// Only code 0 counts as success: the call-only button
										// replaces the contact layout. btnFollowCreator is made
										// visible again, but it sits inside the now hidden layout.
										Notice.notice(activity, "关注成功");
										btnCallOwner.setVisibility(View.VISIBLE);
										layoutContactCreator.setVisibility(View.GONE);
										btnFollowCreator.setVisibility(View.VISIBLE);
										layoutFollowLoading.setVisibility(View.GONE);
										// Marking the creator as followed on the card keeps later
										// binds from that card consistent with the new state.
										if (curAtom != null
												&& curAtom.getArticle() != null
												&& curAtom.getArticle()
												.getCreator() != null) {
											curAtom.getArticle()
											.getCreator()
											.setFollowing(1);
										}
									}
								}
							}
						});
					}
				});
	}

	/**
	 * Binds a reply header. The comment count is shown, the call button and gender icon are always
	 * hidden, and the creator flag appears only when a non-blank replayerId equals ownerId.
	 */
	public void setDataReplayer(Activity activity, String replayerId,
			String ownerId, String time, String no, UserInfo userInfo,
			int grab_status) {
        String name = userInfo.getName();
        String avatar = userInfo.getAvatar();
        PortalRegion region = userInfo.getRegion();
        String addr = userInfo.getAddr();
        int userLevel = userInfo.getLevel();
        boolean isTalent = userInfo.isTalent();
        String roleTitle = userInfo.getRoleTitle();
		this.commentNo.setVisibility(View.VISIBLE);
		if (!StringUtils.isBlank(replayerId)
				&& StringUtils.equals(replayerId, ownerId)) {
			this.owner.setVisibility(View.VISIBLE);
		} else {
			this.owner.setVisibility(View.GONE);
		}
		this.btnCallOwner.setVisibility(View.GONE);
		// Reply avatars always go through the 60x60 portrait loader, with the same fixed drawable
		// as fallback when blank.
		if (StringUtils.isNotBlank(avatar)) {
			ImageLoaderZhiyue
					.getInstance()
					.displayImagePortrait60to60(avatar, ivAvatar,
							ImageLoaderZhiyue.getUserAvatarImageOptions());
		} else {
			ImageLoaderZhiyue
					.getInstance()
					.displayImagePortrait60to60(
							"drawable://2130837905",
							ivAvatar,
							ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
		// Same 6/5 truncation as the owner header, but a blank name skips it and is set as-is.
		if (StringUtils.isNotBlank(name) && name.length() > 6) {
			String minNameStr = name.substring(0, 5);
			tvName.setText(minNameStr + "...");
		} else {
			tvName.setText(name);
		}
		// In ArticleForumNewActivity with grab_status 3, the time and address rows are hidden and
		// the time text is left untouched. Otherwise both rows are shown again, since a reused
		// view may have hidden them.
		if (activity instanceof ArticleForumNewActivity && grab_status==3) {
			root.findViewById(R.id.lay_time).setVisibility(View.GONE);
			root.findViewById(R.id.line_addr).setVisibility(View.GONE);
		}else {
			this.time.setText(time);
			root.findViewById(R.id.lay_time).setVisibility(View.VISIBLE);
			root.findViewById(R.id.line_addr).setVisibility(View.VISIBLE);
		}
		
		this.commentNo.setText(no);	
		this.sex.setVisibility(View.GONE);
		// Same region formatting as setRegion, written out inline.
		if (region != null && StringUtils.isNotBlank(region.getName())) {
			String locStr = "";
			locStr += region.getName();
			if (StringUtils.isNotBlank(addr)) {
				locStr += "-" + addr;
			}
			if (locStr.length() > 5) {
				String minLocStr = locStr.substring(0, 4);
				this.loc.setText(minLocStr + "...");
			} else {
				this.loc.setText(locStr);
			}
			root.findViewById(R.id.createor_loc).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.createor_loc).setVisibility(View.GONE);
		}
		if (userLevel != 0) {
			// The same grab_status 3 case also hides a nonzero level badge. Unlike the owner
			// header, no admin-name fallback applies here.
			if (activity instanceof ArticleForumNewActivity && grab_status==3) {
				this.ownerLevel.setVisibility(View.GONE);
			}else {
				this.ownerLevel.setVisibility(View.VISIBLE);
				this.ownerLevel.setText(StringUtils.isNotBlank(roleTitle) ? roleTitle
						: String.format(activity.getString(R.string.level_text),
								String.valueOf(userLevel)));
			}
		} else {
			this.ownerLevel.setVisibility(View.GONE);
		}
		// Here the talent mark does not hide the level badge, so both can show together.
		if (isTalent) {
			this.ll_fh_talent.setVisibility(View.VISIBLE);
		} else {
			this.ll_fh_talent.setVisibility(View.GONE);
		}
	}


}
