package com.dormevio.zhiyue.android.view.activity.vip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Kept;

/**
 * Phone binding and the withdrawal: a WeChat user, who has no phone, binds one on the way to a bank card
 * (a wrong code is refused); with the card bound, a withdrawal of the empty balance is refused,
 * and once there is a balance 我的余额 → 提现 opens the application without asking for the phone again.
 * A balance is withdrawn to the bound card with the user's password (a wrong one is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawApplyTest extends AgainstStandIn {

	static final String NUMBER = "13800000339";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// signed in with WeChat as the login screen does it, and the profile completed
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.userBind("weixin", "wx1024zhiyue", "", "wx-code-339", "");
		model.userUpdate("Wei", null, "2", null);
	}

	boolean toast(String text) {
		return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
	}

	@Test
	public void aPhoneIsBoundForTheCardAndTheEmptyBalanceIsNotWithdrawn() throws Exception {
		VipCenterTest.openCenter(host);
		host.tap("我的钱包");
		host.runUntil(MyWalletActivity.class, 10);
		host.tap("我的银行卡");
		Activity card = host.runUntil(MyCardActivity.class, 10);
		host.runUntil(() -> card.findViewById(R.id.lay_add_card).hasOnClickListeners(), 10);
		host.tap("添加银行卡");

		// no phone yet: the number gets a code, and a wrong code is refused
		Activity bindPhone = host.runUntil(VipBindPhoneActivity.class, 10);
		assertTrue(host.texts(), host.texts().contains(bindPhone.getString(R.string.account_bind_phone)));
		((EditText) bindPhone.findViewById(R.id.phone_num_new)).setText(NUMBER);
		Host.touch(bindPhone.getWindow().getDecorView(), bindPhone.findViewById(R.id.lay_verify_send));
		host.runUntil(() -> phone.code(NUMBER) != null, 10);
		String code = phone.code(NUMBER);
		((EditText) bindPhone.findViewById(R.id.input_verify_code)).setText(code.equals("0000") ? "1111" : "0000");
		Host.touch(bindPhone.getWindow().getDecorView(), bindPhone.findViewById(R.id.btn_phone_verify));
		assertTrue(toast("验证码错误"));
		((EditText) bindPhone.findViewById(R.id.input_verify_code)).setText(code);
		Host.touch(bindPhone.getWindow().getDecorView(), bindPhone.findViewById(R.id.btn_phone_verify));

		// the code bound the phone and goes on to the card
		Activity bind = host.runUntil(VipAccountCardBindActivity.class, 10);
		assertTrue(String.valueOf(bind), bind instanceof VipAccountCardBindActivity);
		host.runUntil(() -> bind.findViewById(R.id.text_bank_name).hasOnClickListeners(), 10);
		Host.touch(bind.getWindow().getDecorView(), bind.findViewById(R.id.text_bank_name));
		host.runUntil(VipAccountCardBankListActivity.class, 10);
		host.runUntil(() -> host.texts().contains("工商银行"), 10);
		host.tap("工商银行");
		host.runUntil(() -> host.top() == bind, 10);
		((EditText) bind.findViewById(R.id.edit_card_owner_name)).setText("Wei");
		((EditText) bind.findViewById(R.id.edit_card_num)).setText("6222020200112233446");
		((EditText) bind.findViewById(R.id.edit_card_owner_certId)).setText("11010519491231002X");
		host.tap(bind.getString(R.string.label_save));
		host.runUntilShown(R.id.lay_bind_success, 10);

		// 提现 opens the application with the balance, 0.00: more than that is refused
		host.tap(bind.getString(R.string.label_withdraw));
		Activity apply = host.runUntil(VipAccountWithdrawApplyActivity.class, 10);
		assertTrue(String.valueOf(apply), apply instanceof VipAccountWithdrawApplyActivity);
		assertTrue(host.texts(), host.texts().contains("工商银行  6222020200112233446"));
		assertTrue(host.texts(), host.texts().contains("可提现余额￥0.00"));
		ViewGroup form = apply.findViewById(R.id.plain_content);
		((EditText) form.getChildAt(2)).setText("10");
		((EditText) form.getChildAt(3)).setText("secret");
		host.tap("提现");
		assertEquals("提现金额不能超过余额", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == apply);

		// the phone is this user's: its code signs in the WeChat user
		String id = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		assertEquals(id, phone.call("userMe", phone.signIn(NUMBER)).path("userId").asText());

		// with a balance, 我的余额 → 提现 knows the bound phone and opens the application
		Kept.credit(server, NUMBER, 50);
		apply.finish(); // the back key
		card.finish();
		host.runUntil(MyWalletActivity.class, 10);
		host.tap("我的余额");
		Activity balance = host.runUntil(MyRemainingActivity.class, 10);
		host.runUntil(() -> host.texts().contains("￥50.00"), 10);
		host.tap(balance.getString(R.string.label_withdraw));
		Activity shown = host.runUntil(VipAccountWithdrawApplyActivity.class, 10);
		assertTrue(String.valueOf(shown), shown instanceof VipAccountWithdrawApplyActivity);
	}

	@Test
	public void theBalanceIsWithdrawnWithThePassword() throws Exception {
		String number = "13800000344", token = Member.register(phone, number, "Ada");
		phone.call("memberChgPwd", token, "old", "", "password", "pw44");
		phone.call("accountSms", token);
		phone.call("accountSet", token, "account", "6222020200112233447", "name", "Ada", "certId", "11010519491231002X", "bankName", "1",
				"code", phone.code(number));
		Kept.credit(server, number, 50);
		Member.logIn(phone, number);
		VipCenterTest.openCenter(host);
		host.tap("我的钱包");
		host.runUntil(MyWalletActivity.class, 10);
		host.tap("我的余额");
		Activity balance = host.runUntil(MyRemainingActivity.class, 10);
		host.runUntil(() -> host.texts().contains("￥50.00"), 10);
		host.tap(balance.getString(R.string.label_withdraw));
		Activity apply = host.runUntil(VipAccountWithdrawApplyActivity.class, 10);
		ViewGroup form = apply.findViewById(R.id.plain_content);
		((EditText) form.getChildAt(2)).setText("20");
		((EditText) form.getChildAt(3)).setText("pw4");
		host.tap("提现");
		assertTrue(toast("密码错误"));
		((EditText) form.getChildAt(3)).setText("pw44");
		host.tap("提现");
		assertTrue(host.texts(), host.runUntil(() -> host.top() == balance && host.texts().contains("￥30.00"), 10));
		assertEquals(30, phone.call("accountInfo", token).path("amount").asInt());
	}
}
