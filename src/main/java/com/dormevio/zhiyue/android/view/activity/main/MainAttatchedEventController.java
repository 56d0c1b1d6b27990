package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderListActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedListActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;

/**
 * Acts once on what a main screen was started with beyond its feed: the push that was tapped
 * (article, order, chat, discussion, member center) or a draft to finish. The jump data is then
 * removed so that the screen does not act on it again. A push names its article by id, so
 * ArticleJumper opens it rather than the screen's own article opener.
 */
public class MainAttatchedEventController {

	final MainMeta meta;
	final Activity activity;
	final ClipNavigator clipNavigator;
	final AttachedVenderCheckCallback venderCheckCallback;

	public MainAttatchedEventController(MainMeta meta, Activity activity, ArticleActivityFrame.GotoArticle gotoArticle,
			ClipNavigator clipNavigator, AttachedVenderCheckCallback venderCheckCallback) {
		this.meta = meta;
		this.activity = activity;
		this.clipNavigator = clipNavigator;
		this.venderCheckCallback = venderCheckCallback;
	}

	public void tryJump() {
		if (meta == null) {
			return;
		}
		if (StringUtils.isNotBlank(meta.getDraft())) {
			DraftActivityFactory.start(activity);
			removeJumpData(activity, meta);
			return;
		}
		PushVO pushVO = meta.getPushVO();
		if (pushVO == null || StringUtils.isBlank(meta.getNoticeType())) {
			return;
		}
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		NoticeType noticeType;
		try {
			noticeType = NoticeType.valueOf(meta.getNoticeType());
		} catch (IllegalArgumentException e) {
			// a type name that is no NoticeType constant opens nothing
			removeJumpData(activity, meta);
			return;
		}
		switch (noticeType) {
		case ARTICLE:
		case SYSTEM_MESSAGE:
			if (pushVO.getAid() != 0) {
				new ArticleJumper(activity).gotoArticleAction(String.valueOf(pushVO.getAid()));
			}
			break;
		case ORDER:
			OrderPlacedListActivity.start(activity, "0", 0);
			break;
		case SHOPER:
		case GROUP_PRODUCT_NOTICE:
			OrderListActivity.start(activity);
			break;
		case CONTRIB:
			clipNavigator.gotoClip("1003", true);
			break;
		case CHATTING:
		case SIGN_IN_NOTICE:
		case SYSTEM_COMMENT_REPLY:
		case COUPON:
			VenderLoader.checkAnonymous(application.getZhiyueModel(), activity, venderCheckCallback, meta.clone(),
					application.isNav(), application.isFixNav());
			break;
		default:
			break;
		}
		removeJumpData(activity, meta);
	}

	/**
	 * Clears push, notice type and draft from the meta and from the activity's intent.
	 */
	public static void removeJumpData(Activity activity, MainMeta meta) {
		if (meta == null) {
			return;
		}
		meta.setPushVO(null);
		meta.setNoticeType(null);
		meta.setDraft(null);
		try {
			activity.getIntent().putExtra(MainActivityFactory.MAIN_META, JsonWriter.writeValue(meta));
		} catch (JsonFormaterException e) {
		}
	}
}
