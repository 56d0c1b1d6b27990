/*
 * Runs the screen where a user binds a bank card account to an item, or changes one already bound.
 * It first makes sure a bank list is loaded, either from the server or from the saved state, and
 * only then fills the form in show() and initData(). When an account already exists the fields are
 * locked, and they unlock only after a round trip through ShopAccountVerifyPhoneActivity that
 * returns a verify code. A new binding with no incoming code uses an SMS code instead, with a
 * resend countdown. onSave validates the form and submits it through accountSet, and finish
 * reports RESULT_OK to the caller once any save has succeeded.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.utils.BankSpinner;
import com.dormevio.zhiyue.android.utils.IDCardValidatorUtil;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.admin.ClipSpinAdapter;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

public class ShopAccountCardBindActivity extends FrameActivityBase {

	/**
	 * These keys are shared by the launch intent extras and the saved-state bundle; VERIFY_CODE is
	 * also read from the result intent of the phone verification screen.
	 */
	static final String ITEMID = "ITEMID";
	static final String PHONE_NUM = "PHONE_NUM";
	static final String VERIFY_CODE = "VERIFY_CODE";
	static final String ACCOUNT_NUM = "ACCOUNT_NUM";
	static final String BANK_NAME = "BANK_NAME";
	static final String USER_NAME = "USER_NAME";
	static final String USER_ID = "USER_ID";
	static final String IS_MODIFY = "IS_MODIFY";
	static final String CHANGED = "CHANGED";
	static final String BANK_INFOS = "BANK_INFOS";

	/**
	 * Both request codes lead to the same handling in onActivityResult; only the path that
	 * launches them differs.
	 */
	static final int REQUEST_VERIFY_PHONE = 1;
	static final int REQUEST_VERIFY_PHONE_ID_INPUT = 2;

	/**
	 * Length of the resend countdown in seconds, counted down by one-second ticks, so 300 gives
	 * roughly five minutes.
	 */
	static final int VERIFY_CODE_RESENT_DELAY = 300;
	/**
	 * The bank list must be non-empty before show() builds the spinner; it is loaded from the
	 * server, or restored through a ZhiyueBundle key after recreation.
	 */
	List<BankInfoMeta> bankInfos;
	BankSpinner bankSpinner;
	String itemId;
	String phoneNum;
	String verifyCode;
	String accountNum;
	String userName;
	String userID;
	String bankName;
	/**
	 * Restored from saved state or set to true in initData once an account number exists; nothing
	 * shown here sets it back to false.
	 */
	boolean isModify = false;
	/**
	 * True while the SMS section is visible; onSave then reads the code from the input field and
	 * checks it against smsVerify instead of using verifyCode.
	 */
	boolean inputVerifyCode = false;
	/**
	 * Value returned with a successful accountSms call; checkVerifyCode compares it with an MD5 of
	 * the typed code.
	 */
	String smsVerify;
	/**
	 * Set only after a successful save; finish turns it into RESULT_OK.
	 */
	boolean changed = false;

	/**
	 * A non-blank verifyCode passed here hides the SMS section, because initData checks the intent
	 * extra rather than the field.
	 */
	public static void startForResult(Activity activity, String itemId, String phoneNum, String accountNum, String bankName, String userName,
			String verifyCode, String userID, int requestCode) {
		Intent intent = new Intent(activity, ShopAccountCardBindActivity.class);
		intent.putExtra(ITEMID, itemId);
		intent.putExtra(PHONE_NUM, phoneNum);
		intent.putExtra(ACCOUNT_NUM, accountNum);
		intent.putExtra(BANK_NAME, bankName);
		intent.putExtra(USER_NAME, userName);
		intent.putExtra(VERIFY_CODE, verifyCode);
		intent.putExtra(USER_ID, userID);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_account_card_binding);

		initSlidingMenu(true);

		// 读取页面参数
		if (savedInstanceState != null) {
			// The bundle stores only a long key for the bank list, and peek looks up the list that
			// onSaveInstanceState put under that key. The text fields are restored later, in
			// show().
			isModify = savedInstanceState.getBoolean(IS_MODIFY);
			changed = savedInstanceState.getBoolean(CHANGED);
			verifyCode = savedInstanceState.getString(VERIFY_CODE);
			if (savedInstanceState.containsKey(BANK_INFOS)) {
				long key = savedInstanceState.getLong(BANK_INFOS);
				bankInfos = (List<BankInfoMeta>) ZhiyueBundle.getInstance()
						.peek(key);
			}
		} else {
			// First launch, so the code can only come from the intent.
			verifyCode = getIntent().getStringExtra(VERIFY_CODE);
		}
		((TextView) findViewById(R.id.header_title))
				.setText(R.string.account_manage);

		// 取回银行列表
		if (bankInfos == null || bankInfos.size() <= 0) {
			// show() runs only after a bank list exists. On an exception or an empty result the
			// screen finishes, reporting RESULT_CANCELED unless a save has already succeeded.
			OrderAsyncTask orderTask = new OrderAsyncTask(
					((ZhiyueApplication) getApplication()).getZhiyueModel());
			orderTask.withdrawBanks(new GenericAsyncTask.Callback<List<BankInfoMeta>>() {

				@Override
				public void onBegin() {
					findViewById(R.id.header_progress).setVisibility(
							View.VISIBLE);
				}

				@Override
				public void handle(Exception ex, List<BankInfoMeta> result,
						int totalPages) {
					findViewById(R.id.header_progress)
							.setVisibility(View.GONE);
					if (ex != null) {
						notice(getString(R.string.get_fail) + ex.getMessage());
						finish();
					} else if (result != null && result.size() > 0) {
						bankInfos = result;
						// savedInstanceState is final so this callback can pass it on, letting
						// show() restore field values even after a fresh fetch.
						show(savedInstanceState);

					} else {
						notice(R.string.get_fail);
						finish();
					}
				}
			});
		} else {
			show(savedInstanceState);
		}

		findViewById(R.id.lay_body).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Hides the keyboard on a touch-down on the body; returning false lets the
						// touch keep going to the views.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							ViewUtils.hideSoftInputMode(v,
									getApplicationContext(), true);
						return false;
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(IS_MODIFY, isModify);
		outState.putBoolean(CHANGED, changed);
		outState.putString(VERIFY_CODE, verifyCode);
		// The key is written only for a non-empty list, so the containsKey check in onCreate fails
		// when there is nothing to restore and the list is fetched again.
		if (bankInfos != null && bankInfos.size() > 0) {
			long key = ZhiyueBundle.getInstance().put(bankInfos);
			outState.putLong(BANK_INFOS, key);
		}
		outState.putString(PHONE_NUM, phoneNum);
		outState.putString(BANK_NAME, bankName);
		outState.putString(ACCOUNT_NUM, accountNum);
		outState.putString(USER_NAME, userName);
		outState.putString(USER_ID, userID);
	}

	@Override
	public void finish() {
		// Every exit, including the failure paths that call finish(), sets the result from
		// changed.
		if (changed)
			setResult(Activity.RESULT_OK);
		else
			setResult(Activity.RESULT_CANCELED);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown ticks so none run against this activity after it is
		// destroyed.
		resendHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Builds the bank spinner, whose filter callback returns false for every bank, then loads
	 * field values and hands them to initData.
	 */
	private void show(Bundle savedInstanceState) {
		// 初始化
		itemId = getIntent().getStringExtra(ITEMID);
		bankSpinner = new BankSpinner((Spinner) findViewById(R.id.spinner_card_bank_info),
				bankInfos, new BankSpinner.BankCallback() {
					@Override
					public boolean filter(BankInfoMeta bankInfoMeta) {
						return false;
					}
				});
		bankSpinner.setAdapter(new ClipSpinAdapter(this, android.R.layout.simple_spinner_item, bankSpinner.getBankArray(), getLayoutInflater(),
				getResources(), bankSpinner.getBankSpinner(), true));
		((Spinner) findViewById(R.id.spinner_card_bank_info)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 shows the free-text bank field and any other position hides it; for
				// example, selecting position 3 makes edit_card_bank_info INVISIBLE.
				if (pos != 0) {
					findViewById(R.id.edit_card_bank_info).setVisibility(
							View.INVISIBLE);
				} else {
					findViewById(R.id.edit_card_bank_info).setVisibility(
							View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				findViewById(R.id.edit_card_bank_info).setVisibility(
						View.VISIBLE);
			}

		});

		// Intent values are used on first launch and bundle values afterwards, so values stored by
		// a successful save survive recreation.
		if (savedInstanceState == null) {
			phoneNum = getIntent().getStringExtra(PHONE_NUM);
			bankName = getIntent().getStringExtra(BANK_NAME);
			accountNum = getIntent().getStringExtra(ACCOUNT_NUM);
			userName = getIntent().getStringExtra(USER_NAME);
			userID = getIntent().getStringExtra(USER_ID);
		} else {
			phoneNum = savedInstanceState.getString(PHONE_NUM);
			bankName = savedInstanceState.getString(BANK_NAME);
			accountNum = savedInstanceState.getString(ACCOUNT_NUM);
			userName = savedInstanceState.getString(USER_NAME);
			userID = savedInstanceState.getString(USER_ID);
		}

		initData(phoneNum, userName, bankName, accountNum, userID);
	}

	/**
	 * Shows the phone and card numbers through StringUtils' covered formatters and decides between
	 * SMS mode and modify mode; it is called again after each successful save with the new values.
	 */
	private void initData(String phoneNum, String userName, String bankName,
			String accountNum, String userID) {
		((TextView) findViewById(R.id.text_phone_number_info))
				.setText(StringUtils.getCoveredPhoneNum(phoneNum));
		((EditText) findViewById(R.id.edit_card_name_info)).setText(userName);
		((EditText) findViewById(R.id.edit_card_num_info))
				.setText(StringUtils.getCoveredCardNum(accountNum));
		((EditText) findViewById(R.id.edit_card_id_info)).setText(userID);
		// A known bank name selects its spinner entry and hides the free-text bank field.
		if (StringUtils.isNotBlank(bankName)) {
			bankSpinner.setPos(bankName);
			findViewById(R.id.edit_card_bank_info).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.edit_card_bank_info).setVisibility(View.VISIBLE);
		}

		// 验证码
		if (StringUtils.isBlank(accountNum)
				&& StringUtils.isBlank(getIntent().getStringExtra(VERIFY_CODE))
				) {
			// The SMS section appears only when there is no account number and the launch intent
			// carried no verify code; for example, accountNum "" with a null VERIFY_CODE extra
			// shows it.
			findViewById(R.id.lay_sms_send).setVisibility(View.VISIBLE);
			inputVerifyCode = true;

			findViewById(R.id.btn_send_verify_code).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderAsyncTask orderTask = new OrderAsyncTask(
							((ZhiyueApplication) getApplication())
									.getZhiyueModel());
					orderTask.accountSms(new GenericAsyncTask.Callback<VoSendSmsResult>() {

						@Override
						public void onBegin() {
							findViewById(R.id.header_progress).setVisibility(
									View.VISIBLE);
							// Disabled while the request runs; it becomes clickable again on
							// failure or when the countdown reaches zero.
							findViewById(R.id.btn_send_verify_code)
									.setClickable(false);
						}

						@Override
						public void handle(Exception ex,
								VoSendSmsResult result, int totalPages) {
							findViewById(R.id.header_progress).setVisibility(
									View.INVISIBLE);
							// Success needs no exception, a non-null result and a result code of
							// 0.
							if (ex == null && result != null
									&& result.getResult() == 0) {
								startCodeResendWait(VERIFY_CODE_RESENT_DELAY);
								smsVerify = result.getVerify();
							} else {
								findViewById(R.id.btn_send_verify_code)
										.setClickable(true);
								String errMsg = null;
								// Prefers the server's message and falls back to a generic error
								// text.
								if (result != null && StringUtils.isNotBlank( result.getMessage())) {
									errMsg = result.getMessage();
								} else {
									errMsg = getString(R.string.error_unknown);
								}

								notice(errMsg);
							}
						}
					});
				}
			});
		} else {
			findViewById(R.id.lay_sms_send).setVisibility(View.GONE);
			inputVerifyCode = false;
		}

		// 控制修改与保存的显示
		if (StringUtils.isNotBlank(this.accountNum)) {
			// 修改流程
			isModify = true;
		}
		// In modify mode the inputs are locked and save is hidden; the edit button goes to phone
		// verification, and onActivityResult unlocks the form.
		if (isModify) {
			findViewById(R.id.btn_edit_card).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit_card).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShopAccountVerifyPhoneActivity.startForResult(
							getActivity(), REQUEST_VERIFY_PHONE);
				}
			});
			initStatus(false, false);

			// 缺少身份证号时提示补填
			if (StringUtils.isBlank(userID)) {
				// With no ID number on file, the dialog offers a verification round that uses the
				// ID-input request code, or a cancel that closes the screen.
				CuttDialog.createConfirmDialog(
						getActivity(),
						getLayoutInflater(),
						getString(R.string.input_user_id),
						getString(R.string.input_user_id_detail),
						getString(R.string.title_activity_setting),
						getString(R.string.btn_cancel),
						true,
						new CuttDialog.ConfirmCallback() {

							@Override
							public void onClick(View view) {
								ShopAccountVerifyPhoneActivity.startForResult(
										getActivity(),
										REQUEST_VERIFY_PHONE_ID_INPUT);
							}
						}, new CuttDialog.ConfirmCallback() {

							@Override
							public void onClick(View view) {
								finish();
							}
						});
			}
		} else {
			findViewById(R.id.btn_edit_card).setVisibility(View.GONE);
			initStatus(true, true);
		}
	}

	/**
	 * status enables the four inputs and shows save. With clear set the fields are emptied for a
	 * new binding; otherwise the card field gets the full accountNum in place of the covered text
	 * set by initData. With status false the save button is hidden and the text is left as it is.
	 */
	private void initStatus(boolean status, boolean clear) {
		findViewById(R.id.edit_card_name_info).setEnabled(status);
		findViewById(R.id.edit_card_num_info).setEnabled(status);
		findViewById(R.id.edit_card_id_info).setEnabled(status);
		findViewById(R.id.spinner_card_bank_info).setEnabled(status);
		if (status) {
			if (clear) {
				((TextView) findViewById(R.id.edit_card_name_info)).setText("");
				((TextView) findViewById(R.id.edit_card_num_info)).setText("");
				((TextView) findViewById(R.id.edit_card_id_info)).setText("");
				((Spinner) findViewById(R.id.spinner_card_bank_info))
						.setSelection(0);
			} else {
				((TextView) findViewById(R.id.edit_card_num_info))
						.setText(accountNum);
			}
			findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_save).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onSave();
						}
					});
		} else {
			findViewById(R.id.btn_save).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than RESULT_OK, is ignored and the form stays
		// locked.
		if (requestCode == REQUEST_VERIFY_PHONE && resultCode == RESULT_OK) {
			verifyCode = data.getStringExtra(VERIFY_CODE);
			findViewById(R.id.btn_edit_card).setVisibility(View.GONE);
			initStatus(true, false);
		} else if (requestCode == REQUEST_VERIFY_PHONE_ID_INPUT
				&& resultCode == RESULT_OK) {
			verifyCode = data.getStringExtra(VERIFY_CODE);
			findViewById(R.id.btn_edit_card).setVisibility(View.GONE);
			initStatus(true, false);
		}
	}

	/**
	 * Checks run in this order: all four fields filled, ID number format, then code format and
	 * code match when in SMS mode; only the last step calls the server.
	 */
	private void onSave() {
		final String userName = ((EditText) findViewById(R.id.edit_card_name_info))
				.getText().toString();
		String bankId = bankSpinner.getBankId();
		// The bank id from the spinner is used as the bank name; after a save, initData passes it
		// to setPos.
		final String bankName = bankId;
		final String accountNum = ((EditText) findViewById(R.id.edit_card_num_info))
				.getText().toString();
		// Only the ID number is trimmed before validation and sending.
		final String userID = ((EditText) findViewById(R.id.edit_card_id_info))
				.getText().toString().trim();
		if (StringUtils.isBlank(userName) || StringUtils.isBlank(bankId)
				|| StringUtils.isBlank(accountNum)
				|| StringUtils.isBlank(userID)) {
			notice(R.string.not_fill_required_field);
		} else if (!IDCardValidatorUtil.isValidatedAllIdCard(userID)) {
			notice(R.string.error_verify_code_id_num);
		} else {
			// In SMS mode the code is typed by the user; otherwise it is the one from the launch
			// intent, saved state or phone verification.
			final String verifycode = inputVerifyCode ? (((EditText) findViewById(R.id.edit_verify_code))
					.getText().toString()) : verifyCode;
			if (inputVerifyCode) {
				if (!StringUtils.isVerifyCode(verifycode)) {
					notice(R.string.error_verify_code_format);
					return;
				} else if (!checkVerifyCode(verifycode, smsVerify)) {
					notice(R.string.error_check_verify_code);
					return;
				}
			}
			OrderAsyncTask orderTask = new OrderAsyncTask(
					((ZhiyueApplication) getApplication()).getZhiyueModel());
			orderTask.accountSet(itemId, accountNum, userName, userID, bankName,
					"", verifycode,
					new GenericAsyncTask.Callback<AccountInfoMeta>() {

						@Override
						public void onBegin() {
							findViewById(R.id.header_progress).setVisibility(
									View.VISIBLE);
						}

						@Override
						public void handle(Exception ex,
								AccountInfoMeta result, int totalPages) {
							findViewById(R.id.header_progress).setVisibility(
									View.GONE);
							// On failure the form is left as it is, so the user can retry; a
							// server code other than "0" also counts as failure.
							if (ex != null) {
								notice(getString(R.string.action_fail)
										+ ex.getMessage());
							} else if (!StringUtils.equals(result.getCode(),
									"0")) {
								notice(getString(R.string.action_fail)
										+ result.getMessage());
							} else {
								if (isModify) {
									notice(R.string.pay_card_modify_success);
								} else {
									notice(R.string.bind_success);
								}

								// 更新卡信息
								ShopAccountCardBindActivity.this.userName = userName;
								ShopAccountCardBindActivity.this.bankName = bankName;
								ShopAccountCardBindActivity.this.accountNum = accountNum;
								ShopAccountCardBindActivity.this.userID = result
										.getCertId();
								initData(phoneNum, ShopAccountCardBindActivity.this.userName,
										ShopAccountCardBindActivity.this.bankName,
										ShopAccountCardBindActivity.this.accountNum,
										ShopAccountCardBindActivity.this.userID);
								changed = true;
							}
						}
					});
		}
	}

	/**
	 * Seconds left in the resend countdown, shared by startCodeResendWait and each tick.
	 */
	int remains;
	private final Handler resendHandler = new Handler();

	/**
	 * Shows the starting count on a grey button and then starts the one-second ticks; the button
	 * stays unclickable until the count runs out.
	 */
	private void startCodeResendWait(int seconds) {
		remains = seconds;
		((Button) findViewById(R.id.btn_send_verify_code))
				.setText(String
						.format(getString(R.string.pay_registe_waitting_verify_code),
								seconds));
		((Button) findViewById(R.id.btn_send_verify_code))
				.setBackgroundColor(Color.parseColor("#ffDCDCDC"));
		onEachSecond();
	}

	private void onEachSecond() {
		// Each tick shows remains and then decrements it. With seconds = 2, the first tick shows 2
		// and leaves 1, and the second shows 1, reaches 0 and restores the blue button with its
		// send text.
		resendHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.btn_send_verify_code))
						.setText(String
								.format(getString(R.string.pay_registe_waitting_verify_code),
										remains));
				remains--;
				if (remains <= 0) {
					findViewById(R.id.btn_send_verify_code).setClickable(true);
					((Button) findViewById(R.id.btn_send_verify_code))
							.setBackgroundColor(Color.parseColor("#ff3da1ff"));
					((Button) findViewById(R.id.btn_send_verify_code))
							.setText(R.string.pay_registe_send_verify_code);
				} else {
					onEachSecond();
				}
			}

		}, 1000);
	}

	/**
	 * Hashes the code joined to itself (for example "1234" becomes md5 of "12341234") and compares
	 * it with validCode ignoring case; a null validCode gives false.
	 */
	private boolean checkVerifyCode(String verifyCode, String validCode) {
		// md5(code + code) == valid
		String md5 = MD5String.getMD5(verifyCode + verifyCode);
		return md5.equalsIgnoreCase(validCode);
	}
}
