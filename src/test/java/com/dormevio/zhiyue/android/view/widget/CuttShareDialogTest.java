/*
 * Builds the share sheet through CuttDialog.createShareToSNSDialog twice, first without and then
 * with the points notice. The notice text must appear only when the flag is set. Touching the
 * notice on the second sheet must start SimpleBorwser with the notice's URL and close the sheet.
 */
package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A share that earns points (ArticleForumActivity.shareAddScore) shows the notice, which opens the page that tells of it. */
@RunWith(RobolectricTestRunner.class)
public class CuttShareDialogTest {

	@Test
	public void theSharePointsNoticeOpensItsPage() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Each pass shows a new dialog, and getLatestDialog returns the one just made. Its notice
		// text must be present exactly when notice is true.
		for (boolean notice : new boolean[] { false, true }) {
			// the arguments of shareAddScore; false as the plain share passes
			CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), activity, activity.getLayoutInflater(), "", 204,
					20, 26, 20, 26, 0, new ShareTargetList(activity).getArticleSahreList(), 5, 0, 0, 45, 3, 20, 3,
					new ArticleShareInfo("", "Market day", "7", "7", "Fresh fish", 0, "http://127.0.0.1/i/7", null, null, "Zhiyue"),
					0, null, null, 1, notice, "http://127.0.0.1/score/share", "Fresh fish");
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(notice, Host.find(dialog.getWindow().getDecorView(), "分享到微信可得积分，查看说明") != null);
		}
		// After the loop, the latest dialog is the second one, which shows the notice.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the sheet is laid out, as on a screen
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Host.touch(dialog.getWindow().getDecorView(), Host.find(dialog.getWindow().getDecorView(), "分享到微信可得积分，查看说明"));
		// The started intent is read from the application's shadow. Its class and the URL from
		// SimpleBorwser.getInputUrl must match the values passed to the dialog.
		Intent opened = shadowOf(ZhiyueApplication.getApplication()).getNextStartedActivity();
		assertEquals(SimpleBorwser.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/score/share", SimpleBorwser.getInputUrl(opened));
		assertFalse(dialog.isShowing());
	}
}
