/*
 * Shows a recommended-article card at the bottom of a list screen while a signed-in user scrolls,
 * at most once per calendar day. The constructor compares the last showing time, kept in
 * UserSettings under rec_tag, with the following midnight. For signed-in users this sets the
 * static hasShow flag; for anonymous users it sets canShow, which onResume turns into eligibility
 * once they sign in. onScroll estimates scroll distance from recorded row heights and calls init
 * between two and five screen heights. init inflates the card once and fetches an article in a
 * GenericAsyncTask. The card hides after one minute, or once the user scrolls beyond five screen
 * heights.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Calendar;

import org.apache.http.HttpException;

/**
 * 热点推荐文章控件
 * 
 */
@NBSInstrumented
public class ArticleRecommend implements View.OnClickListener {
	/** 上下文 */
	private Activity context;
	/** 最外层容器 */
	private RelativeLayout parent;
	/** 内容区域 */
	private View flateView;
	/** 是否位登录用户 */
	boolean isLogin;
	/** 时间控制标签 */
	private static final String TIME_TAG = "rec_tag";
	/** 是否显示 */
	private static boolean hasShow;
	/** 是否可显示 */
	boolean canShow;
	/**
	 * 系统设置缓存工具
	 */
	UserSettings userSettings = ZhiyueApplication.getApplication()
			.getUserSettings();

	/** Called at the start of the visible lifetime. */
	public void onResume() {
		// An anonymous user who has since signed in becomes eligible: isLogin lets onScroll run
		// and hasShow is cleared. This only happens when canShow was set, meaning the day of the
		// last showing has passed.
		if (!isLogin && !hasShow && canShow && zhiyueModel != null) {
			User u = zhiyueModel.getUser();
			if (u != null && !u.isAnonymous()) {
				hasShow = false;
				isLogin = true;
				canShow = false;
			}
		}
	}

	/** 延时隐藏推荐内容的Runnable */
	private Runnable runnable;

	ZhiyueModel zhiyueModel;

	/**
	 * 
	 * 构造方法
	 */
	public ArticleRecommend(Context context, ViewGroup parent) {
		// The context must be an Activity. It is also checked with isFinishing before the card is
		// filled.
		this.context = (Activity) context;
		// Only a RelativeLayout parent is kept, and the card can only be added to such a parent.
		if (parent instanceof RelativeLayout) {
			this.parent = (RelativeLayout) parent;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen height in pixels, the unit for the scroll thresholds in onScroll.
		height = dm.heightPixels;
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		if (zhiyueModel != null) {
			User u = zhiyueModel.getUser();
			if (u != null && !u.isAnonymous()) {
				isLogin = true;
				if (userSettings != null) {
					// The stored time is moved to the following midnight. Example: a card shown at
					// 14:30 gives a boundary of 00:00 the next day, so any time before then counts
					// as already shown today. With nothing stored, the default 0 gives a boundary
					// in 1970, so the card may show.
					long firLooginTime = userSettings.getLong(TIME_TAG, 0l);
					Calendar nowCAL = Calendar.getInstance();
					long nowtime = nowCAL.getTimeInMillis();
					Calendar preCAL = Calendar.getInstance();
					preCAL.setTimeInMillis(firLooginTime);
					preCAL.set(Calendar.HOUR_OF_DAY, 0);
					preCAL.set(Calendar.DAY_OF_MONTH,
							preCAL.get(Calendar.DAY_OF_MONTH) + 1);
					preCAL.set(Calendar.MINUTE, 0);
					preCAL.set(Calendar.SECOND, 0);
					preCAL.set(Calendar.MILLISECOND, 0);
					long preprentTime = preCAL.getTimeInMillis();
					if (nowtime <= preprentTime) {
						hasShow = true;
					} else {
						hasShow = false;
					}
				}

			} else {
				if (userSettings != null) {
					long firLooginTime = userSettings.getLong(TIME_TAG, 0l);
					Calendar nowCAL = Calendar.getInstance();
					long nowtime = nowCAL.getTimeInMillis();
					Calendar preCAL = Calendar.getInstance();
					preCAL.setTimeInMillis(firLooginTime);
					preCAL.set(Calendar.HOUR_OF_DAY, 0);
					preCAL.set(Calendar.DAY_OF_MONTH,
							preCAL.get(Calendar.DAY_OF_MONTH) + 1);
					preCAL.set(Calendar.MINUTE, 0);
					preCAL.set(Calendar.SECOND, 0);
					preCAL.set(Calendar.MILLISECOND, 0);
					long preprentTime = preCAL.getTimeInMillis();
					// Anonymous users only get canShow; onResume uses it once they sign in.
					if (nowtime > preprentTime) {
						canShow = true;
					}
				}
			}
		}
	}

	private void init() {
		// A non-null flateView acts as a once-only guard, so repeated onScroll calls inside the
		// range start at most one fetch per instance.
		if (flateView == null) {
			flateView = View.inflate(context, R.layout.layout_article_recommend, null);
			new GenericAsyncTask<ArticleBvo>(){
						
				@Override
				protected void query(Result result) throws Exception {
					// HTTP and parse failures are stored in result.e rather than thrown out of
					// query.
					try {
						ArticleBvo articleBvo = ZhiyueApplication.getApplication()
								.getZhiyueModel()
								.recommendArticle();
						result.result = articleBvo;
						result.e = null;
					} catch (HttpException e) {
						result.e = e;
						e.printStackTrace();
					} catch (DataParserException e) {
						e.printStackTrace();
						result.e = e; 
					}
				}
				
					
			}.setCallback(new GenericAsyncTask.Callback() {
					
				@Override
				public void onBegin() {}
					
				@Override
				public void handle(Exception e, Object tag, int resultCount) {
					if (tag != null) {
						if (e == null) {
							// The card is added only on success, while the activity is still live
							// and before gone() has hidden it. A fetch that finishes after the
							// hide leaves nothing on screen.
							if (null != tag && !context.isFinishing()
									&& flateView.getVisibility() != View.GONE) {
								if (tag instanceof ArticleBvo) {
									final ArticleBvo articleBvo = (ArticleBvo) tag;
									/** 得到各控件 */
									ImageView smallProtrait = (ImageView) flateView
											.findViewById(R.id.riv_lar_portrait);
									TextView title = (TextView) flateView
											.findViewById(R.id.tv_lar_title);
									TextView desc = (TextView) flateView
											.findViewById(R.id.tv_lar_desc);
									ImageLoaderZhiyue.getInstance()
											.displayImagePortrait60to60(
													articleBvo.getImageId(),smallProtrait);

									title.setText(articleBvo.getTitle());
									desc.setText(articleBvo.getSummary());
									// 设置布局
									RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									prams.leftMargin = DensityUtil.dp2px(
											context, 8);
									prams.rightMargin = DensityUtil.dp2px(
											context, 8);
									prams.bottomMargin = DensityUtil.dp2px(
											context, 15);
									prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									parent.addView(flateView, prams);
									flateView.setOnClickListener(new View.OnClickListener() {

										@Override
										@Instrumented
										public void onClick(View v) {
											VdsAgent.onClick(this, v);
											NBSEventTraceEngine.onClickEventEnter(v, this);
											ArticleJumper articleJumper = new ArticleJumper(
													context, false);// 不是进入广告页面
											articleJumper
													.gotoArticleAction(articleBvo.getId(), false, 1);
											NBSEventTraceEngine.onClickEventExit();
										}
									});
									runnable = new Runnable() {

										@Override
										public void run() {
											gone();
										}
									};
									// Hides the card after 60 seconds. onScroll cancels this when
									// the user scrolls past five screen heights.
									flateView.postDelayed(runnable, 60 * 1000);
									if (userSettings != null) {
										// Recording the show time makes the next constructor treat
										// today as already shown.
										userSettings.setLong(TIME_TAG,
												System.currentTimeMillis());
									}

								}
							}
						}
					}
				}
			}).execute();
		}
	}

	/**
	 * hasShow is static, so after this every instance stops reacting in onScroll until a
	 * constructor or onResume clears it.
	 */
	private void gone() {
		hasShow = true;
		if (flateView != null) {
			flateView.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps an adapter position to the last height and top seen for that row while it was the first
	 * visible child.
	 */
	private SparseArray recordSp = new SparseArray(0);
	private int mCurrentfirstVisibleItem = 0;
	int height;

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isLogin && !hasShow) {
			// 鉴别用户是登录用户
			int absHeight = Math.abs(calculateY(view, firstVisibleItem));
			// Example: with a 1920 px screen, the card is requested between 3840 and 9600 px of
			// scroll and hidden beyond 9600.
			if (absHeight >= height * 2 && absHeight <= height * 5) {
				init();
			} else if (absHeight > height * 5) {
				gone();
				if (flateView != null) {
					flateView.removeCallbacks(runnable);
				}
			}
		}
	}

	/**
	 * Height and top of one row, as recorded by calculateY.
	 */
	class ItemRecod {
		int height = 0;
		int top = 0;
	}

	/**
	 * Records the first visible child's height and top under its position, then returns
	 * getScrollY. With no children it returns 0.
	 */
	private int calculateY(AbsListView view, int firstVisibleItem) {
		int scrollY = 0;
		mCurrentfirstVisibleItem = firstVisibleItem;
		View firstVisiableChildView = view.getChildAt(0);
		if (firstVisiableChildView != null) {
			int top = firstVisiableChildView.getTop();
			int height = firstVisiableChildView.getHeight();
			ItemRecod itemRecod = null;
			itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
			if (null == itemRecod) {
				itemRecod = new ItemRecod();
			}
			itemRecod.height = height;
			itemRecod.top = top;
			recordSp.append(firstVisibleItem, itemRecod);
			scrollY = getScrollY();
		}
		return scrollY;
	}

	/**
	 * Sums the recorded heights of all rows above the first visible one and subtracts that row's
	 * top. Example: rows 0 to 2 recorded at 300 px each and row 3 at top -120 give 900 + 120 =
	 * 1020. Rows never recorded, such as those skipped by a fast fling, count as 0.
	 */
	private int getScrollY() {
		int height = 0;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
			if (null != itemRecod) {
				height += itemRecod.height;
			}
		}

		ItemRecod itemRecod = (ItemRecod) recordSp
				.get(mCurrentfirstVisibleItem);
		if (null == itemRecod) {
			itemRecod = new ItemRecod();
		}
		return height - itemRecod.top;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
