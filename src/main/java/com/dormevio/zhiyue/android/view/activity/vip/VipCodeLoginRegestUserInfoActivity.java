/*
 * Collects a nickname, a gender and an optional avatar for a newly registered user, then saves
 * them through the model's userUpdate call. Callers launch it through start, passing a User and a
 * flag; onCreate reads both, wires the views and preloads the user's existing avatar. Choosing a
 * picture uses three request codes: the capture or gallery result goes to a crop activity, and the
 * crop output is decoded, deleted and uploaded, with each uploaded path appended to the avatar
 * list. Saving sends the last entry of that list, and on success a score dialog ends the screen
 * with RESULT_OK. The header back button logs out after a confirmation, and the system back key
 * does nothing.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.ImageCrop;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask.Callback;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.UploadAvatarTask;
import com.dormevio.zhiyue.android.view.ayncio.UploadAvatarTask.UploadAvatarCallback;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttDialog.ConfirmCallback;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged
 * dispatch on which view fired rather than using separate listener objects.
 */
@NBSInstrumented
public class VipCodeLoginRegestUserInfoActivity extends FrameActivity implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * Intent extra keys written by start and read back in onCreate and initTitle; both sides must
	 * use the same constants.
	 */
	private static final String USER = "user";
	private static final String NEED_RETURN = "need_return";
	/**
	 * Request code for the crop step; it differs from the capture and gallery codes (1 and 2) so
	 * onActivityResult can tell the three results apart.
	 */
	private static final int CHANGE_AVATAR_FLAG = 3;
	private ZhiyueApplication application;
	private User user;
	private EditText etNickname;
	private RadioButton rbGenderBoy;
	private RadioButton rbGenderGirl;
	private ImageView ivAvatar;
	private Button btn_aclru_commit;
	/**
	 * Holds "1" for the boy button, "2" for the girl button, or null; checkSaveEnable and
	 * saveUserInfo both recompute it from the radio buttons.
	 */
	private String gender;
	private String nickname;
	/**
	 * Only ever appended to, by snsAvatar and by each successful upload, and never cleared, so
	 * saveUserInfo always sends the most recently added entry.
	 */
	private List<ImageDraftImpl> avatar = new ArrayList<ImageDraftImpl>(0);
	/**
	 * Replaced on every avatar tap; onActivityResult relies on it being set before a capture or
	 * gallery result arrives.
	 */
	private PictureDialogController pictureDialogController;
	private View ll_aclru_root;
	private final int TAKE_PICTURE_FLAG = 1;
	private final int PEEK_PICTURE_FLAG = 2;
	/**
	 * Once true, a gender change no longer swaps the avatar image for the default drawable.
	 */
	private boolean isSelectAvatar = false;
	private String avatarId = null;
	private View rl_veui_avatar;
	/**
	 * Keyboard state from the previous layout pass, so scrolling and avatar visibility change only
	 * when the state flips, not on every layout.
	 */
	private boolean isVisiableForLast = false;
	/**
	 * Always starts for result; needReturn decides whether the header back button is shown.
	 */
	public static void start(Activity activity, User user, boolean needReturn, int requestCode) {
		Intent intent = new Intent(activity, VipCodeLoginRegestUserInfoActivity.class);
		intent.putExtra(USER, user);
		intent.putExtra(NEED_RETURN, needReturn);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shorthand that keeps the header back button visible.
	 */
	public static void start(Activity activity, User user, int requestCode) {
		start(activity, user, true, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_login_regest_userinfo);
		application = ZhiyueApplication.getApplication();
		user = (User) getIntent().getSerializableExtra(USER);
		initTitle();
		// initView must run before snsAvatar, because snsAvatar draws into ivAvatar, which
		// initView looks up.
		initView();
		snsAvatar();
	}

	/**
	 * Without a User extra, nothing happens and the avatar list stays empty. Otherwise the user's
	 * avatar path becomes the first draft, so saving without a new picture sends that path.
	 */
	private void snsAvatar() {
		if (user != null) {
			ImageDraftImpl draft = new ImageDraftImpl();
			draft.setPath(user.getAvatar());
			avatar.add(draft);
			isSelectAvatar = true;
			// Converts 135 dp to pixels with rounding; at density 3 this gives 3 * 135 + 0.5 =
			// 405.5, truncated to 405.
			int size = (int) (ZhiyueApplication.getApplication().getDisplayMetrics().density * 135 + 0.5);
			ImageLoaderZhiyue.getInstance().displayImageSize(ivAvatar, user.getAvatar(), size, size, null,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		// Asks for confirmation; only the OK callback logs out, so cancelling leaves the user on
		// this screen.
		CuttDialog.createConfirmDialog(this, getLayoutInflater(), getString(R.string.cancel_regest_alert), null,
				getString(R.string.btn_ok), getString(R.string.btn_cancel), true, new ConfirmCallback() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						//结束社区的登录状态
						VipLogout vipLogout = new VipLogout(application).setCallback(new Login.Callback() {
							@Override
							public void onResult(AppStartup appStartup, Exception ex) {
								// After the logout task reports, restarts the message checker if
								// it is not already running, then finishes whether or not the
								// logout raised an exception.
								NewMessageChecker newMessageChecker = application.getNewMessageChecker();
								if (newMessageChecker != null && !newMessageChecker.isRuning()) {
									newMessageChecker.checkCycle();
								}
								finish();
							}
						});
						NBSAsyncTaskInstrumentation.execute(vipLogout, new Void[0]);
						NBSEventTraceEngine.onClickEventExit();
					}
				}, null);
	}

	private void initTitle() {
		findViewById(R.id.header_title).setVisibility(View.GONE);
		findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
		// When the extra is absent, defaults to true, matching the two-argument start.
		boolean needReturn = getIntent().getBooleanExtra(NEED_RETURN, true);
		if (needReturn)
			findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.btn_header_left).setVisibility(View.GONE);
	}

	private void initView() {

		ivAvatar = (ImageView) findViewById(R.id.iv_veui_avatar);
		RadioGroup rgGender = (RadioGroup) findViewById(R.id.rg_veui_gender);
		rbGenderBoy = (RadioButton) findViewById(R.id.rb_veui_gender_boy);
		rbGenderGirl = (RadioButton) findViewById(R.id.rb_veui_gender_girl);
		etNickname = (EditText) findViewById(R.id.et_veui_nickname);
		btn_aclru_commit = (Button) findViewById(R.id.btn_aclru_commit);
		ll_aclru_root = findViewById(R.id.ll_aclru_root);
		rl_veui_avatar = findViewById(R.id.rl_veui_avatar);
		ivAvatar.setOnClickListener(this);
		rgGender.setOnCheckedChangeListener(this);
		btn_aclru_commit.setOnClickListener(this);
		// Only afterTextChanged matters; it re-checks on every edit whether both a nickname and a
		// gender are present, enabling or disabling the commit button.
		etNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btn_aclru_commit.setEnabled(checkSaveEnable());
			}
		});
		// Hides the soft keyboard when the root is pressed, and returns false so the touch still
		// reaches other handlers.
		ll_aclru_root.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
				}
				return false;
			}
		});
		// Scroll offset of 120 dp in pixels, applied while the keyboard is up.
		final int scrollHeight = (int) (120 * application.getDisplayMetrics().density);
		// 监听键盘事件，并检测头像显示或隐藏
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);
						int displayHight = rect.bottom - rect.top;
						int hight = decorView.getHeight();
						int keyboardHeight = hight - displayHight;
						boolean isVisiable = false;
						// Treats the keyboard as shown when the visible frame is under 80% of the
						// window height; for example, a visible frame of 1100 in a 1920 window
						// gives about 0.57, so the root scrolls up and the avatar block is hidden.
						double ratio = (double) displayHight / hight;
						if (ratio < 0.8) {
							isVisiable = true;
						} else {
							isVisiable = false;
						}
						if (isVisiable != isVisiableForLast) {
							if (isVisiable) {
								ll_aclru_root.scrollTo(0, scrollHeight);
								rl_veui_avatar.setVisibility(View.INVISIBLE);
							} else {
								ll_aclru_root.scrollTo(0, 0);
								rl_veui_avatar.setVisibility(View.VISIBLE);
							}
						}
						isVisiableForLast = isVisiable;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Capture and gallery results arrive here, and each returned image is sent to the crop
		// activity instead of being used directly.
		if (requestCode == TAKE_PICTURE_FLAG || requestCode == PEEK_PICTURE_FLAG) {
			List<ImageDraftImpl> imageInfos = pictureDialogController.onActivityResult(requestCode, resultCode, data);
			if (imageInfos != null) {
				for (ImageDraftImpl imageInfo : imageInfos) {
					if (imageInfo != null) {
						File appImageDir = ZhiyueApplication.getApplication().getSystemManager().getAppImageDir();
						// Fixed crop output file; the CHANGE_AVATAR_FLAG branch reads and deletes
						// the same path, so both branches must build it identically.
						String outPath = appImageDir
								.getAbsolutePath()
								+ File.separator
								+ "crop-tmp-avatar";
						// Requests a 1:1 crop at 405 by 405 pixels, with the result coming back
						// under CHANGE_AVATAR_FLAG.
						ImageCrop.cropImageUri(this, Uri.fromFile(new File(imageInfo.getPath())), Uri.fromFile(new File(outPath)), 405,
								405, 1, 1, CHANGE_AVATAR_FLAG);
						// Set as soon as a crop is requested, before any upload succeeds, so later
						// gender changes keep whatever image is shown.
						isSelectAvatar = true;
						StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE, "", TraceActionCommiterBuilder.ERROR_CODE_OK));
					} else {
						notice("选择图片失败");
						StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE, "", TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
					}
				}
			}
		} else if (requestCode == CHANGE_AVATAR_FLAG) {
			// A cancelled crop or one with no result data leaves the avatar unchanged.
			if (resultCode == Activity.RESULT_OK && data != null) {
				File appImageDir = ZhiyueApplication.getApplication().getSystemManager().getAppImageDir();
				String outPath = appImageDir.getAbsolutePath()
						+ File.separator + "crop-tmp-avatar";
				// The bitmap is decoded before the temporary file is deleted; a failed delete is
				// only printed and does not stop the upload.
				Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(outPath);
				try {
					FileUtils.deleteFile(new File(outPath));
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					UploadAvatarTask uploadAvatarTask = new UploadAvatarTask(application.getZhiyueModel(), bitmap,
							application.getSystemManager().getAppImageDir())
							.setCallback(new UploadAvatarCallback() {
								@Override
								public void handle(Bitmap bitmap, String encodeFile, String errorMsg, Exception ex) {
									// An exception takes precedence over an error message, and
									// only when neither is present is the upload treated as a
									// success.
									if (ex != null) {
										Notice.noticeException(
												getActivity(), ex);
									} else if (StringUtils
											.isNotBlank(errorMsg)) {
										notice("上传图片失败：" + errorMsg);
									} else {
										ImageView iv_veui_avatar = (ImageView) findViewById(R.id.iv_veui_avatar);
										iv_veui_avatar
												.setImageBitmap(bitmap);
										ImageDraftImpl selectedImageInfo = new ImageDraftImpl(
												encodeFile, true);
										// Appending makes this uploaded path the one saveUserInfo
										// sends.
										avatar.add(selectedImageInfo);
										notice("上传图片成功");
										isSelectAvatar = true;
									}
								}
							});
					NBSAsyncTaskInstrumentation.execute(uploadAvatarTask, new Void[0]);
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_veui_avatar:
			// A fresh controller for each tap, reusing request codes 1 and 2 so its results route
			// back into the capture and gallery branch.
			pictureDialogController = new PictureDialogController(
					getActivity(), application.getSystemManager(),
					TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
			PictureDialogBuilder pictureDialogBuilder = new PictureDialogBuilder(
					getActivity(), pictureDialogController);
			pictureDialogBuilder.show(false, 1, avatar);
			break;
		case R.id.btn_aclru_commit:
			saveUserInfo();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Returns true only if the trimmed nickname is non-blank and a gender button is checked. As a
	 * side effect it also writes the nickname and gender fields.
	 */
	private boolean checkSaveEnable() {
		boolean rs = false;
		nickname = etNickname.getText().toString().trim();
		if (!StringUtils.isBlank(nickname)) {
			if (rbGenderBoy.isChecked()) {
				gender = "1";
			} else if (rbGenderGirl.isChecked()) {
				gender = "2";
			} else {
				gender = null;
			}
			if (!StringUtils.isBlank(gender)) {
				rs = true;
			}
		}
		return rs;
	}

	private void saveUserInfo() {
		// Repeats the checks of checkSaveEnable, but reports which field is missing instead of
		// returning a flag.
		nickname = etNickname.getText().toString().trim();
		if (StringUtils.isBlank(nickname)) {
			notice("还没有写昵称");
		} else {
			if (rbGenderBoy.isChecked()) {
				gender = "1";
			} else if (rbGenderGirl.isChecked()) {
				gender = "2";
			} else {
				gender = null;
			}
			if (StringUtils.isBlank(gender)) {
				notice("还没有选性别");
			} else {
				// Takes the last avatar path, or null when none was ever added.
				if (avatar != null && avatar.size() > 0) {
					avatarId = avatar.get(avatar.size() - 1).getPath();
				} else
					avatarId = null;
				new GenericAsyncTask<UpdateUserResult>() {
					@Override
					protected void query(GenericAsyncTask<UpdateUserResult>.Result result) throws Exception {
						// Runs inside the task's query step; it reads the nickname, avatarId and
						// gender fields as they are at the moment query runs.
						result.result = application.getZhiyueModel()
								.userUpdate(nickname, avatarId, gender, null);
					}

				}.setCallback(new Callback<UpdateUserResult>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress)
								.setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, UpdateUserResult result, int size) {
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						// The statistics record carries the chosen gender code as its id list.
						ArrayList<String> idList = new ArrayList<>();
						idList.add(gender);
						// Counts as a failure only when there is an exception and no result; any
						// other outcome reads the result code.
						if (ex != null && result == null) {
							notice("资料保存失败");
							StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE, idList, TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
						} else {
							// Result 0 means success: it clears the cached user's nick status, and
							// closing the score dialog sets RESULT_OK and finishes.
							if (result.getResult() == 0) {
								if (application.getZhiyueModel().getUser() != null)
									application.getZhiyueModel().getUser()
											.setNickStatus(0);
								ScoreGetDialog
										.Callback dialogCallback = new ScoreGetDialog.Callback() {
									@Override
									public void handle() {
										setResult(Activity.RESULT_OK);
										finish();
									}
								};
								ScoreGetDialog scoreGetDialog = new ScoreGetDialog(
										getActivity(), dialogCallback);
								// A score of zero shows the dialog without a "+score" line; for
								// example, a score of 5 shows "+5".
								if (result.getScore() != 0) {
									scoreGetDialog.show("资料保存成功！", "+" + result.getScore());
								} else {
									scoreGetDialog.show("资料保存成功！", null);
								}
							} else if (result.getResult() == 78) {
								CuttDialog.createAlertDialog(getActivity(),
										getLayoutInflater(),
										getString(R.string.nick_duplict),
										null, "确定",
										false, false, null);
							} else if (StringUtils.isBlank(result.getMessage())) {
								notice("资料保存失败");
							} else {
								notice(result.getMessage());
							}
							// Logged for every outcome that reaches this branch, success included,
							// with the numeric result code as a string.
							StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SETUSERPROFILE, idList, String.valueOf(result.getResult())));
						}
					}
				}).execute();
			}
		}
	}

	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		VdsAgent.onCheckedChanged(this,group, checkedId);
		// Resets both labels, then highlights only the checked one, so exactly one label stands
		// out after any change.
		rbGenderBoy.setTextColor(Color.parseColor("#434343"));
		rbGenderGirl.setTextColor(Color.parseColor("#434343"));
		if (rbGenderBoy.isChecked()) {
			rbGenderBoy.setTextColor(Color.parseColor("#FFFFFF"));
			// The gender default avatar is shown only until a real avatar has been chosen or
			// preloaded.
			if (!isSelectAvatar)
				ivAvatar.setImageResource(R.drawable.default_avatar_man);//设置默认头像
		} else if (rbGenderGirl.isChecked()) {
			rbGenderGirl.setTextColor(Color.parseColor("#FFFFFF"));
			if (!isSelectAvatar)
				ivAvatar.setImageResource(R.drawable.default_avatar_feman);//设置默认头像
		} else {
			// With neither button checked, it returns early, skipping the alert and the
			// commit-button update.
			return;
		}
		// Shows the gender alert after every selection; its OK callback only does click tracing.
		CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(),
				getString(R.string.gender_alert), null,
				getString(R.string.btn_ok), false, true, new ConfirmCallback() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
		btn_aclru_commit.setEnabled(checkSaveEnable());
	}


	/**
	 * Swallows the back key entirely, so the screen can only be left through the header back
	 * button or a successful save.
	 */
	@Override
	public void onBackPressed() {
		//禁用
	}
}
