package com.dormevio.zhiyue.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ZhiyueServer;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher Activity, starts each
 * Activity the app asks for, hands results back to the caller, and runs the main looper while the
 * app's background work goes on.
 */
public class Host {

	static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	final List<Screen> stack = new ArrayList<>();
	final boolean print;

	public Host(boolean print) {
		this.print = print;
		// a dialog that an earlier test left showing is no window of this app's
		ShadowDialog.reset();
	}

	/** Starts the server stand-in on a free port of this machine and points the app at it. */
	public static ZhiyueServer startServer() throws IOException {
		forgetEarlierApps();
		ZhiyueServer server = new ZhiyueServer("stubs/server/app.json").start(0);
		ZhiyueUrl.setServer("http://127.0.0.1:" + server.port() + "/");
		return server;
	}

	/**
	 * Each test has a new app, but the app's singletons made once per process (as on a device) —
	 * the API and the database helper — outlive it in this JVM, still holding the earlier test's
	 * user and stored data. Dropping them lets the next use build them for this test's app.
	 */
	public static void forgetEarlierApps() {
		try {
			for (java.lang.reflect.Field field : new java.lang.reflect.Field[] {
					com.dormevio.zhiyue.android.api.ZhiyueApi.class.getDeclaredField("zhiyueApi"),
					com.dormevio.zhiyue.android.sqlite.manager.DBManager.class.getDeclaredField("helper") }) {
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		open(intent, -1);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Runs the app until the given Activity is on top, or the time is up; returns the top. */
	public Activity runUntil(Class<? extends Activity> screen, int seconds) {
		runUntil(() -> screen.isInstance(top()), seconds);
		return top();
	}

	/** Runs the app until the condition holds, or the time is up; returns whether it holds. */
	public boolean runUntil(BooleanSupplier done, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
			step();
		}
		return done.getAsBoolean();
	}

	/** Runs the app until the top screen shows the view, or the time is up; returns the view. */
	public View runUntilShown(int id, int seconds) {
		runUntil(() -> top() != null && top().findViewById(id) != null && top().findViewById(id).isShown(), seconds);
		return top().findViewById(id);
	}

	/** Runs the app for the given seconds of real time. */
	public void run(int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** One turn: the main looper runs what is due, new screens open, finished ones close. */
	public void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the screens started in this turn open in the order started (the shadow hands out the newest first)
		List<IntentForResult> started = new ArrayList<>();
		for (IntentForResult next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null;) {
			started.add(0, next);
		}
		for (IntentForResult next : started) {
			if (next.intent.getComponent() == null
					&& RuntimeEnvironment.getApplication().getPackageName().equals(next.intent.getPackage())) {
				// a link to one of the app's screens (the IM kit's chat), resolved by the manifest's filters as Android does
				android.content.pm.ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next.intent, 0);
				if (screen != null) {
					next.intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
				}
			}
			if (next.intent.getComponent() != null) {
				open(next.intent, next.requestCode);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			Activity activity = screen.controller.get();
			if (activity.isFinishing()) {
				// a screen under the top was paused and stopped when the one above it opened
				if (i == stack.size() - 1) {
					screen.controller.pause().stop();
				}
				stack.remove(i);
				screen.controller.destroy();
				if (i > 0 && screen.requestCode >= 0) {
					Activity caller = stack.get(i - 1).controller.get();
					shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).controller.restart().start().resume();
					show();
				}
			}
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@SuppressWarnings("unchecked")
	void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		if (!stack.isEmpty()) {
			// a screen started for a result knows its caller (getCallingActivity)
			if (requestCode >= 0) {
				shadowOf(controller.get()).setCallingActivity(top().getComponentName());
			}
			stack.get(stack.size() - 1).controller.pause().stop();
		}
		stack.add(new Screen(controller.setup(), requestCode));
		show();
	}

	void show() {
		if (print) {
			System.out.println("== " + top().getClass().getSimpleName() + ": " + texts());
		}
	}

	/**
	 * Taps the view that shows the text, in the dialog on top if one shows, else on the top screen,
	 * as a finger does: a touch at the view's centre, which goes to whatever is drawn there.
	 */
	public void tap(String text) {
		// as a person waits for what they mean to tap to show, for ten seconds at most
		runUntil(() -> {
			View shown = find(root(), text);
			return shown != null && shown.getWidth() > 0 && shown.getHeight() > 0;
		}, 10);
		View root = root();
		View view = find(root, text);
		if (view == null) {
			List<String> texts = new ArrayList<>();
			collect(root, texts);
			throw new IllegalStateException("nothing shows " + text + " on " + texts);
		}
		touch(root, view);
	}

	/** The window on top: the newest dialog of this app's that still shows, else the top screen's. */
	View root() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dialog = shown.get(i);
			// a dialog of a screen that an earlier test left behind is no window of this app's
			if (dialog.isShowing() && (dialog.getOwnerActivity() == null
					|| stack.stream().anyMatch(screen -> screen.controller.get() == dialog.getOwnerActivity()))) {
				return dialog.getWindow().getDecorView();
			}
		}
		return top().getWindow().getDecorView();
	}

	/** A touch at the view's centre, sent to the window that holds it. */
	public static void touch(View root, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view that shows the text. */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts that the top screen shows. */
	public String texts() {
		List<String> texts = new ArrayList<>();
		collect(top().getWindow().getDecorView(), texts);
		return String.join(" | ", texts);
	}

	public static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Saves what the top screen shows as a PNG. */
	public void screenshot(String file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
