package com.dormevio.zhiyue.android.host;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app as Android would start it, with Robolectric as the host, pointed at
 * the server that -Dserver names (the server stand-in). Prints each screen it reaches with its
 * texts and saves the last one as target/screen.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ZhiyueUrl.setServer(System.getProperty("server", "http://127.0.0.1:8090/"));
		Host host = new Host(true);
		host.launch();
		// A fresh install stops at the splash's login button, which a person taps.
		View login = host.runUntilShown(R.id.btn_login, 10);
		if (host.top() instanceof SplashActivity && login != null && login.isShown()) {
			login.performClick();
		}
		host.run(10);
		host.screenshot("target/screen.png");
	}
}
