/*
 * Drives a phone-and-password login form: it wires clear icons to the two input fields, validates
 * input when the login button is pressed, and starts an asynchronous VipLogin request. The request
 * result comes back through InnerLoginCallback into onEndLogin, which restores the form and then
 * either calls the registered LoginSuccessCallback or shows an error. setLoading and setUnLoading
 * bracket every request, so the button cannot be pressed again while one is in flight.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogin;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

public class VipPassWordLoginViewController {
	private Activity activity;
	private final LoginView view;

	private final ZhiyueApplication application;

	private LoginSuccessCallback callback;

	/**
	 * Holds the widgets the controller drives; the hosting screen builds it and passes it in, and
	 * all listeners are attached to these references.
	 */
	public static class LoginView {
		final AutoHideSoftInputEditView userNameView;

		final AutoHideSoftInputEditView passwordView;

		Button loginButton;

		final View loadingField;

		ImageView userNameClear, passwordClear;

		public LoginView(AutoHideSoftInputEditView userNameView,
                  AutoHideSoftInputEditView passwordView, Button loginButton,
                  View loadingField, ImageView userNameClear,
                  ImageView passwordClear) {
			super();
			this.userNameView = userNameView;
			this.passwordView = passwordView;
			this.loginButton = loginButton;
			this.loadingField = loadingField;
			this.userNameClear = userNameClear;
			this.passwordClear = passwordClear;
		}

	}

	/**
	 * 登录成功后的回调接口
	 */
	public interface LoginSuccessCallback {
		void onSuccess();
	}

	public VipPassWordLoginViewController(Activity activity, LoginView view,
			ZhiyueApplication application) {
		super();
		this.activity = activity;
		this.view = view;
		this.application = application;
		// init attaches the listeners first; setUnLoading then hides the loading view and makes
		// the button clickable, so the form starts idle.
		init();
		setUnLoading();
	}

	public void setLoginSuccessCallback(LoginSuccessCallback callback) {
		this.callback = callback;
	}

	private void init() {
		setEditTextClear();
		setLoginButton();
	}

	/**
	 * Places the cursor after the prefilled text, e.g. "13800000000" gives selection 11; a null or
	 * blank phone gives position 0.
	 */
	public void setDefaultPhone(String phone) {
		view.userNameView.setText(phone);
		int pos = 0;
		if (StringUtils.isNotBlank(phone)) {
			pos = phone.length();
		}
		view.userNameView.setSelection(pos);
	}

	private void setEditTextClear() {
		view.userNameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only for non-blank text; INVISIBLE rather than GONE keeps
				// its layout space, so the field does not shift.
				if (StringUtils.isNotBlank(s.toString())) {
					view.userNameClear.setVisibility(View.VISIBLE);
				} else {
					view.userNameClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		view.userNameClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher above, which hides the icon again.
				view.userNameView.setText("");
			}
		});

		view.passwordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(s.toString())) {
					view.passwordClear.setVisibility(View.VISIBLE);
				} else {
					view.passwordClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		view.passwordClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.passwordView.setText("");
			}
		});
	}

	private void setLoginButton() {
		view.loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check applies only when the host is a ZhiyueActivity; any other
				// activity skips it. If network() returns false, the click does nothing here.
				if (!(activity instanceof ZhiyueActivity) || ((ZhiyueActivity) activity).network()) {
					String phoneNum = ViewUtils.revertPhoneNum(view.userNameView.getText().toString());
					String password = view.passwordView.getText().toString();
					// The phone is checked before the password, so only one toast appears, and the
					// phone message takes priority.
					if (StringUtils.isBlank(phoneNum)) {
						promptLoginFailed("请输入手机号");
					} else if (StringUtils.isBlank(password)) {
						promptLoginFailed("请输入密码");
					} else {
						login(phoneNum, password);
					}
				}
			}
		});
	}

	/**
	 * login is public and repeats the network check, so external callers get the same gating;
	 * setLoading disables the button until onEndLogin runs.
	 */
	public void login(final String phonenum, final String password) {
		if (!(activity instanceof ZhiyueActivity) || ((ZhiyueActivity) activity).network()) {
			onBeginStartLogin();
			new VipLogin(application, phonenum, password).setCallback(new InnerLoginCallback()).execute();
		}
	}

	private class InnerLoginCallback implements Login.Callback {

		@Override
		public void onResult(AppStartup ret, Exception ex) {
			onEndLogin(ret, ex);
		}
	}

	private void onBeginStartLogin() {
		setLoading();
	}

	/**
	 * NetworkUnusableException gets a fixed message; any other exception shows its own getMessage
	 * text.
	 */
	private static String getLoginFailedMessage(Exception ex) {
		return (ex instanceof NetworkUnusableException) ? "网络不可用" : ex.getMessage();
	}

	/**
	 * Maps a nonzero auth code to text; 99 and 100 share one message, and anything unlisted, such
	 * as the 1000 used for a null result, gives "登录失败".
	 */
	private static String getLoginFailedMessage(int err) {
		switch (err) {
			case 99:
			case 100:
				return "账号或密码错误，请重新填写";
			case 97:
				return "密码已过期";
			case 98:
				return "账户被禁用";
		}
		return "登录失败";
	}

	private void promptLoginFailed(String msg) {
		Notice.notice(activity, msg);
	}

	/**
	 * Auth-code failures show a modal dialog, while validation and exception failures use a short
	 * notice.
	 */
	private void promptLoginFailed(int err) {
		CuttDialog.createAlertDialog(activity, activity.getLayoutInflater(), getLoginFailedMessage(err), null, "确定", false, false, null);
	}

	private void promptLoginFailed(Exception ex) {
		Notice.notice(activity, getLoginFailedMessage(ex));
	}

	private void onEndLogin(AppStartup ret, Exception ex) {
		// The loading state is reset before any branch, so the form is usable again whether login
		// succeeded or failed.
		setUnLoading();
		if (ex == null) {
			if (ret != null) {
				// An auth value of 0 means success; any other value, e.g. 97, shows the dialog
				// with "密码已过期".
				if (ret.getAuth() == 0) {
					// 仅在 auth 为 0 时回调
					if (callback != null) {
						// The keyboard is hidden using the login button's window token, so it is
						// gone before the callback reacts.
						InputMethodManager imm = (InputMethodManager) application
								.getSystemManager().getManager(
										Context.INPUT_METHOD_SERVICE);
						if (imm != null)
							imm.hideSoftInputFromWindow(
									view.loginButton.getWindowToken(), 0);
						callback.onSuccess();
					}
				} else {
					promptLoginFailed(ret.getAuth());
				}
			} else {
				promptLoginFailed(1000);
			}
		} else {
			promptLoginFailed(ex);
		}
	}

	private void tipBackPw() {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(),
				"密码错误，是否需要找回密码？", null, "是", false,
				new CuttDialog.ConfirmCallback() {

					@Override
					public void onClick(View v) {
						clearPw();
						Intent intent=new Intent(activity,VipForgetPasswordActivity.class);
						activity.startActivity(intent);
					}
				});
	}

	private void clearPw() {
		if (view.passwordView != null)
			view.passwordView.setText(null);
	}

	/**
	 * Pairs with setUnLoading; the two calls must stay balanced around each request, or the button
	 * stays unclickable.
	 */
	private void setLoading() {
		view.loadingField.setVisibility(View.VISIBLE);
		view.loginButton.setClickable(false);
	}

	private void setUnLoading() {
		view.loadingField.setVisibility(View.GONE);
		view.loginButton.setClickable(true);
	}

}
