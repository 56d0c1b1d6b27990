package com.dormevio.zhiyue.android.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners that wait for the app's start-up work. Whoever finishes that work calls
 * doEnd(), which tells every listener registered at that moment. A listener may unregister itself
 * from inside its own doEnd.
 */
public class AppInitRegisterManager {
	private static final AppInitRegisterManager instance = new AppInitRegisterManager();

	public static AppInitRegisterManager getInstance() {
		return instance;
	}

	/**
	 * Subclasses override doEnd and call super first.
	 */
	public static class AppInitImp {
		public void doEnd() {
			Log.d("AppInitRegisterManager", "doEnd " + getClass().getName());
		}
	}

	private final CopyOnWriteArrayList<AppInitImp> listeners = new CopyOnWriteArrayList<AppInitImp>();

	public void register(AppInitImp imp) {
		listeners.addIfAbsent(imp);
	}

	public void unRegister(AppInitImp imp) {
		listeners.remove(imp);
	}

	public void doEnd() {
		for (AppInitImp imp : listeners) {
			imp.doEnd();
		}
	}
}
