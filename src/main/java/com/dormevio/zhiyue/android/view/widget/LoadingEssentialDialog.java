/*
 * Makes sure the app model has a current user and app clips before a screen goes on. checkAndLoad
 * does the loading on the calling thread behind a full-screen dialog, starts a remote vendor query
 * when there is still no user, and reports through Callback whether clips exist. asyncCheckAndLoad
 * runs the same local loads on a background task, with no dialog and no result. createDialog
 * builds the full-screen loading dialog used by checkAndLoad.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.LocalAppClipLoader;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LoadingEssentialDialog {
	private static final String TAG = "LoadingEssentialDialog";

	public static Dialog createDialog(final Context context,
			LayoutInflater inflater) {
		// The context must be an Activity, as the cast below requires.
		Dialog dialog = new Dialog(context, R.style.order_good_dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		View view = inflater.inflate(R.layout.layout_dialog_loading_full_screen,null);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();

		((RelativeLayout) view.findViewById(R.id.lay_root))
				.setMinimumHeight(d.getHeight());
		((RelativeLayout) view.findViewById(R.id.lay_root))
				.setMinimumWidth(d.getWidth());
		dialog.setContentView(view);
		// Touching outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth());
		dialogWindow.setAttributes(p);
		return dialog;
	}

	public static void asyncCheckAndLoad(Activity activity) {
		final Activity act = activity;
		final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// With a null model this version does nothing, while checkAndLoad treats a null model as
		// needing both loads.
		boolean queryUser = false;
		boolean queryClip = false;
		if (zhiyueModel != null) {
			User user = zhiyueModel.getUser();
			// Checks the user's own id, where checkAndLoad checks the model's getUserId.
			if (user == null || user.getId() == null) {
				queryUser = true;
				com.dormevio.zhiyue.android.utils.Log.d(TAG, "no user");
			}

			if (zhiyueModel.getAppClips() == null
					|| zhiyueModel.getAppClips().size() == 0) {
				queryClip = true;
				com.dormevio.zhiyue.android.utils.Log.d(TAG, "no appclip");
			}

			final boolean loadClip = queryClip;
			final boolean loadUser = queryUser;
			if (queryUser || queryClip) {
				// Runs the loads off the calling thread with LOCAL_FIRST; exceptions are swallowed
				// and no one is told the result.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							if (loadClip) {
								LocalAppClipLoader loader = new LocalAppClipLoader(
										(ZhiyueApplication) act.getApplication());
								loader.syncLoad();
								com.dormevio.zhiyue.android.utils.Log.d(TAG,
										"load app");
							}
							if (loadUser) {
								zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
										application.isNav(),
										application.isFixNav());
								com.dormevio.zhiyue.android.utils.Log.d(TAG,
										"load user");
							}
						} catch (Exception e) {

						}
						return null;
					}

				}.execute();
			}
		}
	}

	public static void checkAndLoad(Activity activity, final Callback callback) {
		final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		boolean queryUser = false;
		boolean queryClip = false;
		if (zhiyueModel != null) {
			User user = zhiyueModel.getUser();
			if (user == null || zhiyueModel.getUserId() == null) {
				queryUser = true;
				com.dormevio.zhiyue.android.utils.Log.d(TAG, "no user");
			}

			if (zhiyueModel.getAppClips() == null
					|| zhiyueModel.getAppClips().size() == 0) {
				queryClip = true;
				com.dormevio.zhiyue.android.utils.Log.d(TAG, "no appclip");
			}
		} else {
			// With no model both flags are set; the model is then dereferenced inside the try, the
			// exception is caught, and the callback gets false.
			queryUser = true;
			queryClip = true;
		}
		if (queryUser || queryClip) {
			final Dialog dialog = createDialog(activity,
					activity.getLayoutInflater());
			// The loads below run on the calling thread while the dialog is shown.
			VdsAgent.showDialog((Dialog) dialog);
			try {
				if (queryClip) {
					LocalAppClipLoader loader = new LocalAppClipLoader(
							(ZhiyueApplication) activity.getApplication());
					loader.syncLoad();
					com.dormevio.zhiyue.android.utils.Log.d(TAG, "load app");
				}
				if (queryUser) {
					zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL, application.isNav(),
							application.isFixNav());
					com.dormevio.zhiyue.android.utils.Log.d(TAG, "load user");
				}
				// The remote query is started but not awaited, so its outcome does not affect the
				// result reported below.
				if (zhiyueModel.getUser() == null) {
					com.dormevio.zhiyue.android.utils.Log.d(TAG,
							"load user remote");
					VendorQueryTask vendorQueryTask = new VendorQueryTask(
							activity);
					vendorQueryTask.setCallback(new VendorQueryTask.Callback() {

						@Override
						public void success() {
							com.dormevio.zhiyue.android.utils.Log.d(TAG,
									"load user remote success");
						}
					});
					Void[] nothing = new Void[0];
					// An android.os.AsyncTask is started through the instrumentation helper,
					// anything else directly.
					if (!(vendorQueryTask instanceof android.os.AsyncTask)) {
						vendorQueryTask.execute(nothing);
					} else {
						NBSAsyncTaskInstrumentation.execute((android.os.AsyncTask) vendorQueryTask, nothing);
					}
				} else if (zhiyueModel.getUser().isAnonymous()) {
					com.dormevio.zhiyue.android.utils.Log.d(TAG, "anonymous");
				} else {
					com.dormevio.zhiyue.android.utils.Log.d(TAG, "not anonymous");
				}
				// Success depends only on clips being non-null, so an empty list counts as success
				// and the user result is ignored.
				if (zhiyueModel.getAppClips() == null) {
					if (callback != null)
						callback.onLoadingFinished(false);
				} else {
					if (callback != null)
						callback.onLoadingFinished(true);
				}
			} catch (Exception e) {
				if (callback != null)
					callback.onLoadingFinished(false);
			}

			// Reached on every path because exceptions are caught, so the dialog is always
			// dismissed after the callback.
			dialog.dismiss();
		} else {
			// Nothing missing means success right away, with no dialog.
			if (callback != null)
				callback.onLoadingFinished(true);
		}

	}

	public static interface Callback {
		public void onLoadingFinished(boolean success);

	}
}
