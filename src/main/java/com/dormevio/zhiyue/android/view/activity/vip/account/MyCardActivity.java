/*
 * Shows the user's bound bank card and drives binding, replacing and unbinding it. onCreate sizes
 * the card background and starts an asynchronous account load, and initByMeta then shows either
 * the card view or the empty view and wires the buttons. Every card change passes through a phone
 * step first: verification if the user has a phone, binding otherwise. onActivityResult chains the
 * returned verify code into the card-bind screen. accountInfoMeta holds the latest account data
 * and is shared by the click handlers and the result handling.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.order.AccountBankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.order.pay.ShopAccountVerifyPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;

/**
 * 我的银行卡
 */
public class MyCardActivity extends FrameActivityBase {

	/**
	 * Request codes for the screens started for result; onActivityResult branches on them, so each
	 * value must stay distinct.
	 */
	private final int REQUEST_BIND_PHONE = 1;
	private final int REQUEST_VERIFY_PHONE = 2;
	private final int REQUEST_BIND_CARD = 3;
	private final int REQUEST_CODE_WITHDRAW = 4;
	private final int REQUEST_VERIFY_PHONE_FOR_UNBIND = 5;

	/**
	 * Latest account data, set by initByMeta and replaced after a card bind; read when unbinding
	 * and when opening the withdrawal form.
	 */
	private AccountInfoMeta accountInfoMeta;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MyCardActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_my_card);
		// centerImg
		final float CENTER_IMG_SCALE = 0.3742f;
		ImageView imgCardBack = (ImageView) findViewById(R.id.img_bank_background);
		// Card width is the screen width minus the left-margin dimension on both sides, and the
		// height follows from the fixed ratio, rounded to nearest by adding 0.5 before the cast: a
		// 1000 px width gives 374.2 + 0.5, truncated to 374.
		int imgWidth = ((ZhiyueApplication) getApplication())
				.getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(
						R.dimen.table_desc_margin_left) * 2;
		int imgHeight = (int) (imgWidth * CENTER_IMG_SCALE + 0.5);
		imgCardBack.getLayoutParams().width = imgWidth;
		imgCardBack.getLayoutParams().height = imgHeight;
		// set header title
		((TextView) findViewById(R.id.header_title)).setText(R.string.account_my_card);

		// The account data arrives in a callback, so the card views stay unfilled until then.
		create();

	}

	private void create() {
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
						// Success needs no exception, a non-null result and a code of "0".
						// Otherwise the failure text is shown, followed by whichever of the
						// exception message and the result message exist, so a non-zero code still
						// shows the server's message.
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

	/**
	 * Renders one of two states: card info when the account number is non-blank and a bank is
	 * attached, otherwise the add-card layout. Listeners are set again on each call and replace
	 * the earlier ones, so it is safe to call again after a bind or an unbind.
	 */
	private void initByMeta(AccountInfoMeta result) {
		this.accountInfoMeta = result;
		if (StringUtils.isNotBlank(accountInfoMeta.getAccount())
				&& accountInfoMeta.getBank() != null) {
			findViewById(R.id.lay_card_info).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_card_none).setVisibility(View.GONE);
			if (StringUtils.isNotBlank(accountInfoMeta.getBank().getRicon())) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(
						accountInfoMeta.getBank().getRicon(),
						(ImageView) findViewById(R.id.img_bank_ico));
			}
			if (StringUtils.isNotBlank(accountInfoMeta.getBank().getBg())) {
				ImageView imgCardBack = (ImageView) findViewById(R.id.img_bank_background);
				ImageLoaderZhiyue.getInstance().displayImageSize(imgCardBack,
						accountInfoMeta.getBank().getBg(),
						imgCardBack.getWidth(), imgCardBack.getHeight());
			}
			((TextView) findViewById(R.id.text_bank_name)).setText(accountInfoMeta
					.getBank().getName());
			((TextView) findViewById(R.id.text_card_type)).setText(accountInfoMeta
					.getAccountType());
			((TextView) findViewById(R.id.text_card_num))
					.setText(StringUtils.formatCardBitReplaceNum(accountInfoMeta
							.getAccount()));
			// 事件处理
			findViewById(R.id.lay_change_card).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Anonymous users get the screen closed. A user with a phone goes to
							// phone verification, one without goes to phone binding, and both
							// results lead to the card-bind screen in onActivityResult.
							if (((ZhiyueApplication) getApplicationContext())
									.getZhiyueModel().isUserAnonymous()) {
								finish();
								return;
							}
							User user = ((ZhiyueApplication) getApplicationContext())
									.getZhiyueModel().getUser();
							if (StringUtils.isNotBlank(user.getPhone())) {
								ShopAccountVerifyPhoneActivity
										.startForResult(getActivity(), REQUEST_VERIFY_PHONE);
							} else {
								VipBindPhoneActivity.startForResult(
										getActivity(), REQUEST_BIND_PHONE,
										getString(R.string.account_bind_phone),
										"bind");
							}
						}
					});
			// After the user confirms, phone verification starts with the unbind request code, and
			// the removal request is sent from onActivityResult. A user without a phone gets no
			// response from this click.
			findViewById(R.id.lay_unbind_card).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (((ZhiyueApplication) getApplicationContext())
									.getZhiyueModel().isUserAnonymous()) {
								finish();
								return;
							}
							User user = ((ZhiyueApplication) getApplicationContext())
									.getZhiyueModel().getUser();
							if (StringUtils.isNotBlank(user.getPhone())) {
								CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(),
									getString(R.string.unbind_card_confirm), null, 
									getString(R.string.btn_ok), getString(R.string.btn_cancel), 
									true, new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(View view) {
											ShopAccountVerifyPhoneActivity.startForResult(getActivity(), REQUEST_VERIFY_PHONE_FOR_UNBIND);
										}}, null);
								
							} 
						}});
			// A blank ID number forces a prompt: confirming replays the change-card click and its
			// phone path, and cancelling closes the screen. The prompt comes back on every
			// initByMeta call while the ID stays blank.
			if (StringUtils.isBlank(accountInfoMeta.getCertId())) { //身份证是必须的
				CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), 
						getString(R.string.input_user_id), 
						getString(R.string.input_user_id_detail), 
						getString(R.string.title_activity_setting), getString(R.string.btn_cancel), 
						true, 
						new CuttDialog.ConfirmCallback() {
							@Override
							public void onClick(View view) {
								findViewById(R.id.lay_change_card).performClick();
							}}, new CuttDialog.ConfirmCallback() {
								@Override
								public void onClick(View view) {
									finish();
								}}
						);
			}
		} else {
			// No card: the add-card click uses the same anonymous, verify-phone or bind-phone
			// branching as the change-card button.
			findViewById(R.id.lay_card_info).setVisibility(View.GONE);
			findViewById(R.id.lay_card_none).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_add_card).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (((ZhiyueApplication) getApplicationContext())
									.getZhiyueModel().isUserAnonymous()) {
								finish();
								return;
							}
							User user = ((ZhiyueApplication) getApplicationContext())
									.getZhiyueModel().getUser();
							if (StringUtils.isNotBlank(user.getPhone())) {
								ShopAccountVerifyPhoneActivity
										.startForResult(getActivity(), REQUEST_VERIFY_PHONE);
							} else {
								VipBindPhoneActivity.startForResult(
										getActivity(), REQUEST_BIND_PHONE,
										getString(R.string.account_bind_phone),
										"bind");
							}
						}
					});
		}
	}

	/**
	 * A phone bind or verification result hands its VERIFY_CODE extra to the card-bind screen. The
	 * card-bind result redraws and may go on to the balance or withdrawal screen, and a verified
	 * unbind sends the removal request. Any other request and result code pair, including a
	 * cancel, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both phone steps open the same card-bind screen with the same request code, so one
		// branch below handles the bind whichever path led to it.
		if (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK) {
			String verifyCode = data.getStringExtra("VERIFY_CODE");
			VipAccountCardBindActivity.startForResult(getActivity(),
					"ITEM_ID", verifyCode, REQUEST_BIND_CARD);
		} else if (requestCode == REQUEST_VERIFY_PHONE && resultCode == Activity.RESULT_OK) {
			String verifyCode = data.getStringExtra("VERIFY_CODE");
			VipAccountCardBindActivity.startForResult(getActivity(), "ITEM_ID", verifyCode, REQUEST_BIND_CARD);
		} else if (requestCode == REQUEST_BIND_CARD && 
				(resultCode == Activity.RESULT_OK || resultCode == 100 || resultCode == 101)) {
			// 新绑定银行卡
			String strAccountInfo = data.getStringExtra("");
			// The returned account JSON replaces the stored data only when present and parsable;
			// if parsing throws, the previous data is kept and drawn again.
			if (StringUtils.isNotBlank(strAccountInfo)) {
				try {
                    accountInfoMeta = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), strAccountInfo, AccountInfoMeta.class);
				} catch (Exception e) {
				}	
			}
			initByMeta(accountInfoMeta);
			// Result 101 opens the balance screen. Result 100 with an account and a bank opens the
			// withdrawal form with the balance and the card details. RESULT_OK only redraws.
			if (resultCode == 101) {
				MyRemainingActivity.start(getActivity());
			} else if (resultCode == 100 && StringUtils.isNotBlank(accountInfoMeta.getAccount())) {
				AccountBankInfoMeta bankInfoMeta = accountInfoMeta.getBank();
				if (bankInfoMeta != null) {
					VipAccountWithdrawApplyActivity.startForResult(getActivity(),
							accountInfoMeta.getAmount(), bankInfoMeta.getId(),
							bankInfoMeta.getName(), bankInfoMeta.getRicon(),
							accountInfoMeta.getAccount(),
							accountInfoMeta.getAccountType(), REQUEST_CODE_WITHDRAW);
				}
			}
		} else if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == 100) {
			// Result 100 from the withdrawal form restarts phone verification, whose OK result
			// leads back to the card-bind screen.
			ShopAccountVerifyPhoneActivity.startForResult(
					getActivity(), REQUEST_VERIFY_PHONE);
		} else if (requestCode == REQUEST_VERIFY_PHONE_FOR_UNBIND && resultCode == Activity.RESULT_OK) {
			if (accountInfoMeta != null) {
				// 解绑
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
				ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers().getOrderAccountManager()
					.accountRemoveBankCard(getActivity(), accountInfoMeta.getItemId(), 
							new SimpleCallbackOk<VoActionResult>() {
								
								@Override
								public Class<VoActionResult> parserResultBean() {
									return VoActionResult.class;
								}

								@Override
								public void onResponse(HttpInfo info)
										throws IOException {
									super.onResponse(info);
									findViewById(R.id.header_progress).setVisibility(View.GONE);
									if (info != null && info.getData() != null) {
										VoActionResult voActionResult = (VoActionResult)info.getData();
										// On result 0 the account number is cleared, so initByMeta
										// fails its non-blank check and switches to the add-card
										// state. Any other result shows the server's message.
										if (voActionResult.getResult() == 0) {
											accountInfoMeta.setAccount("");
											initByMeta(accountInfoMeta);
										} else {
											notice(voActionResult.getMessage());
										}
									}
								}
					});
			}
		}
	}

}
