/*
 * Drives the password login screen. onCreate finds the views, and init sets up the header, hides
 * the keyboard on touch and scrolls for it, then wires password and social login controllers.
 * Results from social login, registration, help, phone binding and profile completion return
 * through onActivityResult and are routed by request code. A successful authorization usually ends
 * in reloadUser, which fetches vendors remotely and then either completes the login or opens
 * profile completion. onResume consumes a pending WeChat token once. The successLogin flag, set
 * only by loginSuccess, decides which result code finish reports to the caller.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavPages;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.tauth.Tencent;

@NBSInstrumented
public class VipPassWordLoginActivityController extends ActivityController implements View.OnClickListener {

	/**
	 * Result codes that finish reports to the caller, depending on whether loginSuccess ran.
	 */
	public static final int RESULT_CODE_LOGIN = 1;
	public static final int RESULT_CODE_UNLOGIN = 2;

	private ZhiyueApplication application;
	private AutoHideSoftInputEditView etUserName;
	private AutoHideSoftInputEditView etPassword;
	private Button btnLogin;
	private TextView btnHelp;
	private ProgressBar headerProgress;
	private ViewGroup laySnsLogin;
	private VipPassWordLoginViewController vipPassWordLoginViewController;

	/**
	 * BEGIN and END are exclusive bounds, so the range check in onActivityResult matches only the
	 * social login codes 1 to 4.
	 */
	private int ACTIVITY_REQUESTCODE_LOGIN_BEGIN = 0;
	private int ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = 1;
	private int ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = 2;
	private int ACTIVITY_REQUESTCODE_LOGIN_QQ = 3;
	private int ACTIVITY_REQUESTCODE_LOGIN_RENREN = 4;
	private int ACTIVITY_REQUESTCODE_LOGIN_END = 5;
	/**
	 * Lies outside the 1 to 4 social range, so help results skip the social branch.
	 */
	private int Activity_REQUESTCODE_HELP = 6;

	/**
	 * Request codes for the other screens started from here, kept apart from the low social login
	 * codes.
	 */
	private int ACTIVITY_REQUESTCODE_REGISTER = 100;
	private int ACTIVITY_REQUESTCODE_USER_LOGIN = 101;
	private int ACTIVITY_REQUESTCODE_SNS_BIND_PHONE = 102;
	private int ACTIVITY_REQUESTCODE_UPDATE_USERINFO = 103;

	/**
	 * Set only in loginSuccess and read by finish to choose the result code.
	 */
	private boolean successLogin = false;

	private View rl_apl_root;
	private ImageView userNameClear;
	private ImageView passwordClear;

	boolean created = false;
	boolean needMoreBtn = false;
	/**
	 * init hides the header back button only when this value is non-zero.
	 */
	private int requestCodeBase = 0;

	/**
	 * Keyboard state from the previous layout pass, so the header scrolls only when that state
	 * changes.
	 */
	private boolean isVisiableForLast = false;

	public VipPassWordLoginActivityController(Activity activity) {
		super(activity, null);
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		super.onCreate(savedInstanceState, inputArgs);

		if (isNeedSlideMenu()) {
			new MenuSetter(getActivity()).initSlidingMenu(0);
		}
		application = ZhiyueApplication.getApplication();

		findView();
		init();
		// Reported by isCreated.
		created = true;
		return true;
	}

	private void login() {

		// A phone passed in the intent takes precedence; otherwise the saved user phone is used
		// after passing through revertPhoneNum.
		String defaultPhone = getActivity().getIntent().getStringExtra(VipPassWordLoginActivity.PARAM_PHONE);
		if(StringUtils.isBlank(defaultPhone)){
			defaultPhone = ViewUtils.revertPhoneNum(application.getUserSettings().getUserPhone());
		}

		VipPassWordLoginViewController.LoginView loginView = new VipPassWordLoginViewController.LoginView(etUserName, etPassword, btnLogin, headerProgress, userNameClear, passwordClear);
		vipPassWordLoginViewController = new VipPassWordLoginViewController(getActivity(), loginView, application);
		// After a password login the password field is cleared. The profile counts as complete
		// only when a user exists and both gender and name are non-blank; otherwise profile
		// completion is opened, and its RESULT_OK later reaches loginSuccess.
		vipPassWordLoginViewController.setLoginSuccessCallback(new VipPassWordLoginViewController.LoginSuccessCallback() {

			@Override
			public void onSuccess() {

				etPassword.setText("");

				ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();

				if (zhiyueModel.getUser() != null && !StringUtils.isBlank(zhiyueModel.getUser().getGender()) && !StringUtils.isBlank(zhiyueModel.getUser().getName())) {
					loginSuccess();
				} else {
					VipCodeLoginRegestUserInfoActivity.start(getActivity(), zhiyueModel.getUser(), ACTIVITY_REQUESTCODE_UPDATE_USERINFO);
				}
			}
		});
		vipPassWordLoginViewController.setDefaultPhone(defaultPhone);

		SnsLoginViewContrller.SnsLoginView snsLoginView = new SnsLoginViewContrller.SnsLoginView(getActivity(), laySnsLogin, application.getZhiyueModel(), (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		// Receives the social request codes so that their results land in the 1 to 4 range checked
		// in onActivityResult. A QQ success reloads the user directly through the callback.
		new SnsLoginViewContrller(getActivity(), snsLoginView, headerProgress, ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO, ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO, ACTIVITY_REQUESTCODE_LOGIN_QQ, new SnsLoginViewContrller.QQLoginCallback() {

			@Override
			public void onSuccess() {
				reloadUser();
			}
		}, ACTIVITY_REQUESTCODE_LOGIN_RENREN, ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
	}

	private void findView() {
		etUserName = (AutoHideSoftInputEditView) findViewById(R.id.ev_apl_phone);
		etPassword = (AutoHideSoftInputEditView) findViewById(R.id.ev_apl_password);
		btnLogin = (Button) findViewById(R.id.btn_apl_login_in);
		userNameClear = (ImageView) findViewById(R.id.iv_apl_phone_clear);
		passwordClear = (ImageView) findViewById(R.id.iv_apl_password_clear);

		laySnsLogin = (ViewGroup) findViewById(R.id.ll_apl_sns_login_root);

		btnHelp = (TextView) findViewById(R.id.tv_apl_help);
		// Help is the only click this controller handles in onClick.
		btnHelp.setOnClickListener(this);

		rl_apl_root = findViewById(R.id.rl_apl_root);
	}

	private void init() {

		headerProgress = (ProgressBar) findViewById(R.id.header_progress);
		((TextView) findViewById(R.id.header_title)).setText("登录");

		if (requestCodeBase != 0) {
			findViewById(R.id.btn_header_left).setVisibility(View.GONE);
		}
		// The right header button is hidden, which fits the empty btnActionHeaderRight0.
		findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);

		final TextView tv_apl_app_name = (TextView) findViewById(R.id.tv_apl_app_name);

		rl_apl_root.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {

				case MotionEvent.ACTION_DOWN:

					// Hides the keyboard on touch-down. Returning false leaves the touch
					// unconsumed, so other handlers still receive it.
					ViewUtils.hideSoftInputMode(view, activity.getApplicationContext(), true);
					break;
				}
				return false;
			}
		});

		// The header height is 32% of the screen width, truncated; for example, 1080 px × 0.32 =
		// 345.6, giving 345 px.
		final int headImageHeight = (int) (ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels * 0.32);

		tv_apl_app_name.getLayoutParams().height = headImageHeight;
		tv_apl_app_name.setText(ZhiyueApplication.getApplication().getAppChName());
		final View decorView = activity.getWindow().getDecorView();

		// Scroll the header out of the way while the soft keyboard covers part of the window
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();

				decorView.getWindowVisibleDisplayFrame(r);

				int visibleHeight = r.bottom - r.top;
				int hight = decorView.getHeight();
				int keyboardhight = hight - visibleHeight;

				// The keyboard counts as shown when under 80% of the decor height is visible; for
				// example, 1400 of 2000 gives 0.7, so the root scrolls down by headImageHeight.
				boolean isVisiable = (double)visibleHeight / hight < 0.8;
				// Layout passes fire often, so the scroll is applied only on a hidden-to-shown or
				// shown-to-hidden change.
				if (isVisiable != isVisiableForLast) {
					if (isVisiable) {
						rl_apl_root.scrollTo(0, headImageHeight);

					} else {
						rl_apl_root.scrollTo(0, 0);
					}
				}

				isVisiableForLast = isVisiable;
			}
		});

		// Runs last because it needs headerProgress and the views looked up earlier.
		login();
	}

	public void btnActionHeaderRight0() {
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Analytics click hooks wrap the handling; the exit call must run on every path.
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_apl_help:
			LoginHelpActivity.startForResult(getActivity(), Activity_REQUESTCODE_HELP);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public static interface LoginSuccessCallback {
		public void onSuccess();
	}

	/**
	 * The default callback returns RESULT_OK and closes the activity; the setter can replace it,
	 * and null skips it.
	 */
	LoginSuccessCallback loginSuccessCallback = new LoginSuccessCallback() {

		@Override
		public void onSuccess() {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	};

	public void setLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback) {
		this.loginSuccessCallback = loginSuccessCallback;
	}

	public LoginSuccessCallback getLoginSuccessCallback() {
		return loginSuccessCallback;
	}

	/**
	 * Refreshes the application's user state and saves the avatar and phone to settings. The flag
	 * is set before the callback so that a finish triggered by the callback reports
	 * RESULT_CODE_LOGIN.
	 */
	private void loginSuccess() {
		application.onUserChanged();
		String userAvatar = application.getZhiyueModel().getUserAvatar();
		application.getUserSettings().setUserAvatar(userAvatar);
		application.getUserSettings().setUserPhone(application.getZhiyueModel().getUser().getPhone());
		successLogin = true;
		if (loginSuccessCallback != null)
			loginSuccessCallback.onSuccess();

		notice("登录成功");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This check does not return, so the request code also goes through the chain below; 11101
		// matches none of its branches.
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}
		// QQ (3) falls in this range as well, so it reloads the user on RESULT_OK but records no
		// statistic.
		if (requestCode > ACTIVITY_REQUESTCODE_LOGIN_BEGIN && requestCode < ACTIVITY_REQUESTCODE_LOGIN_END) {
			String traceActionCode = TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN;
			if (resultCode == getActivity().RESULT_OK) {
				reloadUser();
				traceActionCode = TraceActionCommiterBuilder.ERROR_CODE_OK;

			} else {
				// Among failures, result 10 shows the deduplicate dialog and 11 starts phone
				// binding with the returned TARGET_ID; any other failure only records the
				// statistic.
				if (resultCode == 10) {
					AuthDeduplicateDialog dialog = new AuthDeduplicateDialog(getActivity());
					dialog.show();
				} else if (resultCode == 11) {
					VipSnsLoginBindPhoneVerifyActivity.startForResult(getActivity(), data.getStringExtra("TARGET_ID"), ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
				}
			}

			// 统计login
			if (ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO == requestCode) {
				// traceActionCode is ERROR_CODE_OK only when the social activity returned
				// RESULT_OK.
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.SINA_WEIBO_TAG, traceActionCode));
			} else if (ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO == requestCode) {
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.TENGXUN_WEIBO_TAG, traceActionCode));
			} else if (ACTIVITY_REQUESTCODE_LOGIN_RENREN == requestCode) {
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.RENREN_TAG, traceActionCode));
			}
		} else if (requestCode == ACTIVITY_REQUESTCODE_REGISTER) {
			if (resultCode == getActivity().RESULT_OK) {
				reloadUser();
			}
		} else if (requestCode == ACTIVITY_REQUESTCODE_USER_LOGIN) {
			// Compares against RESULT_CODE_LOGIN (1), not Activity.RESULT_OK.
			if (resultCode == RESULT_CODE_LOGIN) {
				loginSuccess();
			}
		} else if (requestCode == ACTIVITY_REQUESTCODE_SNS_BIND_PHONE) {
			if (resultCode == Activity.RESULT_OK) {
				reloadUser();
			}
		} else if (requestCode == Activity_REQUESTCODE_HELP && resultCode == 10) {
			if (data != null) {
				String password = data.getStringExtra("password");
				String phoneNum = data.getStringExtra("PHONE_NUM");
				vipPassWordLoginViewController.login(phoneNum, password);
			}
		} else if (requestCode == Activity_REQUESTCODE_HELP && resultCode == 11) {
			loginSuccess();
		} else if (requestCode == ACTIVITY_REQUESTCODE_UPDATE_USERINFO && resultCode == Activity.RESULT_OK) {
			// Profile completion succeeded, so the login finishes and a stored QQ token, if there
			// is one, is restored.
			loginSuccess();
			QQSession qqSession = application.getQqSession();
			if (qqSession != null) {
				qqSession.restoreQQToken(getActivity());
			}
		}
	}

	/**
	 * Shows the progress bar and loads vendors from the remote source. A user with a non-blank
	 * gender completes the login; name is not checked here, unlike the password path. Otherwise
	 * profile completion opens with the returned user, which may be null.
	 */
	public void reloadUser() {
		headerProgress.setVisibility(View.VISIBLE);
		VenderLoader loader = new VenderLoader(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(), application.isFixNav()).setCallbak(new VenderLoader.Callbak() {

			@Override
			public void handle(Vendors vendors) {
				headerProgress.setVisibility(View.GONE);
				if (vendors.getUser() != null && !StringUtils.isBlank(vendors.getUser().getGender())) {
					loginSuccess();
					QQSession qqSession = application.getQqSession();
					if (qqSession != null) {
						qqSession.restoreQQToken(getActivity());
					}
				} else {
					VipCodeLoginRegestUserInfoActivity.start(getActivity(), vendors.getUser(), ACTIVITY_REQUESTCODE_UPDATE_USERINFO);
				}
			}
		});
		Void[] params = new Void[0];
		// Runs through the network instrumentation when the loader is an AsyncTask, and calls
		// execute directly otherwise.
		if (!(loader instanceof AsyncTask)) {
			loader.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) loader, params);
		}
	}

	@Override
	public void finish() {
		// Sets the result only; the activity itself calls super.finish afterwards.
		getActivity().setResult(successLogin ? RESULT_CODE_LOGIN : RESULT_CODE_UNLOGIN);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public void onResume(Object inputArgs, boolean created) {
		ZhiyueModel zhiyueModel =  application.getZhiyueModel();
		// The WeChat token is handled once: after the bind starts it is cleared, so a later resume
		// does not bind again.
		String wxToken = zhiyueModel.getUserManager().getWeiXinToken();
		if (StringUtils.isNotBlank(wxToken)) {
			wxLogin(wxToken);
			zhiyueModel.getUserManager().setWeiXinToken("");
		}
		// The activity passes null here, so needMoreBtn changes only when a caller supplies a
		// LoginContext.
		if(inputArgs!=null&&inputArgs instanceof NavPages.LoginContext){
			Navigation.NavType type = ((NavPages.LoginContext)inputArgs).oldType;
			if(type==Navigation.NavType.VIPCENTER){
				needMoreBtn = true;
			}else{
				needMoreBtn = false;
			}
		}
	}

	private void wxLogin(final String wxToken) {
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		Vendors vendors = zhiyueModel.getVendors();
		// Returns silently when there are no vendors, or below when the WeChat vendor lacks a
		// token or secret.
		if (vendors == null) {
			return;
		}
		Vender vender = vendors.getVendor(Vender.WEIXIN_TAG);
		if (vender != null && vender.getKey() != null && StringUtils.isNotBlank(vender.getKey().getToken()) && StringUtils.isNotBlank(vender.getKey().getSecret())) {
			String wxKey = vender.getKey().getToken();
			String wxSecret = vender.getKey().getSecret();
			// The stored secret is decoded with the vendor token before it is used for binding.
			wxSecret = StringUtils.decodeSecret(wxSecret, wxKey);
			new UserBind(zhiyueModel).bind(Vender.WEIXIN_TAG, wxKey, wxSecret, wxToken, new UserBind.Callback() {
				@Override
				public void onBeginBind() {
					headerProgress.setVisibility(View.VISIBLE);
				}
				@Override
				public void handle(Exception exception, BindUser bindUser) {
					headerProgress.setVisibility(View.GONE);
					// A failure shows a notice and records ERROR_CODE_UNKNOWN. A success records
					// ERROR_CODE_OK, then reloads the user to finish the login.
					if (exception != null || bindUser == null) {
						notice(R.string.login_fail);
						StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.WEIXIN_TAG, TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
						return;
					}
					StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.WEIXIN_TAG, TraceActionCommiterBuilder.ERROR_CODE_OK));

					reloadUser();

				}
			});
		}
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
	}
}
