/*
 * Drives the VIP login screen by wiring a phone-code login view, social-login buttons and a
 * password-login entry, then sending every outcome through a shared completion path. Most social
 * and registration paths end in reloadUser, which fetches vendor and user data remotely and either
 * calls loginSuccess or first routes to a profile screen when the user has no gender set. Results
 * from launched activities come back through onActivityResult, keyed by request codes that may be
 * shifted by a base offset. The successLogin flag decides the result code that finish hands back
 * to the caller.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.tauth.Tencent;

@NBSInstrumented
public class VipLoginActivityController extends ActivityController {

	private ViewGroup laySnsLogin;

	private ProgressBar headerProgress;

	/**
	 * Social-login request codes; the three-argument constructors shift all six by
	 * requestCodeBase, while the one-argument constructor keeps 0 to 5.
	 */
	private int ACTIVITY_REQUESTCODE_LOGIN_BEGIN = 0;
	private int ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = 1;
	private int ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = 2;
	private int ACTIVITY_REQUESTCODE_LOGIN_QQ = 3;
	private int ACTIVITY_REQUESTCODE_LOGIN_RENREN = 4;
	/**
	 * onActivityResult tests this range exclusively, so only BEGIN+1 to END-1 (the four social
	 * providers) count as social-login results.
	 */
	private int ACTIVITY_REQUESTCODE_LOGIN_END = 5;// 注意！！ACTIVITY_REQUESTCODE_LOGIN_BEGIN
													// 与 ACTIVITY_REQUESTCODE_LOGIN_END之间，尽量申明神马

	private int Activity_REQUESTCODE_HELP = 6;

	/**
	 * These codes, like the help code, are never shifted by requestCodeBase.
	 */
	private int ACTIVITY_REQUESTCODE_REGISTER = 100;
	private int ACTIVITY_REQUESTCODE_USER_LOGIN = 101;
	private int ACTIVITY_REQUESTCODE_SNS_BIND_PHONE = 102;
	private int ACTIVITY_REQUESTCODE_UPDATE_USERINFO = 103;
	private int ACTIVITY_REQUESTCODE_PASSWORD_LOGIN = 104;// 账号密码登陆
	
	/**
	 * Compared directly with resCode, so a caller must return 1 rather than Activity.RESULT_OK,
	 * which is -1.
	 */
	public static final int RESULT_CODE_LOGIN = 1;
	public static final int RESULT_CODE_UNLOGIN = 2;
	private VipLoginViewController vipLoginViewController;
	private SnsLoginViewContrller snsLoginViewContrller;

	private ZhiyueApplication application;
	private boolean successLogin = false;

	boolean created = false;

	boolean needMoreBtn = false;

	private int requestCodeBase = 0;

	public VipLoginActivityController(Activity activity) {
		super(activity, null);
	}

	public VipLoginActivityController(Activity activity, View root,
			int requestCodeBase, Fragment fragment) {
		super(activity, root);
		// A base of 200, for example, gives social codes 200 to 205; a nonzero base also hides the
		// header back button in initTitle.
		this.requestCodeBase = requestCodeBase;
		ACTIVITY_REQUESTCODE_LOGIN_BEGIN = requestCodeBase + 0;
		ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = requestCodeBase + 1;
		ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = requestCodeBase + 2;
		ACTIVITY_REQUESTCODE_LOGIN_QQ = requestCodeBase + 3;
		ACTIVITY_REQUESTCODE_LOGIN_RENREN = requestCodeBase + 4;
		ACTIVITY_REQUESTCODE_LOGIN_END = requestCodeBase + 5;
	}

	public VipLoginActivityController(Activity activity, View root,
			int requestCodeBase) {
		this(activity, root, requestCodeBase, null);
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		super.onCreate(savedInstanceState, inputArgs);

		// 初始化SlidingMenu
		if (isNeedSlideMenu()) {
			new MenuSetter(getActivity()).initSlidingMenu(0);
		}

		application = ZhiyueApplication.getApplication();

		// The saved phone is stored in a converted form and is reverted here before it is offered
		// as the default.
		String lastUserPhone = ViewUtils.revertPhoneNum(application
				.getUserSettings().getUserPhone());
		String defaultPhone = getActivity().getIntent().getStringExtra(
				"PHONE");

		initTitle();
		// initTitle and findView must run before login, because login reads headerProgress and
		// laySnsLogin.
		findView();

		// The phone is chosen in order: the intent's PHONE extra, else the last saved phone, else
		// null.
		if (!StringUtils.isNotBlank(defaultPhone)) {
			if (StringUtils.isNotBlank(lastUserPhone)) {
				defaultPhone = lastUserPhone;
			} else {
				defaultPhone = null;
			}
		}
		login(defaultPhone);
		created = true;
		return true;
	}

	private void login(String defaultPhone) {
		vipLoginViewController = new VipLoginViewController(getActivity(),
				(ViewGroup) findViewById(R.id.ll_avcl_root));
		vipLoginViewController.setDefaultPhone(defaultPhone);

		vipLoginViewController
				.setLoginSuccessCallback(new VipLoginViewController.LoginSuccessCallback() {
					@Override
					public void onSuccess() {
						// A user with a blank gender is sent to fill in profile details first; its
						// result comes back under ACTIVITY_REQUESTCODE_UPDATE_USERINFO.
						User user = application.getZhiyueModel().getUser();
						if (user!=null&&StringUtils.isBlank(user.getGender())) {
							VipCodeLoginRegestUserInfoActivity.start(getActivity(),user,
									ACTIVITY_REQUESTCODE_UPDATE_USERINFO);
						} else {
							loginSuccess();
						}
					}
				});

		SnsLoginViewContrller.SnsLoginView snsLoginView = new SnsLoginViewContrller.SnsLoginView(
				getActivity(), laySnsLogin, application.getZhiyueModel(),
				(LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE));

		// The social controller receives the shifted request codes, so its results fall inside the
		// BEGIN to END range handled in onActivityResult; a QQ success reloads the user directly.
		new SnsLoginViewContrller(getActivity(),
				snsLoginView, headerProgress,
				ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO,
				ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO,
				ACTIVITY_REQUESTCODE_LOGIN_QQ, new SnsLoginViewContrller.QQLoginCallback() {
					@Override
					public void onSuccess() {
						reloadUser();
					}
				}, ACTIVITY_REQUESTCODE_LOGIN_RENREN,
				ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
	}

	private void findView() {
		laySnsLogin = (ViewGroup) findViewById(R.id.ll_lpil_sns_login_root);
	}

	private void initTitle() {
		headerProgress = (ProgressBar) findViewById(R.id.header_progress);

		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		TextView btnHeaderRight = (TextView) findViewById(R.id.btn_header_right_0);

		headerTitle.setText(getString(R.string.login));

		btnHeaderRight.setText(getString(R.string.password_log_in));
		// The header button and the password-login row below both open the same password-login
		// screen with the same request code.
		btnHeaderRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VipPassWordLoginActivity.startForResult(getActivity(),
						ACTIVITY_REQUESTCODE_PASSWORD_LOGIN);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		activity.findViewById(R.id.ll_lpil_password_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VipPassWordLoginActivity.startForResult(getActivity(),
						ACTIVITY_REQUESTCODE_PASSWORD_LOGIN);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// A nonzero base means the controller was built with an offset, and the back button is
		// hidden in that case.
		if (requestCodeBase != 0) {
			findViewById(R.id.btn_header_left).setVisibility(View.GONE);
		}
	}

	public void btnActionHeaderRight0() {

	}

	public interface LoginSuccessCallback {
		void onSuccess();
	}

	/**
	 * Default completion marks the activity RESULT_OK and closes it; a caller may replace it, and
	 * setting null skips completion entirely.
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

	private void loginSuccess() {
		// Notifies the application first, then saves the current avatar and phone so the next
		// visit can prefill the phone in onCreate.
		application.onUserChanged();
		String userAvatar = application.getZhiyueModel().getUserAvatar();
		application.getUserSettings().setUserAvatar(userAvatar);
		application.getUserSettings().setUserPhone(application.getZhiyueModel().getUser().getPhone());
		
		successLogin = true;
		if (loginSuccessCallback != null) {
			loginSuccessCallback.onSuccess();
		}
		notice("登录成功");
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// Tencent results are passed to the SDK here, and the checks below still run for the same
		// request code.
		if (reqCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
			Tencent.onActivityResultData(reqCode, resCode, data, null);
		}
		if (reqCode > ACTIVITY_REQUESTCODE_LOGIN_BEGIN
				&& reqCode < ACTIVITY_REQUESTCODE_LOGIN_END) {
			// Stays at the unknown code unless the result is RESULT_OK, so cancels and the codes
			// 10 and 11 are all traced as unknown.
			String traceActionCode = TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN;
			if (resCode == getActivity().RESULT_OK) {
				reloadUser();
				traceActionCode = TraceActionCommiterBuilder.ERROR_CODE_OK;
			} else if (resCode == 10) {
				new AuthDeduplicateDialog(getActivity()).show();
			} else if (resCode == 11) {
				String targetId = data
						.getStringExtra("TARGET_ID");
				VipSnsLoginBindPhoneVerifyActivity.startForResult(getActivity(),
						targetId, ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
			}

			// Only Sina Weibo, Tencent Weibo and Renren are traced here; a QQ result inside the
			// range is not recorded.
			if (ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO == reqCode)
				StatisticalUtil
						.traceActionCommit(TraceActionCommiterBuilder
								.buildRegActionStamp(
										TraceActionCommiterBuilder.RegActionType.AUTHRES,
										Vender.SINA_WEIBO_TAG, traceActionCode));
			else if (ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO == reqCode)
				StatisticalUtil
						.traceActionCommit(TraceActionCommiterBuilder
								.buildRegActionStamp(
										TraceActionCommiterBuilder.RegActionType.AUTHRES,
										Vender.TENGXUN_WEIBO_TAG,traceActionCode));
					else if (ACTIVITY_REQUESTCODE_LOGIN_RENREN == reqCode)
						StatisticalUtil
								.traceActionCommit(TraceActionCommiterBuilder
										.buildRegActionStamp(
												TraceActionCommiterBuilder.RegActionType.AUTHRES,
												Vender.RENREN_TAG, traceActionCode));
		}

		else if (reqCode == ACTIVITY_REQUESTCODE_REGISTER) {
			if (resCode == getActivity().RESULT_OK) {
				reloadUser();
			}
		} else if (reqCode == ACTIVITY_REQUESTCODE_USER_LOGIN) {
			if (resCode == RESULT_CODE_LOGIN) {
				loginSuccess();
			}
		} else if (reqCode == ACTIVITY_REQUESTCODE_SNS_BIND_PHONE) {
			if (resCode == getActivity().RESULT_OK) {
				reloadUser();
			}
		} else if (reqCode == ACTIVITY_REQUESTCODE_UPDATE_USERINFO) {
			// On success the QQ token is restored after login completes; on cancel the login view
			// returns to phone-number entry.
			if (resCode == Activity.RESULT_OK) {
				loginSuccess();
				QQSession session = application.getQqSession();
				if( session != null ){
					session.restoreQQToken( getActivity() );
				}
			} else {
				vipLoginViewController.goInputPhoneNum();
			}
		}else if (reqCode == ACTIVITY_REQUESTCODE_PASSWORD_LOGIN) {
			// Password login skips loginSuccess, so the avatar and phone are not saved on this
			// path; only the flag and callback run.
			if (resCode == RESULT_CODE_LOGIN) {
				successLogin = true;
				if (loginSuccessCallback != null) {
					loginSuccessCallback.onSuccess();
				}
			}
		}
	}

	public void reloadUser() {
		// The progress bar stays visible until the loader callback hides it.
		headerProgress.setVisibility(View.VISIBLE);
		VenderLoader venderLoader = new VenderLoader(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(),
				application.isFixNav());
		venderLoader.setCallbak(new VenderLoader.Callbak() {
			@Override
			public void handle(Vendors vendors) {
				headerProgress.setVisibility(View.GONE);
				// The same gender rule as the phone-login callback applies: with a gender set,
				// login completes and any QQ session token is restored; otherwise the profile
				// screen opens.
				if (vendors.getUser() != null
						&& !StringUtils.isBlank(vendors.getUser().getGender())) {
					loginSuccess();
					QQSession session = application.getQqSession();
					if( session != null ){
						session.restoreQQToken( getActivity());
					}
				} else {
					VipCodeLoginRegestUserInfoActivity.start(getActivity(),vendors.getUser(),
							ACTIVITY_REQUESTCODE_UPDATE_USERINFO);
				}
			}
		});
		Void[] params = new Void[0];
		// When the loader is an AsyncTask it is started through the instrumentation wrapper;
		// otherwise execute is called directly.
		if (!(venderLoader instanceof AsyncTask)) {
			venderLoader.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) venderLoader, params);
		}
	}

	/**
	 * Left empty, so no state is saved across recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
		// do nothing
	}

	@Override
	public void finish() {
		// Only sets the result code, 1 after a successful login and 2 otherwise, for the host to
		// read.
		getActivity().setResult(successLogin ? RESULT_CODE_LOGIN : RESULT_CODE_UNLOGIN);
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public void onResume(Object inputArgs, boolean firstResume) {
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// A WeChat token left in the user manager is consumed once and then cleared to an empty
		// string, so a later resume does not bind again.
		String wxToken = zhiyueModel.getUserManager().getWeiXinToken();
		if (StringUtils.isNotBlank(wxToken)) {
			wxLogin(wxToken);
			zhiyueModel.getUserManager().setWeiXinToken("");
		}

		// needMoreBtn is set only when the input is a LoginContext; it becomes true when the
		// previous page was the VIP center and is otherwise left as it was.
		if (inputArgs != null && inputArgs instanceof NavPages.LoginContext) {
			Navigation.NavType type = ((NavPages.LoginContext) inputArgs).oldType;
			if(type == Navigation.NavType.VIPCENTER){
				needMoreBtn = true;
			}else{
				needMoreBtn = false;
			}
		}
	}

	private void wxLogin(String wxToken) {
		ZhiyueApplication appCtx = (ZhiyueApplication) activity.getApplication();
		ZhiyueModel zhiyueModel = appCtx.getZhiyueModel();
		Vendors vendors = zhiyueModel.getVendors();
		// Returns silently when vendor data, the WeChat vendor, or its key, token or secret is
		// missing or blank, and no progress or notice is shown.
		if (vendors == null)
			return;

		Vender vender = vendors.getVendor(Vender.WEIXIN_TAG);
		if (vender == null || vender.getKey() == null
				|| !StringUtils.isNotBlank(vender.getKey().getToken())
				|| !StringUtils.isNotBlank(vender.getKey().getSecret()))
			return;

		String wxKey = vender.getKey().getToken();
		String wxSecret = vender.getKey().getSecret();
		// The stored secret is decoded with the token before the bind call uses it.
		wxSecret = StringUtils.decodeSecret(wxSecret, wxKey);
		new UserBind(zhiyueModel).bind(Vender.WEIXIN_TAG, wxKey, wxSecret, wxToken,
				new UserBind.Callback() {
					@Override
					public void onBeginBind() {
						headerProgress.setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, BindUser bindUser) {
						headerProgress.setVisibility(View.GONE);
						// A failed bind or a null result shows the failure notice and traces
						// unknown; success traces OK and continues through reloadUser.
						if (e != null || bindUser == null) {
							notice(R.string.login_fail);
							StatisticalUtil
									.traceActionCommit(TraceActionCommiterBuilder
											.buildRegActionStamp(
													TraceActionCommiterBuilder.RegActionType.AUTHRES,
													Vender.WEIXIN_TAG, TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
						} else {
							StatisticalUtil
									.traceActionCommit(TraceActionCommiterBuilder
											.buildRegActionStamp(
													TraceActionCommiterBuilder.RegActionType.AUTHRES,
													Vender.WEIXIN_TAG, TraceActionCommiterBuilder.ERROR_CODE_OK));
							reloadUser();
						}
					}
				});
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
	}
}
