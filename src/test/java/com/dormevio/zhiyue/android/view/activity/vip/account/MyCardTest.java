package com.dormevio.zhiyue.android.view.activity.vip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Phone;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.order.pay.ShopAccountVerifyPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

/**
 * J44: my wallet from the member center: the balance (no payment is ever made, so nothing to
 * withdraw) and binding a bank card after the phone is verified.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

	static final String NUMBER = "13800000044";

	ZhiyueServer server;
	Phone phone;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		server = Host.startServer();
		phone = new Phone("http://127.0.0.1:" + server.port() + "/");
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Jo", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
		VipCenterTest.openCenter(host);
		host.tap("我的钱包");
		host.runUntil(MyWalletActivity.class, 10);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theBalanceIsZeroAndCannotBeWithdrawn() {
		host.tap("我的余额");
		Activity remaining = host.runUntil(MyRemainingActivity.class, 10);
		TextView account = remaining.findViewById(R.id.tv_vam_account);
		host.runUntil(() -> account.getText().length() > 0, 10);
		assertEquals("￥0.00", account.getText().toString());
		assertEquals("余额满10元可提现", ((TextView) remaining.findViewById(R.id.tv_amount_help)).getText().toString());
		assertFalse(remaining.findViewById(R.id.tv_vam_withdraw_deposit).isEnabled());
	}

	@Test
	public void aCardIsBoundAfterThePhoneIsVerified() throws Exception {
		host.tap("我的银行卡");
		Activity card = host.runUntil(MyCardActivity.class, 10);
		// the account is loaded when the "no card" panel takes taps
		host.runUntil(() -> card.findViewById(R.id.lay_add_card).hasOnClickListeners(), 10);
		assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.lay_card_none).getVisibility());
		card.findViewById(R.id.lay_add_card).performClick();

		// The phone check screen is a stand-in: play its part, a code sent to the phone and typed in.
		Activity verify = host.runUntil(ShopAccountVerifyPhoneActivity.class, 10);
		assertTrue(String.valueOf(verify), verify instanceof ShopAccountVerifyPhoneActivity);
		assertEquals(0, ZhiyueApi.getInstance().accountSms().getResult());
		verify.setResult(Activity.RESULT_OK, new Intent().putExtra("VERIFY_CODE", phone.code(NUMBER)));
		verify.finish();

		Activity bind = host.runUntil(VipAccountCardBindActivity.class, 10);
		assertTrue(String.valueOf(bind), bind instanceof VipAccountCardBindActivity);
		host.runUntil(() -> bind.findViewById(R.id.text_bank_name).hasOnClickListeners(), 10);
		bind.findViewById(R.id.text_bank_name).performClick();
		// So is the bank list: it hands back the bank picked.
		Activity banks = host.runUntil(VipAccountCardBankListActivity.class, 10);
		banks.setResult(Activity.RESULT_OK, new Intent().putExtra("BANK_ID", "1").putExtra("BANK_NAME", "工商银行"));
		banks.finish();
		host.runUntil(() -> host.top() == bind, 10);

		((EditText) bind.findViewById(R.id.edit_card_owner_name)).setText("Jo");
		((EditText) bind.findViewById(R.id.edit_card_num)).setText("6222020200112233445");
		((EditText) bind.findViewById(R.id.edit_card_owner_certId)).setText("11010519491231002X");
		bind.findViewById(R.id.btn_save).performClick();
		host.runUntilShown(R.id.lay_bind_success, 10);
		assertTrue(((TextView) bind.findViewById(R.id.text_account_bind_bank_card)).getText().toString().startsWith("工商银行"));

		bind.findViewById(R.id.btn_back_remain).performClick();
		assertTrue(host.runUntil(MyRemainingActivity.class, 10) instanceof MyRemainingActivity);
		assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.lay_card_info).getVisibility());
		assertEquals("工商银行", ((TextView) card.findViewById(R.id.text_bank_name)).getText().toString());
	}
}
