/*
 * Drives the splash screen: onCreate loads the welcome background on a worker thread and, once
 * application init has ended, runs initBA on the main thread. initBA either jumps straight to the
 * main screen, when a push or draft arrives and a user and app clips are cached locally, or runs
 * the subclass init hooks. In the second case it also opens SplashAdActivity after one second if a
 * splash ad name is stored. Results from the ad, login and region screens feed finish(int), which
 * ORs completion bits into finishMask and calls enterMainImpl once the required bits are set. The
 * handler, the background bitmap and the destroyed flag are shared by the worker thread, the main
 * thread and onDestroy.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormevio.zhiyue.android.AppStatusManager;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Subclasses supply key handling, tryEnter, isSubMain and setDelayFinishSplash, and may override
 * the hooks normalInit, init and runInset.
 */
public abstract class SplashActivityBase extends Activity {

	protected static final String RUNNED_INSET = "RUNNED_INSET";
	protected static final String WARTING_RESULT = "WARTING_RESULT";
	private static final String TAG = "SplashActivityBase";
	private static final String TAG1 = "ZhiyueApplication1";

	protected static final int REQUEST_CODE_LOGIN = 1;
	protected static final int REQUEST_CODE_AD = 2;
	protected static final int REQUEST_CODE_REGION = 3;

	protected ZhiyueApplication application;

	protected View loginButton;
	protected long time;
	protected Bitmap backGround = null;

	/**
	 * Completion bits for finish(int): bit 0 (value 1) is shared by the startup-data, timeout and
	 * login events, bit 1 (value 2) belongs to the ad, and the direct mask sets both, so it equals
	 * 3.
	 */
	protected int FINISH_MASK_FINISH_DIRECT = 1 << 0 | 1 << 1;// 直接结束
	protected int FINISH_MASK_APPSTARTUP_TIMEOUT = 1 << 0;// appstartupdata下载超时
	protected int FINISH_MASK_APPSTARTUP_FINISHED = 1 << 0;// appstartupdata服务端查询完毕
	protected int FINISH_MASK_LOGIN_FINISHED = 1 << 0;// 用户登录完毕
	protected int FINISH_MASK_SHOWAD_FINISHED = 1 << 1;// 广告页显示完毕
	/**
	 * Accumulated bits; with a stored splash name the main screen is entered only when this equals
	 * 3. Example: a login result makes it 1, so entry waits; the later ad result makes it 3 and
	 * enterMainImpl runs.
	 */
	int finishMask = 0;
	private AppInitRegisterManager.AppInitImp appInitImp;
	/**
	 * Set under the activity lock in onDestroy, so the background thread recycles a bitmap that
	 * arrives late instead of publishing it.
	 */
	private boolean destroyed = false;

	/**
	 * @description 输入要打印的值
	 */
	protected void time(String log) {
		// Elapsed milliseconds are measured from the time field, which initBA sets; before that it
		// is still 0, so the figure is plain uptime.
		Log.e(TAG1, log + (SystemClock.uptimeMillis() - time));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 设置背景图片
			case 1:
				ImageView bg = (ImageView) findViewById(R.id.bg);
				if (backGround != null) {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// Target area is the fixed screen height minus the status bar, at full width;
					// the layout params are then sized from the bitmap for that area.
					int reqHeight = SystemManagers.fixScreenHeightPixel(SplashActivityBase.this,
							dm.heightPixels)
							- getStatBarHeight(dm.density);
					int reqWidth = dm.widthPixels;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					ImageUtils.setLayoutParamsForCropHead(layoutParams, reqWidth, reqHeight, backGround);
					bg.setLayoutParams(layoutParams);
					bg.setImageDrawable(new BitmapDrawable(backGround));

				} else {
					// When there is no bitmap, because the decode failed or none was loaded, the
					// bundled drawable is shown instead.
					bg.setImageResource(R.drawable.bg_welcome);
				}
				break;
			// 应用初始化完毕
			case 2:
				// The callback is removed before initBA runs, so it is not kept after init has
				// ended.
				AppInitRegisterManager.getInstance().unRegister(appInitImp);
				initBA();
				break;

			}
		}
	};

	/**
	 * Starts true, so enterMainImpl calls runInset only if a subclass clears this flag first; the
	 * value is also written in onSaveInstanceState.
	 */
	protected boolean runnedInset = true;
	/**
	 * While true, enterMainImpl neither starts the main screen nor finishes; the region result
	 * clears it and then calls enterMainImpl again.
	 */
	protected boolean waitResult = false;

	/**
	 * Hook for subclasses, reached from enterMainImpl only while runnedInset is false; the base
	 * version does nothing.
	 */
	protected boolean runInset() {
		return false;
	}

	protected void enterMainImpl() {
		time(TAG1 + " enterMainImpl ");
		if (!runnedInset) {// 第一次进入
			runnedInset = true;
			runInset();
		}

		if (!waitResult) {
			// containAndRemove reports whether this splash is still tracked since onCreate added
			// it; only then is the main screen launched, otherwise the splash just closes.
			if (ActivityManager.getInstance().containAndRemove(this)) {
				time(" enter splash time is ");
				PushVO pushVO = getNoticeJson();
				String draft = getDraft();
				String noticeTag = getNoticeTag();
				MainActivityFactory.supperStart(getActivity(), application, pushVO, noticeTag, draft,
						getIntent().getData());
				finish();
				// The transition is overridden after finish so the fade applies to this exit.
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				finish();
			}
		}

	}

	/**
	 * Overloads Activity.finish() and decides whether to enter the main screen. Without a stored
	 * splash name every call enters at once; with one, entry waits for both bits. Example: login
	 * alone (1) waits, while login plus ad (3) or the direct mask (3) enters.
	 */
	public void finish(int finishmask) {

		finishMask |= finishmask;
		final String splash = application.getAppContext().getUserSettings().getStoredSplashName();
		if (StringUtils.isNotBlank(splash)) {
			if (finishMask == FINISH_MASK_FINISH_DIRECT) {
				enterMainImpl();
			}
		} else {
			enterMainImpl();
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatBarHeight(float density) {
		int statusBarHeight;
		try {
			// Reads the internal status_bar_height dimension id by reflection; any failure falls
			// back to 25 dp, e.g. density 1.5 gives ceil(37.5) = 38 px.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
			statusBarHeight = (int) Math.ceil(25 * density);
		}
		return statusBarHeight;

	}

	/**
	 * 设置背景
	 */
	protected void setBackGround() {
		// Decoding runs off the main thread; the result is handed over under the activity lock and
		// shown through handler message 1.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Any earlier bitmap is recycled first, so a repeated call does not keep two in
				// memory.
				synchronized (SplashActivityBase.this) {
					if (backGround != null && !backGround.isRecycled()) {
						backGround.recycle();
					}
				}

				InputStream is = null;
				Bitmap bitmap = null;
				// A failed open or decode leaves bitmap null, which message 1 turns into the
				// bundled drawable.
				try {
					is = getAssets().open("raw/bg_welcome");
					bitmap = ImageResizer.decodeStream(is);
				} catch (Exception e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
				synchronized (SplashActivityBase.this) {
					// If onDestroy already ran, the new bitmap is freed here and no message is
					// sent to the finished activity.
					if (destroyed) {
						if (bitmap != null) {
							bitmap.recycle();
						}
						return;
					}
					backGround = bitmap;
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	protected void asyncResDownload() {
		downloadSplash();
	}

	/**
	 * Refreshes the stored splash info that showAd and finish(int) read. A blank splash stores an
	 * empty name with 640x1136 and 4 seconds, so neither of them waits for an ad. Otherwise the
	 * image is sized for the screen width, and the info is stored only once the bitmap loads, so a
	 * failed load keeps the previous values.
	 */
	protected void downloadSplash() {
		AppResource appResource = application.getZhiyueModel().getAppResource();
		if (appResource != null) {
			String splash = appResource.getSplash();
			if (StringUtils.isBlank(splash)) {
				application.getAppContext()
						.getUserSettings()
						.setSplashStoreInfo("", 640, 1136, 4);
			} else {
				ImageUtils.ImageDrawInfo drawInfo = ImageUtils.fixWidthOptimizeDrawInfoForStart(
						appResource.getSplashWidth(), appResource.getSplashHeight(), application
								.getSystemManager().getDisplayMetrics().widthPixels);
				String url = ZhiyueUrl.genImageUrl0(splash, drawInfo.imageWidth, drawInfo.imageHeight);
				ImageLoaderZhiyue.getInstance().loadImageAsBitmap(application, url,
						appResource.getSplashWidth(), appResource.getSplashHeight(),
						new RequestListener<String, Bitmap>() {

							@Override
							public boolean onResourceReady(Bitmap resource, String model,
									Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
								application
										.getAppContext()
										.getUserSettings()
										.setSplashStoreInfo(appResource.getSplash(),
												appResource.getSplashWidth(), appResource.getSplashHeight(),
												appResource.getSplashTime());
								// Returning false lets the loader go on with its normal handling
								// of the result.
								return false;
							}

							@Override
							public boolean onException(Exception e, String model, Target<Bitmap> target,
									boolean isFirstResource) {
								return false;
							}
						});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			// Login result 1 sets the login bit, 2 retries entry through the subclass, and other
			// codes are ignored.
			switch (resultCode) {
			case 1:
				finish(FINISH_MASK_LOGIN_FINISHED);
				break;
			case 2:
				tryEnter();
				break;
			}
			break;
		case REQUEST_CODE_AD:
			// Any result code, a cancel included, counts as the ad having finished.
			finish(FINISH_MASK_SHOWAD_FINISHED);
			break;
		// Without data or a region, waitResult is still cleared and the main screen is entered.
		case REQUEST_CODE_REGION:
			waitResult = false;
			if (data != null) {
				PortalRegion portalRegion = PortalRegionListActivity.getPortalRegionForResult(data);
				if (portalRegion != null) {
					if (application.getZhiyueModel().getUser() != null) {
						application.getZhiyueModel().getUser().setRegion(portalRegion);
					}
				}
			}
			enterMainImpl();
			break;
		}

	}

	/**
	 * 按键处理交给子类的onKeyDownImpl
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyDownImpl(keyCode, event);
	}

	public abstract boolean onKeyDownImpl(int keyCode, KeyEvent event);

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both flags are written under their keys; onCreate in this class does not read them back.
		outState.putBoolean(RUNNED_INSET, runnedInset);
		outState.putBoolean(WARTING_RESULT, waitResult);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStatusManager.getInstance().setAppStatus(2);
		super.onCreate(savedInstanceState);
		application = (ZhiyueApplication) getApplication();
		// Tracks this splash so enterMainImpl can later check and remove it with containAndRemove.
		ActivityManager.getInstance().add(this);
		ActivityManager.getInstance().reset();
		setContentView(R.layout.splash);
		loginButton = findViewById(R.id.btn_login);
		setBackGround();
		// A count below 1 means application init is still running: initBA is deferred until doEnd
		// posts message 2, which runs it on the main thread. Otherwise initBA runs now.
		if (ZhiyueApplication.getApplication().atomicCount.get() < 1) {

			appInitImp = new AppInitRegisterManager.AppInitImp() {
				@Override
				public void doEnd() {
					handler.sendEmptyMessage(2);
					ZhiyueEventTrace.splashDoEnd(application);
				}
			};
			AppInitRegisterManager.getInstance().register(appInitImp);
		} else {
			initBA();
		}

	}

	// 点击了一个push
	public void clickNotice() {
		// Records statistics only for intents that carry the click_push flag; a missing aid or
		// type defaults to 0.
		Intent intent = getIntent();
		if (intent != null) {
			boolean isClick = intent.getBooleanExtra("click_push", false);
			if (isClick) {
				long aid = intent.getLongExtra("click_push_aid", 0);
				int type = intent.getIntExtra("click_push_type", 0);
				String pushType = intent.getStringExtra("click_push_service_type");
				StatisticalUtil.collectPushArticle("" + type, "2", "" + aid, pushType);
				ZhiyueApplication.instance.getDataStatistic().setCurrentPush("push_", "" + aid);

			}
		}
	}

	private void initBA() {
		// Resets the base that the time() logs measure from.
		time = SystemClock.uptimeMillis();
		PushVO pushVO = getNoticeJson();
		String draft = getDraft();

		// Fast path: with a push or a draft plus a locally cached user and app clips, skip network
		// init and the ad. FINISH_DIRECT sets both bits so entry is immediate even when a splash
		// is stored. An exception before that entry falls through to the normal path.
		if (pushVO != null || StringUtils.isNotBlank(draft)) {// 有游客推送或者有Draft
			boolean entered = false;
			try {
				ZhiyueModel zhiyueModel = application.getZhiyueModel();
				zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL, application.isNav(),
						application.isFixNav());
				if (zhiyueModel.getUser() != null && zhiyueModel.getUserId() != null) {
					if (zhiyueModel.getAppClips() == null) {// 可能本地没有应用夹
						zhiyueModel.queryAppClips(ContentProviderTemplateMethod.ExcuteType.LOCAL,
								application.isNav(), application.isFixNav());
					}
					if (zhiyueModel.getAppClips() != null) {
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						String noticeType = getNoticeType();
						int noticeId = getNoticeId();
						// Order, shop and group-product notices with a non-zero id clear just that
						// notification; anything else clears the whole tray and the stored notice
						// history.
						if ((StringUtils.equals(noticeType, NoticeType.ORDER.toString())
								|| StringUtils.equals(noticeType, NoticeType.SHOPER.toString()) || StringUtils
									.equals(noticeType, NoticeType.GROUP_PRODUCT_NOTICE.toString()))
								&& noticeId != 0) {// 订单提醒，清除特定通知
							notificationManager.cancel(noticeId);
						} else {// 清除通知栏
							notificationManager.cancelAll();
							application.getNoticeServiceImpl().clearHistory();
						}
						clickNotice();// 记录push点击统计
						normalInit();
						finish(FINISH_MASK_FINISH_DIRECT);// 直接跳转
						// Set right after entry, so an exception from the statistics commit below
						// returns instead of running the normal path a second time.
						entered = true;

						if (pushVO != null) {
							//统计,轮询结果
							String noticeJson = JsonWriter.writeValue(pushVO);
							new UserClickCommiter(application).commitMessageNofity(
									"noticeClick", noticeJson,
									UserClickCommiter.MessageProcessResult.NOTIFICATION_CLICKED);

						}

						return;
					}
				}
			} catch (Exception e) {
				if (entered) {
					e.printStackTrace();
					return;
				}
				// goon
			}
		}
		// 需要从网络取数据，因为没有登录
		normalInit();
		// Subclass hooks run before the ad, whose launch is itself delayed by one second.
		init();
		showAd();
	}

	/**
	 * Opens the ad after 1000 ms only when a splash name is stored, and its result comes back as
	 * REQUEST_CODE_AD. onDestroy clears the handler, so a closed splash never launches it.
	 */
	protected void showAd() {
		final String splash = application.getAppContext().getUserSettings().getStoredSplashName();
		if (StringUtils.isNotBlank(splash)) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					SplashAdActivity.startForResult(getActivity(), splash, getNoticeJson(), getNoticeTag(),
							getDraft(), REQUEST_CODE_AD, getIntent().getData());
				}
			}, 1000);
		}
	}

	/**
	 * Returns the same value as getNoticeType, since both read the notice type from the intent.
	 */
	protected String getNoticeTag() {
		return SplashActivityFactory.getNoticeType(getIntent());
	}

	protected PushVO getNoticeJson() {
		return SplashActivityFactory.getNoticeJson(getIntent());
	}

	protected String getNoticeType() {
		return SplashActivityFactory.getNoticeType(getIntent());
	}

	protected int getNoticeId() {
		return SplashActivityFactory.getNoticeId(getIntent());
	}

	protected String getDraft() {
		return SplashActivityFactory.getDraft(getIntent());
	}

	protected abstract void tryEnter();

	protected abstract boolean isSubMain();

	protected void normalInit() {
	};

	protected void init() {
	}

	/**
	 * Non-VIP apps, and VIP apps with a known user, go straight to tryEnter. Otherwise the vendor
	 * is queried; if there is still no user, the login button replaces the watermark. That button
	 * opens the VIP login, whose result arrives in onActivityResult under REQUEST_CODE_LOGIN.
	 */
	protected void checkVipLogic() {
		boolean vipSystem = application.isVipSystem();
		if (vipSystem) {
			Log.d(TAG, "vip system");

			if (application.getZhiyueModel().getUser() != null) {
				Log.d(TAG, "vip system is logged in");
				this.tryEnter();
			} else {
				// user not logined, get user
				VendorQueryTask vendorQueryTask = new VendorQueryTask(this);
				vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
					@Override
					public void success() {
						Log.d(TAG, "VendorQueryTask callbacked");
						if (application.getZhiyueModel().getUser() != null) {
							Log.d(TAG, "vip system is logged in");
							tryEnter();
						} else {
							Log.d(TAG, "vip system not a vip");

							if (application.isFirstTime()) {
								Log.d(TAG, "vip system first time used");
								VipLogout task = new VipLogout(getActivity());
								task.execute();
							} else {
								Log.d(TAG, "vip system, not the first time used");
							}

							loginButton.setVisibility(View.VISIBLE);
							findViewById(R.id.watermark).setVisibility(View.GONE);
							loginButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									VipLoginActivity.startForResult(getActivity(), REQUEST_CODE_LOGIN);
								}
							});
						}
					}
				});
				vendorQueryTask.execute();
			}
		} else {
			this.tryEnter();
			Log.d(TAG, "not a vip system");
		}
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending background, init and ad-launch posts so none of them runs after destroy.
		handler.removeCallbacksAndMessages(null);
		// Shares the lock with the background thread: either the bitmap is recycled here, or the
		// thread sees destroyed and recycles its own.
		synchronized (this) {
			destroyed = true;
			if (backGround != null && !backGround.isRecycled()) {
				backGround.recycle();
				backGround = null;
			}
		}
		Log.e(TAG1, " splash destory");
		// Removes the init callback in case application init had not ended yet.
		AppInitRegisterManager.getInstance().unRegister(appInitImp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	protected void initWatermark() {
		// Visibility follows the application setting; checkVipLogic hides the watermark again when
		// it shows the login button.
		if (application.needWaterMark()) {
			findViewById(R.id.watermark).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.watermark).setVisibility(View.GONE);
		}

	}

	protected abstract void setDelayFinishSplash();

}
