/*
 * Shows a paged list of one user's posts in one of two modes chosen by an intent flag. In profile
 * mode, tapping a row opens the article and logs a view. In select mode, tapping a row turns it
 * into a TougaoDraft, which the header's next button hands to ProfileADEditActivity.
 * loadUserActivities queries the user-activity manager on a GenericAsyncTask and feeds the result
 * into the GenericLoadMoreListController built in initList, whose callback binds each
 * MixFeedItemBvo to an OtherProfilePostsViewHolder. When the list belongs to the signed-in user,
 * rows also offer member and score ding buttons, which go through tryDing and then ding and reload
 * the list on success.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoDingActionResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleLoadFailedView;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.DingSuccessDialogFragment;
import com.dormevio.zhiyue.android.view.widget.MemberDingDialogFragment;
import com.dormevio.zhiyue.android.view.widget.ScoreDingDialogFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that the header's right button, which is only wired in select
 * mode, reports to onClick below.
 */
@NBSInstrumented
public class OtherProfilePostsActivity extends FrameActivity implements OnClickListener {

	/**
	 * Mode flags are bits tested with AND, so a combined value of 3 passes both the profile and
	 * the select checks in setData.
	 */
	public static final int ENTER_FLAG_PROFILE = 1;
	/**
	 * Shifting 1 left by one gives 2.
	 */
	public static final int ENTER_FLAG_SELECT = ENTER_FLAG_PROFILE << 1;
	/**
	 * Extra keys shared by start, which writes them, and onCreate, which reads them back.
	 */
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_ENTER_FLAG = "enterFlag";

	private int enterFlag;
	private LoadMoreListView mListView;
	private ViewStub vsEmpty;
	private ViewStub vsLoadFail;
	private ArticleLoadFailedView failedView;
	private GenericLoadMoreListController listController;
	private ZhiyueModel zhiyueModel;
	private LinearLayout llEmpty;
	private String userId;
	private ArticleJumper jumper;
	private TougaoDraft draft;
	/**
	 * Activity type filter passed to every load; initHeader overwrites it with "post" in profile
	 * mode or "post;subject" in select mode before the list is built.
	 */
	private String TYPE = "post";

	/**
	 * Maps list positions to a selected state; each tap clears it before putting, so at most one
	 * position is true, and get returns false for absent positions.
	 */
	private SparseBooleanArray selectCache = new SparseBooleanArray();

	/**
	 * Opens the list in profile mode.
	 */
	public static void start(Activity activity, String userId) {
		start(activity, userId, ENTER_FLAG_PROFILE);
	}

	public static void start(Activity activity, String userId, int enterFlag) {
		Intent intent = new Intent(activity, OtherProfilePostsActivity.class);
		intent.putExtra(KEY_USER_ID, userId);
		intent.putExtra(KEY_ENTER_FLAG, enterFlag);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_profile_posts);

		initSlidingMenu(false);
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		userId = getIntent().getStringExtra(KEY_USER_ID);
		// A missing extra falls back to profile mode.
		enterFlag = getIntent().getIntExtra(KEY_ENTER_FLAG,
				ENTER_FLAG_PROFILE);

		jumper = new ArticleJumper(this);

		// Compares the shown user with the signed-in user; setData repeats this test to decide
		// whether ding controls appear.
		if (StringUtils.equals(userId, zhiyueModel.getUserId())) {
			initHeader(R.string.my_profile_posts_title);
		} else {
			initHeader(R.string.other_profile_posts_title);
		}

		// initView must run first, because initList hands mListView to the controller and the load
		// callback uses failedView.
		initView();
		initList();
	}

	@Override
	protected void initHeader(int resId_header_title) {
		super.initHeader(resId_header_title);

		// This branch also sets TYPE, so initHeader has to run before initList for the first load
		// to use the right filter.
		if ((enterFlag & ENTER_FLAG_PROFILE) != 0) {
			findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
			TYPE = "post";
		} else {
			TYPE = "post;subject";
			findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_header_right_0))
					.setText(R.string.btn_next);
			((Button) findViewById(R.id.btn_header_right_0))
					.setTextColor(getResources().getColor(
							R.color.iOS7_a__district));
			((Button) findViewById(R.id.btn_header_right_0))
					.setOnClickListener(this);

			// Select mode recolours the header, back icon and title so the picking screen looks
			// different from the plain profile list.
			findViewById(R.id.header).setBackgroundColor(
					getResources().getColor(R.color.iOS7_l__district));
			((ImageButton) findViewById(R.id.btn_header_left))
					.setImageResource(R.drawable.article_back);
			((TextView) findViewById(R.id.header_title)).setTextColor(getResources().getColor(R.color.iOS7_a__district));
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Analytics hooks: the enter call here is paired with the exit call at the end, and the
		// break statements inside the switch still reach that exit.
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_header_right_0:
			// draft stays null until setDraft runs, which happens only when a row is tapped in
			// select mode.
			if (draft == null) {
				notice("还没有选择帖子");
				break;
			}

			ProfileADEditActivity.start(getActivity(), draft, 1);
			break;
		default:
			break;
		}
	    NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the shared user-activity manager after the base finish, so it happens however the
		// activity is closed.
		zhiyueModel.getUserActivitysManager().clear();
	}

	private void initView() {
		mListView = (LoadMoreListView) findViewById(R.id.lv_opp_list);
		vsEmpty = (ViewStub) findViewById(R.id.vs_opp_empty);
		vsLoadFail = (ViewStub) findViewById(R.id.vs_opp_loadFail);
		// The retry handler calls initList, which replaces listController with a freshly built
		// controller.
		failedView = new ArticleLoadFailedView(vsLoadFail,
				new ArticleLoadFailedView.ILoadTryHandle() {

					@Override
					public void handle() {
						initList();
					}
				});
	}

	/**
	 * Inflates the empty-state stub once and sets its text; afterwards llEmpty is non-null, so
	 * later calls only toggle its visibility.
	 */
	private void setEmptyLayoutVisible(int v) {
		if (vsEmpty != null && llEmpty == null) {
			llEmpty = (LinearLayout) vsEmpty.inflate();
			((TextView) llEmpty.findViewById(R.id.tv_le_empty))
					.setText("这里什么也没有");
		}
		llEmpty.setVisibility(v);
	}

	@SuppressWarnings("rawtypes")
	private void initList() {
		listController = new GenericLoadMoreListController<MixFeedItemBvo>(
				OtherProfilePostsActivity.this, R.layout.item_list_posts,
				mListView, null, new SimpleSetViewCallBack<MixFeedItemBvo>() {

					@Override
					public void setData(View v, final MixFeedItemBvo data,
							final GenericListController.ViewStamp stamp) {
						super.setData(v, data, stamp);

						// Profile mode always takes getArticle. Select mode resolves by item type:
						// "article" uses getArticle, "subjectArticle" uses the subject's
						// ArticleBvo, or null when there is no subject, and any other type gives
						// null.
						final ArticleBvo dataArticle;
						if ((enterFlag & ENTER_FLAG_PROFILE) != 0) {
							dataArticle = data.getArticle();
						} else {
							if (StringUtils.equals(data.getType(), "article")) {
								dataArticle = data.getArticle();
							} else if (StringUtils.equals(data.getType(),
									"subjectArticle")) {
								dataArticle = data.getSubject() != null ? data
										.getSubject().getArticleBvo() : null;
							} else {
								dataArticle = null;
							}
						}
						final ArticleBvo data2 = dataArticle;
						// When no article resolves, this pass sets no click listener and no holder
						// content on the row.
						if (null != data2) {

							OnClickListener articleClick = new OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
	VdsAgent.onClick(this, v);
	NBSEventTraceEngine.onClickEventEnter(v, this);
									// Profile mode opens the article and commits a view statistic
									// carrying item id, row position and category; select mode
									// records the draft and marks only this row.
									if ((enterFlag & ENTER_FLAG_PROFILE) != 0) {
											toArticleDetail(data2, false);

											StatisticalUtil
													.articleViewCommit(ViewArticleCommiter
															.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.USER_CONTRIB,
																	data2.getItemId(),
																	stamp.getPosition(),
																	ViewArticleCommiter
																			.getCatByArticleBvo(data2)));
									} else {
										setDraft(data2);
										selectCache.clear();
										selectCache.put(stamp.getPosition(), true);
										// Redraws the visible rows so the highlight moves from the
										// previously selected row to this one.
										listController.notifyDataSetChanged();
									}
	NBSEventTraceEngine.onClickEventExit();
								}
							};
							v.setOnClickListener(articleClick);

							OtherProfilePostsViewHolder holder = (OtherProfilePostsViewHolder) v
									.getTag();
							holder.tvPostsTitle.setText(data2.getTitle());
							holder.tvPostsContent.setText(data2.getSummary());

							// Formats "来自 %1$s" with the clip name, giving the text "来自" followed
							// by that name.
							String from = String
									.format("来自 %1$s", data2.getClipName());
							holder.tvPostsFrom.setText(from);
							holder.tvPostsFrom
									.setOnClickListener(new OnClickListener() {

										@Override
										@Instrumented
										public void onClick(View v) {
											VdsAgent.onClick(this, v);
											NBSEventTraceEngine.onClickEventEnter(v, this);
											// Looks up the clip by this article's clip id in the
											// app's clip list and navigates to it through
											// MenuAction.
											ClipMetaList appClips = zhiyueModel
													.getAppClips();
											ClipMeta clipMeta = appClips.getClip(data2.getClipId());
											new MenuAction(getActivity(),
													new Reloader(getActivity()))
													.gotoClip(clipMeta, true);
											NBSEventTraceEngine.onClickEventExit();
										}
									});
							// Article time is in seconds; multiplying by 1000L converts it to
							// milliseconds in long arithmetic, so 1500000000 becomes
							// 1500000000000.
							holder.tvPostsCreateTime
									.setText(DateUtils.friendDate(data2
											.getArticleTime() * 1000L));
							// The picture frame is hidden only when there is neither a non-blank
							// single image id nor a non-empty id list.
							if (!StringUtils.isNotBlank(data2.getImageId())
									&& (data2.getImageIds() == null || data2.getImageIds().size() <= 0)) {
								holder.flPostsPics.setVisibility(View.GONE);
							} else {
								holder.flPostsPics.setVisibility(View.VISIBLE);

								// A non-blank single image id wins over the list; otherwise the
								// first list entry is loaded.
								String loadImgId = null;
								if (StringUtils.isNotBlank(data2.getImageId())) {
									loadImgId = data2.getImageId();
								} else if (data2.getImageIds() != null && data2.getImageIds().size() > 0){
									loadImgId = data2.getImageIds().get(0);
								}
								ImageLoaderZhiyue.getInstance()
										.displayImageIdPortrait158to158(loadImgId,
												holder.ivPostspic,
												ImageLoaderZhiyue.getSquareLoadingImageOptions());

								// The count badge appears only for more than one image: three ids
								// show "3", while a single id hides the badge.
								if (data2.getImageIds() != null && data2.getImageIds().size() > 1) {
									holder.tvPostsPicscount
											.setVisibility(View.VISIBLE);
									holder.tvPostsPicscount.setText(String
											.valueOf(data2.getImageIds().size()));
								} else {
									holder.tvPostsPicscount
											.setVisibility(View.GONE);
								}
							}

							// Row views are recycled, so both branches set the background
							// explicitly; otherwise a reused row could keep an earlier highlight.
							if ((enterFlag & ENTER_FLAG_SELECT) != 0) {
								boolean select = selectCache.get(stamp
										.getPosition());
								if (select) {
									holder.llParent
											.setBackgroundResource(R.drawable.shape_f_4_g_1_blue);
								} else {
									holder.llParent
											.setBackgroundColor(getResources()
													.getColor(
															R.color.iOS7_m__district));
								}
							}

							// Ding controls are shown only on the signed-in user's own list.
							if (StringUtils.equals(userId, zhiyueModel.getUserId())) {
								holder.ll_ilha_ding.setVisibility(View.VISIBLE);
								// A member whose ding clip equals this article's clip sees the
								// status and cancel buttons. A member dinged elsewhere sees the
								// member ding button. A non-member sees only the score ding
								// button.
								if (data2.isDingClipMember()) {
									if (StringUtils.equals(data2.getDingClip(), data2.getClipId())) {
										holder.tv_ilha_member_status.setVisibility(View.VISIBLE);
										holder.tv_ilha_member_cancel.setVisibility(View.VISIBLE);
										holder.tv_ilha_member_ding.setVisibility(View.GONE);
									} else {
										holder.tv_ilha_member_status.setVisibility(View.GONE);
										holder.tv_ilha_member_cancel.setVisibility(View.GONE);
										holder.tv_ilha_member_ding.setVisibility(View.VISIBLE);
									}
									holder.tv_ilha_score_ding.setVisibility(View.VISIBLE);
								} else {
									holder.tv_ilha_member_status.setVisibility(View.GONE);
									holder.tv_ilha_member_cancel.setVisibility(View.GONE);
									holder.tv_ilha_member_ding.setVisibility(View.GONE);
									holder.tv_ilha_score_ding.setVisibility(View.VISIBLE);
								}
								// Cancel calls ding directly with cancel set to true, without the
								// tryDing confirmation dialog.
								holder.tv_ilha_member_cancel.setOnClickListener(new OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										ding(data2, true, true);
										NBSEventTraceEngine.onClickEventExit();
									}
								});
								holder.tv_ilha_member_ding.setOnClickListener(new OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										// Rechecks membership at click time and shows a notice
										// instead of trying when the article is not a member ding.
										if (data2.isDingClipMember()) {
											tryDing(data2, true);
										} else {
											notice("您还不是会员!");
										}
										NBSEventTraceEngine.onClickEventExit();
									}
								});
								holder.tv_ilha_score_ding.setOnClickListener(new OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										tryDing(data2, false);
										NBSEventTraceEngine.onClickEventExit();
									}
								});
							}
						}
					}

					// Deleted articles show a notice instead of opening; comments-first is passed
					// through to the jumper.
					private void toArticleDetail(ArticleBvo data,
							boolean commentsFirst) {
						if (data.isDeleted()) {
							Notice.notice(getActivity(), "原文已删除，无法查看");
						} else {
							jumper.gotoArticleAction(data.getId(), true, 0, 0,
									commentsFirst);
						}
					}
				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean clean) {
						// A clean reload maps to forceRemote, which makes loadUserActivities clean
						// the manager's cache for this user and type first.
						loadUserActivities(userId, TYPE, true, clean);
					}

					@Override
					public void loadMore(List<Object> lastItems) {
						// lastItems is ignored; the load passes only userId and TYPE, and the
						// manager call is expected to track where the next page starts.
						loadUserActivities(userId, TYPE, false, false);
					}
				}) {
			@Override
			public GenericListController.BaseHolderView genericHolderView(View v) {
				OtherProfilePostsViewHolder holder = new OtherProfilePostsViewHolder();

				holder.ivPostspic = (ImageView) v
						.findViewById(R.id.iv_ilha_pics);
				holder.tvPostsTitle = (TextView) v
						.findViewById(R.id.tv_ilha_article_title);
				holder.tvPostsContent = (TextView) v
						.findViewById(R.id.tv_ilha_article_content);
				holder.tvPostsFrom = (TextView) v
						.findViewById(R.id.tv_ilha_article_from);
				holder.tvPostsPicscount = (TextView) v
						.findViewById(R.id.tv_ilha_pics_count);
				holder.tvPostsCreateTime = (TextView) v
						.findViewById(R.id.tv_ilha_createTime);
				holder.flPostsPics = (FrameLayout) v
						.findViewById(R.id.fl_ilha_pic);
				holder.llParent = (LinearLayout) v
						.findViewById(R.id.ll_ilha_parent);

				holder.ll_ilha_ding = (LinearLayout) v.findViewById(R.id.ll_ilha_ding);
				holder.tv_ilha_member_status = (TextView) v.findViewById(R.id.tv_ilha_member_status);
				holder.tv_ilha_member_cancel = (TextView) v.findViewById(R.id.tv_ilha_member_cancel);
				holder.tv_ilha_member_ding = (TextView) v.findViewById(R.id.tv_ilha_member_ding);
				holder.tv_ilha_score_ding = (TextView) v.findViewById(R.id.tv_ilha_score_ding);

				return holder;
			}
		};

	}

	/**
	 * Reuses one draft across taps and overwrites its fields each time. The URL type is the
	 * ARTICLEID ordinal, with the article id as the URL.
	 */
	private void setDraft(ArticleBvo data) {
		if (draft == null) {
			draft = new TougaoDraft();
		}
		draft.setUrlType(UserAd.URLType.ARTICLEID.ordinal());
		draft.setUrl(data.getId());
		draft.setTitle(data.getTitle());
		draft.setPostText(data.getSummary());

		// Copies at most one image, preferring the single id over the first list entry; with
		// neither, the draft gets an empty list.
		List<ImageDraftImpl> imgs = new ArrayList<ImageDraftImpl>();
		if (StringUtils.isNotBlank(data.getImageId())) {
			imgs.add(new ImageDraftImpl(data.getImageId(), false));
		} else if (data.getImageIds() != null && data.getImageIds().size() > 0) {
			imgs.add(new ImageDraftImpl(data.getImageIds().get(0), false));
		}

		draft.setImages(imgs);
	}

	/**
	 * Loads a page of 20 items. A new load replaces the data, and with forceRemote it cleans the
	 * cache first. A more load asks the manager for the next page and then reads back the whole
	 * accumulated list for setData.
	 */
	private void loadUserActivities(final String userId, final String type,
			final boolean isNew, final boolean forceRemote) {

		new GenericAsyncTask<ItemTypeMetas>() {

			@Override
			protected void query(
					GenericAsyncTask<ItemTypeMetas>.Result result)
					throws Exception {
				if (isNew) {
					if (forceRemote) {
						zhiyueModel.getUserActivitysManager().clean(userId,
								type);
					}
					result.result = zhiyueModel.getUserActivitysManager()
							.loadUserActivitiesNew(userId, type, 20);
					// For a new load, count is the size of the returned list, or 0 when the list
					// is null.
					result.count = result.result == null ? 0
							: result.result.size();
				} else {
					// For a more load, count comes from the manager's more call, and result holds
					// every item loaded so far.
					result.count = zhiyueModel.getUserActivitysManager()
							.loadUserActivitiesMore(userId, type, 20);
					result.result = zhiyueModel.getUserActivitysManager()
							.getActivities(userId, type);
				}
			}
		}.setCallback(
				new GenericAsyncTask.Callback<ItemTypeMetas>() {

					@Override
					public void onBegin() {
						// Shows the loading footer before the query runs.
						mListView.setLoadingMore();
					}

					@Override
					public void handle(Exception ex,
							ItemTypeMetas result, int totalCount) {
						// Removes the loading indicator before branching, so it goes away on both
						// success and failure.
						listController.destoryLoading();
						if (ex == null && result != null) {
							failedView.setVisibility(View.GONE, false);
							// Passes the full item list; a more load already contains the earlier
							// pages.
							listController.setData(result.getItems());
							boolean hasData = result.getItems() != null
									&& result.getItems().size() > 0;
							// A positive next marker means more pages exist, and resetFooter keeps
							// load-more enabled.
							boolean hasNext = result.getLongNext() > 0;
							// With no items, the controller shows its no-data state and the empty
							// layout is shown; otherwise the empty layout is hidden.
							if (!hasData) {
								listController.setNoData("");
								setEmptyLayoutVisible(View.VISIBLE);
							} else {
								listController.resetFooter(hasNext);
								setEmptyLayoutVisible(View.GONE);
							}
						} else {
							// On an exception or a null result, shows the retry view and a notice
							// made of the get_fail text plus the exception message, if any.
							failedView.setVisibility(View.VISIBLE,
									false);
							Notice.notice(
									getActivity(),
									getActivity()
											.getString(R.string.get_fail)
											+ (ex != null ? ex
													.getMessage() : ""));
						}
					}
				}).execute();
	}

	/**
	 * Caches the row's views; the tv_ilha_* fields belong to the ding area, which setData toggles
	 * per row.
	 */
	class OtherProfilePostsViewHolder extends GenericListController.BaseHolderView {
		ImageView ivPostspic;
		TextView tvPostsTitle;
		TextView tvPostsContent;
		TextView tvPostsFrom;
		TextView tvPostsPicscount;
		TextView tvPostsCreateTime;
		FrameLayout flPostsPics;
		LinearLayout llParent;
		LinearLayout ll_ilha_ding;
		TextView tv_ilha_member_status;
		TextView tv_ilha_member_cancel;
		TextView tv_ilha_member_ding;
		TextView tv_ilha_score_ding;
	}

	/**
	 * Asks the server to try a member or score ding for this article's item and clip. A null
	 * response or null data shows nothing. Otherwise a confirmation dialog shows the server
	 * message, and confirming it calls ding with cancel set to false.
	 */
	private void tryDing(final ArticleBvo data, final boolean isMemberDing) {
		zhiyueModel.bizTryDing(this, data.getItemId(),
				data.getClipId(), isMemberDing,
				new SimpleCallbackOk<VoDingActionResult>() {

					@Override
					public void onResponse(HttpInfo info) throws IOException {
						super.onResponse(info);
						if (info != null && info.getData() != null) {
							final VoDingActionResult vo = (VoDingActionResult) info.getData();
							if (isMemberDing) {
								MemberDingDialogFragment dialog = MemberDingDialogFragment
										.newInstance(vo.getMessage(),
												new MemberDingDialogFragment.HandleCallBack() {

													@Override
													public void handle(
															boolean callBack) {
														if (callBack) ding(data, isMemberDing, false);
													}
												});
								FragmentManager fragmentManager = getSupportFragmentManager();
								// Both branches show the dialog under the same tag; the second
								// goes through the analytics agent's dialog hook.
								if (!(dialog instanceof DialogFragment)) {
									dialog.show(fragmentManager,
											"MemberDingDialogFragment");
								} else {
									VdsAgent.showDialogFragment((DialogFragment) dialog,
											fragmentManager, "MemberDingDialogFragment");
								}
							} else {
								// The score dialog also receives the "url" entry from the response
								// data map, or an empty string when that map is null.
								ScoreDingDialogFragment dialog = ScoreDingDialogFragment
										.newInstance(
												vo.getMessage(),
												vo.getData() != null ? (String) vo
														.getData().get("url")
														: "",
												new ScoreDingDialogFragment.HandleCallBack() {

													@Override
													public void handle(
															boolean callBack) {
														if (callBack) ding(data, isMemberDing, false);
													}
												});
								FragmentManager fragmentManager = getSupportFragmentManager();
								if (!(dialog instanceof DialogFragment)) {
									dialog.show(fragmentManager,
											"ScoreDingDialogFragment");
								} else {
									VdsAgent.showDialogFragment((DialogFragment) dialog,
											fragmentManager, "ScoreDingDialogFragment");
								}
							}
						}
					}

					@Override
					public Class<VoDingActionResult> parserResultBean() {
						return VoDingActionResult.class;
					}
				});
	}

	/**
	 * Sends a ding or cancel for this article's item and clip. A code of "0" counts as success;
	 * any other code shows the server message as a notice.
	 */
	private void ding(final ArticleBvo data, final boolean isMemberDing, final boolean cancel) {
		zhiyueModel.bizDing(this, data.getItemId(),
				data.getClipId(), cancel, isMemberDing,
				new SimpleCallbackOk<VoDingActionResult>() {

					@Override
					public void onResponse(HttpInfo info) throws IOException {
						super.onResponse(info);
						if (info != null && info.getData() != null) {
							final VoDingActionResult vo = (VoDingActionResult) info.getData();
							if (StringUtils.equals(vo.getCode(), "0")) {
								DingSuccessDialogFragment dialog = DingSuccessDialogFragment
										.newInstance(cancel ? getString(R.string.unding_success) : getString(R.string.ding_success) + "!");
								FragmentManager fragmentManager = getSupportFragmentManager();
								if (!(dialog instanceof DialogFragment)) {
									dialog.show(fragmentManager,
											"dingSuccessDialogFragment");
								} else {
									VdsAgent.showDialogFragment((DialogFragment) dialog,
											fragmentManager, "dingSuccessDialogFragment");
								}
								// Reloads the list with clean set to true, so the row states for
								// member and score ding come back fresh from the manager.
								if (listController != null) {
									listController.reload(true);
								}
							} else {
								notice(vo.getMessage());
							}
						}
					}

					@Override
					public Class<VoDingActionResult> parserResultBean() {
						return VoDingActionResult.class;
					}
				});
	}
}
