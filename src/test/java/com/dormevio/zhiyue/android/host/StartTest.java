package com.dormevio.zhiyue.android.host;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, through the VIP gate, to the main screen with the first column's items. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AgainstStandIn {

	@Test
	public void freshStartLogsInAndShowsTheFirstColumn() throws Exception {
		// The article is on the server before launch, so the first column's load after login can
		// fetch it.
		String token = phone.signIn("13800000001");
		phone.call("userUpdate", token, "name", "Ann", "gender", "1");
		phone.call("postArticle", token, "clipId", "2001", "title", "Market day", "text", "Fresh fish at the pier");

		Host host = new Host(false);
		host.launch();
		// runUntilShown returns the view even after its 20 seconds run out, so a button that never
		// appears fails here on performClick.
		host.runUntilShown(R.id.btn_login, 20).performClick();
		assertTrue(host.runUntil(VipLoginActivity.class, 10) instanceof VipLoginActivity);

		((EditText) host.top().findViewById(R.id.ev_lpil_phone)).setText("13800000001");
		// the touch lets the confirm dialog be laid out before its 确定 is tapped
		Host.touch(host.top().getWindow().getDecorView(), host.top().findViewById(R.id.btn_lpil_login_in));
		host.tap("确定");
		host.runUntilShown(R.id.et_lvcl_verify_code_1, 10);
		// The code is read only once the code boxes show, after the login request has put it in
		// the log; code returns the last match for the number.
		String code = phone.code("13800000001");
		int[] boxes = {R.id.et_lvcl_verify_code_1, R.id.et_lvcl_verify_code_2, R.id.et_lvcl_verify_code_3,
				R.id.et_lvcl_verify_code_4};
		// Each box takes one digit, so a code shorter than four digits throws here; "4821" puts 4,
		// 8, 2 and 1 into boxes 1 to 4.
		for (int i = 0; i < boxes.length; i++) {
			((EditText) host.top().findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		assertTrue(host.runUntil(FixNavActivity.class, 20) instanceof FixNavActivity);
		// Three more seconds let the column's list load; texts is also the assertion's message.
		host.run(3);
		assertTrue(host.texts(), host.texts().contains("Market day"));
	}
}
