/*
 * Exercises CuttDialog's factory methods and ScoreDingDialogFragment over a bare Robolectric
 * activity. A confirm dialog calls its confirm listener and closes. An input dialog passes its
 * trimmed text to the listener and closes. The points dialog shows its text again after the
 * activity is recreated. Each callback records into answers, and the tests compare its toString.
 */
package com.dormevio.zhiyue.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The dialog toolkit — a confirm dialog and an input dialog hand the user's answer back. */
@RunWith(RobolectricTestRunner.class)
public class CuttDialogTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets a fresh activity and an
	 * empty answers list.
	 */
	Activity activity = Robolectric.setupActivity(Activity.class);
	List<String> answers = new ArrayList<>();

	@Test
	public void confirmRunsTheCallbackAndCloses() {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), "Delete post", "This cannot be undone",
				"Delete", "Keep", false, v -> answers.add("confirm"), v -> answers.add("cancel"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("This cannot be undone", ((android.widget.TextView) dialog.findViewById(R.id.text)).getText().toString());
		// R.id.delete is the confirm button. Idling the main looper lets any work posted by the
		// click run before the checks, which expect only the confirm listener and a closed dialog.
		dialog.findViewById(R.id.delete).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[confirm]", answers.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inputHandsBackTheTrimmedText() {
		CuttDialog.createStandardInputDialog(activity, "Your price", "", "Cancel", "OK", false,
				(v, input) -> answers.add(input), null, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dcnsi_input)).setText("  12.50 ");
		dialog.findViewById(R.id.tv_dcnsi_two_btn_right).performClick();
		assertEquals("[12.50]", answers.toString());
		assertFalse(dialog.isShowing());
	}

	/** The points dialog still shows its question after the screen turns, which recreates its fragment. */
	@Test
	public void theScoreDialogOutlivesARotation() {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		// FragmentManager commits the show asynchronously, so the main looper is idled both before
		// and after recreate.
		ScoreDingDialogFragment.newInstance("Pin it for 10 points?", "", null).show(screen.get().getSupportFragmentManager(), "ScoreDingDialogFragment");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys and rebuilds the activity, so the dialog found afterwards belongs to
		// the fragment restored from saved state.
		screen.recreate();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Pin it for 10 points?", ((TextView) dialog.findViewById(R.id.tv_dsd_text)).getText().toString());
	}
}
