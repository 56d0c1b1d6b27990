/*
 * Shows the signed-in user's profile as rows built in code, each with its own save button, plus an
 * avatar row. A save checks nick, gender and birth locally, sends the one update call for that key
 * in the background, and on success tells the app the user changed. A new avatar passes through
 * two activity results and an upload: the camera or gallery pick, a square crop into a temp file,
 * then the upload, whose image id is saved as the avatar. The link_type extra can open the picker
 * at once or focus the nick or birth field.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.ImageCrop;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.ayncio.UploadAvatarTask;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * My profile; a link type (nick, avatar, birth) names the field it was opened for.
 */
public class VipInfoActivityV2 extends FrameActivity {

	private static final String LINK_TYPE = "link_type";
	/** The camera, the gallery and the crop answer under these, as on the register form. */
	private static final int TAKE_PICTURE_FLAG = 1, PEEK_PICTURE_FLAG = 2, CHANGE_AVATAR_FLAG = 3;

	/**
	 * A new controller is made for each pick and kept so onActivityResult can hand it the camera
	 * or gallery result; it is null until the first pick.
	 */
	private PictureDialogController pictureDialogController;
	/**
	 * This view is kept so the new avatar can be shown once it has been saved.
	 */
	private ImageView avatar;

	public static void start(Activity activity) {
		// A null link type opens the screen with no field chosen.
		start(activity, null);
	}

	public static void start(Activity activity, String linkType) {
		Intent intent = new Intent(activity, VipInfoActivityV2.class);
		intent.putExtra(LINK_TYPE, linkType);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("个人资料");
		User user = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUser();
		if (user == null) {
			// With no user, only the header title is shown and no rows are built.
			return;
		}
		LinearLayout content = findViewById(R.id.plain_content);
		String linkType = getIntent().getStringExtra(LINK_TYPE);
		EditText name = field(content, "nick", "昵称", user.getName());
		// The stored gender "1" shows as 男 and "2" as 女, anything else as empty; save maps the
		// text back the same way.
		field(content, "gender", "性别（男 / 女）", "1".equals(user.getGender()) ? "男" : "2".equals(user.getGender()) ? "女" : "");
		EditText birth = field(content, "birth", "生日（yyyy-MM-dd）", user.getBirth());
		field(content, "desc", "签名", user.getDesc());
		field(content, "addr", "地址", user.getAddr());
		LinearLayout row = new LinearLayout(this);
		avatar = new ImageView(this);
		// This is 60 dp converted to pixels and rounded; for example, density 2.0 gives 120.
		int size = (int) (getResources().getDisplayMetrics().density * 60 + 0.5);
		row.addView(avatar, new LinearLayout.LayoutParams(size, size));
		Button change = new Button(this);
		change.setText("更换头像");
		row.addView(change);
		content.addView(row);
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), avatar);
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickAvatar();
			}
		});
		// When the screen is opened for the avatar, the picker opens right away.
		if ("avatar".equals(linkType)) {
			pickAvatar();
		}
		// Only birth and nick get focus; any other link type focuses nothing.
		EditText focused = "birth".equals(linkType) ? birth : "nick".equals(linkType) ? name : null;
		if (focused != null) {
			focused.requestFocus();
		}
	}

	/** The register form's picture dialog: camera or gallery, then a square crop. */
	private void pickAvatar() {
		// Building a new controller per pick means onActivityResult always reads the one behind
		// the latest dialog.
		pictureDialogController = new PictureDialogController(this,
				((ZhiyueApplication) getApplication()).getSystemManager(), TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
		new PictureDialogBuilder(this, pictureDialogController).show(false, 1, new ArrayList<ImageDraftImpl>());
	}

	private String cropPath() {
		// Every crop uses this one fixed file in the app image dir, so each crop overwrites the
		// last and is read back from the same path.
		return ((ZhiyueApplication) getApplication()).getSystemManager().getAppImageDir().getAbsolutePath()
				+ File.separator + "crop-tmp-avatar";
	}

	/** A picked picture is cropped; the crop is uploaded and saved as the avatar through updateUserAvatar. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results are handled only if a pick started in this instance; after
		// the activity is recreated the controller is null and the result is ignored.
		if ((requestCode == TAKE_PICTURE_FLAG || requestCode == PEEK_PICTURE_FLAG) && pictureDialogController != null) {
			List<ImageDraftImpl> pictures = pictureDialogController.onActivityResult(requestCode, resultCode, data);
			// Only the first picture is used. A null list shows nothing, while an empty list or a
			// null first item shows the failure notice.
			if (pictures != null && !pictures.isEmpty() && pictures.get(0) != null) {
				// The crop is 405 by 405 with a 1:1 aspect and answers under CHANGE_AVATAR_FLAG
				// into the temp path.
				ImageCrop.cropImageUri(this, Uri.fromFile(new File(pictures.get(0).getPath())),
						Uri.fromFile(new File(cropPath())), 405, 405, 1, 1, CHANGE_AVATAR_FLAG);
			} else if (pictures != null) {
				notice("选择图片失败");
			}
		} else if (requestCode == CHANGE_AVATAR_FLAG && resultCode == Activity.RESULT_OK) {
			// The crop is decoded first and its file deleted right away, so a failed decode leaves
			// no temp file and simply returns.
			Bitmap bitmap = BitmapFactory.decodeFile(cropPath());
			new File(cropPath()).delete();
			if (bitmap == null) {
				return;
			}
			final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
			// The upload runs first; its image id is then saved with updateUserAvatar in a second
			// task, and only that second step changes the view.
			new UploadAvatarTask(model, bitmap, ((ZhiyueApplication) getApplication()).getSystemManager().getAppImageDir())
					.setCallback(new UploadAvatarTask.UploadAvatarCallback() {
						@Override
						public void handle(final Bitmap bitmap, final String imageId, String errorMsg, Exception ex) {
							// Either an exception or a non-blank error message counts as an upload
							// failure, and nothing is saved.
							if (ex != null || StringUtils.isNotBlank(errorMsg)) {
								notice("上传图片失败");
								return;
							}
							new GenericAsyncTask<Integer>() {
								@Override
								protected void query(Result result) throws Exception {
									// The status checked below is the response's result field.
									result.result = model.updateUserAvatar(imageId).getResult();
								}
							}.setCallback(new GenericAsyncTask.Callback<Integer>() {
								@Override
								public void onBegin() {
								}

								@Override
								public void handle(Exception e, Integer code, int count) {
									// The bitmap shown is the one the upload task passed back to
									// this callback.
									if (e == null && code != null && code == 0) {
										avatar.setImageBitmap(bitmap);
										// the member centre reloads the user when it shows again
										((ZhiyueApplication) getApplication()).onUserChanged();
										notice("已保存");
									} else {
										notice("保存失败");
									}
								}
							}).execute();
						}
					}).execute();
		}
	}

	/** A field of the profile with its own save button. */
	private EditText field(ViewGroup content, final String key, String hint, String value) {
		// The field takes the remaining width of its row by weight 1, beside its save button.
		LinearLayout row = new LinearLayout(this);
		final EditText field = new EditText(this);
		field.setHint(hint);
		field.setText(value);
		row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button save = new Button(this);
		save.setText("保存");
		row.addView(save);
		content.addView(row);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so surrounding spaces reach neither the checks nor
				// the server.
				save(key, field.getText().toString().trim());
			}
		});
		// The field is returned so onCreateImpl can focus nick or birth.
		return field;
	}

	private void save(final String key, final String value) {
		// This is worked out for every key but used only for gender: 男 gives "1", 女 gives "2", and
		// any other text gives null.
		final String gender = "男".equals(value) ? "1" : "女".equals(value) ? "2" : null;
		// && binds tighter than ||, so each key is tested only by its own rule, and desc and addr
		// are never rejected. Birth must be four, two and two digits joined by hyphens, such as
		// 1990-01-05; the pattern checks only the shape.
		if ("nick".equals(key) && StringUtils.isBlank(value) || "gender".equals(key) && gender == null
				|| "birth".equals(key) && !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
			// Only nick, gender and birth can fail, so the last branch stands for birth.
			notice("请输入正确的" + ("nick".equals(key) ? "昵称" : "gender".equals(key) ? "性别" : "生日"));
			return;
		}
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<Integer>() {
			@Override
			protected void query(Result result) throws Exception {
				// desc reads the response's code, while the other keys read its result; both feed
				// the same 0 test.
				if ("desc".equals(key)) {
					result.result = model.updateUserDesc(value).getCode();
				} else if ("addr".equals(key)) {
					result.result = model.updateUserAddr(value).getResult();
				} else if ("gender".equals(key)) {
					result.result = model.updateUserGender(gender).getResult();
				} else if ("birth".equals(key)) {
					result.result = model.updateUserBirth(value).getResult();
				} else {
					// The only other key is nick, which updates the name.
					result.result = model.updateUserName(value).getResult();
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<Integer>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, Integer code, int count) {
				// A change counts as saved only with no exception and code 0; a null code counts
				// as not saved.
				boolean saved = e == null && code != null && code == 0;
				if (saved) {
					// the member centre reloads the user when it shows again
					((ZhiyueApplication) getApplication()).onUserChanged();
				}
				// Code 78 is shown as 昵称已被使用; every other failure, including a null code, shows
				// 保存失败.
				notice(saved ? "已保存" : code != null && code == 78 ? "昵称已被使用" : "保存失败");
			}
		}).execute();
	}
}
