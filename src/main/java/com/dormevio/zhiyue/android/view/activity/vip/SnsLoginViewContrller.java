/*
 * Builds the row of social-login buttons for the sign-in screen and wires what each button does.
 * SnsLoginView walks the model's vendor list, inflates one item for each recognised vendor id and
 * adds the items to the given container in a fixed order, with stretchable spacers between them.
 * The controller then hides the QQ button when the application has no QQ key and attaches a click
 * handler to each button that was created. QQ and WeChat logins go through their SDKs, and QQ
 * results are bound to an account through UserBind. The other vendors open the internal browser on
 * a server login URL. Every click and each QQ outcome is recorded through StatisticalUtil.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.UiError;

public class SnsLoginViewContrller {

	/**
	 * Each field holds the inflated button for one vendor, or stays null when the model does not
	 * list that vendor; the controller reads these fields directly.
	 */
	public static class SnsLoginView {
		View sinaWeibo = null;
		View tengxunWeibo = null;
		View qq = null;
		View renren = null;
		View weixin = null;

		/**
		 * The model must be non-null because getVendors is called on it; a null root or vendor
		 * list leaves every field null and adds nothing.
		 */
		public SnsLoginView(final Activity activity, ViewGroup root,
				ZhiyueModel model, LayoutInflater inflater) {
			Vendors vendors = model.getVendors();
			if (root != null && vendors != null) {
				for (int i = 0; i < vendors.size(); i++) {
					// Ids that match no known vendor are ignored, and a repeated id inflates a new
					// item that replaces the earlier one, so each vendor gets at most one button.
					String id = vendors.get(i).getId();
					if (StringUtils.equals(id, Vender.SINA_WEIBO_TAG)) {
						sinaWeibo = inflater.inflate(R.layout.login_sns_item,
								null);
						ImageView imageView = (ImageView) sinaWeibo
								.findViewById(R.id.image_sns_login);
						imageView.setImageResource(R.drawable.icon_sns_sina);
					} else if (StringUtils
							.equals(id, Vender.TENGXUN_WEIBO_TAG)) {
						tengxunWeibo = inflater.inflate(R.layout.login_sns_item,
								null);
						ImageView imageView = (ImageView) tengxunWeibo
								.findViewById(R.id.image_sns_login);
						imageView
								.setImageResource(R.drawable.icon_sns_tenxunweibo);
					} else if (StringUtils.equals(id, Vender.QQ_TAG)) {
						qq = inflater.inflate(R.layout.login_sns_item, null);
						ImageView imageView = (ImageView) qq
								.findViewById(R.id.image_sns_login);
						imageView.setImageResource(R.drawable.icon_sns_qq);
					} else if (StringUtils.equals(id, Vender.RENREN_TAG)) {
						renren = inflater.inflate(R.layout.login_sns_item, null);
						ImageView imageView = (ImageView) renren
								.findViewById(R.id.image_sns_login);
						imageView.setImageResource(R.drawable.icon_sns_renren);
					} else if (StringUtils.equals(id, Vender.WEIXIN_TAG)) {
						weixin = inflater.inflate(R.layout.login_sns_item, null);
						ImageView imageView = (ImageView) weixin
								.findViewById(R.id.image_sns_login);
						imageView.setImageResource(R.drawable.icon_sns_weixin);
					}
				}

				// Buttons are added in the order WeChat, Sina Weibo, QQ, Renren, Tencent Weibo,
				// whatever their order in the vendor list; addedCount tells whether a spacer must
				// go before the next button.
				int addedCount = 0;

				View equivalentSpace = null;

				if (weixin != null) {
					root.addView(weixin);
					addedCount++;
				}

				if (sinaWeibo != null) {
					// A spacer goes only between two buttons, never before the first or after the
					// last, so three buttons get two spacers.
					if (addedCount > 0) {
						equivalentSpace = addPaddingView(activity, root);
					}

					root.addView(sinaWeibo);

					addedCount++;
				}

				if (qq != null) {
					if (addedCount > 0) {
						equivalentSpace = addPaddingView(activity, root);
					}

					root.addView(qq);

					addedCount++;
				}

				if (renren != null) {
					if (addedCount > 0) {
						equivalentSpace = addPaddingView(activity, root);
					}

					root.addView(renren);

					addedCount++;
				}

				if (tengxunWeibo != null) {
					if (addedCount > 0) {
						equivalentSpace = addPaddingView(activity, root);
					}

					root.addView(tengxunWeibo);

					addedCount++;
				}

				// With exactly two buttons there is one spacer, and it is turned from a flexible
				// weight into a fixed 60dp gap. At a density of 2.0 its width becomes 120 px,
				// which keeps the pair together instead of pushing them to opposite edges.
				if (addedCount == 2 && equivalentSpace != null) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) equivalentSpace
							.getLayoutParams();
					lp.width = (int) (60 * ZhiyueApplication.getApplication()
							.getDisplayMetrics().density);
					lp.weight = 0;
				}
			}
		}
	}

	public interface QQLoginCallback {
		public void onSuccess();
	}

	final SnsLoginView view;

	final Activity activity;

	/**
	 * Taken from the application and possibly null; qqLogin returns without acting in that case.
	 */
	final QQSession qqSession;

	final View loadingField;

	final QQLoginCallback qqLoginCallback;

	final int requestCodeUpdateUserInfo;

	/**
	 * The view must be non-null, since its button fields are read here. Only buttons that exist
	 * get a listener.
	 */
	public SnsLoginViewContrller(Activity activity, SnsLoginView view,
			View loadingField, int requestCodeSinaWeiBo,
			int requestCodeTengxunWeibo, int requestCodeQQ,
			QQLoginCallback qqLoginCallback, int requestCodeRenren,
			final int requestCodeUpdateUserInfo) {
		this.view = view;
		this.activity = activity;
		ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();

		this.qqSession = app.getQqSession();
		this.loadingField = loadingField;
		this.qqLoginCallback = qqLoginCallback;
		this.requestCodeUpdateUserInfo = requestCodeUpdateUserInfo;

		// A QQ button is kept only when the application has a non-blank QQ key, so no QQ login can
		// start without one.
		if (view.qq != null) {
			view.qq.setVisibility(StringUtils.isNotBlank(app.qqKey()) ? View.VISIBLE
					: View.GONE);
		}

		setLoginButton(view.qq, Vender.QQ_TAG, loginQQ, requestCodeQQ,
				Vender.needCookie(Vender.QQ_TAG));
		setLoginButton(view.sinaWeibo, Vender.SINA_WEIBO_TAG, loginSinaWeibo,
				requestCodeSinaWeiBo, Vender.needCookie(Vender.SINA_WEIBO_TAG));
		setLoginButton(view.tengxunWeibo, Vender.TENGXUN_WEIBO_TAG,
				loginTengxunWeibo, requestCodeTengxunWeibo,
				Vender.needCookie(Vender.TENGXUN_WEIBO_TAG));
		setLoginButton(view.renren, Vender.RENREN_TAG, loginRenren,
				requestCodeRenren, Vender.needCookie(Vender.RENREN_TAG));
		// The request code 0 and the false cookie flag are never read, because the WeChat branch
		// of the click handler calls weixinLogin instead of opening the browser.
		setLoginButton(view.weixin, Vender.WEIXIN_TAG, loginWeixin, 0,
				false);

	}

	/**
	 * Missing buttons are skipped. The listener captures the target, title, request code and
	 * cookie flag, so each button keeps its own values.
	 */
	private void setLoginButton(View loginBtn, final String target,
			final String title, final int requestCode,
			final boolean needCookie) {
		if (loginBtn == null) {
			return;
		}
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
                // An entry stamp is recorded on every click before branching on the vendor.
                StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(TraceActionCommiterBuilder.RegProcessType.CONNREG));
				if (Vender.QQ_TAG.equals(target)) {
					qqLogin();
                    // The OK stamp is recorded as soon as login starts, before any result is
                    // known; the real outcome of a QQ login is recorded later as AUTHRES inside
                    // qqLogin's callbacks.
                    StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.QQ,
                            "0", TraceActionCommiterBuilder.ERROR_CODE_OK));
				} else if (Vender.WEIXIN_TAG.equals(target)) {
					weixinLogin();
                    StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.WECHAT,
                            "0", TraceActionCommiterBuilder.ERROR_CODE_OK));
				} else {
					ZhiyueApplication app = (ZhiyueApplication) activity
							.getApplication();
					// Every other vendor logs in through a page built from the vendor id, the app
					// id and the device id. That page opens in the internal browser with this
					// button's title, request code and cookie flag.
					String url = ZhiyueUrl.getSnsLoginUrl(target,
							app.getAppId(), app.getDeviceId_2());
					InternalBrowserFactory.startForResult(activity, title, url,
							requestCode, needCookie);
                    if(StringUtils.equals(Vender.SINA_WEIBO_TAG,target)){
                        StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.WEIBO,
                                "0", TraceActionCommiterBuilder.ERROR_CODE_OK));
                    }else if(StringUtils.equals(Vender.TENGXUN_WEIBO_TAG,target)){
                        StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.TWEIBO,
                                "0", TraceActionCommiterBuilder.ERROR_CODE_OK));
                    }else if(StringUtils.equals(Vender.RENREN_TAG,target)){
                        StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.RENREN,
                                "0", TraceActionCommiterBuilder.ERROR_CODE_OK));
                    }
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * The QQ flow runs in steps: the SDK authorises, the loading view appears while user info is
	 * fetched, and UserBind then binds the QQ identity. A successful bind calls qqLoginCallback,
	 * and error, cancel and bind results are each stamped as AUTHRES.
	 */
	private void qqLogin() {
		if (qqSession == null)
			return;

		qqSession.login(activity, new QQSession.LoginCallback() {
			@Override
			public void onError(UiError uiError, String errorMessage) {
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES,
						Vender.QQ_TAG, errorMessage));
			}

			@Override
			public void onCancel() {
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES,
						Vender.QQ_TAG,TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
			}

			@Override
			public void onBeginGetUserInfo() {
				// The loading view appears only once the SDK reaches the user-info step, so errors
				// or a cancel before that point leave it hidden.
				loadingField.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEndGetUserInfo(String accessToken, String openId,
					long expiresIn, String jsonResponse) {
				ZhiyueApplication application = (ZhiyueApplication) activity
						.getApplication();
				ZhiyueModel zhiyueModel = application.getZhiyueModel();

				UserBind userBind = new UserBind(zhiyueModel);

				// The token lifetime is passed to the bind as a decimal string, for example
				// 7776000 becomes "7776000".
				userBind.bind(Vender.QQ_TAG, jsonResponse, openId, accessToken, expiresIn + "",
						new UserBind.Callback() {
							@Override
							public void onBeginBind() {
							}

							@Override
							public void handle(Exception e,
									BindUser bindUser) {
								// The loading view is hidden before the bind result is checked, so
								// it goes away on both success and failure.
								loadingField.setVisibility(View.GONE);
								if (e != null || bindUser == null) {
									Notice.notice(activity, R.string.login_fail);
									StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES,
											Vender.QQ_TAG,TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
								} else {
									StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.AUTHRES,
											Vender.QQ_TAG,TraceActionCommiterBuilder.ERROR_CODE_OK));
									// The callback is optional; without one, a successful bind
									// only records the analytics stamp.
									if (qqLoginCallback != null){
										qqLoginCallback.onSuccess();
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Sends a WeChat authorisation request. It returns silently unless the model lists a WeChat
	 * vendor whose key holds a non-blank token, which serves as the app key.
	 */
	private void weixinLogin() {
		ZhiyueApplication application = (ZhiyueApplication) activity
				.getApplication();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		Vendors vendors = zhiyueModel.getVendors();
		if (vendors == null) {
			return;
		}

		Vender vender = vendors.getVendor(Vender.WEIXIN_TAG);
		if (vender == null || vender.getKey() == null
				|| !StringUtils.isNotBlank(vender.getKey().getToken())) {
			return;
		}

		String appKey = vender.getKey().getToken();
	    IWXAPI api = WXAPIFactory.createWXAPI(activity, appKey, true);
	    // The app is registered with its key before the install check and the request that follow.
	    api.registerApp(appKey);
	    if (!api.isWXAppInstalled()) {
	    	Notice.notice(activity, R.string.login_weixin_not_install);
	    	return;
	    }
	    
		// Only a request is dispatched here; no reply from WeChat is handled in this class.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wxdemo";
		api.sendReq(req);
	}

	/**
	 * The spacer has zero width and weight 1, so all spacers in the row share the free space
	 * equally. It is returned so the caller can later fix its width for the two-button case.
	 */
	private static View addPaddingView(Activity activity, ViewGroup root) {
		View sep = new View(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		sep.setLayoutParams(layoutParams);
		root.addView(sep);
		return sep;
	}

	/**
	 * These button titles are passed to setLoginButton, but only the browser branch uses them, so
	 * the QQ and WeChat titles are never shown.
	 */
	static final String loginQQ = "使用QQ登录";
	static final String loginSinaWeibo = "使用新浪微博登录";
	static final String loginTengxunWeibo = "使用腾讯微博登录";
	static final String loginRenren = "使用人人账户登录";
	static final String loginWeixin = "使用微信账户登录";
}
