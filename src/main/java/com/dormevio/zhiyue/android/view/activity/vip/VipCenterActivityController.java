/*
 * Drives the signed-in user's personal center screen: it reads the current user from the shared
 * model and fills the header views (avatar, name, region, days, score, description, sign-in
 * state). It also builds a four-column grid of function tiles from the user's function list.
 * onCreate looks up the views and loads the user, returning false when no signed-in user exists.
 * onResume re-reads the model user, does a full reload when the app flags a user change or the
 * user id differs, and starts a background refresh at most every ten minutes. When the user turns
 * out anonymous or the server returns another account, logoutSuccessCallback sends the user to
 * login.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.view.activity.ShareAppController;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.UserShareInfo;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceMyStorageActivity;
import com.dormevio.zhiyue.android.view.activity.setting.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.utils.VerticalScrollViewController;
import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.TopMessageBar;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心controller
 */
@SuppressWarnings("UnusedAssignment")
@NBSInstrumented
public class VipCenterActivityController extends ActivityController implements View.OnClickListener {

	/**
	 * Result code that finish() puts on the host activity after a user change; onActivityResult
	 * also compares results from the rename and description screens against it.
	 */
	public static final int OK_RESULT = 1;
	ZhiyueApplication application;
	private UserSettings userSettings;

	@SuppressWarnings("unused")
	private ImageView mImageViewUserAvatar;
	private TextView mTextViewSign;
	@SuppressWarnings("unused")
	private TextView mTextViewTitle;
	private TextView mTextViewUserName;
	private TextView mTextViewScore;
	private TextView mTextViewAddr;
	private TextView mTextViewStayDays;
	private TextView mTextViewEdit;
	

	private ViewGroup topMessageContainer;
	private TopMessageBar renameTopMessageBar;
	private TopMessageBar completeMsgTopMessageBar;

	/**
	 * Settings key stored per user id once the complete-profile bar is closed, so
	 * initCompleteMsgBar stops showing it for that user.
	 */
	private static final String FUNCTION_COMPLETE_MSG = "complete_msg";
	/**
	 * Id of the user whose data is on screen; onResume compares it with the model user to detect
	 * an account switch and then reloads everything.
	 */
	private String currentUserId;

	public interface LogoutSuccessCallback {
		/**
		 * 注销以后的操作(调用这个方法表示已经注销)
		 */
		void onSuccess();
	}

	private VerticalScrollView scrollView;
	@SuppressWarnings("unused")
	private VerticalScrollViewController scrollController;
	ScoreGetDialog scoreDialog; // 签到得分弹出框

	/**
	 * Standalone-activity form; fromActivity makes onCreate reveal the header finish button.
	 */
	public VipCenterActivityController(Activity activity) {
		super(activity, null);
		fromActivity = true;
	}

	/**
	 * Embedded form; field initialisers run before this body, so the offsets add to the defaults,
	 * e.g. requestCodeBase 100 gives login 102, edit-desc 107, rename 108, keeping this
	 * controller's request codes apart from the host's.
	 */
	public VipCenterActivityController(Activity activity, View root, int requestCodeBase) {
		super(activity, root);
		fromActivity = false;
		REQUEST_CODE_LOGIN += requestCodeBase;
		ACTIVITY_REQUESTCODE_EDIT_DESC += requestCodeBase;
		ACTIVITY_REQUESTCODE_RENAME += requestCodeBase;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	/**
	 * Counts as checked in only for a non-anonymous user.
	 */
	@Override
	public boolean checkin() {
		return userAnonymous() ? false : true;
	}

	/**
	 * Request codes for screens started for a result; not final because the embedding constructor
	 * shifts the first three.
	 */
	private int REQUEST_CODE_LOGIN = 2;
	private int ACTIVITY_REQUESTCODE_EDIT_DESC = 7;
	private int ACTIVITY_REQUESTCODE_RENAME = 8;
	private int ACTIVITY_REQUEST_CODE_SIGNIN = 9;
	/**
	 * Set when another user's data was loaded while the screen was open; finish() then reports
	 * OK_RESULT to the caller.
	 */
	boolean user_changed = false;
	private boolean fromActivity;
	/**
	 * Set only at the end of a successful onCreate, so it stays false when no signed-in user was
	 * available.
	 */
	boolean created = false;

	ZhiyueModel zhiyueModel;

	private User user = null;
	SlidingMenu menu;

	/**
	 * Builds share data for a user: the social-share block wins and supplies its own image,
	 * otherwise the share-user block is used with the avatar as image. It returns null for a null
	 * user or when neither block exists.
	 */
	private ShareInfo buildShareInfo(User user) {
		if (user == null) {
			return null;
		}

		String title = null;
		String desc = null;
		String shareUrl = null;
		ShareInfo shareInfo = null;
		List<ImageInfo> candiateImageInfos = null;

		if (user.getSocialShare() != null) {
			title = user.getSocialShare().getTitle();
			desc = user.getSocialShare().getDesc();
			shareUrl = user.getSocialShare().getUrl();
			candiateImageInfos = ShareInfo.buildSingleImageList(user.getSocialShare().getImage());
			shareInfo = new UserShareInfo(title, user.getId(), desc, 0, shareUrl, candiateImageInfos, application.getBaseAppParams().appChName());
		} else if (user.getShareUser() != null) {
			UserShareMeta meta = user.getShareUser();
			title = meta.getTitle();
			desc = meta.getText();
			shareUrl = meta.getUrl();
			candiateImageInfos = ShareInfo.buildSingleImageList(user.getAvatar());
			shareInfo = new UserShareInfo(title, user.getId(), desc, 0, shareUrl, candiateImageInfos, application.getBaseAppParams().appChName());
		}

		// shareInfo cannot be null here, because the image list is only assigned in the two
		// branches that also create shareInfo; the first image's id is turned into a URL by the
		// article content transform.
		if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
			ImageInfo imageInfo = candiateImageInfos.get(0);
			shareInfo.setImageUrl(application.getArticleContentTransform().getImageUrl(
					imageInfo.getImageId(), imageInfo));
		}

		return shareInfo;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		super.onCreate(savedInstanceState, inputArgs);

		// Model, settings and user must be read before initView and loadUserInfo, which both
		// depend on them.
		application = (ZhiyueApplication) getApplicationContext();
		zhiyueModel = application.getZhiyueModel();
		userSettings = application.getUserSettings();
		user = zhiyueModel.getUser();
		if (user != null) {
			currentUserId = user.getId();
		}

		// 显示侧滑
		if (isNeedSlideMenu()) {
			Activity activity = getActivity();
			MenuSetter menuSetter = new MenuSetter(activity);
			menu = menuSetter.initSlidingMenu();
		}
		// initView has to run first because it looks up mTextViewTitle and the other header views
		// used below.
		initView();
        mTextViewTitle.setText("我");

		// 加载用户信息
		boolean result = loadUserInfo();

		// Without a signed-in user, onCreate stops before the edit and setting clicks and the grid
		// are wired, and leaves created false.
		if (!result) {
            return false;
        }

		mTextViewEdit.setOnClickListener(this);
		findViewById(R.id.header_setting).setOnClickListener(this);
		// 加载我的小主能力
		setVipFunctions();
		// With fixed-navigation type 2 the setting button is hidden only when the model has no app
		// clips, and otherwise left as the layout sets it; every other type shows it.
		if (application.getFixNavType() == 2) {
			ClipMetaList clipMetaList = zhiyueModel.getAppClips();
			if (clipMetaList == null) {
                findViewById(R.id.header_setting).setVisibility(View.INVISIBLE);
            }
		} else {
            findViewById(R.id.header_setting).setVisibility(View.VISIBLE);
        }
		created = true;
		if (fromActivity) {
            findViewById(R.id.header_finish).setVisibility(View.VISIBLE);
        }
		return true;
	}

	/**
	 * Makes a new adapter on each call, so calling again after a user change replaces the tiles
	 * and resets the adapter's one-time badge flags.
	 */
	private void setVipFunctions() {
		List<ClipMeta> clipMetas = initFunctionData();

		vipFuncitonsGrid = ((GridViewForEmbed) findViewById(R.id.vip_me_grid));
		adapter = new VipFunctionsAdapter(clipMetas);
		vipFuncitonsGrid.setAdapter(adapter);
		findViewById(R.id.bg_line).setVisibility(View.VISIBLE);
	}

	/**
	 * Yields an empty list for a null, anonymous or function-less user; otherwise it uses the list
	 * returned by getFunctions, and the padding below is appended to that list.
	 */
	private List<ClipMeta> initFunctionData() {
		List<ClipMeta> functionList = new ArrayList<ClipMeta>();
		
		if (user != null) {
			if (!user.isAnonymous()) {
				if (user.getFunctions() != null && user.getFunctions().size() > 0) {
					functionList = user.getFunctions();
				}
			}
		}
		
		// 补齐为4的整数倍，填满网格的最后一行
		int fill = 0;
		// Example: 6 functions give 6 % 4 = 2, so fill = 2 and the grid holds 8 cells; 8 functions
		// or an empty list get no padding.
		if (functionList.size() > 0 && functionList.size() % 4 != 0) {
			fill = 4 - (functionList.size() % 4);
			for (int i = 0; i < fill; i++) {
				// A default ClipMeta fills each trailing cell so the last grid row is complete.
				ClipMeta clipMeta = new ClipMeta();
				functionList.add(clipMeta);
			}
		}
		
		return functionList;
	}

	/**
	 * Looks up the header views and sends clicks on the background, the score and the score tag to
	 * onClick; edit and setting are wired later in onCreate.
	 */
	private void initView() {
		mTextViewSign = (TextView) findViewById(R.id.tv_vip_sign);
		mTextViewTitle = (TextView) findViewById(R.id.header_title);
		mImageViewUserAvatar = (ImageView) findViewById(R.id.user_avatar);
		mTextViewScore = (TextView) findViewById(R.id.btn_user_score);
		mTextViewUserName = (TextView) findViewById(R.id.tv_vpc_name);
		mTextViewAddr = (TextView) findViewById(R.id.tv_vpc_addr);
		mTextViewStayDays = (TextView) findViewById(R.id.tv_vpc_days);
		mTextViewEdit = (TextView) findViewById(R.id.tv_vpc_edit);
		this.topMessageContainer = (ViewGroup) findViewById(R.id.rl_vpc_top_message_container);

		findViewById(R.id.rl_vip_center_bg).setOnClickListener(this);
		mTextViewScore.setOnClickListener(this);
		findViewById(R.id.tv_vpc_score_tag).setOnClickListener(this);

	}

	private void initRenameBar() {
		// Clearing the whole container also removes any complete-profile bar that was showing.
		this.topMessageContainer.removeAllViews();
		renameTopMessageBar = new TopMessageBar(this.activity, this.topMessageContainer);
		renameTopMessageBar.setLeftImgVisible(View.GONE);
		renameTopMessageBar.setDesc("您的昵称含有特殊字符建议修改");
		renameTopMessageBar.setRightImg(R.drawable.arrow_rigth_red);
		this.topMessageContainer.addView(renameTopMessageBar.getRoot());
	}

	/**
	 * Takes down any earlier complete-profile bar, then re-adds it only while the profile is
	 * incomplete and the bar was never closed for this user; the bar object is kept and reused
	 * across calls.
	 */
	private void initCompleteMsgBar() {
		if (this.completeMsgTopMessageBar != null) {
			this.topMessageContainer.removeView(this.completeMsgTopMessageBar.getRoot());
		}
		if (!isCompleteMsg() && !userSettings.getFunctionNotice(user.getId(), FUNCTION_COMPLETE_MSG)) {
			if (this.completeMsgTopMessageBar == null) {
				this.completeMsgTopMessageBar = new TopMessageBar(this.activity, this.topMessageContainer);
			}
			this.completeMsgTopMessageBar.setLeftImgVisible(View.GONE);
			completeMsgTopMessageBar.setDesc("补全个人资料，获得更多关注哦~");
			completeMsgTopMessageBar.setRightImg(R.drawable.icon_close_red);
			
			topMessageContainer.addView(this.completeMsgTopMessageBar.getRoot());

			// The close icon removes the bar and stores the dismissal, so later onResume calls
			// keep it hidden.
			completeMsgTopMessageBar.setRightImgOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					topMessageContainer.removeView(completeMsgTopMessageBar.getRoot());
					userSettings.setFunctionNotice(user.getId(), FUNCTION_COMPLETE_MSG, true);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			// Set on the container itself, so the listener stays there after the bar is closed.
			topMessageContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					VipInfoActivityV2.start(getActivity());
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	/**
	 * A profile is complete only with a region id and non-blank phone and birth, and only if the
	 * avatar URL does not end in ".png"; failing any one check returns false.
	 */
	private boolean isCompleteMsg() {
		String birth = user.getBirth();
		String avator = user.getAvatar();
		String phone = user.getPhone();
		PortalRegion region = user.getRegion();
		if (region == null || StringUtils.isBlank(region.getId()) || StringUtils.isBlank(phone) || StringUtils.isBlank(birth) || avator.endsWith(".png")) {
			return false;
		}
		return true;
	}

	/**
	 * Nick status 1 opens the rename screen at once in mode 1; status 2 shows a top bar that opens
	 * it in mode 2. Any status other than 2, including 1, removes an existing rename bar.
	 */
	private void sugestRename(User user) {
		final String name = user.getName();

		if (user.getNickStatus() == 1) {
			VipInfoRenameActivity.start(this.getActivity(), name, 1, ACTIVITY_REQUESTCODE_RENAME);

		}

		if (user.getNickStatus() == 2) {
			initRenameBar();
			renameTopMessageBar.setOnclickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					VipInfoRenameActivity.start(getActivity(), name, 2, ACTIVITY_REQUESTCODE_RENAME);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			if (renameTopMessageBar != null) {
				this.topMessageContainer.removeView(renameTopMessageBar.getRoot());
			}
		}

	}

	/**
	 * Zero or negative hides the badge but keeps its space; 1 to 99 shows the number; 100 or more
	 * shows "99+", e.g. 150 becomes "99+".
	 */
	public void setCueNumber(Button cue_number, int cueNumber) {
		if (cueNumber <= 0) {
			cue_number.setVisibility(View.INVISIBLE);
		} else if (cueNumber < 100) {
			cue_number.setVisibility(View.VISIBLE);
			cue_number.setText(cueNumber + "");
		} else {
			cue_number.setVisibility(View.VISIBLE);
			cue_number.setText("99+");
		}

	}

	private void refresh() {
		// The id is captured before the async reload so load can tell whether the server returned
		// the same account; failed reloads are ignored.
		final String currentUserId = user.getId();
		UserScore score = new UserScore(zhiyueModel);
		score.loadUser(application.isNav(),application.isFixNav(),new GenericAsyncTask.Callback<User>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, User result, int newCount) {
				if (ex != null) {
					return;
				}
				load(currentUserId);
			}
		});

	}

	/**
	 * The same id takes the fresh model user, redraws the header and stores the load time that
	 * onResume uses for its ten-minute limit. A different id runs a logout in the background and
	 * then shows a dialog whose button calls logoutSuccessCallback.
	 */
	private void load(String currentUserId) {
		final User cUser = zhiyueModel.getUser();
		if (StringUtils.equals(currentUserId, cUser.getId())) {
			user = cUser;
			VipCenterActivityController.this.currentUserId = cUser.getId();
			loadUserInfo();
			// 刷新时间记录
			application.getUserSettings().setLastVipCenterLoadUserTime(zhiyueModel.getUserId(), System.currentTimeMillis());
		} else {
			VipLogout authLogout = new VipLogout(getActivity());
			authLogout.setCallback(new Login.Callback() {

				@Override
				public void onResult(AppStartup startupInfo, Exception ex) {
					CuttDialog.createAlertDialog(getActivity(),
							getActivity().getLayoutInflater(),
							getString(R.string.profile_user_log_out_in_server), "",
							getString(R.string.btn_close), false, false,
							new CuttDialog.ConfirmCallback() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									logoutSuccessCallback.onSuccess();
									NBSEventTraceEngine.onClickEventExit();
								}
							});
				}
			});
			// Runs the logout task through the instrumentation wrapper when it is an AsyncTask,
			// otherwise directly, with no parameters in either case.
			Void[] params = new Void[0];
			if (!(authLogout instanceof AsyncTask)) {
				authLogout.execute(params);
			} else {
				NBSAsyncTaskInstrumentation.execute((AsyncTask) authLogout, params);
			}
		}
	}

	private void gotoMyLike() {
		MyCollectionActivity.start(getActivity());
	}

	/**
	 * Default handling after logout: start login for a result and finish the host activity;
	 * setLogoutSuccessCallback can replace it.
	 */
	LogoutSuccessCallback logoutSuccessCallback = new LogoutSuccessCallback() {
		@Override
		public void onSuccess() {
			VipLoginActivity.startForResult(getActivity(), REQUEST_CODE_LOGIN);
			getActivity().finish();
		}
	};
	VipFunctionsAdapter adapter;
	GridViewForEmbed vipFuncitonsGrid;

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// One handler for header views wired in initView and onCreate; the background opens the
		// current user's public profile.
		switch (v.getId()) {
		case R.id.header_setting:
			Intent intent = new Intent(this.getActivity(), SettingActivity.class);
			this.getActivity().startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fade_out_with_scale);
			break;
		case R.id.tv_vpc_edit:
			VipInfoActivityV2.start(getActivity());
			break;
		case R.id.tv_vpc_score_tag:
		case R.id.btn_user_score:
			VipScoreMallActivity.start(this.getActivity());
			break;
		case R.id.rl_vip_center_bg:
			UserInfoActivityFactory.start(activity, user.getId(), false);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void setLogoutSuccessCallback(LogoutSuccessCallback logoutSuccessCallback) {
		this.logoutSuccessCallback = logoutSuccessCallback;
	}

	@Override
	public void onResume(Object args, boolean recalled) {

		// An anonymous user triggers the logout callback and returns before any view is touched.
		if (user == null) {
			this.user = zhiyueModel.getUser();
			this.currentUserId = user.getId();
		}
		if (user.isAnonymous()) {
			if (logoutSuccessCallback != null) {
				this.logoutSuccessCallback.onSuccess();
			}
			return;
		}
		initCompleteMsgBar();
		// A user change flagged by the application causes a full reload, and the flag is cleared
		// so this runs once per change.
		if (application.isUserChanged()) {
			this.user = zhiyueModel.getUser();
			if (user == null || user.isAnonymous()) {
				notice("用户为匿名，请重新登录");
				if (logoutSuccessCallback != null) {
					logoutSuccessCallback.onSuccess();
				}
				return;
			}
			//FIXME 放在loadUserInfo里面是否会更好？
			sugestRename(user);
			updateUserInfo();
			myScore();
			this.currentUserId = user.getId();
			loadUserInfo();
			setVipFunctions();
			user_changed = true;
			application.clearUserChanged();
		} else if (zhiyueModel.getUser() != null) {
			this.user = zhiyueModel.getUser();

			long lastloadTime = application.getUserSettings().getLastVipCenterLoadUserTime(user.getId());
			// 1000 * 60 * 10 is 600000 ms; a stored time of 0 means never loaded. Example:
			// resuming 9 minutes after the last load (540000 ms) skips the refresh, while 10
			// minutes or more starts one.
			if (lastloadTime == 0 || System.currentTimeMillis() - lastloadTime >= 1000 * 60 * 10) {
				this.refresh();
			}
			
			// This id check runs at once; the refresh started above finishes later and calls load
			// on its own.
			if (user != null && !TextUtils.equals(currentUserId, user.getId())) {
				currentUserId = user.getId();
				sugestRename(user);
				updateUserInfo();
				myScore();
				loadUserInfo();
				setVipFunctions();
				user_changed = true;
			}
		}
		// A notice passed in through Meta opens the matching screen: system messages and comment
		// replies go to the message center, coupons to the coupon list, and other types are
		// ignored.
		if(args!=null && args instanceof VipCenterActivity.Meta){
			VipCenterActivity.Meta meta = (VipCenterActivity.Meta)args;
			if(meta.hasNotice){
				NoticeType type = NoticeType.getNoticeType(meta.type);
				if(type!=null){
					switch (type) {
					case SYSTEM_MESSAGE:
					case SYSTEM_COMMENT_REPLY:
						VipMessageCenterActivity.start(getActivity());
						break;
					case COUPON:
						MyCouponActivity.start(getActivity());
						break;
					default:
						break;
					}
				}
			}
		}
	}

	private void myScore() {
		// A missing score object shows as 0, formatted through numFormat9999 into the "分"
		// template.
		int score = 0;
		if (user.getScore() != null) {
			score = user.getScore().getScore();
		}
		mTextViewScore.setText(String.format("%1$s分", StringUtils.numFormat9999(score)));
	}

	@Override
	public void finish() {
		if (user_changed) {
			Intent intent = new Intent();
			getActivity().setResult(OK_RESULT, intent);
		}
	}

	@Override
	public void onDestroy() {
		// Passes the body view to ImageWorker for recycling of its image children.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.body));
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	/**
	 * 更新用户个人信息
	 */
	public void updateUserInfo() {
		// Redraws only region, days and avatar; name, score, description and the sign-in label are
		// set by loadUserInfo.
		if (user == null || user.isAnonymous()) {
            return;
        }
		updateAddressAndTime(user);
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), mImageViewUserAvatar);
	}

	/**
	 * 加载用户个人信息
	 */
	private boolean loadUserInfo() {
		// Returns false for a null or anonymous user without touching any view; otherwise it
		// always returns true. Listeners are set again on each call and read the user field when
		// clicked.
		if (user == null || user.isAnonymous()) {
            return false;
        }
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), mImageViewUserAvatar);
		mTextViewUserName.setText(user.getName());
		updateAddressAndTime(user);
		initUserDesc();
		myScore();
		// 已经签到或签到
		if (user.getScore() != null && user.getScore().IsSignedToday()) {
			mTextViewSign.setText(getString(R.string.profile_signed));
		} else {
			mTextViewSign.setText(getString(R.string.profile_sign_score));
		}
		mTextViewSign.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Already signed today opens the sign-in page with false; otherwise a sign request
				// is sent and the label shows the signing state until it ends.
				if (user.getScore() != null && user.getScore().IsSignedToday()) {
					VipSignInActivity.start(getActivity(), false, ACTIVITY_REQUEST_CODE_SIGNIN);
				} else { // 签到
					UserScore score = new UserScore(zhiyueModel);

					score.userSign(new GenericAsyncTask.Callback<VoUserSign>() {
						@Override
						public void onBegin() {
							mTextViewSign.setText(getString(R.string.profile_signing));
						}

						@Override
						public void handle(Exception ex, final VoUserSign result, int newCount) {
							// The reply can arrive after the screen has closed; no view is updated
							// then.
							if (activity == null || activity.isFinishing()) {
								return;
							}
							if (ex == null && result != null && result.getCode() == 0) {
								mTextViewSign.setText(R.string.profile_signed);
								
								// This local user shadows the field; the score and sign result are
								// written into the model's user.
								final User user = application.getZhiyueModel().getUser();
								if (user != null) {
									application.getZhiyueModel().getUserManager().updateUserScore(result.getUserScore());

									user.setUserSign(result);

								}

								scoreDialog = new ScoreGetDialog(getActivity(), new ScoreGetDialog.Callback() {
									@Override
									public void handle() {
										int score = result.getUserScore() == null ? 0 : result.getUserScore().getScore();
										mTextViewScore.setText(String.format("%1$s分", StringUtils.numFormat9999(score)));
										VipSignInActivity.start(getActivity(), true, ACTIVITY_REQUEST_CODE_SIGNIN);
									}
								});
								// The dialog shows only for a positive sign score; its callback
								// then updates the score text and opens the sign-in page with
								// true, so a zero-score sign-in does neither.
								if (result.getSignScore() > 0) {
									if (getActivity().isFinishing()) {
                                        return;
                                    }
									scoreDialog.show(Integer.toString(result.getSignScore()));
								}

							} else {
								// A non-zero server code shows the server's message; an exception
								// or missing result shows the generic failure text.
								if (result != null && result.getCode() != 0) {
									Notice.notice(getActivity(), result.getMessage());
								} else {
									Notice.notice(getActivity(), R.string.profile_signe_failed);
								}
								mTextViewSign.setText(getString(R.string.profile_signe_failed));
							}
						}
					});
				}
						
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.tv_vip_mycomments).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				OtherProfileCommentsActivity.start(getActivity(), user.getId());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.tv_vip_myPosts).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				DynamicActivity.start(getActivity());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.tv_vip_mycollection).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				gotoMyLike();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return true;
	}

	/**
	 * 更新地址
	 *
	 * @param user
	 */
	private void updateAddressAndTime(User user) {
		// 常住此地天数
		String betweenDays = "";
		// If formatting the create time throws, betweenDays stays empty and a notice is shown.
		try {
			betweenDays = DateUtils.formatBetweenDays(user.getCreateTime());
		} catch (Exception e) {
			notice("常驻此地天数获取失败");
		}

		String regionName = user.getRegionName();
		// Both values show region and " | days"; region alone leaves the days view untouched;
		// without a region the days view gets betweenDays and the address view is not changed.
		if (StringUtils.isNotBlank(regionName) && StringUtils.isNotBlank(betweenDays)) {
			mTextViewAddr.setText(regionName);
			mTextViewStayDays.setText(String.format(" | %1$s" , betweenDays));
		} else if (StringUtils.isNotBlank(regionName)) {
			mTextViewAddr.setText(regionName);
		} else {
			mTextViewStayDays.setText(betweenDays);
		}
	}

	private void initUserDesc() {
		TextView userDescView = (TextView) findViewById(R.id.user_desc);
		String desc = user.getDesc();
		// A blank description shows the "暂无简介" placeholder.
		if (StringUtils.isNotBlank(desc)) {
			userDescView.setText(desc);
		} else {
			userDescView.setText("暂无简介");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A description edit redraws it from the user object; a rename clears the nick status
		// locally so sugestRename stops prompting; a return from sign-in, whatever its result,
		// re-reads the user and refreshes from the server.
		if (requestCode == ACTIVITY_REQUESTCODE_EDIT_DESC && resultCode == OK_RESULT) {
			initUserDesc();
		} else if (requestCode == ACTIVITY_REQUESTCODE_RENAME && resultCode == OK_RESULT) {
			user.setNickStatus(0);

		} else if (requestCode == ACTIVITY_REQUEST_CODE_SIGNIN) {
			user = zhiyueModel.getUser();
			refresh();
		}
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
		// Re-entry scrolls back to the top, but only when a scroll view is set.
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	/**
	 * VIP分享&App内更多
	 */
	@SuppressWarnings({ "unchecked"})
	class VipFunctionsAdapter extends BaseAdapter {

		List<ClipMeta> list;
		AbsListView.LayoutParams layoutParams;
		// One-time flags so the order and service badges are registered once per adapter even
		// though getView runs again for each bind.
		int i = 0, y = 0;
		boolean cast = false;

		// Each cell gets a quarter of the screen width as its height, making square tiles in four
		// columns; e.g. 1080 px wide gives 270 px cells.
		public VipFunctionsAdapter(List<ClipMeta> models) {
			this.list = models;
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			int totalWidth = application.getSystemManager().getDisplayMetrics().widthPixels;
			int width = (totalWidth / 4);
			layoutParams.height = width;
		}

		public void setList(List<ClipMeta> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@SuppressWarnings("unused")
		@Override
		public int getCount() {
			// A null or empty list yields no cells.
			return ((list != null && list.size() > 0) ? list.size() : 0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressWarnings("unused")
		public View getView(final int position, View v, ViewGroup parent) {
			// Reuses the recycled view; a reused cell keeps its old click listener until the bind
			// below sets a new one.
			if (null == v) {
				v = View.inflate(getActivity(), R.layout.vip_center_function_item, null);
			}
			
			v.setLayoutParams(layoutParams);

			TextView functionsTextView = (TextView) v.findViewById(R.id.tv_vip_function);
			ImageView iconImageView = (ImageView) v.findViewById(R.id.ico_vip_function);

			ImageView tag_img = (ImageView) v.findViewById(R.id.tag_img);
			final Button cue_number = (Button) v.findViewById(R.id.cue_number);
			final ImageView iv_cue_round = (ImageView) v.findViewById(R.id.cue_round);

			if(list != null && list.size() > 0){
				ClipMeta current = list.get(position);
				
				if (current != null) {
					final int type = current.getColumnType();
					final ClipMeta clipMeta = current;

					functionsTextView.setText(current.getName());
					tag_img.setVisibility(View.GONE);

					if (StringUtils.isNotBlank(current.getIcon())) {
						ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(current.getIcon(), iconImageView);
					}

					// Type 33 shows the tag image. Type 30 at position 0 and type 32 at position 2
					// register a number badge once through the flags. Types 34 and 35 register a
					// dot badge on every bind.
					switch (type) {
						case 33:
							tag_img.setVisibility(View.VISIBLE);
							break;
						case 30:
							if (position == 0) {
								if (i == 0) {
									i = 1;
									BadgeRegister.resisterUserCenterOrders(getActivity(),cue_number);
								}
							}
							break;
						case 34:
							BadgeRegister.registerVipCenterGrab(getActivity(), iv_cue_round);
							break;
						case 32:
							if(position == 2) {
								if (y == 0) {
									y = 1;
									BadgeRegister.registerVipCenterService(getActivity(), cue_number,31);
								}
							}
							break;
						case 35:
							BadgeRegister.resisterUserCenterMore(getActivity(), iv_cue_round);
							break;
					}

					// Each click records the tile view for statistics, then routes by column type.
					// Type 1 opens its URL only when it is non-blank. Type 33 opens the user's
					// invite URL.
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							StatisticalUtil.clipViewCommit( new ViewClipCommiter.ViewClipStamp(ViewClipCommiter.ClipLoc.VIP_CENTER, clipMeta));
							switch (type) {
							case 1:
								if (StringUtils.isNotBlank(clipMeta.getUrl())) {
									InternalBrowserFactory.start(getActivity(), clipMeta.getUrl(), clipMeta.getName());
								}
								break;
							case 33:
								String title = getActivity().getString(R.string.invite_title);
								InternalBrowserFactory.start(getActivity(), user.getAdminUrls().getInvateUrl(), title);
								break;
							case 30:
								OrderPlacedListActivity.start(getActivity(), "1",0);
								break;
							case 34:
								MyGrabActivity.start(getActivity());
								break;
							case 31:
								MyWalletActivity.start(getActivity());
								break;
							case 35:
								MoreActivity.start(getActivity());
								break;
							case 32:
								// Type 32 opens storage only when the auth handler is an
								// SnsAuthHandler with both app key and salt, and asks to log in
								// again when either is blank; a click record is sent in every
								// case.
								if (zhiyueModel != null) {
									if (user != null) {
										if (zhiyueModel.getAuthHandler() != null && zhiyueModel.getAuthHandler() instanceof SnsAuthHandler) {
											SnsAuthHandler handler = (SnsAuthHandler) zhiyueModel.getAuthHandler();
											if (!StringUtils.isBlank(handler.getApp_key()) && !StringUtils.isBlank(handler.getSalt())) {
												ServiceMyStorageActivity.start(getActivity());
											} else {
												Notice.notice(getActivity(), "身份过期，请重新登录");
											}
										}
									}
								}
								new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall("",String.valueOf(0));
								break;
							case 20:
								ShareAppController client = new ShareAppController(getActivity(),
                                        11,12,13);
								client.shareAppInfo();
								break;
							case 36:
								MySecondHandActivity.start(getActivity());
								break;
							case 16:
								QrScanActivityFactory.start(getActivity(), "", "");
								break;
							default:
								break;
						}

							NBSEventTraceEngine.onClickEventExit();
					}
					});

					return v;
				}
			}
			// Returned unbound when the list is empty or its entry is null.
			return v;
			
		}
	}
}
