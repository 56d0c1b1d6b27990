package com.dormevio.zhiyue.android.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own stack of open activities, oldest first: each screen adds itself when created and
 * removes itself when destroyed.
 */
public class ActivityManager {

	private static final ActivityManager instance = new ActivityManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return instance;
	}

	public synchronized void add(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * True when the activity was on the stack; it is taken off.
	 */
	public synchronized boolean containAndRemove(Activity activity) {
		return activities.remove(activity);
	}

	/**
	 * Finishes every activity below the top one, which stays alone on the stack.
	 */
	public synchronized void reset() {
		finishFrom(0, activities.size() - 1);
	}

	/**
	 * Finishes every activity.
	 */
	public synchronized void exit() {
		finishFrom(0, activities.size());
	}

	/**
	 * Finishes every activity above the bottom one, the main screen.
	 */
	public synchronized void exitToMain() {
		finishFrom(1, activities.size());
	}

	private void finishFrom(int from, int to) {
		if (to <= from) {
			return;
		}
		List<Activity> finished = new ArrayList<Activity>(activities.subList(from, to));
		activities.subList(from, to).clear();
		for (Activity activity : finished) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public synchronized List<Activity> getOpenedActivities() {
		return new ArrayList<Activity>(activities);
	}

	public synchronized Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * The activity just below the top one, or null.
	 */
	public synchronized Activity getTopBelowActivity() {
		return activities.size() < 2 ? null : activities.get(activities.size() - 2);
	}
}
