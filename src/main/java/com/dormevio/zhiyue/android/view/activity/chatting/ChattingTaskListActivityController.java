/*
 * Runs the chat tab of the app. onCreate wires the header, the avatar link, the message-center
 * buttons, the badges and the browse-records panel, then shows the discover section either from
 * cached chat tasks or from a fresh load. onResume checks the IM token first: if it is blank it
 * offers a reconnect button; if not, it points the RongCloud conversation list at a non-aggregated
 * Uri and may open a group or private chat named by the input. The jump runs on its own thread and
 * shares a lock-guarded flag with reload(), so it waits while a task load is running. onResume
 * uses userSettings and messageContainer, which are set in onCreate, so onCreate must run first.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.ChattingTaskLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.widget.TopMessageBar;
import com.growingio.android.sdk.collection.GrowingIO;
import com.slidingmenu.lib.SlidingMenu;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ChattingTaskListActivityController extends ActivityController {

	/**
	 * Becomes true only when onCreate reaches its end with a non-blank user ID; a blank user ID
	 * leaves it false.
	 */
	boolean created = false;

	ProfileBrowseRecordsView profileBrowseRecordsView;
	ZhiyueModel zhiyueModel;

	/**
	 * These request codes are static, so the three-argument constructor rewrites them for every
	 * instance at once; for example, base 100 gives 101, 102, 103 and 104.
	 */
	static int REQUEST_DISCOVERY = 1;
	static int REQUEST_GROUP_INFO = 2;
	static int REQUEST_CHAT = 3;
	static int REQUEST_PERSON_CHAT = 4;

	SlidingMenu menu;
	ChattingMessageManagers managers;
	/**
	 * Monitor for pauseJump2Chatting. reload's callback sets and clears the flag, and the
	 * chat-jump thread started in onResume waits on this object until the flag is cleared.
	 */
	private final Object pauseJump2ChattingLock = new Object();
	/** 是否暂停跳转到聊天页面 */
	private boolean pauseJump2Chatting = false;
	ChattingListRongCloudActivity.Meta meta;
	ChattingTasksWithDiscover chattingTasks;

	/** 导入通讯录提示 */
	private ViewGroup messageContainer;
	private TopMessageBar topMessageBar;
	private UserSettings userSettings;
	/**
	 * Avatar URL last shown in the header; onResume compares the model's current avatar with it
	 * and redraws only when they differ.
	 */
	String userAvartar = "";
	/**
	 * Per-user notice key that is stored when the contacts tip bar is closed; onResume leaves the
	 * bar out when this key or "input_contacts" is set.
	 */
	private String FUNCTION_INPUT_CONTACTS_TIP = "input_contacts_tip";

	/**
	 * Passes a null root and keeps the request codes at their current static values.
	 */
	public ChattingTaskListActivityController(Activity activity) {
		super(activity, null);
	}

	public ChattingTaskListActivityController(Activity activity, View root, int requestCodeBase) {
		super(activity, root);

		REQUEST_DISCOVERY = requestCodeBase + 1;
		REQUEST_GROUP_INFO = requestCodeBase + 2;
		REQUEST_CHAT = requestCodeBase + 3;
		REQUEST_PERSON_CHAT = requestCodeBase + 4;
	}

	public boolean isCreated() {
		return created;
	}

	/**
	 * inputArgs must be a ChattingListRongCloudActivity.Meta, because it is cast without a check.
	 * Returns false for a blank user ID, which skips checkReload and ignoreFragment after the
	 * header, badges and browse-records panel are already set up.
	 */
	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		super.onCreate(savedInstanceState, inputArgs);
		if (isNeedSlideMenu()) {
			// The sliding menu is built only when the base controller asks for it; otherwise menu
			// stays null.
			menu = new MenuSetter(getActivity()).initSlidingMenu(0);
		}

		meta = (ChattingListRongCloudActivity.Meta) inputArgs;
		String title = meta.title;
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(title);

		TextView tv_clt_title = (TextView) findViewById(R.id.tv_clt_title);
		tv_clt_title.setText(R.string.talk);

		messageContainer = (ViewGroup) findViewById(R.id.rl_top_message_container);
		topMessageBar = new TopMessageBar(getActivity(), messageContainer);

		ImageView iv_clrc_avatar = (ImageView) findViewById(R.id.iv_clrc_avatar);
		TextView tv_clrc_user_name = (TextView) findViewById(R.id.tv_clrc_user_name);
		zhiyueModel = application.getZhiyueModel();
		userSettings = application.getUserSettings();
		// The profile label, avatar image and avatar click-through are set up only for a
		// signed-in, non-anonymous user.
		if (zhiyueModel.getUser() != null && !zhiyueModel.getUser().isAnonymous()) {
			tv_clrc_user_name.setText(R.string.nav_fix_vip_profile);
			if (StringUtils.isNotBlank(zhiyueModel.getUserAvatar())) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(zhiyueModel.getUserAvatar(), iv_clrc_avatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
				userAvartar = zhiyueModel.getUserAvatar();
			}
			iv_clrc_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserInfoActivityFactory.start(getActivity(), zhiyueModel.getUserId(), zhiyueModel.getUserAvatar(), zhiyueModel.getUser().getName(), false);
				}
			});
		}

		findViewById(R.id.messages).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageCenterActivity.startForResult(getActivity(), FixNavActivity.REQUEST_GO_VIP_MESSAGE_CENTER);
			}
		});

		BadgeRegister.resisterUserCenterMessage(getActivity(), (Button) findViewById(R.id.cue_number), 7);
		findViewById(R.id.cue_number).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageCenterActivity.startForResult(getActivity(), FixNavActivity.REQUEST_GO_VIP_MESSAGE_CENTER);
			}
		});

		// The browse-records panel is created here; onResume calls tryCheckReload on it only if it
		// is non-null.
		profileBrowseRecordsView = new ProfileBrowseRecordsView(getActivity(), (ViewGroup) findViewById(R.id.rl_clrc_browse_records));
		profileBrowseRecordsView.init();

		initNewFriendsBadge();

		String userId = zhiyueModel.getUserId();
		if (StringUtils.isBlank(userId)) {
			return false;
		}

		checkReload();
		ignoreFragment();

		created = true;
		return true;
	}

	/**
	 * Excludes the conversation-list fragment from GrowingIO tracking, but only when both the SDK
	 * instance and the fragment are found.
	 */
	private void ignoreFragment() {
		GrowingIO growingIO = GrowingIO.getInstance();
		Fragment fragment = ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.conversationlist);
		if (growingIO != null && fragment != null) {
			growingIO.ignoreFragment(getActivity(), fragment);
		}
	}

	/**
	 * Rebuilds the contacts tip bar from scratch by clearing the container first, so repeated
	 * resumes never stack bars. Tapping the container opens NewFriendsActivity. The close icon
	 * removes the bar and stores the per-user notice flag, so later resumes skip it.
	 */
	private void initInputContactsMsgBar() {
		messageContainer.removeAllViews();
		topMessageBar.setDesc("导入通讯录查看更多好友");
		topMessageBar.setLeftImg(R.drawable.icon_contact);
		topMessageBar.setRightImg(R.drawable.icon_close_red);
		messageContainer.addView(topMessageBar.getRoot());
		messageContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewFriendsActivity.start(getActivity());
			}
		});
		topMessageBar.setRightImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageContainer.removeView(topMessageBar.getRoot());
				userSettings.setFunctionNotice(zhiyueModel.getUserId(), FUNCTION_INPUT_CONTACTS_TIP, true);
			}
		});
	}

	/**
	 * Does nothing for a blank user ID. Anonymous users get the discover section hidden. Other
	 * users read the per-user manager's cached tasks, and a network reload happens only when that
	 * cache is null.
	 */
	private void checkReload() {
		String userId = zhiyueModel.getUserId();
		if (StringUtils.isBlank(userId)) {
			return;
		}

		if (zhiyueModel.isUserAnonymous())
			setDiscoverVisible(false);
		else {
			managers = zhiyueModel.getChattingMessageManagers().getManagers(userId);
			chattingTasks = managers.getChattingTasks();
			if (chattingTasks != null) {
				setDiscoverVisible(chattingTasks.hasDiscover());
			} else {
				reload();
			}
		}
	}

	/**
	 * Loads the chat tasks asynchronously and shows the header progress bar while the load runs.
	 */
	private void reload() {
		final ProgressBar progress = (ProgressBar) findViewById(R.id.header_progress);
		new ChattingTaskLoader(zhiyueModel, zhiyueModel.getUserId()).setCallback(new ChattingTaskLoader.Callback() {
			@Override
			public void onBeginLoad() {
				synchronized (pauseJump2ChattingLock) {
					// The flag is raised before loading starts, so a chat-jump thread started
					// during the load blocks until handle runs.
					pauseJump2Chatting = true;
				}
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(ChattingTasksWithDiscover tasks, Exception e) {
				progress.setVisibility(View.GONE);
				// 加载结束，唤醒等待跳转的线程
				synchronized (pauseJump2ChattingLock) {
					// The flag is cleared and waiters are woken before the error is checked, so a
					// failed load still releases the waiting jump thread.
					pauseJump2Chatting = false;
					pauseJump2ChattingLock.notifyAll();
				}

				// On error only a notice is shown and discover visibility is left as it was. A
				// null result without an error also leaves the previous tasks in place.
				if (e == null) {
					if (tasks != null) {
						chattingTasks = tasks;
						setDiscoverVisible(chattingTasks.hasDiscover());
					}
				} else
					Notice.notice(getActivity(), "加载任务失败");
			}
		}).execute();
	}

	/**
	 * Click listeners are attached only when visible is true. Hiding the section changes
	 * visibility alone, so listeners set earlier stay attached.
	 */
	private void setDiscoverVisible(boolean visible) {
		View discoverView = (View) findViewById(R.id.find);
		discoverView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			View.OnClickListener handleContact = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new-friends badge is cleared before the follow list opens, so returning
					// does not show a stale badge.
					BadgeBroadcast.clearNewFriends(getActivity());
					MyFollowActivity.start(getActivity(), zhiyueModel.getUserId());
				}
			};

			findViewById(R.id.ll_clrc_contact).setOnClickListener(handleContact);
			findViewById(R.id.iv_clrc_contact).setOnClickListener(handleContact);

			findViewById(R.id.ll_clrc_discover).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DiscoverDiscoverActivity.start(getActivity());
				}
			});
			findViewById(R.id.ll_clrc_near).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DiscoverActivityFactory.start(getActivity(), new DiscoverType(-9999, "附近的人", 0, 0));
				}
			});
		}

	}

	private void initNewFriendsBadge() {
		ImageView newFriendsBadgeView = (ImageView) findViewById(R.id.new_friends_badge);
		BadgeRegister.registerNewFriends(getActivity(), newFriendsBadgeView);
	}

	/**
	 * Fetches the model lazily if onCreate has not set it, and returns without touching any views
	 * when no user is loaded.
	 */
	@Override
	public void onResume(Object inputArgs, final boolean skipCreate) {
		if (zhiyueModel == null) {
			zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		}
		if (zhiyueModel.getUser() == null) {
			return;
		}

		// The tip bar is left out if either notice flag is set for this user; otherwise it is
		// rebuilt.
		if (userSettings.getFunctionNotice(zhiyueModel.getUserId(), "input_contacts")
				|| userSettings.getFunctionNotice(zhiyueModel.getUserId(), FUNCTION_INPUT_CONTACTS_TIP)) {
			messageContainer.removeAllViews();
		} else {
			initInputContactsMsgBar();
		}

		// With a blank IM token, the conversation list is not set up; instead the reconnect layout
		// appears, and tapping it asks the server for a new token in the background.
		if (StringUtils.isBlank(zhiyueModel.getUser().getImToken())) {
			findViewById(R.id.lay_reconnect).setVisibility(View.VISIBLE);
			findViewById(R.id.text_reconnect_im).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new GenericAsyncTask<VoActionResult>() {
						@Override
						protected void query(GenericAsyncTask<VoActionResult>.Result result) throws Exception {
							result.result = zhiyueModel.updateUserImToken();
						}
					}.setCallback(new GenericAsyncTask.Callback<VoActionResult>() {
						@Override
						public void onBegin() {
							findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
						}

						@Override
						public void handle(Exception e, VoActionResult result, int newCount) {
							findViewById(R.id.header_progress).setVisibility(View.GONE);
							if (e != null) {
								notice(getString(R.string.action_fail) + e.getMessage());
							} else {
								if (result == null) {
									notice(getString(R.string.action_fail));
								} else {
									// Success needs both a result code of 0 and a non-blank
									// message. Then it runs the same steps as the valid-token
									// branch except the chat jump. A code of 0 with a blank
									// message does nothing, not even a notice.
									if (e == null && result.getResult() == 0) {
										if (StringUtils.isNotBlank(result.getMessage())) {
											findViewById(R.id.lay_reconnect).setVisibility(View.GONE);
											checkReload();
											enterFragment();
										}
									} else {
										notice(getString(R.string.action_fail));
									}
								}
							}
						}
					}).execute();
				}

			});

		} else {
			findViewById(R.id.lay_reconnect).setVisibility(View.GONE);
			checkReload();
			enterFragment();
			// A chat jump happens only when input arguments are given and their targetId is not
			// blank.
			if (inputArgs != null) {
				ChattingListRongCloudActivity.Meta meta = (ChattingListRongCloudActivity.Meta) inputArgs;
				final String targetId = meta.targetId;
				final boolean isGroup = meta.isGroup();
				if (StringUtils.isNotBlank(targetId)) {
					// targetId 必须为数字才跳转
					try {
						// The parse is only a check: "123" passes, while "abc" throws
						// NumberFormatException, the catch below swallows it, and no thread
						// starts.
						Long.parseLong(targetId);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// When skipCreate is false, the thread waits until any running
								// reload clears the flag. The loop re-checks the flag after each
								// wake-up and ignores interrupts. When skipCreate is true, the
								// jump proceeds at once.
								if (!skipCreate) {
									synchronized (pauseJump2ChattingLock) {
										while (pauseJump2Chatting) {
											try {
												pauseJump2ChattingLock.wait();
											} catch (InterruptedException e) {
											}
										}
									}
								}

								ZhiyueApplication application = (ZhiyueApplication) getApplication();
								final ZhiyueModel zhiyueModel = application.getZhiyueModel();
								zhiyueModel.getUserId();

								// For a group, the group meta is loaded and the chat opens under
								// the group's name, or "群聊" when no meta comes back. For a single
								// user, the user is loaded local-first and the chat opens under
								// the user's name, or "消息" on error or null.
								if (isGroup) {
									MpAsyncTask taskLoader = new MpAsyncTask(zhiyueModel);

									taskLoader.loadGroupMeta(targetId, new MpAsyncTask.MpGroupCallback() {
										@Override
										public void onBegin() {

										}

										@Override
										public void handle(Exception e, ActionMessage message) {

										}

										@Override
										public void handle(Exception e, GroupMeta meta) {
											if (meta != null) {
												RongCloudWrapper.startGroupChatting(getActivity(), targetId, meta.getName());
											} else {
												RongCloudWrapper.startGroupChatting(getActivity(), targetId, "群聊");
											}
										}
									});
								} else {
									new UserInfoLoader(zhiyueModel, targetId, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST).setCallback(new UserInfoLoader.Callback() {
										@Override
										public void onBeginLoad() {

										}

										@Override
										public void handle(Exception e, User user) {
											if (e == null && user != null) {
												ChattingActivityFactory.startPrivateChatting(getActivity(), user.getName(), targetId);
											} else {
												ChattingActivityFactory.startPrivateChatting(getActivity(), "消息", targetId);
											}

										}
									}).execute();
								}
							}
						}).start();
					} catch (Exception e) {

					}
				}
			}
			// The header avatar is redrawn only when the model has a non-blank avatar URL that
			// differs from the last one shown.
			if (StringUtils.isNotBlank(zhiyueModel.getUserAvatar())) {
				if (!StringUtils.equals(userAvartar, zhiyueModel.getUserAvatar())) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(zhiyueModel.getUserAvatar(), (ImageView) findViewById(R.id.iv_clrc_avatar),
							ImageLoaderZhiyue.getUserAvatarImageOptions());
					userAvartar = zhiyueModel.getUserAvatar();
				}
			}
			if (profileBrowseRecordsView != null) {
				profileBrowseRecordsView.tryCheckReload();
			}

			// Runs last in the valid-token branch, so for anonymous users it hides views that
			// earlier steps may have filled.
			setUserAnonymousView();
		}

	}

	/**
	 * Shows or hides the browse records, avatar, contact icon, user name and tip container
	 * together, depending on whether the user is anonymous.
	 */
	private void setUserAnonymousView() {
		if (zhiyueModel.isUserAnonymous()) {
			findViewById(R.id.rl_clrc_browse_records).setVisibility(View.GONE);
			findViewById(R.id.ll_clrc_avatar).setVisibility(View.GONE);
			findViewById(R.id.iv_clrc_contact).setVisibility(View.GONE);
			findViewById(R.id.tv_clrc_user_name).setVisibility(View.GONE);
			messageContainer.setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_clrc_browse_records).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_clrc_avatar).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_clrc_contact).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_clrc_user_name).setVisibility(View.VISIBLE);
			messageContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Hands the Meta received in onCreate to ChattingActivityFactory so it is written into the
		// saved state.
		ChattingActivityFactory.onSaveInstanceState(meta, outState);
	}

	/**
	 * 为会话列表 fragment 设置自定义 Uri，各会话类型均非聚合显示。
	 */
	private void enterFragment() {
		// Looks up the fragment by the same id that ignoreFragment uses. The cast assumes the
		// layout holds a ConversationListFragment there.
		ConversationListFragment fragment = (ConversationListFragment) ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentById(
				R.id.conversationlist);

		// The Uri uses the app's package name as its host and "conversationlist" as its path, with
		// a "false" query parameter for each of the four conversation types.
		Uri uri = Uri.parse("rong://" + ZhiyueApplication.getApplication().getApplicationInfo().packageName).buildUpon().appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")// 设置群组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")// 设置系统会话非聚合显示
				.build();
		fragment.setUri(uri);
	}

	@Override
	public void onReEntry() {
			// Only delegates to the base controller; no state here is reset on re-entry.
			super.onReEntry();
	}
}
