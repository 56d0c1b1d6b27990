/*
 * Signs the app's model in through the sms-code login, then opens the bind screen for a result and
 * fills it in. The test first requests a code. A second tap during the resend delay must log no
 * new code. A wrong code must be refused by a toast. The right code binds: the card number is
 * locked, the edit button shows, and the API returns the account and bank. Finishing the screen
 * then yields RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.order.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a shop's settlement account; the sms code is checked on the phone before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ShopAccountCardBindTest extends AgainstStandIn {

	/**
	 * NUMBER is used both for sign-in and for the sms code; CARD is compared with what accountInfo
	 * returns after binding.
	 */
	static final String NUMBER = "13800000045", CARD = "6227003325080123456";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		// Gives the member a name and gender on the server before the app logs in.
		phone.call("userUpdate", phone.signIn(NUMBER), "name", "Kay", "gender", "2");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	@Test
	public void aWrongCodeIsRefusedOnThePhoneAndTheRightOneBinds() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ShopAccountCardBindActivity.startForResult(caller, "", NUMBER, "", "", "", "", "", 7);
		Activity bind = host.runUntil(ShopAccountCardBindActivity.class, 10);
		Spinner banks = bind.findViewById(R.id.spinner_card_bank_info);
		// Waits for the bank spinner to load three entries; index 2, selected below, is the last,
		// and its bank name is checked after binding.
		host.runUntil(() -> banks.getCount() == 3, 10);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.lay_sms_send).getVisibility());

		((EditText) bind.findViewById(R.id.edit_card_name_info)).setText("Kay");
		((EditText) bind.findViewById(R.id.edit_card_num_info)).setText(CARD);
		((EditText) bind.findViewById(R.id.edit_card_id_info)).setText("11010519491231002X");
		banks.setSelection(2);
		String before = phone.code(NUMBER);
		bind.findViewById(R.id.btn_send_verify_code).performClick();
		// The code read before the tap lets the wait end only once the server has issued a new
		// one.
		host.runUntil(() -> !before.equals(phone.code(NUMBER)), 10);
		host.run(1);
		String code = phone.code(NUMBER);
		// the button waits out the resend delay: a second tap sends no second code
		int sent = phone.log().split("code for " + NUMBER).length;
		Host.touch(bind.getWindow().getDecorView(), bind.findViewById(R.id.btn_send_verify_code));
		host.run(1);
		// Splitting the log at the marker yields more pieces as more codes are logged, so an equal
		// count means the second tap sent nothing.
		assertEquals(sent, phone.log().split("code for " + NUMBER).length);

		((EditText) bind.findViewById(R.id.edit_verify_code)).setText(code.equals("1234") ? "4321" : "1234");
		// The code typed differs from the real one whatever it is. No host step runs between this
		// click and the assertion, so the refusal comes from the click handler itself.
		bind.findViewById(R.id.btn_save).performClick();
		assertEquals(bind.getString(R.string.error_check_verify_code), ShadowToast.getTextOfLatestToast());

		((EditText) bind.findViewById(R.id.edit_verify_code)).setText(code);
		bind.findViewById(R.id.btn_save).performClick();
		// The bind completes asynchronously, so the test waits for the success toast.
		host.runUntil(() -> bind.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals(bind.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.btn_edit_card).getVisibility());
		assertFalse(bind.findViewById(R.id.edit_card_num_info).isEnabled());
		assertEquals(CARD, ZhiyueApi.getInstance().accountInfo("0").getAccount());
		assertEquals("建设银行", ZhiyueApi.getInstance().accountInfo("0").getBank().getName());

		bind.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
	}
}
