/*
 * Controls a comment input bar. It wires a CuttInputView's text field and its emoji, voice and
 * photo panels to listeners, and turns what the user enters into text, text-with-image or audio
 * comment drafts. Those drafts are uploaded through DraftUploaderTask or DraftUploadService. The
 * show type chosen at construction decides which listeners are wired and how the bar folds up
 * after a post: back to the real input bar, or to a placeholder input. Unsent text is kept in a
 * local database under a key (user, type, article, comment) that callers set before drafts are
 * read, saved or deleted.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ImageUploadController;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderCommentsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.io.File;
import java.util.List;

import org.apache.http.HttpException;

/**
 * One instance per input view. Its methods touch views and create Handlers on the calling thread's
 * looper, so they must run on the UI thread.
 */
public class CuttInputViewController {
	/**
	 * Told when the placeholder input is tapped in article mode; when null, taps do nothing.
	 */
	FalseInputRootOnClickListener falseInputRootOnClickListener;
	/**
	 * Show type values. They pick the listeners wired in initViewAndClickListenerByShowType and
	 * how the bar folds up after a post.
	 */
	public static final int INPUT_VIEW_SHOW_TYPE_NORMAL = 1;// 正常状态显示
	public static final int INPUT_VIEW_SHOW_TYPE_ARTICLE = 2;// 在文章详情中显示，底部假的输入状态显示
	public static final int INPUT_VIEW_SHOW_TYPE_SECOND_HAND = 3;// 在亲自掌柜二手评论中显示

	/**
	 * Default request codes used by the shorter constructors. Photo results must come back through
	 * onActivityResult; the login code goes to VipLoginActivity.startForResult.
	 */
	public static final int REQUEST_CODE_DEFAULT_LOGIN = 500;
	public static final int REQUEST_CODE_DEFAULT_PEEK_PHOTO = 501;
	public static final int REQUEST_CODE_DEFAULT_THAKE_PHOTO = 502;
	
	private CuttInputView rootView;
	Activity activity;

	private ZhiyueApplication zhiyueApplication;
	private ZhiyueModel zhiyueModel;

	/**
	 * Target of the next post. Its articleId, articleItemId and commentId go into every draft
	 * built here, so it must not be null when a post is made.
	 */
	private ReplyMeta replyMeta;
	private String commentType = CommentDraft.COMMENT_TYPE_ARTICLE;
	private int showType;
	private boolean needVisible;
	private int requestLoginCode;
	private int requestTakePhotoCode;
	private int requestPeekPhotoCode;

	/**
	 * Raised by isNotAnonymous when the login prompt opens and cleared about a second later;
	 * showTime holds when the latest prompt happened.
	 */
	private boolean snsBindShow = false;
	private long showTime = 0;

	/**
	 * Y of the last ACTION_DOWN on the voice button. A release or move more than yDistanceLimit
	 * (150, in view pixels) away from it counts as a swipe to cancel.
	 */
	private float yLastDown;
	private float yDistanceLimit = 150;

	/**
	 * Number of grab-button uploads in progress. It is raised before one starts and lowered in its
	 * callback, or at once when the upload is refused.
	 */
	private int doingTask = 0;

	private InputMethodManager imm;

	private EmoticonTextEdit.ArticleKeyDownBack keyDownBack;
	private OnVoiceTextPostListener voiceTextPostListener;

	// 数据库相关
	private DBCommentContentManager dbCommentContentManager;
	/**
	 * Last draft row read by findDBCommentContent or handed in through setDbComment.
	 */
	private DBCommentContent content;
	/**
	 * Key of the saved draft row. Set it with setDbCommentData or the single setters before drafts
	 * are read, saved or deleted; clear() resets the article and comment parts to null.
	 */
	private String dbUserId;
	private String dbCommentId;
	private String dbArticleId;
	private String dbType;
	/**
	 * Told about restored text for comment id "0", and given an empty string after a successful
	 * post under that id.
	 */
	private DBCommentFindCallback dbCommentFindCallback;

	/**
	 * Owns the picked images and the take and select photo buttons; posts read their images from
	 * here.
	 */
	private ImageUploadController imageUploadController;

	/**
	 * Keyboard state seen by the last global layout pass. It stays false until a listener is added
	 * through addOnSoftKeyBoardVisibleListener.
	 */
	private boolean isVisiableForLast = false;
	
	// 抢沙发相关
	private GrabButtonCallback grabButtonCallback;
	/**
	 * When set, this button replaces rootView.btnPost as the post button. It also sends posts down
	 * the grab path and stops clearContent from clearing the text.
	 */
	private Button grabPostButton;
	/**
	 * Optional view looked up in the activity during a normal post; shown while the upload runs
	 * and hidden in its callback.
	 */
	private View toastView;

	/**
	 * Uses the normal show type, default request codes and a blank reply target.
	 */
	public CuttInputViewController(Activity activity, CuttInputView rootView,
                                   EmoticonTextEdit.ArticleKeyDownBack keyDownBack, boolean needVisible) {
		this(activity, rootView, INPUT_VIEW_SHOW_TYPE_NORMAL, keyDownBack,
				needVisible);
	}

	/**
	 * Fills in the default login and photo codes and the article comment type. The ReplyMeta has
	 * empty text, an empty article id, a null item id and comment id "0".
	 */
	public CuttInputViewController(Activity activity, CuttInputView rootView,
                                   int showType, EmoticonTextEdit.ArticleKeyDownBack keyDownBack,
                                   boolean needVisible) {
		this(activity, rootView, showType, REQUEST_CODE_DEFAULT_LOGIN,
				keyDownBack, needVisible, new ReplyMeta("", "", null, "0"),
				CommentDraft.COMMENT_TYPE_ARTICLE,
				REQUEST_CODE_DEFAULT_THAKE_PHOTO, REQUEST_CODE_DEFAULT_PEEK_PHOTO);
	}

	/**
	 * 
	 * @param activity
	 * @param rootView
	 * @param showType
	 * @param requestLoginCode
	 *            登录请求码
	 * @param keyDownBack
	 *            软键盘后退键回调
	 * @param needVisible
	 *            是否需要显示
	 * @param defaultReplyMeta
	 *            默认评论
	 * @param commentType
	 *            评论默认类型
	 * @param requestTakePhotoCode
	 *            拍照请求码
	 * @param requestPeekPhotoCode
	 *            相册请求码
	 */
	public CuttInputViewController(Activity activity, CuttInputView rootView,
								   int showType, int requestLoginCode,
								   EmoticonTextEdit.ArticleKeyDownBack keyDownBack, boolean needVisible,
								   ReplyMeta defaultReplyMeta, String commentType, int requestTakePhotoCode,
								   int requestPeekPhotoCode) {
		this.rootView = rootView;
		this.activity = activity;
		this.replyMeta = defaultReplyMeta;
		this.commentType = commentType;
		// The application singleton supplies the model, the managers and the draft manager used by
		// every upload below.
		zhiyueApplication = ZhiyueApplication.instance;
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		this.requestLoginCode = requestLoginCode;
		voiceTextPostListener = new VoiceTextPostPostListener();

		this.requestPeekPhotoCode = requestPeekPhotoCode;
		this.requestTakePhotoCode = requestTakePhotoCode;
		this.keyDownBack = keyDownBack;
		this.needVisible = needVisible;
		this.showType = showType;
		// Draft rows live in this manager; every read, save and delete in this class goes through
		// it.
		dbCommentContentManager = new DBCommentContentManager(activity);
		// Views and listeners are set up first, then visibility. The text field starts
		// non-focusable until it is touched or beginReplyMeta runs.
		initViewAndClickListenerByShowType();
		setVisible(this.needVisible);
		initInputET();

		imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Built after the views exist because it is handed rootView's photo buttons and panels.
		// Its two callbacks keep the count badge and the photo panel in step with the image list.
		imageUploadController = new ImageUploadController(
				(ZhiyueActivity) activity,
				zhiyueApplication.getSystemManager(),
				zhiyueApplication.createScopedImageFetcher(),
				rootView.btnTakePhoto,
				rootView.btnSelectPhoto,
				rootView.imageUploadPanel,
				DensityUtil.dp2px(activity, 85),
				9,
				false,
				requestTakePhotoCode,
				requestPeekPhotoCode,
				new ImageUploadControllerBase.ImageChangeCallback() {
					@Override
					public void onNewCount(int maxSizeLimit, int size) {
						// A count of zero hides the badge, closes the photo panel and unselects
						// its tab, for example after the last image is removed.
						if (size > 0) {
							rootView.selectPhotoCount.setText("" + size);
							rootView.selectPhotoCount.setVisibility(View.VISIBLE);
						} else {
							rootView.selectPhotoCount.setVisibility(View.GONE);
							rootView.photoInputPanel.setVisibility(View.GONE);
							rootView.imgSelectPhoto.setSelected(false);
						}
					}
				}, new ImageUploadController.UiChangeCallback() {

					@Override
					public void uiChange(View clickedView) {
						// Marks the take-photo tab while the camera flow runs; showPhotoPanel
						// clears that mark again.
						if (clickedView == rootView.btnTakePhoto) {
							rootView.imgTakePhoto.setSelected(true);
						}
						ViewUtils.hideSoftInputMode(rootView.etInput,activity,true);
						// The panel opens here only when images already exist; otherwise it waits
						// for onActivityResult.
						if (imageUploadController.getImageInfos().size() > 0) {
							showPhotoPanel();
						}
					}
				}, rootView.photoInputPanel);
		ViewUtils.hideSoftInputMode(rootView.etInput,activity,true);
	}
	
	private void initViewAndClickListenerByShowType() {
		// Views are prepared for the show type before any listener below is attached to them.
		rootView.initView(activity,showType);
		switch (showType) {
		case INPUT_VIEW_SHOW_TYPE_NORMAL:
			initNormalClickListener();
			break;
		case INPUT_VIEW_SHOW_TYPE_ARTICLE:
			// Article mode hides the real input bar. beginReplyMeta shows it again, and
			// cancelReplyAndJustShowFalseInput folds it back to the placeholder.
			rootView.normalInputRoot.setVisibility(View.GONE);
			initArticleClickListener();
			break;
		case INPUT_VIEW_SHOW_TYPE_SECOND_HAND:
			initSecondHandClickListener();
			break;
		default:
			break;
		}
	}
	
	private void initInputET(){
		// The field cannot take focus until the touch listener or beginReplyMeta makes it
		// focusable, so the keyboard does not open when the bar is created.
		rootView.etInput.setFocusable(false);
	}
	
	public List<ImageDraftImpl> getImageInfos() {
		return imageUploadController.getImageInfos();
	}

	/**
	 * Only the two photo request codes are handled; any other code is left for the host activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestPeekPhotoCode
				|| requestCode == requestTakePhotoCode) {
			// A successful gallery pick first drops the current images (cache kept), so images
			// from earlier picks are not kept alongside the new result.
			if (requestCode == requestPeekPhotoCode && resultCode == Activity.RESULT_OK){
				imageUploadController.clearImages(false);
			}
			imageUploadController.onActivityResult(requestCode, resultCode, data);
			List<ImageDraftImpl> imageDraftImpls = imageUploadController.getImageInfos();
			// The photo panel opens only when the controller now holds at least one image.
			if(imageDraftImpls != null && imageDraftImpls.size() > 0){
				showPhotoPanel();
			}
		}
	}

	private void initSecondHandClickListener() {

	}

	private void initNormalClickListener() {
		rootView.btnToEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiPanel();
			}
		});
		// Gaining focus closes every bottom panel, so the keyboard is not stacked on top of an
		// open panel.
		rootView.etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hiddenBottomAllView();
				}
			}
		});
		rootView.etInput.setCallBack(keyDownBack);
		// Every touch closes the panels and makes the field focusable. Returning false leaves the
		// touch to the EditText itself, for example to place the cursor.
		rootView.etInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenBottomAllView();
				rootView.etInput.setEnabled(true);
				rootView.etInput.setFocusable(true);
				rootView.etInput.setFocusableInTouchMode(true);
				rootView.etInput.findFocus();
				rootView.etInput.requestFocus();
				if (snsBindShow || CuttInputViewController.this.isNotAnonymous() && VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
				}
				return false;
			}
		});
		rootView.etInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Anonymous users get the login prompt and the action is left unhandled. Blocked
				// users have the action consumed without posting anything.
				if (isNotAnonymous()) {
					if (VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
						return true;
					}
					String content = null;
					// Only send and done post. Non-blank text starts DraftUploadService with a
					// text-only draft and consumes the action; blank text shows a notice and
					// returns false.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| actionId == EditorInfo.IME_ACTION_DONE) {
						content = v.getText().toString();
						if (StringUtils.isNotBlank(content)) {
							TextCommentDraft capsuleDraft = new TextCommentDraft(System.currentTimeMillis(), replyMeta.articleId, replyMeta.articleItemId, replyMeta.commentId, content, false, 0);
							DraftUploadService.start(activity, capsuleDraft, false);
							return true;
						} else {
							Notice.notice(activity, "评论内容不能为空");
						}
					}
				}
				return false;
			}
		});
		
		rootView.btnToEmoji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiPanel();
			}
		});

		// Fade-in used each time the recording notice appears.
		final SystemManagers systemManager = zhiyueApplication
				.getSystemManager();
		final Animation animShow = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);

		// Installs the first voice listener; each release installs a fresh one.
		setVoiceInputButtonTouchListener(systemManager, animShow);
		
		rootView.btnToVoice.setOnClickListener(new ShowVoicePanelClickListener());
		// Article mode reaches here too, so both modes share the same post handling.
		setOnPostListener(new PostClickListener());
	}

	/**
	 * Installs a touch listener on the voice button that records while it is pressed and posts on
	 * release. Each listener owns its own AudioRecorderImpl and reinstalls itself on release, so
	 * every press records into a new file.
	 */
	private void setVoiceInputButtonTouchListener(final SystemManagers systemManager, final Animation animShow) {
		rootView.voiceInputButton.setOnTouchListener(new View.OnTouchListener() {
		    // Created together with the listener, so the file name uses the time the listener was
		    // installed, not the time of the press.
		    AudioRecorderImpl audioRecorder = new AudioRecorderImpl(systemManager.getAppAudioDir());
		    
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (snsBindShow || CuttInputViewController.this.isNotAnonymous() && VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
		    		
		    	}
		        switch (event.getAction()) {
		        // Locks the text field and post button, pins the input bar to the bottom and shows
		        // the recording notice. It then starts recording and the one-second counter, and
		        // stores the touch y for swipe-cancel.
		        case MotionEvent.ACTION_DOWN: {
		            rootView.voiceInputTvNotice.setVisibility(View.GONE);
		            rootView.voiceInputBg.setVisibility(View.VISIBLE);
		            rootView.etInput.setEnabled(false);
		            enablePostButton(false);
		            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.normal_input);
		            rootView.normalInputRoot.setLayoutParams(lp);
		            rootView.voiceInputRecordingNotice.setVisibility(View.VISIBLE);
		            rootView.voiceInputRecordingNotice.startAnimation(animShow);
		            audioRecorder.startRecording();
		            updateSeconds(0, audioRecorder);
		            yLastDown = event.getY();
		            break;
		        }
		            
		        case MotionEvent.ACTION_CANCEL:
		        // Restores the layout and controls, then installs a new listener and recorder for
		        // the next press. The finished recording is still handled through this listener's
		        // recorder.
		        case MotionEvent.ACTION_UP: {
		            rootView.etInput.setEnabled(true);
		            enablePostButton(true);
		            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.normal_input);
		            rootView.normalInputRoot.setLayoutParams(lp);
		            rootView.voiceInputTvNotice.setVisibility(View.VISIBLE);
		            rootView.voiceInputBg.setVisibility(View.GONE);
		            rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
		            rootView.voiceInputRecordingCancel.setVisibility(View.INVISIBLE);
		            setVoiceInputButtonTouchListener(systemManager, animShow);
		            // Release posts only while isStop() is false. recordErrorHandle and
		            // onDurationReached both call stopRecording before that point can be reached.
		            if (!audioRecorder.isStop()) {
                        long duration = audioRecorder.getDuration();
                        audioRecorder.stopRecording();

                        // If reading y fails it stays 0. With a press at y = 400 that gives a
                        // distance of 400, which counts as a cancel.
                        float y = 0;
                        try {
                            y = event.getY();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 上滑取消录音，对录音不做任何处理
                        boolean cancelRecording = Math.abs(y - yLastDown) > yDistanceLimit;

                        // A kept recording is posted only when a listener exists and the duration
                        // is at least 2. The field text goes along as the caption and is then
                        // cleared. Example: press at 500, release at 420 gives 80, under 150, so
                        // it is kept; release at 300 gives 200 and it is dropped.
                        if (!cancelRecording) {
                            if (voiceTextPostListener != null) {
                                String voiceText = rootView.etInput.getText().toString().trim();
                                if (duration >= 2) { // 不足两秒的录音不发送
                                    voiceTextPostListener.onPost(audioRecorder.getCurFileName(), duration, voiceText);
                                    setText("");
                                }
                            }

                            // 进入用户信中心页面，发送语音关闭语音输入框
                            if (activity instanceof VipMessageCenterActivity) {
                            	// In the message center the voice panel closes after a kept
                            	// recording, and its tab is unselected.
                            	rootView.voiceInputPanel.setVisibility(View.GONE);
                            	rootView.imgToVoice.setSelected(false);
                            }
                        }
                    }
		            break;
		        }
		            
		        case MotionEvent.ACTION_MOVE: {
		            // While recording, this only switches between the recording notice and the
		            // cancel notice. The final decision is made again on release from that event's
		            // y.
		            if (!audioRecorder.isStop()) {
		                float y = 0;
		                try {
		                    y = event.getY();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		                // 上滑取消录音，对录音不做任何处理
		                boolean cancelRecording = Math.abs(y - yLastDown) > yDistanceLimit;
		                if (cancelRecording) {
		                    rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
		                    rootView.voiceInputRecordingCancel.setVisibility(View.VISIBLE);
		                } else {
		                    rootView.voiceInputRecordingNotice.setVisibility(View.VISIBLE);
		                    rootView.voiceInputRecordingCancel.setVisibility(View.INVISIBLE);
		                }
		            }
		            break;
		        }
		            
		        default:
		            break;
		        }
		        return false;
		    }
		});
	}

    /**
     * Recorder whose file path is the given directory plus the current time in milliseconds, with
     * no extension. Errors go to recordErrorHandle, and hitting the maximum length posts
     * automatically.
     */
    private class AudioRecorderImpl extends AudioRecorder {
        private AudioRecorderImpl(File dir) {
            super(dir + File.separator + System.currentTimeMillis());
            setListener(new AudioRecorder.Listener() {
                @Override
                public void onError(String error_msg) {
                    recordErrorHandle(AudioRecorderImpl.this, error_msg);
                }

                @Override
                public void onDurationReached() {
                    // Hides both notices, posts what was recorded with the field text as caption,
                    // clears the field and only then stops recording.
                    Notice.notice(activity, "达到最大录音长度" + 60 + "s");
                    rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
                    rootView.voiceInputRecordingCancel.setVisibility(View.INVISIBLE);

                    if (!isStop()) {
                        long duration = getDuration();

                        if (voiceTextPostListener != null) {
                            String voiceText = rootView.etInput.getText().toString().trim();
                            voiceTextPostListener.onPost(mFileName, duration, voiceText);
                            setText("");
                        }
                        stopRecording();
                    }
                }
            });
        }
    }
	
	/**
	 * Once a grab button is set it replaces rootView.btnPost, so this call and every later
	 * enablePostButton call act on the grab button.
	 */
	public void setOnPostListener(OnClickListener onClickListener){
		if (grabPostButton != null) {
			rootView.btnPost = grabPostButton;
		}
		rootView.btnPost.setOnClickListener(onClickListener);
	}

	/**
	 * v must be a Button. It is wired at once with a new PostClickListener.
	 */
	public void setGrabButton(View v){
		grabPostButton = (Button)v;
		setOnPostListener(new PostClickListener());
	}

	/**
	 * Does the same swap as setOnPostListener, so enabling and disabling always hit the current
	 * post button.
	 */
	private void enablePostButton(boolean b) {
		if (grabPostButton != null) {
			rootView.btnPost = grabPostButton;
		}
		if (b) {
			rootView.btnPost.setEnabled(true);
		} else {
			rootView.btnPost.setEnabled(false);
		}
	}

	/**
	 * Posts the trimmed field text plus the picked images as one draft. A visible grab button
	 * sends it through the grab path, which allows at most three uploads at once and uses
	 * commentGrab. Otherwise the normal path uses commentArticle after the login and block checks.
	 */
	private class PostClickListener implements OnClickListener {
		public void onClick(View v) {
			String content = getText();
			List<ImageDraftImpl> images = imageUploadController.getImageInfos();
			// Empty text is accepted when at least one image is picked; only empty text with no
			// images is refused.
			if (StringUtils.isBlank(content) && (images == null || images.size() == 0)) {
				Notice.notice(activity, "评论内容不能为空");
			} else {
				final TextImageCommentDraft capsuleDraft = new TextImageCommentDraft(System.currentTimeMillis(), replyMeta.articleId, replyMeta.articleItemId, replyMeta.commentId, content, images, 0, commentType);
				if (grabPostButton != null && grabPostButton.getVisibility() == View.VISIBLE){
					if (!isNotAnonymous() || VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
						if (VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
							Notice.notice(activity, R.string.forum_comment_blocked_post_failed);
						}
						return;
					}
					enablePostButton(true);
					if (grabButtonCallback != null) {
						grabButtonCallback.onGrabButtonClicked();
					}
					// The counter is raised first and then checked. With three uploads running, a
					// fourth click makes it 4, is refused and lowers it back to 3.
					doingTask++;
					if (doingTask <= 3) {
						DraftUploaderTask task = new DraftUploaderTask(zhiyueModel, capsuleDraft, activity, zhiyueApplication.getDraftManager(), (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE), false, true, zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback() {
							@Override
							public void onPostExecute(boolean success, ActionMessage msg) {
								// Lowered when the upload finishes, whether or not it succeeded,
								// which frees a slot.
								doingTask--;
								clearContent(success);
								if (success) {
									imageUploadController.clearImages(false);
									// When the draft key's comment id is "0", the find callback
									// receives an empty string. This matches findDBCommentContent,
									// which reports restored text only for that id.
									if (dbCommentFindCallback != null && StringUtils.equals(getDbCommentId(), "0")) {
										dbCommentFindCallback.onFoundDBComment("");
									}
									if (activity instanceof VipMessageCenterActivity){
										delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
									} else {
										delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
									}
								}
								if (newCommentCallback != null) {
									newCommentCallback.onNewComment(msg, success);
								}
							}

							@Override
							public ActionMessage upload() throws HttpException, DataParserException {
								DraftImageUploadHelper helper = new DraftImageUploadHelper();
								ActionMessage msg = helper.uploadAndGenSimpleText(zhiyueModel, capsuleDraft.getImages());
								if (msg == null) {
									msg = zhiyueModel.commentGrab(capsuleDraft.getArticleId());
								}
								return msg;
							}
						});
						task.execute();
					} else {
						doingTask--;
					}
				}else if (!isNotAnonymous()) {
					// isNotAnonymous has already shown the login prompt.
				}else if (!VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
					// The post button stays disabled, and the notice view (if the activity has
					// one) stays visible, until the upload callback runs.
					enablePostButton(false);
					if ((toastView = activity.findViewById(R.id.tv_afn_toast)) != null) {
						toastView.setVisibility(View.VISIBLE);
					}
					DraftUploaderTask task = new DraftUploaderTask(zhiyueModel, capsuleDraft, activity, zhiyueApplication.getDraftManager(), (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE), false, zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback() {
						@Override
						public void onPostExecute(boolean success, ActionMessage msg) {
							enablePostButton(true);

							if (toastView != null) {
								toastView.setVisibility(View.INVISIBLE);
							}
							// Text and hint are reset on both outcomes; images are dropped only on
							// success.
							clearContent(success);
							if (success) {
								imageUploadController.clearImages(false);
								if (dbCommentFindCallback != null && StringUtils.equals(getDbCommentId(), "0")) {
									dbCommentFindCallback.onFoundDBComment("");
								}
								if (activity instanceof VipMessageCenterActivity){
									delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
								} else {
									delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
								}

								// After a successful post the bar folds up according to its show
								// type, the same way theActionAfterRetractSoftKeyboard does.
								if (showType == INPUT_VIEW_SHOW_TYPE_NORMAL) {
									if (needVisible) {
										cancelReplyAndBottomHidden();
									} else {
										setVisible(false);
									}
								} else if (showType == INPUT_VIEW_SHOW_TYPE_ARTICLE) {
									cancelReplyAndJustShowFalseInput();
								} else if (showType == INPUT_VIEW_SHOW_TYPE_SECOND_HAND) {
									// 掌柜二手界面
								}

							}
							if (newCommentCallback != null) {
								newCommentCallback.onNewComment(msg, success);
							}
						}

						@Override
						public ActionMessage upload() throws HttpException, DataParserException {
							DraftImageUploadHelper helper = new DraftImageUploadHelper();

							// A non-null message from the image upload ends the upload with that
							// message. Otherwise the comment is posted together with the image
							// text the helper built.
							ActionMessage msg = helper.uploadAndGenSimpleText(zhiyueModel, capsuleDraft.getImages());
							if (msg == null) {
								msg = zhiyueModel.commentArticle(capsuleDraft.getArticleId(), capsuleDraft.getArticleItemId(), capsuleDraft.getCommentId(),
										capsuleDraft.getPostText(), false, helper.imageText, capsuleDraft.getCommentType());
							}
							return msg;
						}
					});
					task.execute();
				}else{
					Notice.notice(activity, R.string.forum_comment_blocked_post_failed);
				}
				// The keyboard is hidden after any branch that got past the empty-content check.
				ViewUtils.hideSoftInputMode(rootView.etInput,activity,true);
			}
		}
	}


	/**
	 * Closing with nothing typed and no images removes the stored draft. Otherwise the text is
	 * saved with the current time in milliseconds, which findDBCommentContent ages out after two
	 * days; images are not saved.
	 */
	public void cancelReplyAndAllHidden() {
		if(StringUtils.isBlank(getText()) && (imageUploadController.getImageInfos() == null || imageUploadController.getImageInfos().size() == 0)){
			rootView.etInput.setHint("");
			rootView.imageUploadPanel.removeAllViews();
			delCommentContent(getDbUserId(), getDbArticleId(), getDbCommentId());
		}else{
			addCommentContent(new DBCommentContent(getDbUserId(), getDbType(), getDbArticleId(), getDbCommentId(), getText(), "" + System.currentTimeMillis()));
		}
		setVisible(false);
		ViewUtils.hideSoftInputMode(rootView.etInput,activity,true);
	}

	/**
	 * Clears the text and hint but keeps the images, closes every panel and hides the keyboard.
	 */
	public void cancelReplyAndBottomHidden() {
		clearContent(false);
		hiddenBottomAllView();
		ViewUtils.hideSoftInputMode(rootView.etInput,activity,true);
	}

	/**
	 * Runs only while the placeholder is not yet visible, so repeated calls do not clear the text
	 * again.
	 */
	public void cancelReplyAndJustShowFalseInput() {
		if (rootView.falseInputRoot.getVisibility() != View.VISIBLE) {
			clearContent(false);
			hiddenBottomAllView();
			rootView.normalInputRoot.setVisibility(View.GONE);
			rootView.falseInputRoot.setVisibility(View.VISIBLE);
			ViewUtils.hideSoftInputMode(rootView.etInput, activity, true);
		}
	}
	
	/**
	 * Meant for when the keyboard goes away. It folds the bar up only when none of the voice,
	 * emoji or photo tabs is selected; if one is selected, that panel has taken the keyboard's
	 * place.
	 */
	public void theActionAfterRetractSoftKeyboard(){
		if (!rootView.imgToVoice.isSelected()
				&& !rootView.imgToEmoji.isSelected()
				&& !rootView.imgSelectPhoto.isSelected()
				&& !rootView.imgTakePhoto.isSelected()) {
			if (showType == INPUT_VIEW_SHOW_TYPE_NORMAL) {
				if (needVisible) {
					cancelReplyAndBottomHidden();
				} else {
					setVisible(false);
				}
			} else if (showType == INPUT_VIEW_SHOW_TYPE_ARTICLE) {
				cancelReplyAndJustShowFalseInput();
			} else if (showType == INPUT_VIEW_SHOW_TYPE_SECOND_HAND){
				// 掌柜二手评论
			}
	    }
	}

	/**
	 * Restores an unsent draft for the current key into the field, with the cursor at its end.
	 * Drafts older than two days (172,800,000 ms) or with blank text are deleted instead. Example:
	 * saved at 1,000,000 and read at 100,000,000, which is below 173,800,000, so it is restored.
	 */
	public void findDBCommentContent(){
		if(activity instanceof VipMessageCenterActivity) {
			content = dbCommentContentManager.getCommentContent(dbUserId, getDbType(), getDbArticleId(), getDbCommentId());
		}else{
			content = dbCommentContentManager.getCommentContent(dbUserId, getDbType(), dbArticleId, dbCommentId);
		}
		if (content != null && StringUtils.isNotBlank(content.getTimeStamp())) {
			long now = System.currentTimeMillis();
			try {
				// A timestamp that is not a number makes parseLong throw. The exception is printed
				// and the draft is left as it is.
				long old = Long.parseLong(content.getTimeStamp());
				if (now < old + 2 * 24 * 60 * 60 * 1000L) {
					String commentText = content.getCommentText();
					if (StringUtils.isNotBlank(commentText)) {
						rootView.etInput.setText(commentText);
						rootView.etInput.setSelection(commentText.length());
						// Only drafts whose comment id is "0" are reported to the find callback.
						if (StringUtils.equals(content.getCommentId(), "0") && dbCommentFindCallback != null ){
							dbCommentFindCallback.onFoundDBComment(commentText);
						}
					} else {
						rootView.etInput.setText("");
						if (activity instanceof VipMessageCenterActivity) {
							delCommentContent(dbUserId, getDbArticleId(), getDbCommentId());
						} else {
							delCommentContent(dbUserId, dbArticleId, dbCommentId);
						}
					}
				} else {
					if (activity instanceof VipMessageCenterActivity) {
						delCommentContent(dbUserId, getDbArticleId(), getDbCommentId());
					} else {
						delCommentContent(dbUserId, dbArticleId, dbCommentId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Article mode gets every normal listener, plus the tap handler on the placeholder input.
	 */
	private void initArticleClickListener() {
		initNormalClickListener();
		rootView.falseInputEt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (falseInputRootOnClickListener != null) {
					falseInputRootOnClickListener.onFalseInputClick();
				}
			}
		});
		
	}

	public void onEmojiconClicked(Emoticon emojicon) {
		EmotionInputFragment.input(rootView.etInput, emojicon);
	}

	public void onEmoticonBackspaceClicked() {
		EmotionInputFragment.backspace(rootView.etInput);
	}

	/**
	 * text must not be null, because its length is used to put the cursor at the end.
	 */
	public void setText(String text) {
		rootView.etInput.setText(text);
		rootView.etInput.setSelection(text.length());
	}

	/**
	 * Acts only while the voice panel is GONE, and also makes the input panel visible.
	 */
	private class ShowVoicePanelClickListener implements OnClickListener {
		public void onClick(View v) {
			if (rootView.voiceInputPanel.getVisibility()  == View.GONE) {
				rootView.inputPanel.setVisibility(View.VISIBLE);
				showVoicePanel();
			}
		}
	};

	/**
	 * Shows the count in both the recording and cancel notices, then posts itself one second later
	 * with seconds + 1 until the recorder stops; after three ticks both read 3'. The Handler binds
	 * to the calling thread's looper, so this must start on the UI thread.
	 */
	private void updateSeconds(final int seconds, final AudioRecorderImpl audioRecorder) {
	    rootView.voiceInputRecordingTime.setText(seconds + "'");
	    rootView.voiceInputRecordingCancelTime.setText(seconds + "'");
	    Handler handler = new Handler();
	    Runnable runnable = new Runnable() {
	        @Override
	        public void run() {
	            if (!audioRecorder.isStop()) {
	                updateSeconds(seconds + 1, audioRecorder);
	            }
	        }
	    };
	    handler.postDelayed(runnable, 1000);
	}

	/**
	 * Returns true for a signed-in, non-anonymous user and does nothing else. Otherwise it shows a
	 * notice, opens the login screen with requestLoginCode and raises snsBindShow. A check one
	 * second later clears the flag only if the latest prompt is over 800 ms old: prompts at 0 and
	 * 500 ms leave it set at 1000 ms and clear it at 1500 ms.
	 */
	private boolean isNotAnonymous() {
		User user = zhiyueModel.getUser();
		if (user != null && !user.isAnonymous())
			return true;
		snsBindShow = true;
		showTime = System.currentTimeMillis();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				long temp = System.currentTimeMillis();
				if (temp > showTime + 800) {
					snsBindShow = false;
				}
			}
		}, 1000);
		Notice.notice(activity, "必须先登录才能评论");
		// The login entry id is "articleId,commentId" when replying to a comment, the article id
		// alone otherwise, and "0" when there is no reply target.
		String entryId = "0";
		if (getReplyMeta() != null && StringUtils.isNotBlank(getReplyMeta().getCommentId())) {
			entryId = getReplyMeta().getArticleId() + "," + getReplyMeta().commentId;
		} else if (getReplyMeta() != null) {
			entryId = getReplyMeta().getArticleId();
		}
		VipLoginActivity.startForResult(activity,
				requestLoginCode,
				TraceActionCommiterBuilder.RegEntryType.COMMENT,
				entryId);
		return false;
	}

	public ReplyMeta getReplyMeta() {
		return replyMeta;
	}

	/**
	 * Stops the recorder and hides the recording notice before showing the error text.
	 */
	private void recordErrorHandle(AudioRecorder audioRecorder, String error_msg) {
		// 在界面上显示失败信息，设定为取消的样式
		audioRecorder.stopRecording();
		rootView.voiceInputRecordingNotice.setVisibility(View.INVISIBLE);
		Notice.notice(activity, error_msg);
	}
	
	
	/**
	 * 返回输入框中评论的内容
	 * 
	 * @return
	 */
	public String getText(){
		// Trimmed, so text made only of spaces counts as empty in the post checks.
		return rootView.etInput.getText().toString().trim();
	}
	
	/**
	 * 设置输入框最大的输入长度
	 * 
	 * @param maxLength
	 */
	public void setInputLimit(int maxLength) {
	    // Replaces every filter on the field with this single length filter.
	    InputFilter[] contentFilter = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
		rootView.etInput.setFilters(contentFilter);
	}
	
	/**
	 * 清空输入框内容，隐藏界面
	 */
	public void clear() {
		// Resets the text and the article and comment parts of the draft key, then hides the
		// keyboard and the whole view. The user id and type are kept.
		rootView.etInput.setText("");
		rootView.etInput.setSelection(0);
		dbCommentId = null;
		dbArticleId = null;
		imm.hideSoftInputFromWindow(rootView.etInput.getWindowToken(), 0);
		rootView.setVisibility(View.GONE);
	}

	public void clearContent(boolean clearImage) {
		// With a grab button set, the text is kept.
		if (grabPostButton == null){
			rootView.etInput.setText("");
		}
		rootView.etInput.setEnabled(true);
		// Forum activities get the reply-owner hint; every other activity gets the reply-post
		// hint.
		if (activity instanceof ArticleForumNewActivity || activity instanceof ArticleForumActivity){
			rootView.etInput.setHint(activity.getString(R.string.hint_reply_owner));
		}else {
			rootView.etInput.setHint(activity.getString(R.string.hint_reply_post));
		}
		// Images are removed only when asked; the text field and hint are reset either way.
		if (clearImage) {
			rootView.imageUploadPanel.removeAllViews();
			imageUploadController.clearImages(false);
		}
	}
	
	public void clearImages(boolean clearCache) {
		imageUploadController.clearImages(clearCache);
		rootView.imageUploadPanel.removeAllViews();
	}

	/**
	 * Shows the voice panel in place of any open emoji or photo panel and hides the keyboard. Each
	 * tab's selected state is kept equal to whether its panel is shown.
	 */
	private void showVoicePanel() {
		if (rootView.emojiInputPanel.getVisibility()  == View.VISIBLE) {
			rootView.emojiInputPanel.setVisibility(View.GONE);
			rootView.imgToEmoji.setSelected(false);
		}
		if (rootView.photoInputPanel.getVisibility()  == View.VISIBLE){
			rootView.photoInputPanel.setVisibility(View.GONE);
			rootView.imgSelectPhoto.setSelected(false);
		}

		if (rootView.voiceInputPanel.getVisibility() == View.GONE) {
			rootView.voiceInputPanel.setVisibility(View.VISIBLE);
			rootView.imgToVoice.setSelected(true);
		}

		ViewUtils.hideSoftInputMode(rootView.etInput, activity,true);
	}

	/**
	 * Same swap as showVoicePanel, with the emoji panel taking the place of the others.
	 */
	private void showEmojiPanel() {
		if (rootView.voiceInputPanel.getVisibility() == View.VISIBLE) {
			rootView.voiceInputPanel.setVisibility(View.GONE);
			rootView.imgToVoice.setSelected(false);
		}
		if (rootView.photoInputPanel.getVisibility()  == View.VISIBLE){
			rootView.photoInputPanel.setVisibility(View.GONE);
			rootView.imgSelectPhoto.setSelected(false);
		}
		
		if (rootView.emojiInputPanel.getVisibility() == View.GONE) {
			rootView.emojiInputPanel.setVisibility(View.VISIBLE);
			rootView.imgToEmoji.setSelected(true);
		}

		ViewUtils.hideSoftInputMode(rootView.etInput, activity,true);
	}
	
	/**
	 * Unlike the other two panel methods, this leaves the keyboard alone. It always clears the
	 * take-photo mark set in uiChange.
	 */
	private void showPhotoPanel() {
		if (rootView.emojiInputPanel.getVisibility()  == View.VISIBLE){
			rootView.emojiInputPanel.setVisibility(View.GONE);
			rootView.imgToEmoji.setSelected(false);
		}
		if (rootView.voiceInputPanel.getVisibility()  == View.VISIBLE){
			rootView.voiceInputPanel.setVisibility(View.GONE);
			rootView.imgToVoice.setSelected(false);
		}
		
		if(rootView.photoInputPanel.getVisibility() == View.GONE){
			rootView.photoInputPanel.setVisibility(View.VISIBLE);
			rootView.imgSelectPhoto.setSelected(true);
		}
		
		rootView.imgTakePhoto.setSelected(false);
	}

	/**
	 * Closes all three panels and unselects their tabs, including the take-photo mark.
	 */
	public void hiddenBottomAllView() {
		if (rootView.emojiInputPanel.getVisibility()  == View.VISIBLE){
			rootView.emojiInputPanel.setVisibility(View.GONE);
			rootView.imgToEmoji.setSelected(false);
		}
		if (rootView.photoInputPanel.getVisibility() == View.VISIBLE){
			rootView.photoInputPanel.setVisibility(View.GONE);
			rootView.imgSelectPhoto.setSelected(false);
			rootView.imgTakePhoto.setSelected(false);
		}
		if (rootView.voiceInputPanel.getVisibility()  == View.VISIBLE){
			rootView.voiceInputPanel.setVisibility(View.GONE);
			rootView.imgToVoice.setSelected(false);
		}
	}

	public void setVisible(boolean visible) {
		if (visible) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds audio or plain-text drafts from the current replyMeta and commentType and uploads
	 * them. After any finished upload the bar folds up by show type, whatever the outcome.
	 * setVisible(needVisible) runs right away, even when the user was anonymous or blocked.
	 */
	private class VoiceTextPostPostListener implements OnVoiceTextPostListener {
		
		public void onPost(String audioFile, final long duration, String text) {

			if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
				// The audio format is fixed to m4a, and the duration is sent as its decimal
				// string.
				final AudioCommentDraft audioCommentDraft = new AudioCommentDraft(System.currentTimeMillis(), replyMeta.articleId, replyMeta.articleItemId, replyMeta.commentId,
						text, "m4a", audioFile, duration + "", 0, commentType);
				// An invalid file is not uploaded. Forum and order activities show the notice
				// centered; every other activity shows the plain notice.
				if (audioCommentDraft.isFileValid()) {
					DraftUploaderTask task = new DraftUploaderTask(zhiyueModel, audioCommentDraft, activity, 
							zhiyueApplication.getDraftManager(), (NotificationManager) zhiyueApplication.getSystemService(Context.NOTIFICATION_SERVICE), false, zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback(){
						@Override
						public void onPostExecute(boolean success, ActionMessage msg) {
							if (newCommentCallback != null) {
								newCommentCallback.onNewComment(msg, success);
							}
							if (showType == INPUT_VIEW_SHOW_TYPE_NORMAL) {
								if (needVisible) {
									cancelReplyAndBottomHidden();
								} else {
									setVisible(false);
								}
							} else if (showType == INPUT_VIEW_SHOW_TYPE_ARTICLE) {
								cancelReplyAndJustShowFalseInput();
							} else if (showType == INPUT_VIEW_SHOW_TYPE_SECOND_HAND){
								// 掌柜二手评论
							}
						}

						@Override
						public ActionMessage upload() throws HttpException, DataParserException {
							// A null comment becomes code -1. Otherwise the result is code 0 with
							// the comment written as JSON in the extra, which stays unset if
							// writing throws.
							ArticleComment comment = zhiyueModel.uploadAudio(audioCommentDraft.getAudioFile(),
									audioCommentDraft.getCommentType(), audioCommentDraft.getDuration(), audioCommentDraft.getArticleId(),
									audioCommentDraft.getCommentId(), audioCommentDraft.getPostText());

							ActionMessage msg;
							if (comment == null) {
								msg = new ActionMessage(-1, "上传失败");
							} else {
								msg = new ActionMessage(0, "上传成功");
								try {
									msg.setExtra(JsonWriter.writeValue(comment));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							return msg;
						}
					});
					task.execute();
				} else {
					if (activity != null) {
						if (activity instanceof ArticleForumNewActivity || activity  instanceof OrderCommentsActivity || activity instanceof ArticleForumActivity){
							Notice.noticeCustom(activity, activity.getString(R.string.audio_file_invalid), Gravity.CENTER, 0, 0);
						} else {
							Notice.notice(activity, activity.getString(R.string.audio_file_invalid));
						}
					}
				}
			}
			setVisible(needVisible);
		}

		@Override
		public void onPost(String plainText) {
			// Text-only path: no images. Only the signed-in and not-blocked checks guard it.
			if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), CuttInputViewController.this.activity)) {
				final TextCommentDraft capsuleDraft = new TextCommentDraft(
						System.currentTimeMillis(), replyMeta.articleId, replyMeta.articleItemId,
						replyMeta.commentId, plainText, false, 0, commentType);
				DraftUploaderTask task = new DraftUploaderTask(zhiyueModel, capsuleDraft, activity, zhiyueApplication.getDraftManager(), (NotificationManager) zhiyueApplication.getSystemService(Context.NOTIFICATION_SERVICE), false, zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback(){
					@Override
					public void onPostExecute(boolean success, ActionMessage msg) {
						if (newCommentCallback != null) {
							newCommentCallback.onNewComment(msg, success);
						}
						if (showType == INPUT_VIEW_SHOW_TYPE_NORMAL) {
							if (needVisible) {
								cancelReplyAndBottomHidden();
							} else {
								setVisible(false);
							}
						} else if (showType == INPUT_VIEW_SHOW_TYPE_ARTICLE) {
							cancelReplyAndJustShowFalseInput();
						} else if (showType == INPUT_VIEW_SHOW_TYPE_SECOND_HAND){
							// 掌柜二手评论
						}
					}

					@Override
					public ActionMessage upload() throws HttpException, DataParserException {
						// Posts with an empty image text; the share flag comes from the draft,
						// which is built here as false.
						return zhiyueModel.commentArticle(capsuleDraft.getArticleId(), capsuleDraft.getArticleItemId(), capsuleDraft.getCommentId(), capsuleDraft.getPostText(), capsuleDraft.isShare(),
								"", capsuleDraft.getCommentType());
					}
				});
				task.execute();
			}
			setVisible(needVisible);
		}
	}

	/**
	 * Immutable target of a reply, built only through setReplyMeta, whose argument order is text,
	 * article id, item id, comment id. resevedText, when not blank, becomes the field hint in
	 * beginReplyMeta.
	 */
	public static class ReplyMeta {
		public final String resevedText;
		public final String articleId;
		public final String commentId;
		public final String articleItemId;

		private ReplyMeta(String resevedText, String articleId,
                          String articleItemId, String commentId) {
			this.resevedText = resevedText;
			this.articleId = articleId;
			this.commentId = commentId;
			this.articleItemId = articleItemId;
		}

		public static ReplyMeta setReplyMeta(String resevedText,
                                             String articleId, String articleItemId, String commentId) {
			return new ReplyMeta(resevedText, articleId, articleItemId,
					commentId);
		}

		public String getCommentId() {
			return commentId;
		}

		public String getResevedText() {
			return resevedText;
		}

		public String getArticleId() {
			return articleId;
		}
		
		public String getArticleItemId() {
			return articleItemId;
		}
	}

	/**
	 * 评论发送完成后的回调
	 */
	public interface NewCommentCallback {
		/**
		 * Called after every finished upload with the server message; the second argument is the
		 * upload's success flag.
		 */
		public void onNewComment(ActionMessage message, boolean isLocal);
	}

	/**
	 * Receives finished voice recordings and plain text. Both paths upload through
	 * DraftUploaderTask.
	 */
	private interface OnVoiceTextPostListener {
		abstract public void onPost(String audioFileName, long duration, String voiceText);

		abstract public void onPost(String plainText);
	}

	/**
	 * Called on each accepted grab click, before that upload starts.
	 */
	private interface GrabButtonCallback {
		/**
		 * 文章的抢沙发下面的评论按钮点击后的回调
		 */
		void onGrabButtonClicked();
	}

	/**
	 * May be null; every upload callback checks it before use.
	 */
	NewCommentCallback newCommentCallback;

	public void setReplyMeta(ReplyMeta replyMeta) {
		this.replyMeta = replyMeta;
	}

	public void setNewCommentCallback(NewCommentCallback newCommentCallback) {
		this.newCommentCallback = newCommentCallback;
	}

	/**
	 * Stores the target even when the call is refused. For a signed-in, unblocked user it shows
	 * the real input bar, clears and focuses the field, forces the keyboard open, restores any
	 * saved draft for the current key and returns true. Otherwise it returns false, after showing
	 * the login prompt if the user is anonymous.
	 */
	public boolean beginReplyMeta(ReplyMeta replyMeta) {
		this.replyMeta = replyMeta;

		if (isNotAnonymous() && (!isNotAnonymous() || !VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) ) {
			String resevedText = replyMeta.resevedText;
			if (StringUtils.isNotBlank(resevedText))
				rootView.etInput.setHint(resevedText);
			if(rootView.falseInputRoot != null){
				rootView.falseInputRoot.setVisibility(View.GONE);
			}
			rootView.normalInputRoot.setVisibility(View.VISIBLE);
			rootView.etInput.setText("");
			rootView.etInput.setSelection(0);
			rootView.etInput.setEnabled(true);
			
			
			rootView.etInput.setFocusable(true);
			rootView.etInput.setFocusableInTouchMode(true);
			rootView.etInput.findFocus();
			rootView.etInput.requestFocus();
			ViewUtils.hideSoftInputMode(rootView.etInput, activity, false);
			// Forced open only after the field has focus, so the keyboard attaches to this field.
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			
			
			// The draft is restored after the field is cleared, so saved text replaces the reset.
			findDBCommentContent();
			
			setVisible(true);
			// Closes any open panel so that only the keyboard is in use.
			hiddenBottomAllView();
			return true;
		} else {
			return false;
		}
	}

	public void setSnsBindShow(boolean snsBindShow) {
		this.snsBindShow = snsBindShow;
	}

	/**
	 * 设定详情页输入框输入内容的回调
	 * 
	 * @param callBack
	 */
	public void setEmoticonTextEditCallBack(EmoticonTextEdit.ArticleKeyDownBack callBack) {
		rootView.etInput.setCallBack(callBack);
	}
	
	/**
	 * Blank text is ignored, so any text already in the field stays.
	 */
	public void setSavedText(String text){
		if (StringUtils.isNotBlank(text)){
			rootView.etInput.setText(text);
		}
	}

	/**
	 * Opens the photo panel whatever the size of the list.
	 */
	public void setImageList(List<ImageDraftImpl> imageInfos) {
		imageUploadController.setImageInfos(imageInfos);
		showPhotoPanel();
	}

	public void setGrabButtonCallback(GrabButtonCallback grabButtonCallback) {
		this.grabButtonCallback = grabButtonCallback;
	}

	public void setDBUserId(String dbUserId) {
		this.dbUserId = dbUserId;
	}
	
	public void setDBCommentId(String dbCommentId) {
		this.dbCommentId = dbCommentId;
	}

	public void setDBArticleId(String dbArticleId){
		this.dbArticleId = dbArticleId;
	}
	
	/**
	 * Writes only when something changed: an existing row is updated only if its text differs, and
	 * a missing row is inserted. The lookup uses the content's own user, type, article and comment
	 * ids.
	 */
	public void addCommentContent(DBCommentContent content) {
		DBCommentContent tempContent = dbCommentContentManager.getCommentContent(content.getUserId(), content.getType(), content.getArticleId(), content.getCommentId());
		if (tempContent != null) {
			if (!StringUtils.equals(tempContent.getCommentText(), content.getCommentText())) {
				dbCommentContentManager.updateCommentContent(content);
			}
		} else {
			dbCommentContentManager.addCommentContent(content);
		}
	}

	
	public void setDBCommentFindCallback(DBCommentFindCallback callback) {
		dbCommentFindCallback = callback;
	}
	
	public interface DBCommentFindCallback {
		void onFoundDBComment(String commentText);
	}
	
	public void setCommnetEditHint(String hint){
		rootView.etInput.setHint(hint);
	}

	public void setFalseCommnetEditHint(String hint) {
		rootView.falseInputEt.setHint(hint);
	}
	
	public void settvCommentCountVisibility(boolean visibility){
		rootView.tvCommentCount.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	
	public void setFalseInputRootOnClickListener(FalseInputRootOnClickListener l){
		falseInputRootOnClickListener = l;
	}
	
	public interface FalseInputRootOnClickListener{
		void onFalseInputClick();
	}

	public  View getRootView(){
		return rootView;
	}

	public View getEtInputView(){
		return rootView.etInput;
	}

	/**
	 * Returns the state from the last layout pass; false until a listener has been added.
	 */
	public boolean isVisiableForSoftKeyBoard(){
		return isVisiableForLast;
	}

	public boolean getRootViewIsVisible(){
		return rootView.getVisibility() == View.VISIBLE;
	}

	public interface IKeyBoardVisibleListener{
		void onSoftKeyBoardVisible(boolean visible, int windowBottom,int windowTop);
	}
	/**
	 * Treats the keyboard as shown when the visible frame is under 80% of the decor view's height.
	 * Example: decor 2000 px and visible 1200 px gives 0.6, so shown, and windowTop = 800. The
	 * listener is called only on a change, with windowTop second and the visible height third;
	 * each call adds one more layout listener.
	 */
	public void addOnSoftKeyBoardVisibleListener(IKeyBoardVisibleListener listener){
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int dia =  rect.bottom - rect.top;
				int windowBottom = decorView.getHeight();
				int windowTop = windowBottom - dia;
				boolean currentVisible = (double)dia / windowBottom < 0.8;
				if (currentVisible != isVisiableForLast) {
					listener.onSoftKeyBoardVisible(currentVisible,windowTop,dia);
				}
				isVisiableForLast = currentVisible;
			}
		});
	}
	public void setDbComment(DBCommentContent content) {
		this.content = content;
	}

	public String getDbCommentId(){
		return dbCommentId;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbArticleId() {
		return dbArticleId;
	}

	public void setDbArticleId(String dbArticleId) {
		this.dbArticleId = dbArticleId;
	}

	public String getDbUserId() {
		return dbUserId;
	}

	public void setDbUserId(String dbUserId) {
		this.dbUserId = dbUserId;
	}

	/**
	 * Sets the whole draft key in one call.
	 */
	public void setDbCommentData(String dbUserId,String dbArticleId,String dbCommentId,String dbType) {
		this.dbUserId = dbUserId;
		this.dbArticleId = dbArticleId;
		this.dbCommentId = dbCommentId;
		this.dbType = dbType;
	}

	public DBCommentContent getDbComment() {
		return content;
	}

	/**
	 * Deletes only after a lookup under the fixed type "article" finds a row. The delete itself is
	 * keyed by user, article and comment id.
	 */
	public void delCommentContent(String uid, String articleId, String commentId){
		DBCommentContent content = dbCommentContentManager.getCommentContent(uid, "article", articleId, commentId);
		if (content != null) {
			dbCommentContentManager.deleteCommentContent(uid, articleId,commentId);
		}
	}
	/**
	 * Opens the bar for a comment message, using the message's article and comment ids as strings
	 * for the draft key. A new comment gets an empty hint, otherwise the text is set empty; then
	 * the field takes focus and the keyboard is forced open.
	 */
	public void show(CommentMessage commentMessage, boolean isNewcomment) {
		rootView.setVisibility(View.VISIBLE);
		this.dbCommentId = commentMessage.getCommentId() + "";
		this.dbArticleId = commentMessage.getArticleId() + "";
		String unfinishedComment = "";
		if (isNewcomment) {
			rootView.etInput.setHint(unfinishedComment);
		} else {
			rootView.etInput.setText(unfinishedComment);
			rootView.etInput.setSelection(unfinishedComment.length());
		}
		rootView.etInput.requestFocus();
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

}
