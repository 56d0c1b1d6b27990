/*
 * Hosts the login screen and hands each lifecycle step it overrides to a
 * VipLoginActivityController: create, resume, activity results, state saving, destroy and finish.
 * The controller does the login work itself. The static start and startForResult helpers all build
 * the intent with buildIntent, launch it, and then record a registration-entry trace through
 * StatisticalUtil. Overloads that take no entry type record RegEntryType.OTHER with entry id "0".
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * The login screen (SMS code, password, social accounts), run by VipLoginActivityController. The
 * caller gets VipLoginActivityController.RESULT_CODE_LOGIN (1) after a login, else
 * RESULT_CODE_UNLOGIN (2).
 */
public class VipLoginActivity extends FrameActivity {

	public static final String PARAM_PHONE = "PHONE";

	/**
	 * Created in onCreateImpl and null before that, which is why onDestroy and finish check it
	 * before use.
	 */
	VipLoginActivityController controller;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_vip_login);

		controller = new VipLoginActivityController(getActivity());
		// A false return from the controller closes the screen at once; the overridden finish
		// below still lets the controller run first.
		if (!controller.onCreate(savedInstanceState, null)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes straight to the controller, whatever the request code.
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (controller != null) {
			controller.onDestroy();
		}
	}

	@Override
	public void finish() {
		// The controller sets the result, so it must run before super.finish().
		if (controller != null) {
			controller.finish();
		}
		super.finish();
	}

	public static void start(Context context) {
		// Same as the three-argument form with entry type OTHER and entry id "0".
		start(context, TraceActionCommiterBuilder.RegEntryType.OTHER, "0");
	}

	/**
	 * Opens with the phone filled in.
	 */
	public static void start(Context context, String phone) {
		// Launches first, then records the trace. The phone reaches the intent only if it is not
		// blank, and the trace always uses entry type OTHER and id "0".
		context.startActivity(buildIntent(context, phone));
		StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(
				TraceActionCommiterBuilder.RegEntryType.OTHER, "0"));
	}

	public static void start(Context context, TraceActionCommiterBuilder.RegEntryType regEntryType, String entryId) {
		context.startActivity(buildIntent(context, null));
		StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(regEntryType, entryId));
	}

	public static void startForResult(Activity activity, int requestCode) {
		startForResult(activity, requestCode, TraceActionCommiterBuilder.RegEntryType.OTHER, "0");
	}

	public static void startForResult(Activity activity, int requestCode,
			TraceActionCommiterBuilder.RegEntryType regEntryType, String entryId) {
		activity.startActivityForResult(buildIntent(activity, null), requestCode);
		StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(regEntryType, entryId));
	}

	private static Intent buildIntent(Context context, String phone) {
		Intent intent = new Intent(context, VipLoginActivity.class);
		if (StringUtils.isNotBlank(phone)) {
			intent.putExtra(PARAM_PHONE, phone);
		}
		// Starting an activity from a context that is not an Activity, such as the application,
		// needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case. The startForResult
		// paths always pass an Activity, so they never get it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
