package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J54: the data file names the app's talents; a talent's profile shows the icon, which opens the talent rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalentTest extends AgainstStandIn {

	String talentId, otherId;
	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		talentId = phone.call("userMe", Member.register(phone, "13800000054", "Kim")).path("userId").asText();
		otherId = phone.call("userMe", Member.register(phone, "13800000154", "Lee")).path("userId").asText();
		Member.register(phone, "13800000254", "Max");
		Member.logIn(phone, "13800000254");
	}

	Activity profile(String userId, String name) {
		Activity before = host.top();
		UserInfoActivityFactory.start(Robolectric.buildActivity(Activity.class).setup().get(), userId, false);
		host.runUntil(() -> host.top() != before && host.texts().contains(name), 10);
		host.run(1);
		return host.top();
	}

	@Test
	public void aTalentShowsTheIconThatOpensTheRules() {
		Activity other = profile(otherId, "Lee");
		assertEquals(View.GONE, other.findViewById(R.id.iv_loph_talent).getVisibility());

		Activity talent = profile(talentId, "Kim");
		View icon = talent.findViewById(R.id.iv_loph_talent);
		assertTrue(icon.isShown() && icon.getWidth() > 0);
		Host.touch(talent.getWindow().getDecorView(), icon);
		assertTrue(host.runUntil(SimpleBorwser.class, 10) instanceof SimpleBorwser);
	}
}
