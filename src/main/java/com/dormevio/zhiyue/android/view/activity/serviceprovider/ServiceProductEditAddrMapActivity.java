/*
 * Lets the user type a place and returns it to the caller. If the application has a last known
 * location, a background Geocoder lookup fills the field with that location's first address. It
 * uses "latitude,longitude" instead when no address comes back, and it fills the field only while
 * the field is still empty. Confirming wraps the trimmed text in a LocationAddressInfoMeta, writes
 * it to JSON, sets it as the RESULT_OK result and finishes.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.List;
import java.util.Locale;

/**
 * Picking a place; the place picked is answered (RESULT_OK) under "LOCATION_ADDRESS_INFO" as
 * LocationAddressInfoMeta JSON. The map is the SDK's, so the place field starts with the address
 * of the app's last location (its coordinates when no address is found for it), and a typed place
 * does as well; a blank one is refused.
 */
public class ServiceProductEditAddrMapActivity extends FrameActivity {

	/**
	 * Shared by the confirm button and the geocoding callback, which checks it before writing.
	 */
	EditText place;

	public static void startForResult(Activity activity, int requestCode) {
		// The caller gets the answer in onActivityResult under requestCode; leaving without
		// confirming sets no result here, so Android reports RESULT_CANCELED.
		activity.startActivityForResult(new Intent(activity, ServiceProductEditAddrMapActivity.class), requestCode);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("选择位置");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		place = new EditText(this);
		place.setHint("输入位置");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(place.getText().toString().trim());
			}
		});
		content.addView(place);
		content.addView(ok);
		final AMapLocation location = ZhiyueApplication.getUserLocation();
		if (location != null) {
			new GenericAsyncTask<List<Address>>() {
				@Override
				protected void query(Result result) throws Exception {
					// Without a Geocoder backend, no lookup is made.
					if (Geocoder.isPresent()) {
						result.result = new Geocoder(getActivity(), Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					}
				}
			}.setCallback(new GenericAsyncTask.Callback<List<Address>>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception e, List<Address> found, int count) {
					// Text typed before the lookup finished takes precedence over the lookup.
					if (place.getText().length() > 0) {
						return;
					}
					if (found != null && !found.isEmpty()) {
						StringBuilder sb = new StringBuilder();
						// getMaxAddressLineIndex is inclusive, hence <=, and it is -1 when there
						// are no lines, giving an empty text; lines are joined with no separator,
						// e.g. "A" and "B" give "AB".
						for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
							sb.append(found.get(0).getAddressLine(i));
						}
						place.setText(sb.toString());
					} else {
						// no address for it: the place is where it is
						place.setText(location.getLatitude() + "," + location.getLongitude());
					}
				}
			}).execute();
		}
	}

	private void answer(String where) {
		// The button handler already trimmed the text, so whitespace-only input is refused here.
		if (where.length() == 0) {
			notice("请输入位置");
			return;
		}
		LocationAddressInfoMeta info = new LocationAddressInfoMeta();
		info.setWhere(where);
		try {
			// If writing the JSON fails, its message is shown and the screen stays open with no
			// result set.
			setResult(RESULT_OK, new Intent().putExtra("LOCATION_ADDRESS_INFO", JsonWriter.writeValue(info)));
		} catch (Exception e) {
			notice(e.getMessage());
			return;
		}
		finish();
	}
}
