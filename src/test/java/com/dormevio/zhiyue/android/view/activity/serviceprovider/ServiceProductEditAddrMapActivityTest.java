/*
 * Opens the topic post form directly, sets its place on the location screen, and checks what the
 * place becomes and what the post sends. A last location is set on the application before the form
 * starts, and the location screen shows it as the text 31.2,121.5. The second visit types a place:
 * first a blank one, which is refused with a toast, then Pier 4, which the submitted post stores
 * as its address.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AnnPostsBobReads;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.view.activity.article.topic.SubjectPostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The topic post form's place (我的位置) is the app's last location (its coordinates, as
 * no geocoder answers here) or a typed one; a blank place is refused; the post carries the place
 * chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ServiceProductEditAddrMapActivityTest extends AnnPostsBobReads {

	/**
	 * The location is held by the application across tests, so it is cleared after each one.
	 */
	@After
	public void forgetTheLocation() {
		ZhiyueApplication.setUserLocation(null);
	}

	@Test
	public void thePlaceComesFromTheLastLocationOrIsTyped() throws Exception {
		Location fix = new Location("lbs");
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		ZhiyueApplication.setUserLocation(new AMapLocation(fix));
		Host host = new Host(false);
		// as the topic column's post button does
		SubjectPostActivity.start(caller(), "2037", "20000", 7);
		SubjectPostActivity form = (SubjectPostActivity) host.runUntil(SubjectPostActivity.class, 10);

		host.tap("我的位置");
		host.runUntil(ServiceProductEditAddrMapActivity.class, 10);
		// The coordinates appear as latitude then longitude, joined by a comma with no space.
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("31.2,121.5"), 10));
		host.tap("确定");
		host.runUntil(SubjectPostActivity.class, 10);
		assertTrue(host.texts(), host.texts().contains("31.2,121.5"));

		// The chosen place now labels the form's place entry, so tapping that text reopens the
		// location screen.
		host.tap("31.2,121.5");
		host.runUntil(ServiceProductEditAddrMapActivity.class, 10);
		assertTrue(host.texts(), host.runUntil(() -> host.texts().contains("31.2,121.5"), 10));
		// The place field is the first child of the location screen's plain_content container.
		EditText place = (EditText) ((ViewGroup) host.top().findViewById(R.id.plain_content)).getChildAt(0);
		// A lone space counts as blank, as the toast that follows shows.
		place.setText(" ");
		host.tap("确定");
		assertEquals("请输入位置", ShadowToast.getTextOfLatestToast());
		place.setText("Pier 4");
		host.tap("确定");
		host.runUntil(SubjectPostActivity.class, 10);
		assertTrue(host.texts(), host.texts().contains("Pier 4"));

		((EditText) form.findViewById(R.id.post_content)).setText("Boats at dawn");
		// On the form, 确定 submits the post, and the form finishes once the post is sent.
		host.tap("确定");
		assertTrue(host.runUntil(form::isFinishing, 10));
		// The posts are read back by the logged-in user's id to see the address the server stored.
		String posts = phone.call("getUserPosts", null, "userId", ZhiyueApplication.getApplication().getZhiyueModel().getUserId()).toString();
		assertTrue(posts, posts.contains("\"address\":\"Pier 4\""));
	}
}
