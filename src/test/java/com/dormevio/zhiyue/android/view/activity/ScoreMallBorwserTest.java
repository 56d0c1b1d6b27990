package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J55: the score mall page opened by its factory.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreMallBorwserTest {

	ZhiyueApplication app = ZhiyueApplication.getApplication();
	Activity caller;

	@Before
	public void setUp() {
		AppStatusManager.getInstance().setAppStatus(2); // as the splash does
		caller = Robolectric.setupActivity(Activity.class);
	}

	Activity open(Class<? extends Activity> screen) {
		Intent started = shadowOf(caller).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	@Test
	public void theScoreMallOpensWithItsTitleAndAClose() {
		ScoreMallBrowserFactory.start(caller, "Points mall", "http://127.0.0.1:8090/mall?u=1", false, true, true, "from=me",
				"2001", false);
		Activity mall = open(ScoreMallBorwser.class);
		WebView view = mall.findViewById(R.id.wv_browser);
		assertEquals("http://127.0.0.1:8090/mall?u=1&from=me", shadowOf(view).getLastLoadedUrl());
		assertEquals("Points mall", ((TextView) mall.findViewById(R.id.header_title)).getText().toString());
		mall.findViewById(R.id.btn_header_right_0).performClick();
		assertTrue(mall.isFinishing());
		assertFalse(view.canGoBack());
	}
}
