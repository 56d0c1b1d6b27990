/*
 * Logs a user in through the app model, then walks from the member center to the flea market,
 * opens its post button's popup and picks the want choice. On the want form the test fills in the
 * title and description, picks a category in two levels from a popup, and sends with the header's
 * right button. The form must finish with RESULT_OK and a typeId extra, and the server must then
 * hold the post among the user's posts.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.MySecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A logged-in user posts a second-hand "want" item from the flea market's post button and its popup. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SecondHandWantTougaoActivityTest extends AgainstStandIn {

	ZhiyueModel model;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		model = ZhiyueApplication.getApplication().getZhiyueModel();
		// memberSendSms must come first, because phone.code reads the code issued for that number.
		model.memberSendSms(0, "13900000030", "", "");
		model.memberCodeLogin("13900000030", phone.code("13900000030"), false, true);
		AppStatusManager.getInstance().setAppStatus(2);
	}

	@Test
	public void postsTheWantedItemInTheChosenCategory() throws Exception {
		// the flea market, as 去跳蚤市场 of my second-hand items opens it: its post button offers sale or want
		VipCenterTest.openCenter(host);
		host.tap("\u6211\u7684\u4e8c\u624b");
		host.runUntil(MySecondHandActivity.class, 10);
		host.tap("\u53bb\u8df3\u86a4\u5e02\u573a");
		Activity market = host.runUntil(MainFrameActivity.class, 10);
		// runUntilShown waits for the post button to be visible before a touch is dispatched
		// through the market's window.
		Host.touch(market.getWindow().getDecorView(), host.runUntilShown(R.id.btn_header_post, 10));
		// The latest popup the application tracked is taken to be the post choice; the assert
		// shows that it is open.
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(choice != null && choice.isShowing());
		// The touch goes through the popup's own root view, since the popup sits in its own window
		// and not in the market's.
		Host.touch(choice.getContentView().getRootView(), choice.getContentView().findViewById(R.id.tv_want));
		SecondHandWantTougaoActivity form = (SecondHandWantTougaoActivity) host.runUntil(SecondHandWantTougaoActivity.class, 10);
		assertEquals("求购", ((TextView) form.findViewById(R.id.header_title)).getText().toString());

		((EditText) form.findViewById(R.id.et_shwtg_title)).setText("Used phone");
		((EditText) form.findViewById(R.id.et_shwtg_desc)).setText("Any brand, screen without cracks");
		host.run(2);
		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.tv_shwtg_sort));
		View popup = form.selectSortPopupWindow.getContentView();
		// Categories load in two levels: the second-level item only exists after the first-level
		// one is touched, so each touch waits for its item to be found in the popup.
		assertTrue(host.runUntil(() -> Host.find(popup, "数码") != null, 10));
		Host.touch(popup.getRootView(), Host.find(popup, "数码"));
		assertTrue(host.runUntil(() -> Host.find(popup, "手机") != null, 10));
		Host.touch(popup.getRootView(), Host.find(popup, "手机"));
		// The chosen second-level category is written back into the sort field.
		assertEquals("手机", ((TextView) form.findViewById(R.id.tv_shwtg_sort)).getText().toString());

		Host.touch(form.getWindow().getDecorView(), form.findViewById(R.id.btn_header_right_0));
		// Sending is asynchronous, so isFinishing is polled, and the result is read only after the
		// form starts to finish.
		assertTrue(host.runUntil(form::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// getStringExtra is used, so the test expects typeId to be put as a String.
		assertEquals("31", shadowOf(form).getResultIntent().getStringExtra("typeId"));
		String posts = phone.call("getUserPosts", null, "userId", model.getUserId()).toString();
		// The failure message prints the server's reply.
		assertTrue(posts, posts.contains("Used phone") && posts.contains("Any brand, screen without cracks"));
	}
}
