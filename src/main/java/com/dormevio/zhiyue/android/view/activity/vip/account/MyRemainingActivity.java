/*
 * Shows the user's balance and help text, and lets the user apply for a withdrawal once the
 * balance reaches the minimum. Account info loads asynchronously, and initByMeta stores it and
 * enables or disables the withdraw button. goToApplyWithdraw chooses the next step from the user
 * and account state. onActivityResult chains phone binding or verification into card binding and
 * back into the withdrawal, and reloads after a successful withdrawal.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountBankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.order.pay.ShopAccountVerifyPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 我的余额
 */

@NBSInstrumented
public class MyRemainingActivity extends FrameActivity implements View.OnClickListener {

	private TextView mTextViewAccount;
	private TextView mTextAmountHelp;
	private TextView mTextWithdrawApply;

	// 绑定手机跳转
	private final int REQUEST_CODE_BIND_PHONE_FOR_WITHDRAW = 1;
	/**
	 * Request codes for the screens started for result; onActivityResult branches on them, so each
	 * value must stay distinct.
	 */
	private final int REQUEST_VERIFY_PHONE = 2;
	// 提现申请
	private final int REQUEST_CODE_WITHDRAW = 3;
	// 提现前绑定银行卡
	private final int REQUEST_CODE_BIND_CAR_FOR_WITHDRAW = 4;

	/**
	 * Latest account data from the load or from a card bind. goToApplyWithdraw reads it, and its
	 * button only gets a listener once initByMeta has stored it.
	 */
	private AccountInfoMeta accountInfoMeta;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MyRemainingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_activity_myremaining);

		initHeader();

		create();

	}

	/**
	 * Looks up the views that initByMeta writes to before starting the request. Success needs no
	 * exception, a result and a code of "0"; otherwise the failure text and any messages are
	 * shown. It is called again after a withdrawal to refresh the balance.
	 */
	private void create() {
		mTextViewAccount = (TextView) findViewById(R.id.tv_vam_account);
		mTextWithdrawApply = (TextView) findViewById(R.id.tv_vam_withdraw_deposit);
		mTextAmountHelp = (TextView) findViewById(R.id.tv_amount_help);
		new OrderAsyncTask(((ZhiyueApplication) getApplicationContext())
				.getZhiyueModel()).getAccountInfo(String.valueOf(0),
				new GenericAsyncTask.Callback<AccountInfoMeta>() {
					@Override
					public void onBegin() {
						longNotice(R.string.loading);
					}

					@Override
					public void handle(Exception e, AccountInfoMeta result,
							int newCount) {
						if (e == null && result != null
								&& StringUtils.equals(result.getCode(), "0")) {
							initByMeta(result);
						} else {
							longNotice(getString(R.string.load_data_failed)
									+ (e != null ? e.getMessage() : "")
									+ (result != null ? result.getMessage()
											: ""));
						}
					}
				});
	}

	private void initByMeta(AccountInfoMeta result) {
		this.accountInfoMeta = result;
		float amount = result.getAmount();
		mTextViewAccount.setText("￥" + StringUtils.formatPrice(amount));
		mTextAmountHelp.setText(result.getIntro());
		// Disabled for a zero or negative balance or one below the minimum: with a minimum of 50,
		// a balance of 49.5 stays disabled and 50 enables it. A listener from an earlier call
		// stays, but a disabled view receives no clicks.
		if (amount <= 0 || amount < result.getMinAmount()) {
			// 如果未达到最低提现金额，则"提现"按钮不可用
			mTextWithdrawApply.setEnabled(false);
		} else {
			mTextWithdrawApply.setEnabled(true);
			mTextWithdrawApply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToApplyWithdraw();
					StatisticalUtil.traceOpL2(StatisticalUtil.TraceOpL2Group.GRAB, StatisticalUtil.TraceOpL2GroupFunc.WITHDRAW);
				}
			});
		}
	}

	private void initHeader() {
		// set header event
		findViewById(R.id.btn_header_left).setOnClickListener(this);
		TextView titleRight = (TextView) findViewById(R.id.header_right);
		titleRight.setOnClickListener(this);
		// set header title
		((TextView) findViewById(R.id.header_title)).setText(R.string.vip_my_remaining);
		titleRight.setText(R.string.btn_coupon_dialog_text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_right) {
			Intent intent = new Intent(this, RemainingListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_header_left) {
			finish();
		}
	}

	/**
	 * Anonymous users get the screen closed. With a phone: no bound account means phone
	 * verification and then card binding; status 1 shows the withdrawing notice instead; otherwise
	 * the form opens with the card details, but only when a bank is attached. Without a phone,
	 * phone binding comes first.
	 */
	private void goToApplyWithdraw() {
		if (((ZhiyueApplication) getApplicationContext()).getZhiyueModel()
				.isUserAnonymous()) {
			finish();
			return;
		}
		User user = ((ZhiyueApplication) getApplicationContext())
				.getZhiyueModel().getUser();
		if (StringUtils.isNotBlank(user.getPhone())) {
			if (StringUtils.isBlank(accountInfoMeta.getAccount())) {
				ShopAccountVerifyPhoneActivity.startForResult(
						getActivity(), REQUEST_VERIFY_PHONE);
			} else {
				if (accountInfoMeta.getStatus() == 1) {
					notice(R.string.account_withdrawing);
				} else {
					AccountBankInfoMeta bankInfoMeta = accountInfoMeta
							.getBank();
					if (bankInfoMeta != null) {
						VipAccountWithdrawApplyActivity.startForResult(
								getActivity(),
								accountInfoMeta.getAmount(),
								bankInfoMeta.getId(), bankInfoMeta.getName(),
								bankInfoMeta.getRicon(),
								accountInfoMeta.getAccount(),
								accountInfoMeta.getAccountType(),
								REQUEST_CODE_WITHDRAW);
					}
				}
			}
		} else {
			VipBindPhoneActivity.startForResult(getActivity(),
					REQUEST_CODE_BIND_PHONE_FOR_WITHDRAW,
					getString(R.string.account_bind_phone), "bind");
		}
	}

	/**
	 * After a phone step, VERIFY_CODE goes to the card-bind screen. A card-bind result redraws,
	 * and result 100 then runs goToApplyWithdraw again with the new card. A withdrawal with
	 * RESULT_OK reloads the balance, and result 100 restarts phone verification.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BIND_PHONE_FOR_WITHDRAW
				&& resultCode == Activity.RESULT_OK) {
			String verifyCode = data.getStringExtra("VERIFY_CODE");
			VipAccountCardBindActivity.startForResult(getActivity(),
					"ITEM_ID", verifyCode, REQUEST_CODE_BIND_CAR_FOR_WITHDRAW);
		} else if (requestCode == REQUEST_VERIFY_PHONE
				&& resultCode == Activity.RESULT_OK) {
			String verifyCode = data
					.getStringExtra("VERIFY_CODE");
			VipAccountCardBindActivity.startForResult(getActivity(),
					"ITEM_ID", verifyCode, REQUEST_CODE_BIND_CAR_FOR_WITHDRAW);
		} else if (requestCode == REQUEST_CODE_BIND_CAR_FOR_WITHDRAW
				&& (resultCode == Activity.RESULT_OK || resultCode == 100 || resultCode == 101)) {
			String strAccountInfo = data
					.getStringExtra("");
			// If parsing throws, the previous account data is kept.
			if (StringUtils.isNotBlank(strAccountInfo)) {
				try {
                    accountInfoMeta = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), strAccountInfo, AccountInfoMeta.class);
				} catch (Exception e) {
				}	
			}
			initByMeta(accountInfoMeta);
			if (resultCode == 100) {
				goToApplyWithdraw();
			} 
		} else if (requestCode == REQUEST_CODE_WITHDRAW
				&& resultCode == Activity.RESULT_OK) {
			create();
		} else if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == 100) {
			ShopAccountVerifyPhoneActivity.startForResult(
					getActivity(), REQUEST_VERIFY_PHONE);
		}
	}

}
