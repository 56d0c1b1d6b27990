/*
 * These tests cover the my-second-hand screen: the start intent of its market button, and the
 * offered and wanted tabs filled from items posted on the server. Setup names the user and logs
 * the app in through the model's SMS code login. The static helpers tab and collect read a
 * screen's fragments for one type argument and join their visible texts in view-tree order;
 * MyGrabTest uses them too.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My second-hand items from the member center, offered and wanted, and from there the way to the flea market. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // with shops on, the list runs below a phone's height
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MySecondHandTest extends AgainstStandIn {

	static final String NUMBER = "13800000043";

	String token;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		token = phone.signIn(NUMBER);
		phone.call("userUpdate", token, "name", "Hal", "gender", "1");
		ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
		// The code is requested before it is read, since phone.code returns what this send
		// produced.
		model.memberSendSms(0, NUMBER, "", "");
		model.memberCodeLogin(NUMBER, phone.code(NUMBER), false, true);
	}

	@Test
	public void theMarketButtonOpensTheFleaMarketColumn() {
		VipCenterTest.openCenter(host);
		host.tap("我的二手");
		assertTrue(host.runUntil(MySecondHandActivity.class, 10) instanceof MySecondHandActivity);
		host.tap("去跳蚤市场");
		// peekNextStartedActivity reads the started intent without removing it. The MAIN_META
		// extra is JSON text naming the column's clipId and title.
		Intent market = shadowOf(ZhiyueApplication.getApplication()).peekNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), market.getComponent().getClassName());
		String meta = market.getStringExtra(MainActivityFactory.MAIN_META);
		assertTrue(meta, meta.contains("\"clipId\":\"2003\""));
		assertTrue(meta, meta.contains("\"title\":\"二手\""));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void listsTheItemsOfferedAndWanted() throws Exception {
		// Items with tradeType 0 are expected in the offered tab and those with 1 in the wanted
		// tab. The last item belongs to another user and must appear in neither.
		phone.call("postSecondHand", token, "clipId", "2003", "title", "Old bicycle", "text", "Blue", "salePrice", "125", "tradeType", "0");
		phone.call("postSecondHand", token, "clipId", "2003", "title", "Reading lamp", "text", "Brass", "salePrice", "60", "tradeType", "0");
		phone.call("postSecondHand", token, "clipId", "2003", "title", "A used phone", "text", "Any", "salePrice", "300", "tradeType", "1");
		phone.call("postSecondHand", phone.signIn("13800000143"), "clipId", "2003", "title", "Not his", "text", "Red",
				"salePrice", "5", "tradeType", "0");
		VipCenterTest.openCenter(host);
		host.tap("我的二手");
		Activity mine = host.runUntil(MySecondHandActivity.class, 10);
		// In the joined text the price follows the title, so the offered tab must show the bicycle
		// as 125元.
		assertTrue(tab(mine, "0"), host.runUntil(() -> tab(mine, "0").contains("Old bicycle | 125元"), 10));
		assertTrue(tab(mine, "0"), tab(mine, "0").contains("Reading lamp | 60元"));
		// Neither the wanted item nor the other user's item may appear among those offered.
		assertFalse(tab(mine, "0"), tab(mine, "0").contains("A used phone") || tab(mine, "0").contains("Not his"));

		host.tap("求购");
		host.run(1);
		// Tapping 求购 must move the pager to item 1.
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.viewpager)).getCurrentItem());
		// A wanted item shows its price as an upper limit, 300元以内.
		assertTrue(tab(mine, "1"), host.runUntil(() -> tab(mine, "1").contains("A used phone | 300元以内"), 10));
		assertFalse(tab(mine, "1"), tab(mine, "1").contains("Old bicycle"));
	}

	/** The texts of the tab (MySecondHandFragment or MyGrabFragment) of the type. */
	static String tab(Activity activity, String type) {
		// Every fragment is checked, and each one whose type argument equals type adds its view's
		// texts. If none matches, the result is empty.
		StringBuilder texts = new StringBuilder();
		for (Fragment tab : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.equals(tab.getArguments().getString("type"))) {
				collect(tab.getView(), texts);
			}
		}
		return texts.toString();
	}

	static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped with all its children, so hidden or gone parts of
		// a tab add no text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each non-empty text is followed by " | ", so the result ends with the separator, as in
		// "Spring tea | ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append(" | ");
		}
		// The children are walked depth first in index order, which fixes the order of the texts.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
