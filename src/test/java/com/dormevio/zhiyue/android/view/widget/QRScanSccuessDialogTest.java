/*
 * Shows QRScanSccuessDialog over a plain activity twice, with the same empty order and request
 * code 9. The evaluate button must start ServiceEvaluteActivity for result with code 9 and the
 * order under "order", close the dialog and finish the activity. The later button must start
 * ServiceOrderListActivity and finish its own activity.
 */
package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceEvaluteActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** After a scan, the user goes on to rate the service or to the service orders; the scan screen closes. */
@RunWith(RobolectricTestRunner.class)
public class QRScanSccuessDialogTest {

	@Test
	public void evaluateOpensTheRatingOfTheScannedOrderAndLaterTheOrderList() {
		Activity scan = Robolectric.setupActivity(Activity.class);
		OrderDetailDataMeta order = new OrderDetailDataMeta();
		// 9 is the request code the rating screen must be started with.
		QRScanSccuessDialog dialog = new QRScanSccuessDialog(scan, order, 9);
		dialog.show();
		dialog.findViewById(R.id.tv_dqs_evaluate).performClick();
		IntentForResult rating = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(ServiceEvaluteActivity.class.getName(), rating.intent.getComponent().getClassName());
		assertEquals(9, rating.requestCode);
		assertTrue(rating.intent.getSerializableExtra("order") instanceof OrderDetailDataMeta);
		assertFalse(dialog.isShowing());
		assertTrue(scan.isFinishing());

		// The first activity is already finishing, so the later path is checked on a new activity
		// and a new dialog.
		Activity scan2 = Robolectric.setupActivity(Activity.class);
		QRScanSccuessDialog later = new QRScanSccuessDialog(scan2, order, 9);
		later.show();
		later.findViewById(R.id.tv_dqs_after).performClick();
		// For this path only the started class and the finishing activity are checked; no request
		// code or extras are asserted.
		assertEquals(ServiceOrderListActivity.class.getName(), shadowOf(scan2).getNextStartedActivity().getComponent().getClassName());
		assertTrue(scan2.isFinishing());
	}
}
