/*
 * Runs the compose screen for a second-hand want-to-buy post and keeps every edit in one
 * SecondHandTougaoDraft. onCreate builds that draft from saved state or from the launching intent
 * and fills the views from it. It then loads the category types in the background, retrying a
 * limited number of times. The category popup, contact block and text fields all feed the draft,
 * and updateDraft copies the fields back before the draft goes to the bundle or the draft manager.
 * doPost validates, uploads images and posts through DraftUploaderTask. On success it returns
 * share and type data as the activity result and closes with the inherited draft field cleared.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.manager.SecondHandManager;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.model.meta.statistics.BackActionSaveStatistic;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.statistics.StatisticsConstants;
import com.dormevio.zhiyue.android.utils.statistics.StatisticsPackage;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.vip.FirstOperationScoreDialog;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

@NBSInstrumented
public class SecondHandWantTougaoActivity extends BaseTougaoActivity implements
		View.OnClickListener, VerticalScrollView.OnScrollListener {

	/**
	 * Bundle key for the whole draft as JSON; onSaveInstanceState writes it and loadFromSaved
	 * reads it.
	 */
	private static final String BOUNDLE_ARTICLE_DRAFT = "article_draft";
	/**
	 * Bundle key for the selected images as JSON, stored apart from the draft so the image grid
	 * can be rebuilt on its own.
	 */
	private static final String BOUNDLE_SELECTED_IMAGE_INFO = "selected_image_info";
	/**
	 * Counts finished attempts of initSecondHandAllTypes. Success also raises it, and a new
	 * request is only started while it is at most 1.
	 */
	private int reTry = 0;
	/**
	 * Created on the first tap on the category field and reused after that; onScroll dismisses it.
	 */
	SelectSortPopupWindow selectSortPopupWindow;
	/**
	 * The single draft that all handlers read and write. Only loadFromIntent or loadFromSaved set
	 * it, and later code expects it to be non-null once onCreate has run.
	 */
	SecondHandTougaoDraft secondHandTougaoDraft;
	private ProgressBar progress;
	private TextView tvHeaderTitle;
	private TextView btnHeaderRight;
	private TextView tvSort;
	MetaParser metaParser;
	SecondHandManager secondHandManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondhandwant_tougao);
		initSlidingMenu(false);

		// The parser and manager must exist before the load paths and initSecondHandAllTypes use
		// them.
		application = ZhiyueApplication.getApplication();
		metaParser = new MetaParser(new JsonParser());
		secondHandManager = new SecondHandManager(application.getZhiyueModel());

		findView();
		initTitle();
		// Runs before either load path, because both push image infos into imagesUploadController
		// and call setGridList.
		setupGridImgController(null);

		// On recreation the bundle wins over the intent. loadFromSaved already fills the contact
		// view, so only the fresh path does that here.
		if (savedInstanceState != null) {
			loadFromSaved(savedInstanceState);
			reloadData();
		} else {
			loadFromIntent();
			reloadData();
			// A draft without a contact shows the contact block unused with blank fields.
			// Otherwise the flag passed is whether the stored name is non-blank.
			if (secondHandTougaoDraft.getContact() != null)
				initContactInfo(StringUtils.isNotBlank(secondHandTougaoDraft
						.getContact().getName()), secondHandTougaoDraft
						.getContact().getName(), secondHandTougaoDraft
						.getContact().getAddress(), secondHandTougaoDraft
						.getContact().getPhone());
			else
				initContactInfo(false, "", "", "");
		}
		// Runs on both paths, so the category types are fetched again after every recreation, with
		// reTry back at 0.
		initSecondHandAllTypes();
	}

	private void initSecondHandAllTypes() {
		// on failure the load is tried once more before giving up
		if (reTry <= 1) {
			new GenericAsyncTask<Boolean>() {
				@Override
				protected void query(GenericAsyncTask<Boolean>.Result result) throws Exception {
					result.result = secondHandManager
							.getAllSecondHandTypes(secondHandTougaoDraft
									.getTarget());
				}
			}.setCallback(new GenericAsyncTask.Callback<Boolean>() {

				@Override
				public void onBegin() {
					// tvSort is blocked only while a request is in flight. Every handle path
					// re-enables it, so the category can still be tapped after both attempts fail.
					tvSort.setClickable(false);
					progress.setVisibility(View.VISIBLE);
				}

				@Override
				public void handle(Exception e, Boolean result, int newCount) {
					progress.setVisibility(View.GONE);
					reTry++;
					// A thrown exception, a null result and false are all treated as failure.
					if (e != null || (result == null || (result != null && !result))) {
						tvSort.setClickable(true);
						initSecondHandAllTypes();
					} else if(result){
						tvSort.setClickable(true);
					}
				}
			}).execute();
		} else {
			notice("分类加载失败");
		}
	}

	private void initTitle() {
		tvHeaderTitle.setText("求购");
		btnHeaderRight.setText("发布");
	}

	private void findView() {
		scrollView = (VerticalScrollView) findViewById(R.id.sv_shwtg);
		tvHeaderTitle = (TextView) findViewById(R.id.header_title);
		progress = (ProgressBar) findViewById(R.id.header_progress);
		btnHeaderRight = (TextView) findViewById(R.id.btn_header_right_0);
		tvAddImgNotice = (TextView) findViewById(R.id.tv_shwtg_notice_add_img);
		gvAddImg = (GridView) findViewById(R.id.gv_shwtg_add_img);
		etDesc = (EditText) findViewById(R.id.et_shwtg_desc);
		etTitle = (EditText) findViewById(R.id.et_shwtg_title);
		tvSort = (TextView) findViewById(R.id.tv_shwtg_sort);
		llContact = (LinearLayout) findViewById(R.id.ll_shwtg_contact);
		rlContactInfo = (RelativeLayout) findViewById(R.id.rl_shwtg_contact_info);
		tvContactName = (TextView) findViewById(R.id.tv_shwtg_contact_name);
		tvContactAddr = (TextView) findViewById(R.id.tv_shwtg_contact_address);
		tvContactTel = (TextView) findViewById(R.id.tv_shwtg_contact_tel);

		// MAX_IMG_COUNT fills the placeholder in the add-image hint string.
		tvAddImgNotice.setText(String.format(
				getString(R.string.text_notice_add_img), MAX_IMG_COUNT));

		// Only the contact block and the category field use this class as click listener; onClick
		// switches on their ids.
		llContact.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		scrollView.setOnScrollListener(this);
	}

	/**
	 * Copies the on-screen title, description and images into the draft and returns that same
	 * instance. onSaveInstanceState and saveDraft both call it.
	 */
	private SecondHandTougaoDraft updateDraft() {
		String title = etTitle.getText().toString();
		String desc = etDesc.getText().toString();
		if (secondHandTougaoDraft != null) {
			secondHandTougaoDraft.setImages(imagesUploadController
					.getImageInfos());
			secondHandTougaoDraft.setPostText(desc);
			secondHandTougaoDraft.setTitle(title);
		}
		String name = "";
		String address = "";
		String phone = "";
		// The contact is stored only when useContact is 1. Otherwise name, address and phone are
		// written as empty strings, clearing any earlier values.
		if (useContact == 1) {
			name = tvContactName.getText().toString();
			address = tvContactAddr.getText().toString();
			phone = tvContactTel.getText().toString();
		}
		// Makes sure the draft carries a Contact object, which loadFromSaved reads without a null
		// check after restoring the draft.
		if (secondHandTougaoDraft.getContact() == null)
			secondHandTougaoDraft.setContact(new Contact("", name, address,
					phone));
		else {
			secondHandTougaoDraft.getContact().setName(name);
			secondHandTougaoDraft.getContact().setAddress(address);
			secondHandTougaoDraft.getContact().setPhone(phone);
		}
		return secondHandTougaoDraft;
	}

	/**
	 * Pushes draft text into the views. A blank value leaves whatever the view already shows.
	 */
	private void reloadData() {
		String title = null;
		String desc = null;
		String name = null;
		if (secondHandTougaoDraft != null) {
			title = secondHandTougaoDraft.getTitle();
			desc = secondHandTougaoDraft.getPostText();
			secondHandTougaoDraft.getTypeName();
			// The category field shows the sub-type name, matching what onSelect writes into
			// tvSort.
			name = secondHandTougaoDraft.getSubTypeName();
		}
		if (StringUtils.isNotBlank(title))
			etTitle.setText(title);
		if (StringUtils.isNotBlank(desc))
			etDesc.setText(desc);
		if (StringUtils.isNotBlank(name)) {
			tvSort.setText(name);
		}
	}

	/**
	 * Parses the intent JSON into the draft and loads its images into the grid. A parse error is
	 * ignored and leaves the draft as it was.
	 */
	private void loadFromIntent() {
		Intent intent = getIntent();
		String json = PublishActivityFactory.getJson(intent);
		if (json != null)
			try {
				secondHandTougaoDraft = metaParser
						.toSecondHandTougaoDraft(json);
				imagesUploadController.setImageInfos(secondHandTougaoDraft
						.getImages());
				imagesUploadController.setGridList();
			} catch (DataParserException e) {
			}
	}

	/**
	 * Draft and image list are restored separately, so bad image JSON still keeps the restored
	 * text.
	 */
	private void loadFromSaved(Bundle savedInstanceState) {
		String articleDraftJson = savedInstanceState
				.getString(BOUNDLE_ARTICLE_DRAFT);
		if (StringUtils.isNotBlank(articleDraftJson)) {
			try {
				secondHandTougaoDraft = metaParser
						.toSecondHandTougaoDraft(articleDraftJson);
			} catch (DataParserException e) {
			}
		}
		String selectedImageJson = savedInstanceState
				.getString(BOUNDLE_SELECTED_IMAGE_INFO);
		if (StringUtils.isNotBlank(selectedImageJson)) {
			try {
				imagesUploadController.setImageInfos(metaParser
						.toLocalImgInfos(selectedImageJson));
				imagesUploadController.setGridList();
			} catch (DataParserException e) {
			}
		}
		// The restored draft has a contact when onSaveInstanceState wrote it, since that method
		// calls updateDraft first.
		initContactInfo(StringUtils.isNotBlank(secondHandTougaoDraft
				.getContact().getName()), secondHandTougaoDraft.getContact()
				.getName(), secondHandTougaoDraft.getContact().getAddress(),
				secondHandTougaoDraft.getContact().getPhone());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Runs first so unsaved edits in the views reach the JSON.
		this.updateDraft();
		try {
			String dataJson = JsonWriter.writeValue(secondHandTougaoDraft);
			String selectedImageJson = JsonWriter
					.writeValue(imagesUploadController.getImageInfos());
			// Both puts come after both writes, so a serialization failure stores neither key and
			// loadFromSaved skips both.
			outState.putString(BOUNDLE_ARTICLE_DRAFT, dataJson);
			outState.putString(BOUNDLE_SELECTED_IMAGE_INFO, selectedImageJson);
		} catch (JsonFormaterException e) {
		}
	}

	@Override
	public void finish() {
		// Hands the current draft to the inherited draft field before the base finish runs. The
		// successful post path calls super.finish directly to skip this.
		draft = secondHandTougaoDraft;
		super.finish();
	}

	@Override
	protected void doPost() {
		// BaseTougaoActivity reads the draft's entry and target right after this; a post that
		// succeeds clears it again before closing.
		draft = secondHandTougaoDraft;
		// checkVailid shows its own notice when it fails.
		if (checkVailid()) {
			// Re-enabled in onPostExecute, which prevents a second tap from starting a parallel
			// upload.
			btnHeaderRight.setClickable(false);
			// Title and description are trimmed here, unlike in updateDraft, so the posted text
			// has no surrounding whitespace.
			secondHandTougaoDraft.setTitle(etTitle.getText().toString().trim());
			secondHandTougaoDraft.setPostText(etDesc.getText().toString()
					.trim());
			secondHandTougaoDraft.setImages(imagesUploadController
					.getImageInfos());
			// The post stops here when checkBlocked returns true.
			if (!VenderLoader.checkBlocked(application.getZhiyueModel().getUser(),
					SecondHandWantTougaoActivity.this)) {
				if (!application.getSystemManager().netWorkable()) {
					notice(R.string.error_network_disable);
				} else {
					new DraftUploaderTask(application.getZhiyueModel(),
							secondHandTougaoDraft,
							getActivity(),
							application.getDraftManager(),
							(NotificationManager) getSystemService(NOTIFICATION_SERVICE),
							false,
							application.getSystemManager(),
							new DraftUploaderTask.Callback() {

								@Override
								public ActionMessage upload()
										throws HttpException,
										DataParserException {
									// Uploads the draft images first. A non-null message from this
									// step is returned unchanged and postSecondHand is skipped.
									DraftImageUploadHelper helper = new DraftImageUploadHelper();
									ActionMessage message = helper
											.uploadAndGenText(
													application.getZhiyueModel(),
													secondHandTougaoDraft
															.getImages());
									if (message == null) {
										// The helper's image text is appended to the description.
										// The trade type is sent as its decimal string, so 2
										// becomes "2".
										message = application
												.getZhiyueModel()
												.postSecondHand(
														secondHandTougaoDraft
																.getPostText()
																+ helper.imageText,
														helper.imageId, "0",
														secondHandTougaoDraft
																.getTitle(),
														"",
														secondHandTougaoDraft
																.getLoc(),
														secondHandTougaoDraft
																.getTarget(),
														useContact,
														secondHandTougaoDraft
																.getTagId(),
														secondHandTougaoDraft
																.getEntry(),
														secondHandTougaoDraft
																.getIssueId(),
														secondHandTougaoDraft
																.getTypeId(),
														String.valueOf(secondHandTougaoDraft
																.getTradeType()),
														secondHandTougaoDraft
																.getSalePrice(),
														secondHandTougaoDraft
																.getOldPrice(),
														secondHandTougaoDraft
																.getQualityLevel());
									}
									return message;

								}

								@Override
								public void onPostExecute(
										boolean successUploaded,
										ActionMessage message) {
									// Re-enabled whether or not the upload succeeded, so the user
									// can try again.
									btnHeaderRight.setClickable(true);

									Activity activity = ActivityManager
											.getInstance().getTopActivity();
									// A failed upload or a missing top activity leaves this screen
									// open with the draft still in place.
									if (activity != null && successUploaded) {
										new FirstOperationScoreDialog(
												activity,
												FirstOperationScoreDialog.OperationType.POST,
												null).show(null, null);

										// Only a SecondHandPostActionMessage carries share data.
										// Other successful messages close without setting a
										// result.
										if (message instanceof SecondHandPostActionMessage) {
											SecondHandPostActionMessage postMessage = (SecondHandPostActionMessage) message;
											SecondHandPostActionMessage.Share share = postMessage
													.getData();
											Intent intent = getIntent();
											intent.putExtra("share", share);
											// Result extras: the parent type id and name from the
											// chosen category, plus the trade type, for the
											// caller.
											intent.putExtra(
													"typeId",
													secondHandTougaoDraft
															.getParentTypeId());
											intent.putExtra(
													"typeName",
													secondHandTougaoDraft
															.getTypeName());
											intent.putExtra(
													"tradeType",
													secondHandTougaoDraft
															.getTradeType());
											setResult(RESULT_OK, intent);
										}
										// Clearing draft and then calling super.finish bypasses
										// this class's finish, which would otherwise put the draft
										// back.
										draft = null;
										SecondHandWantTougaoActivity.super
												.finish();
									}

								}
							}).execute();
				}
			}
		}
	}

	@Override
	protected boolean checkVailid() {
		boolean isvailid = false;
		String title = tvSort.getText().toString().trim();
		if (StringUtils.isBlank(title)) {
			notice("请选择分类");
		} else if (StringUtils.isBlank(etTitle.getText().toString().trim())) {
			notice("请填写商品标题");
		} else if (StringUtils.isBlank(etDesc.getText().toString().trim())) {
			notice("请填写商品描述");
		} else {
			isvailid = true;
		}
		return isvailid;
	}

	@Override
	protected void cancelDialog() {
	}

	@Override
	protected void deleteDraft() {
		back();
	}

	/**
	 * Supplies SelectSortPopupWindow with its two lists, loading each in the background and
	 * filling the controller it passes in.
	 */
	SelectSortPopupWindow.IloadListData iloadListData = new SelectSortPopupWindow.IloadListData() {
		@Override
		public void loadSortList(final GenericListController controller,final View emptyTip,
				final View contentView) {
			new GenericAsyncTask<List<IdNameMeta>>() {
				@Override
				protected void query(GenericAsyncTask<List<IdNameMeta>>.Result result)
						throws Exception {
					List<IdNameMeta> sortDatas = secondHandManager.getSortList();
					result.result = sortDatas;
				}
			}.setCallback(new GenericAsyncTask.Callback<List<IdNameMeta>>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex, List<IdNameMeta> result,
						int newCount) {
					// An error, a null list or an empty list all hide the content and show the
					// empty tip.
					if (ex == null){
						if(result!=null&&result.size()>0)
						{
							controller.setData(result);
						}else {
							emptyTip.setVisibility(View.VISIBLE);
							contentView.setVisibility(View.GONE);
						}
					}else {
						emptyTip.setVisibility(View.VISIBLE);
						contentView.setVisibility(View.GONE);
					}
							
				}
			}).execute();
		}

		@Override
		public void loadSortSubList(final GenericListController controller,
				final IdNameMeta sortData) {
			new GenericAsyncTask<List<IdNameMeta>>() {
				@Override
				protected void query(GenericAsyncTask<List<IdNameMeta>>.Result result)
						throws Exception {
					List<IdNameMeta> adapters = secondHandManager
							.getSortSubList(sortData.getId());
					result.result = adapters;
				}
			}.setCallback(new GenericAsyncTask.Callback<List<IdNameMeta>>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex, List<IdNameMeta> result,
						int newCount) {
					// The error is not checked. A null or empty result falls back to a one-item
					// list holding the parent, so a category without sub-types can be picked as
					// its own sub-type.
					if (result != null && result.size() > 0) {
						controller.setData(result);
					} else {
						List<IdNameMeta> list = new ArrayList<IdNameMeta>();
						list.add(sortData);
						controller.setData(list);
					}
				}
			}).execute();
		}
	};

	@Override
	protected void saveDraft() {
		// Stores the current draft with the latest view contents before the statistics write
		// starts.
		application.getDraftManager().addDraft(updateDraft());

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Reads the stored back-save records, appends one tagged
					// BACK_SAVE_TOUGAO_EDITING and writes the list back. Any failure is dropped
					// silently.
					List<BackActionSaveStatistic> list = application
							.getStatisticsPersistenceManager()
							.getBackActionSaveStatistic(
									StatisticsPackage.TYPE_NUM);
					BackActionSaveStatistic back = new BackActionSaveStatistic();
					back.setName(StatisticsConstants.BACK_SAVE_TOUGAO_EDITING);
					back.setType(StatisticsConstants.BACK_SAVE_TOUGAO_EDITING);
					back.setTargetType(StatisticsConstants.BACK_SAVE_TOUGAO_EDITING);
					back.setTarget(StatisticsConstants.BACK_SAVE_TOUGAO_EDITING);
					back.setAlg(null);
					back.setMetaJson(null);
					back.setSource(null);
					back.setPos(null);
					back.setBackPos(null);
					back.setEvent(null);
					list.add(back);
					application.getStatisticsPersistenceManager()
							.saveBackActionSaveStatistic(
									StatisticsPackage.TYPE_NUM, list);
				} catch (Exception e) {
				}

				return null;
			}
		}.execute();
		// Runs at once, without waiting for the statistics write.
		back();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Analytics hooks wrap the switch; onClickEventExit runs after either case.
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_shwtg_sort:
			// Created once. The select listener is set again on every tap but always writes into
			// the same draft.
			if (selectSortPopupWindow == null) {
				selectSortPopupWindow = new SelectSortPopupWindow(
						getActivity(), iloadListData);
			}
			selectSortPopupWindow
					.setSortsubSelectListener(new SelectSortPopupWindow.SortsubSelectListener() {
						@Override
						public void onSelect(IdNameMeta sortData,
								IdNameMeta sortsubData) {
							// tvSort shows the sub-type. The draft keeps the sub-type id as typeId
							// for the post, and the parent id and name for the result intent.
							tvSort.setText(sortsubData.getName());
							secondHandTougaoDraft.setTypeId(sortsubData
									.getId());
							secondHandTougaoDraft.setParentTypeId(sortData.getId());
							secondHandTougaoDraft.setTypeName(sortData
									.getName());
							secondHandTougaoDraft.setSubTypeName(sortsubData
									.getName());
						}
					});
			selectSortPopupWindow.showPop(tvSort);
			// The arrow points up while the popup is open; the dismiss listener turns it down
			// again, whatever closes the popup.
			if (selectSortPopupWindow.isShowing()) {
				tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up, 0);
			} else {
				tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down, 0);
			}
			selectSortPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							tvSort.setCompoundDrawablesWithIntrinsicBounds(0,
									0, R.drawable.arrow_down, 0);
						}
					});
			break;

		case R.id.ll_shwtg_contact:
			TougaoContactEditActivity.start(getActivity(), true, 5);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onScroll(VerticalScrollView scrollView, int x, int y, int oldx,
			int oldy) {
		// Any scroll closes an open category popup, which also resets the arrow through the
		// dismiss listener.
		if (selectSortPopupWindow != null && selectSortPopupWindow.isShowing()) {
			selectSortPopupWindow.dismiss();
		}
	}

}
