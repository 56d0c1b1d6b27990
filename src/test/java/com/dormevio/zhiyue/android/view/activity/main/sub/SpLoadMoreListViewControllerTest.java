/*
 * Seeds two providers, only one of which has an uploaded picture. It checks that the SP column,
 * opened from More, shows each name with its own address and shows the picture in the right row.
 * It also checks that asking for more past the end reports none left and keeps both rows. NATIVE
 * graphics mode makes Robolectric draw and encode the bitmap for real, so the uploaded file holds
 * a real PNG.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The data file's shop list column (sub type SP), opened from "More", lists the providers people opened. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SpLoadMoreListViewControllerTest extends AgainstStandIn {

	@Test
	public void shopColumnListsEachShopWithItsOwnData() throws Exception {
		String ned = Member.register(phone, "13800000081", "Ned");
		// A 40 by 40 all-blue PNG is written to the app's cache dir, to be uploaded as the
		// provider's avatar.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
		Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The upload runs in the logged-in session, and its `getExtra` is the image id that
		// `avatar_image_url` refers to below.
		String imageId = Member.logIn(phone, "13800000081").uploadImage(picture.getPath(), 0).getExtra();
		// `content` is a JSON string; the first `detail` entry's `location_where` is the address
		// the row is expected to show.
		phone.call("updateProvider", ned, "content", "{\"name\":\"Quay plumbing\",\"avatar_image_url\":\"" + imageId
				+ "\",\"detail\":[{\"telephone\":\"13800000081\",\"location_where\":\"3 Quay Street\"}]}");
		// The second provider has no avatar and no telephone, so it is checked by name and address
		// only.
		phone.call("updateProvider", Member.register(phone, "13800000082", "Ola"), "content",
				"{\"name\":\"Ola's tailoring\",\"detail\":[{\"location_where\":\"9 Rope Walk\"}]}");
		Member.keepServerColumns();
		Host host = new Host(false);
		host.launch();
		assertTrue(host.runUntil(FixNavActivity.class, 30) instanceof FixNavActivity);

		MoreActivity.start(host.top());
		assertTrue(host.runUntil(MoreActivity.class, 10) instanceof MoreActivity);
		host.tap("商家");
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("Ola's tailoring | 9 Rope Walk"), 15));
		assertTrue(host.texts(), host.texts().contains("Quay plumbing | 3 Quay Street"));
		// The picture is checked by waiting, because the row shows a null drawable until the image
		// has loaded.
		assertTrue(host.runUntil(() -> picture(host.top().findViewById(R.id.main_list), "Quay plumbing") != null, 10));

		// asking for more past the last shop: the list keeps both and says there are no more
		host.tap("点击加载更多");
		// Both rows must still be there after the failed load, so the list is not cleared when no
		// more come back.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("没有更多了"), 10));
		assertTrue(host.texts(), host.texts().contains("Quay plumbing") && host.texts().contains("Ola's tailoring"));
	}

	/** The picture that the shop's row shows, or null. */
	static Object picture(View list, String shop) {
		// Only the rows laid out on screen are searched, so a shop scrolled out of view gives
		// null.
		ListView rows = ((LoadMoreListView) list).getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = rows.getChildAt(i).findViewById(R.id.sp_item_name);
			// `contentEquals` compares the CharSequence directly, so the label is matched without
			// calling `toString`.
			if (name != null && shop.contentEquals(name.getText())) {
				return ((ImageView) rows.getChildAt(i).findViewById(R.id.sp_item_image)).getDrawable();
			}
		}
		// The result is null when no visible row carries the shop's name.
		return null;
	}
}
