/*
 * Walks through the wallet from the member center for a user whom setup logs in by code. One test
 * opens the balance: it shows ¥0.00, the 10 yuan withdrawal note, and a disabled withdraw entry.
 * The other test adds a bank card. The no-card panel leads to phone verification, where a wrong
 * code gets an error toast and the sent code passes. The bind form then picks a bank from the
 * server's list and saves the card. On return, the balance screen is on top and the card screen
 * shows the bank.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.order.pay.ShopAccountVerifyPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My wallet from the member center: the balance (no payment is ever made, so nothing to
 * withdraw) and binding a bank card after the phone is verified.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyCardTest extends AgainstStandIn {

	static final String NUMBER = "13800000044";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// The server account is created and named Jo before the app logs in.
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Jo", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// The app logs in with a freshly requested code, which phone.code(NUMBER) reads.
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
		// Setup ends on the wallet screen, where both tests start.
		VipCenterTest.openCenter(host);
		host.tap("我的钱包");
		host.runUntil(MyWalletActivity.class, 10);
	}

	@Test
	public void theBalanceIsZeroAndCannotBeWithdrawn() {
		host.tap("我的余额");
		Activity remaining = host.runUntil(MyRemainingActivity.class, 10);
		TextView account = remaining.findViewById(R.id.tv_vam_account);
		// The balance fills in after loading; empty text means it is not shown yet.
		host.runUntil(() -> account.getText().length() > 0, 10);
		assertEquals("￥0.00", account.getText().toString());
		assertEquals("余额满10元可提现", ((TextView) remaining.findViewById(R.id.tv_amount_help)).getText().toString());
		// At ¥0.00, below the 10 yuan threshold, the withdraw entry stays disabled.
		assertFalse(remaining.findViewById(R.id.tv_vam_withdraw_deposit).isEnabled());
	}

	@Test
	public void aCardIsBoundAfterThePhoneIsVerified() throws Exception {
		host.tap("我的银行卡");
		Activity card = host.runUntil(MyCardActivity.class, 10);
		// the account is loaded when the "no card" panel takes taps
		host.runUntil(() -> card.findViewById(R.id.lay_add_card).hasOnClickListeners(), 10);
		// With no card yet, the no-card panel is visible.
		assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.lay_card_none).getVisibility());
		host.tap("添加银行卡");

		// the account sms goes to the phone; a wrong code is refused, the one sent is handed back
		Activity verify = host.runUntil(ShopAccountVerifyPhoneActivity.class, 10);
		assertTrue(String.valueOf(verify), verify instanceof ShopAccountVerifyPhoneActivity);
		// phone.code has a new code to read only after this tap; the toast confirms the send.
		Host.touch(verify.getWindow().getDecorView(), verify.findViewById(R.id.btn_send_verify_code));
		host.runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10);
		String sent = phone.code(NUMBER);
		((EditText) verify.findViewById(R.id.edit_verify_code)).setText(sent.equals("0000") ? "1111" : "0000");
		Host.touch(verify.getWindow().getDecorView(), verify.findViewById(R.id.btn_savp_ok));
		// A wrong code keeps the screen open and shows error_check_verify_code as a toast.
		assertEquals(verify.getString(R.string.error_check_verify_code), ShadowToast.getTextOfLatestToast());
		((EditText) verify.findViewById(R.id.edit_verify_code)).setText(sent);
		Host.touch(verify.getWindow().getDecorView(), verify.findViewById(R.id.btn_savp_ok));

		Activity bind = host.runUntil(VipAccountCardBindActivity.class, 10);
		assertTrue(String.valueOf(bind), bind instanceof VipAccountCardBindActivity);
		// The bank field accepts taps only once the form has loaded.
		host.runUntil(() -> bind.findViewById(R.id.text_bank_name).hasOnClickListeners(), 10);
		Host.touch(bind.getWindow().getDecorView(), bind.findViewById(R.id.text_bank_name));
		// the banks the server lists; the one picked is handed back
		Activity banks = host.runUntil(VipAccountCardBankListActivity.class, 10);
		host.runUntil(() -> host.texts().contains("建设银行"), 10);
		// Position 1 is clicked on the list's first child view. The bank shown afterwards must be
		// 建设银行, so that is the second bank listed.
		ListView list = (ListView) ((ViewGroup) banks.findViewById(R.id.plain_content)).getChildAt(0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Picking a bank returns to the bind form.
		host.runUntil(() -> host.top() == bind, 10);

		((EditText) bind.findViewById(R.id.edit_card_owner_name)).setText("Jo");
		((EditText) bind.findViewById(R.id.edit_card_num)).setText("6222020200112233445");
		((EditText) bind.findViewById(R.id.edit_card_owner_certId)).setText("11010519491231002X");
		// Saving with owner, card number and id filled in shows the success panel naming the bank.
		host.tap(bind.getString(R.string.label_save));
		host.runUntilShown(R.id.lay_bind_success, 10);
		assertTrue(((TextView) bind.findViewById(R.id.text_account_bind_bank_card)).getText().toString().startsWith("建设银行"));

		host.tap(bind.getString(R.string.btn_return));
		// Returning from the success panel lands on the balance screen.
		assertTrue(host.runUntil(MyRemainingActivity.class, 10) instanceof MyRemainingActivity);
		// The card screen's views now show the card info with the chosen bank.
		assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.lay_card_info).getVisibility());
		assertEquals("建设银行", ((TextView) card.findViewById(R.id.text_bank_name)).getText().toString());
	}
}
