/*
 * Shows a temporary banner in a top-of-screen system window for an incoming message and hides it
 * after period milliseconds through a Runnable posted on the caller's Handler. A call to
 * showPopupWindow while the banner is up replaces the text and restarts the timer instead of
 * adding a second window. A tap opens a chat or an article chosen from the latest meta and then
 * hides the banner. A fast upward swipe also hides it.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.PopMeta;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import io.rong.imlib.model.Conversation;

public class PopView {

	private final static String LOG_TAG = "PopView";

	private View mView = null;
	private WindowManager mWindowManager = null;
	private Context mContext = null;
	/**
	 * Guards against adding the view twice: it is set true before addView and false only in
	 * hidePopupWindow.
	 */
	public Boolean isShown = false;
	private Runnable runnable = null;
	/**
	 * Auto-hide delay in milliseconds, restarted on every update while shown.
	 */
	private int period = 5000;
	private VelocityTracker vTracker = null;

	private int mMinimumVelocity;
	private PopMeta popMeta;
	private TextView title;
	private boolean isFromRongyun;
	private String type;
	private Handler handler;

	public String getType() {
		return type;
	}

	public boolean isFromRongyun() {
		return isFromRongyun;
	}

	/**
	 * The hide timer runs on this handler, so hidePopupWindow executes on the handler's thread.
	 */
	public PopView(Handler handler) {
		this.handler = handler;
	}

	public void initConfiguration(Context context) {
		// Zero means the fling threshold has not been read yet, so it is fetched once and kept.
		if (mMinimumVelocity == 0) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();

		}
	}

	public PopView showPopupWindow(final Context context, PopMeta meta) {
		popMeta = meta;
		type = popMeta.msgType;
		isFromRongyun = meta.isFromRongyun;
		// When the banner is already shown, only the text changes. The click action follows the
		// latest meta.
		if (isShown) {
			title.setText(meta.content);
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, period);
		} else {
			initConfiguration(context);
			isShown = true;
			// The window manager comes from the application context, while setUpView still gets
			// the caller's context, which the click handler casts to Activity.
			mContext = context.getApplicationContext();
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mView = setUpView(context, meta);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// 类型
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			// 不能抢占聚焦点
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			params.format = 1;

			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			params.gravity = Gravity.TOP;
			params.x = 0;
			params.y = 0;
			// 设置动画
			params.windowAnimations = R.style.AnimationPreview;

			// 设置可以显示在状态栏上
			mWindowManager.addView(mView, params);

			// Created only on the first show; later updates remove and repost this same Runnable.
			this.runnable = new Runnable() {
				@Override
				public void run() {
					hidePopupWindow();
				}
			};
			handler.postDelayed(this.runnable, period);
		}

		return this;
	}

	/**
	 * 
	* 描述:隐藏popupwindow. 
	*
	 */
	public void hidePopupWindow() {
		// Does nothing when the banner is not shown, so the timer and a swipe or tap can each call
		// it without a second removeView.
		if (isShown && null != mView) {
			mWindowManager.removeView(mView);
			handler.removeCallbacks(this.runnable);
			isShown = false;
			mView = null;
		}
	}

	/**
	 * Whether the given message belongs to the same kind as the one currently shown.
	 */
	public boolean isTheSameType(PopMeta pMeta) {
		// True when it is the same object, when both share the isFromRongyun flag, or when both
		// have the same noticeType other than MAX. So two non-Rongyun notices of different notice
		// types also count as matching.
		return popMeta == pMeta || popMeta.isFromRongyun == pMeta.isFromRongyun || (popMeta.noticeType == pMeta.noticeType && (popMeta.noticeType != NoticeType.MAX)) ? true
				: false;
	}

	/**
	 * 
	* 描述:设置顶部弹出提示的界面view. 
	*
	 */
	private View setUpView(final Context context, final PopMeta popMeta) {
		// The title field is reassigned here, and an in-place update in showPopupWindow writes to
		// this view.
		View view = LayoutInflater.from(context).inflate(R.layout.popview, null);
		title = (TextView) view.findViewById(R.id.content);
		title.setText(popMeta.content);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Reads the field rather than the captured parameter, so a banner updated in place
				// acts on the newest message.
				final PopMeta popMeta = PopView.this.popMeta;
				if (popMeta.isFromRongyun) {
					if (popMeta.chattingType == Conversation.ConversationType.PRIVATE) {
						ChattingActivityFactory.startChatting(context, popMeta.name, popMeta.taskId, Conversation.ConversationType.PRIVATE.getValue());
					} else if (popMeta.chattingType == Conversation.ConversationType.GROUP) {
						ChattingActivityFactory.startChatting(context, popMeta.name, popMeta.taskId, Conversation.ConversationType.GROUP.getValue());
					}
				} else {
					// Only comment-reply notices navigate: a non-blank tiid opens the tabloid
					// detail, otherwise the article opens at the reply's floor. Other notices just
					// hide the banner.
					if (popMeta.noticeType == NoticeType.SYSTEM_COMMENT_REPLY) {
						if (StringUtils.isNotBlank(popMeta.tiid)) {
							ArticleJumper articleJumper = new ArticleJumper((Activity) context,
									ZhiyueApplication.getApplication().showAd());
							articleJumper.gotoTabloidArticleDetail(popMeta.tiid, popMeta.articleId, true);
						} else {
							ArticleJumper articleJumper = new ArticleJumper((Activity) context,
									ZhiyueApplication.getApplication().showAd());
							articleJumper.gotoArticleAction(popMeta.articleId, false, 1, 0, false, popMeta.floor);
						}
					}
				}
				hidePopupWindow();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false except on a hiding swipe, so a plain tap still reaches the click
				// listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (vTracker == null) {
						// 获取VelocityTracker类实例
						vTracker = VelocityTracker.obtain();
					} else {
						// 重置
						vTracker.clear();
					}
					vTracker.addMovement(event);
					break;
				case MotionEvent.ACTION_UP:
					vTracker.recycle();
					vTracker = null;
					break;
				case MotionEvent.ACTION_MOVE:
					vTracker.addMovement(event);
					vTracker.computeCurrentVelocity(1000);

					// 向上滑
					float yV = vTracker.getYVelocity();
					// Upward motion gives negative y velocity in pixels per second. If the minimum
					// fling velocity were 150, the banner hides once yV drops below -350.
					if (yV < (-mMinimumVelocity - 200)) {
						hidePopupWindow();
						return true;
					}
					break;
				}
				return false;
			}
		});
		return view;
	}

}
