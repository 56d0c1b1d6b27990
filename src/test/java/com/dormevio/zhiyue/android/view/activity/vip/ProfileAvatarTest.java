package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.host.AgainstStandIn;
import com.dormevio.zhiyue.android.host.Host;
import com.dormevio.zhiyue.android.host.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** My avatar, picked from the gallery and cropped on my profile, is saved and shown by the member center. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAvatarTest extends AgainstStandIn {

	static final String NUMBER = "13800000126";

	Host host = new Host(false);

	@Before
	public void signIn() throws Exception {
		AppStatusManager.getInstance().setAppStatus(2);
		Member.register(phone, NUMBER, "Fay");
	}

	/** Taps 更换头像, then the dialog's gallery item; returns the gallery's request. */
	IntentForResult openGallery(Activity info) {
		host.tap("更换头像");
		host.tap(info.getString(R.string.picture_peek));
		// a list row's click comes a moment after the finger lifts; the host would drop the gallery's request
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		return gallery;
	}

	public static File picture(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The colour at the middle of what the view draws. */
	static int centre(Drawable drawable) {
		if (drawable == null) {
			return 0;
		}
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 60, 60);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(30, 30);
	}

	@Test
	public void aPickedPictureBecomesMyAvatar() throws Exception {
		Member.logIn(phone, NUMBER);
		Activity center = VipCenterTest.openCenter(host);
		host.tap("编辑");
		Activity info = host.runUntil(VipInfoActivityV2.class, 10);
		File cache = ZhiyueApplication.getApplication().getCacheDir();

		// a file that is no picture is refused
		File text = new File(cache, "note.txt");
		Files.write(text.toPath(), "not a picture".getBytes());
		shadowOf(info).receiveResult(openGallery(info).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());

		// the gallery hands back a picture, which goes to the crop; the crop writes where it was asked
		shadowOf(info).receiveResult(openGallery(info).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(new File(cache, "pick.png"), Color.RED))));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), Color.BLUE);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertTrue(host.runUntil(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()), 10));

		String avatar = ZhiyueApplication.getApplication().getZhiyueModel().getUser().getAvatar();
		String id = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		assertEquals(avatar, phone.call("getUser", null, "id", id).path("avatar").asText());

		// back in the member center, the avatar is the cropped picture
		Host.touch(info.getWindow().getDecorView(), info.findViewById(R.id.btn_header_left));
		host.runUntil(() -> host.top() == center, 10);
		ImageView shown = center.findViewById(R.id.user_avatar);
		assertTrue(host.runUntil(() -> centre(shown.getDrawable()) == Color.BLUE, 10));
	}
}
