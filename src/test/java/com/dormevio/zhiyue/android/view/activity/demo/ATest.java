package com.dormevio.zhiyue.android.view.activity.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.dormevio.zhiyue.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo list shows its ten local rows under the banner, and a pull to refresh brings twenty. */
@RunWith(RobolectricTestRunner.class)
public class ATest {

	@Test
	public void showsTenRowsAndTwentyAfterARefresh() {
		A demo = Robolectric.setupActivity(A.class);
		RecyclerView list = demo.findViewById(R.id.rv);
		assertEquals(10, list.getAdapter().getItemCount());
		// the banner leaves the list room: its first row shows under it
		assertTrue(list.getChildCount() > 0 && list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0);
		demo.onBGARefreshLayoutBeginRefreshing(demo.findViewById(R.id.refreshLayout));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(20, list.getAdapter().getItemCount());
	}
}
