/*
 * Hosts the password login screen and hands its lifecycle, activity results and right header
 * button to a VipPassWordLoginActivityController created in onCreate. The static start and
 * startForResult helpers build an intent, launch the screen, then record a registration-entry
 * statistic. The phone extra is attached only when the phone is not blank. finish lets the
 * controller set the result code before the activity closes, and both opening and closing use the
 * same bottom-to-top fade transition.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

public class VipPassWordLoginActivity extends FrameActivity implements FrameActivity.FrameHeader2btn{

	/**
	 * Intent extra key for a phone number; the controller's login step reads it to prefill the
	 * phone field.
	 */
	public static final String PARAM_PHONE = "PHONE";
	VipPassWordLoginActivityController controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_password_login);
		
		controller = new VipPassWordLoginActivityController(getActivity());
		// A false return closes the activity before the opening transition is applied.
		if(!controller.onCreate(savedInstanceState, null)){
			finish();
			return;
		}
		
		overridePendingTransition(R.anim.fade_in_bottom_to_top_300, R.anim.fade_out_top_to_bottom_300);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		controller.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void finish() {
		// Must run before super.finish so the caller receives the controller's RESULT_CODE_LOGIN
		// or RESULT_CODE_UNLOGIN.
		controller.finish();
		super.finish();
		overridePendingTransition(R.anim.fade_in_bottom_to_top_300, R.anim.fade_out_top_to_bottom_300);
	}

	public static void start(Context packagecontext) {
		// Defaults to entry type OTHER with entry id "0".
		start(packagecontext, TraceActionCommiterBuilder.RegEntryType.OTHER, "0");
	}
	
	public static void start(Context packagecontext,String phone) {
		Intent intent = buildIntent(packagecontext,phone);
		packagecontext.startActivity(intent);
		// This overload always records entry type OTHER with id "0", whatever phone is passed.
		StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(TraceActionCommiterBuilder.RegEntryType.OTHER, "0"));
	}

	public static void start(Context packageContext, TraceActionCommiterBuilder.RegEntryType regEntryType, String entryId) {
		Intent intent = buildIntent(packageContext);
		packageContext.startActivity(intent);
		StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(regEntryType, entryId));
	}
	
	public static void startForResult(Activity activity, int requestCode, TraceActionCommiterBuilder.RegEntryType regEntryType, String entryId) {
		Intent intent = buildIntent(activity);
		activity.startActivityForResult(intent, requestCode);
		// The statistic is recorded after the launch request, so a failed launch throws before
		// anything is recorded.
		StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(regEntryType, entryId));
	}
	
	public static void startForResult(Activity activity, int requestCode) {
		startForResult(activity, requestCode, TraceActionCommiterBuilder.RegEntryType.OTHER, "0");
	}
	
	private static Intent buildIntent(Context packageContext) {
		return buildIntent(packageContext,null);
	}
	
	private static Intent buildIntent(Context packageContext,String phone) {
		Intent intent = new Intent(packageContext, VipPassWordLoginActivity.class);
		// A null or blank phone adds no extra, and the controller then falls back to the phone
		// stored in user settings.
		if(StringUtils.isNotBlank(phone)){
			intent.putExtra(PARAM_PHONE,phone);
		}
		return intent;
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		controller.btnActionHeaderRight0();
	}

}
