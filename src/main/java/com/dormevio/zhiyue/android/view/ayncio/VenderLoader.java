package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.content.Context;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import java.util.Collections;

/**
 * Loads the user with their social accounts (vendors); and the checks made before the user may
 * do something: logged in, account bound, not blocked.
 */
public class VenderLoader extends GenericAsyncTask<Vendors> {

	public interface Callbak {
		void handle(Vendors vendors);
	}

	public interface AnonymousCheckCallback {
		void onNotAnonymous(Object data);

		void onAnonymous(Object data);
	}

	/**
	 * For an anonymous user the login screen opens, for the request code this returns.
	 */
	public interface AnonymousCheckCallback2 {
		void onNotAnonymous(Object data);

		int getAnonymousRequestCode(Object data);
	}

	public interface CheckCallbak {
		void onBinded(Object source);

		void onNotBinded(Object source);
	}

	final ZhiyueModel zhiyueModel;
	final ContentProviderTemplateMethod.ExcuteType excuteType;
	final boolean isNav;
	final boolean isFixNav;
	Callbak callbak;

	public VenderLoader(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType excuteType, boolean isNav,
			boolean isFixNav) {
		this.zhiyueModel = zhiyueModel;
		this.excuteType = excuteType;
		this.isNav = isNav;
		this.isFixNav = isFixNav;
	}

	public VenderLoader setCallbak(Callbak callbak) {
		this.callbak = callbak;
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		zhiyueModel.queryUser(excuteType, isNav, isFixNav);
		result.result = zhiyueModel.getVendors();
	}

	/**
	 * The callback always gets vendors; without any, an empty list with the user the model holds.
	 */
	@Override
	protected void handle(Exception e, Vendors vendors, int count) {
		if (callbak != null) {
			callbak.handle(vendors != null ? vendors
					: new Vendors(zhiyueModel.getUser(), Collections.<Vender>emptyList()));
		}
	}

	/**
	 * True, with a notice, when the user may not post because they are blocked.
	 */
	public static boolean checkBlocked(User user, Context context) {
		if (user != null && user.isBlock()) {
			Notice.notice(context, "你已被禁言");
			return true;
		}
		return false;
	}

	public static void checkAnonymous(ZhiyueModel zhiyueModel, final Activity activity,
			final AnonymousCheckCallback2 callback, Object data, boolean isNav, boolean isFixNav) {
		checkAnonymous(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1,
				new AnonymousCheckCallback() {
					@Override
					public void onNotAnonymous(Object data) {
						callback.onNotAnonymous(data);
					}

					@Override
					public void onAnonymous(Object data) {
						VipLoginActivity.startForResult(activity, callback.getAnonymousRequestCode(data));
					}
				}, data, isNav, isFixNav);
	}

	/**
	 * When the model holds no user, it is queried first, at most tries times.
	 */
	public static void checkAnonymous(final ZhiyueModel zhiyueModel, final ContentProviderTemplateMethod.ExcuteType type,
			final int tries, final AnonymousCheckCallback callback, final Object data, final boolean isNav,
			final boolean isFixNav) {
		new GenericAsyncTask<User>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = queryUser(zhiyueModel, type, tries, isNav, isFixNav);
			}

			@Override
			protected void handle(Exception e, User user, int count) {
				if (user == null || user.isAnonymous()) {
					callback.onAnonymous(data);
				} else {
					callback.onNotAnonymous(data);
				}
			}
		}.execute();
	}

	/**
	 * Whether the user's account at the vender (e.g. Vender.SINA_WEIBO_TAG) is bound, that is
	 * carries a token.
	 */
	public static void check(final ZhiyueModel zhiyueModel, final String venderId,
			final ContentProviderTemplateMethod.ExcuteType type, final int tries, final CheckCallbak callback,
			final Object source, final boolean isNav, final boolean isFixNav) {
		new GenericAsyncTask<Vendors>() {
			@Override
			protected void query(Result result) throws Exception {
				queryUser(zhiyueModel, type, tries, isNav, isFixNav);
				result.result = zhiyueModel.getVendors();
			}

			@Override
			protected void handle(Exception e, Vendors vendors, int count) {
				Vender vender = vendors == null ? null : vendors.getVendor(venderId);
				if (vender != null && vender.getKey() != null && StringUtils.isNotBlank(vender.getKey().getToken())) {
					callback.onBinded(source);
				} else {
					callback.onNotBinded(source);
				}
			}
		}.execute();
	}

	static User queryUser(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType type, int tries,
			boolean isNav, boolean isFixNav) throws Exception {
		User user = zhiyueModel.getUser();
		for (int i = 0; user == null && i < tries; i++) {
			user = zhiyueModel.queryUser(type, isNav, isFixNav);
		}
		return user;
	}
}
