/*
 * Logs a member in, uploads a 40x30 red PNG and then loads it by the returned id into an
 * ImageView. The check is that the drawable that arrives keeps the picture's 4:3 shape.
 */
package com.dormevio.zhiyue.android.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** An image the user uploaded is loaded from the server by its id into a view. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderZhiyueTest extends AgainstStandIn {

	@Test
	public void anUploadedImageIsShownByItsId() throws Exception {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		Host host = new Host(false);
		// Waits for the app to have started a screen before the model is used.
		host.runUntil(() -> app.atomicCount.get() > 0, 15);
		ZhiyueModel model = app.getZhiyueModel();
		model.memberSendSms(0, "13900000041", "", "");
		// The login code is the one the phone helper received for this number after the SMS
		// request above.
		model.memberCodeLogin("13900000041", phone.code("13900000041"), false, true);

		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File file = new File(app.getCacheDir(), "red.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The upload result's extra is the image id that the loader asks the server for.
		String imageId = model.uploadImage(file.getPath(), 0).getExtra();

		Activity screen = Robolectric.setupActivity(Activity.class);
		ImageView view = new ImageView(screen);
		screen.setContentView(view);
		ImageLoaderZhiyue.getInstance().displayImageDefaultSize(imageId, view, null);
		// Loading is asynchronous, so the test waits up to the limit for a drawable. The check
		// below then holds for 40 × 3 = 120 = 30 × 4, and for any size fitted with the same 4:3
		// ratio.
		assertTrue(host.runUntil(() -> view.getDrawable() != null, 10));
		// the 40x30 picture, fitted to the view
		assertEquals(view.getDrawable().getIntrinsicWidth() * 3, view.getDrawable().getIntrinsicHeight() * 4);
	}
}
