/*
 * Hosts a compose screen where the user writes a post that begins with a #topic# token, attaches
 * up to nine images, and may add a place, a resolved web link and one share target. Callers use
 * start(), whose extras loadDataFromIntent reads, or loadDataFromBundle runs instead on
 * recreation; onCreate must run initView before initSubjectData, which installs the key, touch and
 * text listeners that guard, color and track topics through the shared fields subject, subjectList
 * and subjectDraft. The send button goes through TougaoUserCheckController, whose success callback
 * calls postSubject; that validates with postContentValid, fills the draft in updateDraft, and
 * uploads it in a DraftUploaderTask with up to three attempts. After a successful post,
 * setShareAction may ask to share before the screen closes, and the overridden finish() sends a
 * back press with pending input to a discard dialog instead of closing at once.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserLocationController;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.PostImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoUserCheckController;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditAddrMapActivity;
import com.dormevio.zhiyue.android.view.ayncio.ArticleEditTextLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.ChangeLineView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.LinkBar;
import com.dormevio.zhiyue.android.view.widget.TopicEditText;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.SimpleCallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpException;

public class SubjectPostActivity extends FrameActivity {

    public static final int MAX_TITLE_COUNT = 60;
    /**
     * Upper bound checked by postContentValid against the trimmed editor text, which still
     * includes the leading topic token, so "#a#" plus 9998 characters is already over the limit.
     */
    public static final int MAX_CONTENT_COUNT = 10000;
    private static final String INTENT_SUBJECT = "INTENT_SUBJECT";
    private static final String INTENT_SUBJECT_TITLE = "INTENT_SUBJECT_TITLE";
    private static final String INTENT_SUBJECT_CONTENT = "INTENT_SUBJECT_CONTENT";
    private static final String INTENT_SUBJECT_IMGS = "INTENT_SUBJECT_IMGS";
    private static final String INTENT_SUBJECT_LOCATION = "INTENT_SUBJECT_LOCATION";
    private static final String INTENT_SUBJECT_ID = "INTENT_SUBJECT_ID";
    private static final String INTENT_SUBJECT_MODIFIABLE = "INTENT_SUBJECT_MODIFIABLE";
    private static final String INTENT_SUBJECT_DRAFT = "INTENT_SUBJECT_DRAFT";
    private static final String BOUNDLE_SUBJECT = "BOUNDLE_SUBJECT";
    private static final String BOUNDLE_SUBJECT_TITLE = "BOUNDLE_SUBJECT_TITLE";
    private static final String BOUNDLE_SUBJECT_CONTENT = "BOUNDLE_SUBJECT_CONTENT";
    private static final String BOUNDLE_SUBJECT_IMGS = "BOUNDLE_SUBJECT_IMGS";
    private static final String BOUNDLE_SUBJECT_ADDRESS = "BOUNDLE_SUBJECT_ADDRESS";
    private static final String BOUNDLE_SUBJECT_ID = "BOUNDLE_SUBJECT_ID";
    private static final String BOUNDLE_SUBJECT_MODIFIABLE = "BOUNDLE_SUBJECT_MODIFIABLE";
    private static final String BOUNDLE_SUBJECT_DRAFT = "BOUNDLE_SUBJECT_DRAFT";
    private static final String BOUNDLE_SUBJECT_SHARE_TYPE = "BOUNDLE_SUBJECT_SHARE_TYPE";
    /**
     * Request code for SubjectSearchActivity, started from the touch listener and the "more" chip;
     * onActivityResult reads RESULT_SEARCH_SUBJECT, RESULT_SEARCH_SUBJECT_ID and
     * RESULT_SEARCH_SUBJECT_PIC from its result.
     */
    private static final int REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT = 1;
    private static final String INTENT_SUBJECT_SHARE_TYPE = "INTENT_SUBJECT_SHARE_TYPE";
    /**
     * Share target codes held in shareType, persisted per user through userSettings and switched
     * on in setShareIcon and setShareAction; POST_SUBJECT_SHARE_TYPE_NONE leaves the title empty
     * so no share dialog appears.
     */
    private static final int POST_SUBJECT_SHARE_TYPE_WXZONE = 0;
    private static final int POST_SUBJECT_SHARE_TYPE_WX = 1;
    private static final int POST_SUBJECT_SHARE_TYPE_WEIBO = 2;
    private static final int POST_SUBJECT_SHARE_TYPE_QZONE = 3;
    private static final int POST_SUBJECT_SHARE_TYPE_NONE = 4;
    private static final int REQUEST_ACTIVITY_CODE_ADD_LOCATION = 2;
    /**
     * onActivityResult forwards every request code of 100 or more to TougaoUserCheckController, so
     * this value is the lower bound of that forwarded range.
     */
    private static final int REQUEST_ACTIVITY_CODE_BIND_PHONE = 100;
    private static final String INTENT_CLIP_ID = "INTENT_CLIP_ID";
    private static final String INTENT_SUBJECT_NEED_LIST = "INTENT_SUBJECT_NEED_LIST";
    public static final String POST_TAG_DATA = "post_tag_data";
    /**
     * Matches a '#', then one or more non-'#' characters taken lazily, then a closing '#'; for
     * "#a##b# x" findTopic yields "#a#" and "#b#", while "##" yields nothing because the middle
     * needs at least one character.
     */
    private static final String topicRegex = "#([^#]+?)#";
    private static final String INTENT_SUBJECT_PIC = "INTENT_SUBJECT_PIC";
    private static final String INTENT_SUBJECT_PICS = "INTENT_SUBJECT_PICS";
    /**
     * Passed to PostImagesUploadController as the number of images the grid accepts.
     */
    static final int MAX_IMAGE_COUNT = 9;
    /**
     * Picking and taking pictures use these request codes; the controller is built with them and
     * onActivityResult hands both back to it.
     */
    static final int PEEK_PICTURE_FLAG = 11;
    static final int TAKE_PICTURE_FLAG = 10;
    /**
     * Foreground color applied as a span to every topic token found in the editor, both by setText
     * and by the TextWatcher.
     */
    static final int COLOR_SEA_BLUE = Color.parseColor("#3ca1fe");
    /**
     * A result with this code finishes the screen with RESULT_OK, showing a success notice only
     * when the result itself was RESULT_OK.
     */
    public static final int REQUEST_ACTIVITY_CODE_SHARE_WEIBO = 4;
    private static final String INTENT_ENTRY_TYPE = "INTENT_ENTRY_TYPE"; //入口标识
    TextView tvActivityTitle;
    ImageView ivShareQZone;
    ImageView ivShareWeibo;
    ImageView ivShareWXZone;
    ImageView ivShareWX;
    GridViewForEmbed rootLaySubjectImgs;
    Button btnPostSubject;
    TopicEditText etSubjectContent;
    TextView btnChooseSubject;
    TextView tvSubjectLocation;
    UserLocationController locationController;
    /**
     * When a topic is preset, decides whether the hot topic chips are still loaded; when false the
     * soft keyboard is forced open instead.
     */
    private boolean needSubjectList;
    ShareSNSManager shareSNSManager;
    TextView hint;
    ZhiyueApplication zhiyueApplication;
    UserSettings userSettings;
    /**
     * Display density truncated to an int, used to scale chip padding in loadData; a density of
     * 2.75 becomes 2.
     */
    int density;
    /**
     * Every #...# token in the current editor text, in order of appearance, rebuilt by setText and
     * on each text change.
     */
    ArrayList<String> subjectList;
    /**
     * The first topic token in the editor including both '#' marks; the key listener blocks a
     * backspace that would eat it, and updateDraft strips it from the posted body.
     */
    String subject;
    /**
     * The topic in place before the latest setText call, used to swap the old leading token for
     * the new one.
     */
    String oldSubject;
    /**
     * Range of the most recently located topic, mirrored into TopicEditText by setTopicPosition.
     */
    int subjectStartPos;
    int subjectEndPos;
    /**
     * Captured once in initSubjectData; the touch listener subtracts it to turn a tap's y into a
     * position inside the text.
     */
    int etSubjectPaddingTop;
    Handler handler;
    MetaParser metaParser;
    /**
     * One of the POST_SUBJECT_SHARE_TYPE_* values; restored from the bundle or user settings,
     * toggled by the share icons, and written back to settings in postSubject.
     */
    int shareType;
    private LocationAddressInfoMeta locationAddressInfoMeta;
    /**
     * Set from the intent, the bundle, a search result or a topic chip, and copied into the
     * draft's issue id by updateDraft.
     */
    String subjectId;
    /**
     * Sent as the target when loading hot topics and when calling postArticle; also kept across
     * recreation under INTENT_CLIP_ID.
     */
    String targetId = ""; // 分类ID
    /**
     * Place name chosen in the location picker, cleared by viewClose, and passed to postArticle.
     */
    String subjectLocation;
    /**
     * When false, setText keeps only the topic in the editor, taps on the topic do not open the
     * search, and updateDraft uses the other entry code.
     */
    boolean modifiable;
    /**
     * Draft parsed from the intent or bundle, or created empty; updateDraft copies the editor
     * state into it and postSubject uploads it.
     */
    TougaoDraft subjectDraft;
    /**
     * Text that counts as an empty post: the key listener, the hint logic, textNotContentEmpty,
     * postContentValid and updateDraft all compare the editor against it.
     */
    String emptyContent;
    /**
     * Kept by setShareAction so that onResume can look up the share result by article id.
     */
    TougaoActionMessage.Data shareData;
    /**
     * Post body without the leading topic, computed by updateDraft and sent by postArticle
     * together with the image text.
     */
    String postStr;
    /**
     * Owns the selected images; hasInput, updateDraft, postContentValid and onSaveInstanceState
     * read from it.
     */
    PostImagesUploadController gridImageController;
    private ZhiyueModel zhiyueModel;
    /**
     * When non-blank, overrides the default entry code chosen in updateDraft and
     * onSaveInstanceState.
     */
    String entryType;//入口标识
    /**
     * When true, postContentValid rejects a post without images; reset from each chosen topic's
     * image requirement.
     */
    private boolean needPic;
    /**
     * Image paths supplied by the caller; after a successful post the last element, when the list
     * holds more than one, is parsed as a long and stored as the topic show time.
     */
    ArrayList<CharSequence> pics;
    /**
     * Created lazily by getTougaoUserCheckController so its callback can call postSubject.
     */
    private TougaoUserCheckController tougaoUserCheckController;
    /**
     * 关联链接面板
     */
    private ViewGroup rlLinkBar;
    /**
     * Shows the resolved link's title, URL, image and type inside rlLinkBar.
     */
    private LinkBar linkBar;
    /**
     * 上传相册
     */
    private ViewGroup rlAlbum;
    /**
     * 关联链接
     */
    private ViewGroup rlLink;

    /**
     * 热门话题、推荐话题
     */
    ChangeLineView changeLineView;
    /**
     * Wrapper of the hot topic chips, shown only when loadData gets at least one item.
     */
    View moreTopic;
    /**
     * Maps subject id to its chip so a search result with the same id can select that chip;
     * cleared and refilled on each load.
     */
    Map<String, TextView> rMap;
    /**
     * The chip currently highlighted; a new selection resets its background first.
     */
    TextView tvCacheSubject;
    /**
     * Shorthand with no preset images, no topic list and an empty entryType, which start() then
     * leaves out of the intent.
     */
    public static void start(Activity activity, String subject, String subjectId, String clipId, boolean modifiable,
                             int requestCode, boolean needPic) {
        start(activity, subject, subjectId, clipId, modifiable, requestCode, needPic, null, false, "");
    }
    /**
     * Opens with no topic, so initSubjectData loads the hot topic chips and shows the empty-editor
     * hint layout.
     */
    public static void start(Activity activity, String clipId, String entryType,int requestCode) {
        start(activity, null, null, clipId, true, requestCode, false, null, false, entryType);
    }
    /**
     * Packs every argument as an intent extra read back by loadDataFromIntent; pics is added only
     * when non-null and entryType only when non-blank, so the screen reads null for them
     * otherwise.
     */
    public static void start(Activity activity, String subject, String subjectId, String clipId, boolean modifiable,
                             int requestCode, boolean needPic, ArrayList<CharSequence> pics, boolean needSubjectList, String entryType) {
        Intent intent = new Intent(activity, SubjectPostActivity.class);
        intent.putExtra(INTENT_SUBJECT, subject);
        intent.putExtra(INTENT_SUBJECT_ID, subjectId);
        intent.putExtra(INTENT_CLIP_ID, clipId);
        intent.putExtra(INTENT_SUBJECT_MODIFIABLE, modifiable);
        intent.putExtra(INTENT_SUBJECT_PIC, needPic);
        if (pics != null) {
            intent.putCharSequenceArrayListExtra(INTENT_SUBJECT_PICS, pics);
        }
        intent.putExtra(INTENT_SUBJECT_NEED_LIST, needSubjectList);
        if (StringUtils.isNotBlank(entryType)) {
            intent.putExtra(INTENT_ENTRY_TYPE, entryType);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initSubjectData, which reads the editor's padding, the image
        // grid and the text views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_subject);
        super.initSlidingMenu(false);
        initView();
        initSubjectData(savedInstanceState);

    }

    /**
     * 用户复制的链接
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus the clipboard is checked; text holding a URL that
        // differs from the last remembered one opens the link dialog and becomes the remembered
        // value, so the same copy is offered only once.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ClipboardManager cmb = new ClipboardManager(getActivity());
            String cmbStr = cmb.getText();
            if (StringUtils.containUrl(cmbStr) && !StringUtils.equals(cmbStr, userSettings.getLinkUrlCopy())) {
                showLinkDialog(cmbStr);
                userSettings.setLinkUrlCopy(cmbStr);
            }
        }
    }

    /**
     * Builds helpers and the image controller, loads state from the bundle on recreation or from
     * the intent otherwise, lays out the topic text, installs the editor listeners and starts
     * location tracking.
     */
    private void initSubjectData(Bundle savedInstanceState) {
        // The cast truncates, e.g. 2.75 becomes 2, so chip padding uses whole multiples.
        density = (int) getResources().getDisplayMetrics().density;
        metaParser = new MetaParser(new JsonParser());
        zhiyueApplication = ZhiyueApplication.instance;
        zhiyueModel = zhiyueApplication.getZhiyueModel();
        userSettings = zhiyueApplication.getUserSettings();
        shareSNSManager = zhiyueApplication.getZhiyueModel().getShareSNSManager();
        handler = new Handler();
        etSubjectPaddingTop = etSubjectContent.getPaddingTop();
        subjectList = new ArrayList<>();
        tvActivityTitle.setText(getString(R.string.title_text_post_activity_topic));
        // Thumbnails are 60dp square and the grid holds up to MAX_IMAGE_COUNT images.
        gridImageController = new PostImagesUploadController(getActivity(), rootLaySubjectImgs, MAX_IMAGE_COUNT,
                DensityUtil.dp2px(getActivity(), 60), DensityUtil.dp2px(getActivity(), 60), false, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
        // A saved bundle wins over the intent, so a recreated screen shows what the user had typed
        // rather than the launch data.
        if (savedInstanceState != null) {
            loadDataFromBundle(savedInstanceState);
        } else {
            Intent intent = getIntent();
            loadDataFromIntent(intent);

            ZhiyueModel zhiyueModel = zhiyueApplication.getZhiyueModel();
            // Only a fresh start reads the remembered share choice; the bundle path restores its
            // own value inside loadDataFromBundle.
            shareType = userSettings.getPostTopicShareType(zhiyueModel.getUserId());
            setShareIcon();
        }

        // No preset topic: load the hot chips, empty the editor, pin the hint at a fixed offset,
        // and reset the topic range to 0..0 since emptyContent has length 0.
        if (StringUtils.isBlank(subject)) {
            loadData();
            btnChooseSubject.setVisibility(View.INVISIBLE);
            emptyContent = "";
            etSubjectContent.setText(emptyContent);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 50;
            // 20dp in pixels; at density 3.0 this is 60px.
            layoutParams.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
            hint.setLayoutParams(layoutParams);
            setTopicPosition(0, emptyContent.length());
        } else {
            // A preset topic hides the choose button and is written into the editor by setText;
            // the chips load only when the caller asked for the list.
            if (needSubjectList) {
                loadData();
            } else {
                //弹出软键盘
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            btnChooseSubject.setVisibility(View.GONE);
            setText(subject);
        }
        // On a DEL key-down, consumes the key when the text before the cursor is exactly the
        // subject, e.g. content "#a#hi" with the cursor at 3 gives "#a#", so the topic cannot be
        // backspaced from its end.
        etSubjectContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (StringUtils.isNotBlank(subject)) {
                        int selectIndex = etSubjectContent.getSelectionStart();
                        String content = etSubjectContent.getText().toString();
                        String subString = content.substring(0, selectIndex);
                        if (StringUtils.equals(subString, subject)) {
                            etSubjectContent.setSelection(selectIndex);
                            return true;
                        }
                    }
                    // Also consumes the key when the whole text equals the non-blank placeholder,
                    // keeping it intact.
                    if (StringUtils.isNotBlank(emptyContent)) {
                        int selectIndex = etSubjectContent.getSelectionStart();
                        String content = etSubjectContent.getText().toString();
                        if (StringUtils.equals(content, emptyContent)) {
                            etSubjectContent.setSelection(selectIndex);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // On finger-up, estimates whether the tap lands on the leading topic, which may wrap over
        // several lines, and opens the topic search when modifiable; then moves the cursor out of
        // any topic token.
        etSubjectContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP://手指离开屏幕的一瞬间
                        if (subject != null) {
                            Paint mPaint = etSubjectContent.getPaint();
                            Rect rect = new Rect();
                            // getTextBounds gives the pixel width and height of the topic drawn as
                            // one run, used to estimate how many lines it wraps onto.
                            mPaint.getTextBounds(subject, 0, subject.length(), rect);
                            int rectWidth = rect.width();//获得第一个话题的宽度
                            int rectHeight = rect.height();//获得第一个话题的高度
                            int y = (int) event.getY();//获得点击的y坐标
                            // Converts the tap into text coordinates by removing the top padding
                            // and a further fixed 15px.
                            y = y - etSubjectPaddingTop - 15;//获得点击坐标相对于内容的坐标
                            int x = (int) event.getX();
                            int editWidth = etSubjectContent.getWidth() - etSubjectContent.getPaddingLeft() - etSubjectContent.getPaddingRight();
                            int lineCount;
                            // Ceiling division: rectWidth 500 with editWidth 400 gives 2 lines,
                            // and 800 with 400 also gives 2.
                            if (rectWidth % editWidth != 0) {
                                lineCount = rectWidth / editWidth + 1;
                            } else {
                                lineCount = rectWidth / editWidth;
                            }
                            // Zero occurs only for a zero-width topic; at least one line keeps the
                            // later division and comparisons meaningful.
                            if (lineCount == 0) {
                                lineCount = 1;
                            }
                            int areaHeight = rectHeight * lineCount;
                            if (y <= areaHeight) {//在整个话题区域内
                                // Integer division gives the row index and 0 is lifted to 1; with
                                // rectHeight 40, y 10 gives row 1 and y 50 also gives 1.
                                int currentLine = y / rectHeight;
                                if (currentLine == 0) {
                                    currentLine = 1;
                                }
                                if (currentLine == lineCount) {
                                    if (lineCount == 1) {//在第一行
                                        if (x <= rectWidth && modifiable) {//在第一个话题区域
                                            SubjectSearchActivity.startForResult(getActivity(),
                                                    REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                        }
                                    } else {
                                        // Width of the topic's tail on its last line; 500 - 1 ×
                                        // 400 leaves 100px, so only taps with x up to 100 on that
                                        // line count.
                                        int topicLast = rectWidth - (lineCount - 1) * editWidth;
                                        if (x <= topicLast && modifiable) {//在第一个话题区域
                                            SubjectSearchActivity.startForResult(getActivity(),
                                                    REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                        }
                                    }
                                } else {//在话题的前几行
                                    if (modifiable) {
                                        SubjectSearchActivity.startForResult(getActivity(),
                                                REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                    }
                                }
                            }
                        }
                        // If the cursor lies within any topic token, ends included, it jumps to
                        // the end of the text so typing never lands inside a topic; searching from
                        // lastPos gives repeated tokens successive positions.
                        int position = etSubjectContent.getSelectionStart();
                        int lastPos = 0;
                        for (int i = 0; i < subjectList.size(); i++) {
                            String topic = subjectList.get(i);
                            String content = etSubjectContent.getText().toString();
                            int startIndex = content.indexOf(topic, lastPos);
                            if (startIndex != -1) {//先找到当前话题字符串
                                if (position >= startIndex && position <= startIndex + topic.length()) {//表示当前点击的是话题的内容
                                    etSubjectContent.setSelection(etSubjectContent.getText().length());
                                }
                                lastPos = startIndex + topic.length();
                            }
                        }
                        break;
                }
                // Returning false leaves the touch to the EditText's own handling.
                return false;
            }
        });
        // Recomputes topics and their coloring on every edit and decides whether the hint shows.
        etSubjectContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isBlank(s.toString())) {
                    hint.setVisibility(View.VISIBLE);
                } else {
                    String content = s.toString();
                    // The topic list is rebuilt from scratch so removed or edited tokens drop out.
                    subjectList.clear();
                    subjectList.addAll(findTopic(s.toString()));

                    Editable editable = etSubjectContent.getText();

                    //#xxxxx#
                    int lastPos = 0;
                    Integer startIndex = 0;
                    int subjectSize = subjectList.size();
                    if (subjectSize > 0) {
                        for (int i = 0; i < subjectSize; i++) {
                            String topic = subjectList.get(i);
                            // The hint follows only the first topic: it hides once the text is
                            // longer than that token, e.g. "#a#x" is longer than "#a#".
                            if (i == 0) {
                                if (s.length() > topic.length()) {
                                    hint.setVisibility(View.GONE);
                                } else {
                                    hint.setVisibility(View.VISIBLE);
                                }
                            }

                            // Searching from lastPos maps repeated tokens to successive places,
                            // e.g. "#a# #a#" gives 0 and then 4.
                            startIndex = Integer.valueOf(content.indexOf(topic, lastPos));
                            if (startIndex != -1) {
                                // Called for each token, so the range held afterwards is the last
                                // topic's.
                                setTopicPosition(startIndex, startIndex + topic.length());
                                ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(COLOR_SEA_BLUE);
                                // Adds a new span over each token on every change; spans already
                                // on the text are left in place here.
                                editable.setSpan(foregroundcolorspan, startIndex, startIndex + topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                lastPos = startIndex + topic.length();
                            }
                        }
                    } else {
                        // With no topics, the hint depends on the placeholder length when one is
                        // set; without a placeholder it is hidden.
                        if (s != null && StringUtils.isNotBlank(emptyContent)) {
                            if (s.length() > emptyContent.length()) {
                                hint.setVisibility(View.GONE);
                            } else {
                                hint.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (s == null) {
                                hint.setVisibility(View.VISIBLE);
                            } else {
                                hint.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // GPS results arrive in newMessageReceiver, which stores them on the draft for
        // postArticle.
        locationController = new UserLocationController(this, zhiyueApplication.getSystemManager(), newMessageReceiver);
        locationController.loadGps();
    }

    @Override
    protected void onDestroy() {
        // Releases the location controller before the activity is torn down.
        if (locationController != null) {
            locationController.destory();
        }
        super.onDestroy();
    }

    /**
     * 是否需要将草稿和远程数据同步后再进行下一步处理
     */
    private boolean isNeedQueryRemoteSubjectDraftForUpdate() {
        return subjectDraft != null && StringUtils.isNotBlank(subjectDraft.getItemId())
                && StringUtils
                .isBlank(subjectDraft.getPostText())
                && (subjectDraft.getImages() == null || subjectDraft.getImages().size() == 0);
    }

    private void loadDataFromIntent(Intent intent) {
        subject = intent.getStringExtra(INTENT_SUBJECT);
        subjectId = intent.getStringExtra(INTENT_SUBJECT_ID);
        targetId = intent.getStringExtra(INTENT_CLIP_ID);
        // Missing extras default to modifiable true, no image requirement and no topic list.
        modifiable = intent.getBooleanExtra(INTENT_SUBJECT_MODIFIABLE, true);
        entryType = intent.getStringExtra(INTENT_ENTRY_TYPE);
        needPic = intent.getBooleanExtra(INTENT_SUBJECT_PIC, false);
        pics = intent.getCharSequenceArrayListExtra(INTENT_SUBJECT_PICS);
        needSubjectList = intent.getBooleanExtra(INTENT_SUBJECT_NEED_LIST, false);

        // A null JSON means the screen was not opened from a draft.
        String subjectDraftJson = PublishActivityFactory.getJson(intent);
        if (subjectDraftJson != null) {
            try {
                subjectDraft = metaParser.toTougaoDraft(subjectDraftJson);

                if (subjectDraft != null) {
                    if (isNeedQueryRemoteSubjectDraftForUpdate()) {
                        // Disables and hides the send button while the server text loads; the
                        // callback turns loading off on either outcome.
                        setLoading(true);
                        new ArticleEditTextLoaderTask(zhiyueApplication.getZhiyueModel()).getArticleEditText(
                                subjectDraft.getItemId(), new ArticleEditTextLoaderTask.Callback() {

                                    @Override
                                    public void onBegin() {
                                    }

                                    @Override
                                    public void handle(Exception e, ArticleEditText articleEditText) {
                                        setLoading(false);
                                        // On success the server's text and title replace the
                                        // draft's; the editor changes only for non-blank text, and
                                        // server image ids go to the grid.
                                        if (e == null && articleEditText != null) {
                                            //从服务器直接获得的数据
                                            subjectDraft.setPostText(articleEditText.getText());
                                            subjectDraft.setTitle(articleEditText.getTitle());

                                            if (StringUtils.isNotBlank(articleEditText.getText())) {
                                                setText(articleEditText.getText());
                                            }
                                            if (articleEditText.getImageIds() != null) {
                                                gridImageController.setList(articleEditText.getImageIds());
                                                gridImageController.setGridList();
                                            }
                                        } else {
                                            // On failure the draft keeps its blank text and the
                                            // user is told the query failed.
                                            notice(R.string.error_query_data_failed);
                                        }
                                    }
                                });
                    } else {
                        // A local draft already holds its images and text, so both are pushed
                        // straight into the grid and editor.
                        gridImageController.setImageInfos(subjectDraft.getImages());
                        gridImageController.setGridList();
                        subjectDraft.getTitle();
                        String subjectText = subjectDraft.getPostText();

                        if (StringUtils.isNotBlank(subjectText)) {
                            setText(subjectText);
                        }
                    }

                } else {
                    subjectDraft = new TougaoDraft();
                }
            } catch (DataParserException e) {
            }
        }
        // When nothing was parsed above, subjectDraft ends up as a new TougaoDraft here. A parsed
        // draft is kept, and its text and images reach the editor and grid through the calls
        // above.
        if (subjectDraft == null) {
            subjectDraft = new TougaoDraft();
        }
        // The loop stops before the last element, so a one-element list installs an empty image
        // list; each path gets its EXIF rotation.
        if (pics != null && pics.size() > 0) {
            List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
            // 最后一项是时间戳，不是图片
            for (int i = 0; i < pics.size() - 1; i++) {
                CharSequence pic = pics.get(i);
                if (pic != null) {
                    ImageDraftImpl data = new ImageDraftImpl(pic.toString(),
                            getImageRotation(pic.toString()), true, 0, 0);
                    images.add(data);
                }
            }
            gridImageController.setImageInfos(images);
            gridImageController.setGridList();
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other tag, a blank path, or a
     * read failure gives 0.
     */
    private int getImageRotation(String path) {
        int rotate = 0;
        try {
            if (!StringUtils.isBlank(path)) {
                ExifInterface exifReader = new ExifInterface(path);
                int tag = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (tag) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // 这里捕获 IO 异常, 虽然抛出异常, 但是图片依旧能够上传, 只是方向不太准确
            ZhiyueEventTrace.foundCommonReadIOException("rotate " + path);
        }
        return rotate;
    }

    /**
     * Loading disables and hides the send button, disables text_insert_contact and shows the
     * header spinner; false reverses all three.
     */
    private void setLoading(boolean isLoading) {
        findViewById(R.id.btn_header_right_0).setEnabled(!isLoading);
        if (isLoading) {
            findViewById(R.id.btn_header_right_0).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.text_insert_contact).setEnabled(!isLoading);
        if (isLoading) {
            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the fields onSaveInstanceState wrote; needPic, targetId and entryType come back
     * under the INTENT_* keys used when saving, while pics and needSubjectList are not in the
     * bundle and stay null and false.
     */
    private void loadDataFromBundle(Bundle savedInstanceState) {
        subject = savedInstanceState.getString(BOUNDLE_SUBJECT);
        subjectId = savedInstanceState.getString(BOUNDLE_SUBJECT_ID);
        modifiable = savedInstanceState.getBoolean(BOUNDLE_SUBJECT_MODIFIABLE, true);
        needPic = savedInstanceState.getBoolean(INTENT_SUBJECT_PIC, false);
        targetId = savedInstanceState.getString(INTENT_CLIP_ID);
        entryType = savedInstanceState.getString(INTENT_ENTRY_TYPE);
        String subjectDraftJson = savedInstanceState.getString(BOUNDLE_SUBJECT_DRAFT);
        if (StringUtils.isNotBlank(subjectDraftJson)) {
            try {
                subjectDraft = metaParser.toTougaoDraft(subjectDraftJson);
            } catch (DataParserException e) {
            }
        }

        // The saved draft carries the trimmed text, so it feeds setText; without a parsed draft
        // the plain content key is used.
        if (subjectDraft != null) {
            subjectDraft.getTitle();
            String subjectText = subjectDraft.getPostText();
            setText(subjectText);
        } else {
            savedInstanceState.getString(BOUNDLE_SUBJECT_TITLE);
            String contentText = savedInstanceState.getString(BOUNDLE_SUBJECT_CONTENT);
            setText(contentText);
        }

        // A stored address is shown again together with its clear control.
        String subjectAddress = savedInstanceState.getString(BOUNDLE_SUBJECT_ADDRESS);
        if (StringUtils.isNotBlank(subjectAddress)) {
            tvSubjectLocation.setText(subjectAddress);
            viewClose.setVisibility(View.VISIBLE);
        }
        String subjectImgs = savedInstanceState.getString(BOUNDLE_SUBJECT_IMGS);
        if (StringUtils.isNotBlank(subjectImgs)) {
            try {
                gridImageController.setImageInfos(metaParser.toLocalImgInfos(subjectImgs));
                gridImageController.setGridList();
            } catch (DataParserException e) {
            }
        }

        // getInt returns 0 when the key is absent, which is POST_SUBJECT_SHARE_TYPE_WXZONE.
        shareType = savedInstanceState.getInt(BOUNDLE_SUBJECT_SHARE_TYPE);
        setShareIcon();
    }

    /**
     * Marks exactly one share icon selected for each target code and none for
     * POST_SUBJECT_SHARE_TYPE_NONE; any other value leaves the icons unchanged.
     */
    private void setShareIcon() {
        switch (shareType) {
            case POST_SUBJECT_SHARE_TYPE_WXZONE:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(true);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_WX:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(true);
                break;
            case POST_SUBJECT_SHARE_TYPE_WEIBO:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(true);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_QZONE:
                ivShareQZone.setSelected(true);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_NONE:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
        }
    }

    /**
     * Places a topic string into the editor: its first token becomes subject, the previous one is
     * kept in oldSubject, the text is rebuilt by the rules below, then every token is colored and
     * the cursor sits after the last one. E.g. editor "#a#hello" with topicStr "#b#" becomes
     * "#b#hello". Blank input changes nothing.
     */
    private void setText(String topicStr) {
        if (!StringUtils.isBlank(topicStr)) {
            subjectList.clear();
            subjectList.addAll(findTopic(topicStr));
            // oldSubject changes only while subject is non-blank, so a blank subject leaves the
            // previous oldSubject in place.
            if (StringUtils.isNotBlank(subject)) {
                oldSubject = subject;
            }
            // Input without any #...# token leaves subject unchanged.
            if (subjectList != null && subjectList.size() > 0) {
                subject = subjectList.get(0);
            }

            String content = etSubjectContent.getText().toString();
            if (modifiable) {
                // Modifiable: an empty editor takes topicStr whole; with an old topic present its
                // length is cut from the front and the new topic prepended; otherwise the new
                // topic is simply prepended.
                if (TextUtils.isEmpty(content)) {
                    content = topicStr;
                } else if (StringUtils.isNotBlank(oldSubject)) {
                    int index = content.indexOf(oldSubject);
                    if (index != -1) {
                        // "#old#text" with oldSubject "#old#" gives "text", so the result becomes
                        // subject + "text".
                        String substr = content.substring(oldSubject.length());
                        content = subject + substr;
                    } else {
                        content = subject;
                    }
                } else {
                    content = subject + content;
                }
            } else {
                // Not modifiable: the editor is reduced to the topic alone.
                content = subject;
            }
            etSubjectContent.setText(content);

            //#xxxxx#
            Integer startIndex;
            int lastPos = 0;
            Editable editable = etSubjectContent.getText();

            // For each token the hint is moved right of the token's measured width plus 65px, e.g.
            // a width of 120 gives a margin of 185; the loop leaves the last token's value in
            // place.
            for (int i = 0; i < subjectList.size(); i++) {
                String topic = subjectList.get(i);

                Paint mPaint = etSubjectContent.getPaint();
                int widthTopic = (int) mPaint.measureText(topic);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = widthTopic + 65;
                layoutParams.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
                hint.setLayoutParams(layoutParams);

                startIndex = Integer.valueOf(content.indexOf(topic, lastPos));
                if (startIndex != -1) {
                    setTopicPosition(startIndex, startIndex + topic.length());

                    //移动光标到话题字符串的后面
                    etSubjectContent.setSelection(startIndex + topic.length());

                    //设置话题的颜色
                    ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(COLOR_SEA_BLUE);
                    editable.setSpan(foregroundcolorspan, startIndex, startIndex + topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lastPos = startIndex + topic.length();
                }
            }
        }
    }

    /**
     * Stores the range and mirrors it into TopicEditText so the two agree.
     */
    private void setTopicPosition(int subjectStartPos, int subjectEndPos) {
        this.subjectStartPos = subjectStartPos;
        this.subjectEndPos = subjectEndPos;

        etSubjectContent.setTopicPos(this.subjectStartPos, this.subjectEndPos);
    }

    /**
     * Clear control for the chosen place, shown only while a place is set.
     */
    View viewClose;

    /**
     * Looks up the views and wires every click handler; must run before initSubjectData, which
     * uses these views.
     */
    private void initView() {
        btnPostSubject = (Button) findViewById(R.id.btn_header_right_0);
        tvActivityTitle = (TextView) findViewById(R.id.header_title);
        etSubjectContent = (TopicEditText) findViewById(R.id.post_content);
        btnChooseSubject = (TextView) findViewById(R.id.btn_choose_post_topic);
        /* 参与话题标示部分 */
        // 图片选区域
        rootLaySubjectImgs = (GridViewForEmbed) findViewById(R.id.grid_post_img);
        // 位置标示
        tvSubjectLocation = (TextView) findViewById(R.id.tv_post_topic_location);
        // 删除图标
        viewClose = findViewById(R.id.ll_aps_close);
        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the default label, hides the control and drops subjectLocation
                // so postArticle receives null.
                tvSubjectLocation.setText(R.string.sp_map_my_position);
                viewClose.setVisibility(View.GONE);
                subjectLocation = null;
            }
        });
        // 分享标示部分
        ivShareQZone = (ImageView) findViewById(R.id.btn_share_topic_to_qzone);
        ivShareWeibo = (ImageView) findViewById(R.id.btn_share_topic_to_weibo);
        ivShareWXZone = (ImageView) findViewById(R.id.btn_share_topic_to_wxzone);
        ivShareWX = (ImageView) findViewById(R.id.btn_share_topic_to_wx);
        // 输入文本信息
        hint = (TextView) findViewById(R.id.tv_aps_hint);
        //相册
        rlAlbum = (ViewGroup) findViewById(R.id.rl_lpeb_album);
        //链接
        rlLink = (ViewGroup) findViewById(R.id.rl_lpeb_link);
        //链接面板
        rlLinkBar = (ViewGroup) findViewById(R.id.rl_aps_link_bar);
        // The link panel stays hidden until resolveLink shows it.
        linkBar = new LinkBar(getActivity(), rlLinkBar);
        rlAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridImageController.addImage();
            }
        });
        rlLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the dialog with the last URL remembered from the clipboard.
                showLinkDialog(userSettings.getLinkUrlCopy());
            }
        });
        // 发送按钮
        btnPostSubject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting happens only through the controller's onSuccess callback, which calls
                // postSubject; the click is recorded with the binding state, entry and clip id on
                // every tap.
                getTougaoUserCheckController().postTougaoCheck();
                boolean isBinded;
                if (zhiyueApplication.getZhiyueModel().getUser() != null) {
                    isBinded = zhiyueApplication.getZhiyueModel().getUser().isBinded();
                } else {
                    isBinded = false;
                }
                String clipId;
                if (subjectDraft != null) {
                    clipId = subjectDraft.getIssueId();
                } else {
                    clipId = "";
                }
                // Without a draft, the entry and clip id sent are empty.
                String entry = subjectDraft != null ? subjectDraft.getEntry() : "";
                new UserClickCommiter(zhiyueApplication).commitChecktel(isBinded, entry, clipId);
            }
        });

        // 分享图标点击事件
        ivShareQZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the selected target turns sharing off and tapping another switches to
                // it, so at most one target is ever selected; the other three icons work the same
                // way.
                if (shareType != POST_SUBJECT_SHARE_TYPE_QZONE) {
                    shareType = POST_SUBJECT_SHARE_TYPE_QZONE;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        ivShareWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WEIBO) {
                    shareType = POST_SUBJECT_SHARE_TYPE_WEIBO;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }

            }
        });
        ivShareWXZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WXZONE) {
                    shareType = POST_SUBJECT_SHARE_TYPE_WXZONE;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        ivShareWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WX) {
                    shareType = POST_SUBJECT_SHARE_TYPE_WX;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });

        // 输入地址
        tvSubjectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns JSON that setPostSubjectLoc parses in onActivityResult.
                ServiceProductEditAddrMapActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_ADD_LOCATION);
            }
        });
        changeLineView = (ChangeLineView) findViewById(R.id.clv_aps);
        moreTopic = findViewById(R.id.ll_aps_topic);
    }

    /**
     * 创建关联链接对话框
     */
    private void showLinkDialog(String content) {
        // Input that passes StringUtils.containUrl is resolved; anything else only shows a notice
        // and the dialog's callback ends.
        CuttDialog.createStandardInputDialog(getActivity(), "输入网页链接", content,
                new CuttDialog.InputCallback() {
                    @Override
                    public void onInput(View dialogView, String input) {
                        if (StringUtils.containUrl(input)) {
                            resolveLink(input);
                        } else {
                            notice("链接不符合规则，请重新输入");
                        }
                    }
                }, null);
    }

    /**
     * 解析链接
     */
    private void resolveLink(String content) {
        // Shows the panel with a resolving message and no picture, then fills it from resolveUrl's
        // response or shows a failure message.
        rlLinkBar.setVisibility(View.VISIBLE);
        linkBar.setContent("链接解析中...", null);
        linkBar.setPic(null);
        zhiyueModel.resolveUrl(this, content, new SimpleCallbackOk<ItemLink>() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                super.onResponse(info);
                if (info != null && info.isSuccessful()) {
                    if (info.getData() != null && info.getData() instanceof ItemLink) {
                        ItemLink link = (ItemLink) info.getData();
                        if (link != null) {
                            linkBar.setContent(link.getLinkTitle(), link.getLinkUrl());
                            linkBar.setPic(link.getLinkImg());
                            linkBar.setTypePic(link.getLinkType());

                            //自动加入到输入框中
                            String inputStr = etSubjectContent.getText().toString();
                            if (StringUtils.isBlank(inputStr)) {
                                etSubjectContent.setText(link.getLinkTitle());
                            } else {
                                if (inputStr.startsWith("#") && inputStr.endsWith("#")) {
                                    inputStr = inputStr + link.getLinkTitle();
                                    etSubjectContent.setText(inputStr);
                                }
                            }
                            // The link is kept on the draft so postArticle can send its URL.
                            if (subjectDraft == null) {
                                subjectDraft = new TougaoDraft();
                            }
                            subjectDraft.setItemLink(link);
                        }
                    }
                } else {
                    linkBar.setContent("链接解析失败", null);
                    if (info != null) {
                        // The server's error text is shown only when a response object exists.
                        notice(info.getRetError());
                    }
                }
            }

            @Override
            public Class<ItemLink> parserResultBean() {
                // Tells the callback to parse the response body into ItemLink.
                return ItemLink.class;
            }
        });
    }

    /**
     * Checks the network, builds a valid draft, checks the user is not blocked, saves the share
     * choice, then uploads with the send button disabled until the task reports back.
     */
    private void postSubject() {
        ZhiyueModel zhiyueModel = zhiyueApplication.getZhiyueModel();
        if (!zhiyueApplication.getSystemManager().netWorkable()) {
            notice(R.string.error_network_disable);
        } else {
            // tryPost returns null after postContentValid has already shown why.
            final TougaoDraft draft = tryPost();
            if (draft == null) { // tryPost内已经进行错误消息提示
                return;
            }

            if (VenderLoader.checkBlocked(zhiyueModel.getUser(), SubjectPostActivity.this)) {
                return;
            }

            // 验证网络状态
            if (!zhiyueApplication.getSystemManager().netWorkable()) {
                notice(R.string.error_network_disable);
                return;
            }
            // Saved before uploading so the next opening preselects the same target.
            userSettings.setPostTopicShareType(zhiyueModel.getUserId(), shareType);

            btnPostSubject.setClickable(false);

            new DraftUploaderTask(zhiyueModel, draft, this, zhiyueApplication.getDraftManager(),
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE), false, false, true,
                    zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback() {

                @Override
                public void onPostExecute(boolean isUpload, ActionMessage msg) {
                    // The button and spinner are reset on every outcome, but the screen closes
                    // only for a successful TougaoActionMessage; otherwise it stays open for
                    // another try.
                    btnPostSubject.setClickable(true);
                    setProgressVisible(false);
                    if (isUpload && msg instanceof TougaoActionMessage) {
                        TougaoActionMessage subjectPostActionMessage = (TougaoActionMessage) msg;
                        TougaoActionMessage.Data shareData = subjectPostActionMessage.getData();
                        notice("发布成功");
                        // The share dialog appears on the activity beneath this one, so it
                        // outlives this screen, which finishes right after.
                        showShareSuccess(isUpload, msg, shareData);
                        // More than one element means the caller appended a timestamp, parsed here
                        // with Long.parseLong.
                        if (pics != null && pics.size() > 1) {
                            CharSequence temp = pics.get(pics.size() - 1);
                            if (temp != null) {
                                userSettings.setTopicShowTime(zhiyueModel.getUserId(), Long.parseLong(temp.toString()));
                            }
                        }
                        setResult(RESULT_OK);
                        // super.finish skips the overridden finish, so no discard dialog appears
                        // after a successful post.
                        SubjectPostActivity.super.finish();
                    }
                }

                @Override
                public ActionMessage upload() throws HttpException, DataParserException {
                    // handler was created on the UI thread in initSubjectData, so the spinner
                    // change runs there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisible(true);
                        }
                    });

                    ActionMessage msg = null;
                    int DRAFT_LINMIT = 3;
                    // Up to DRAFT_LINMIT attempts, each re-running the image upload; a non-null
                    // message from the helper skips posting for that attempt, and the last message
                    // is returned if no attempt succeeds.
                    for (int i = 0; i < DRAFT_LINMIT; ++i) {
                        try {
                            DraftImageUploadHelper helper = new DraftImageUploadHelper();
                            msg = helper.uploadAndGenText(zhiyueModel, draft.getImages());
                            if (msg == null) {
                                // An existing item id updates that article with the full draft
                                // text; otherwise a new post is made from postStr, which lacks the
                                // leading topic, plus the helper's image text and ids.
                                if (StringUtils.isNotBlank(draft.getItemId())) {
                                    msg = zhiyueModel.updateArticle(draft.getItemId(), draft.getTitle(),
                                            draft.getPostText() + helper.imageText, null, null, null);
                                } else {
                                    msg = zhiyueModel.postArticle(postStr + helper.imageText, helper.imageId,
                                            "0", draft.getTitle(), "", draft.getLoc(), targetId, 0, null,
                                            draft.getEntry(),
                                            draft.getIssueId(),
                                            subjectLocation,
                                            draft.getItemLink() != null ? draft.getItemLink().getLinkUrl() : null);
                                }

                                // Code 0 counts as success and ends the loop at once; any other
                                // code leads to another attempt.
                                if (msg != null && msg.getCode() == 0) {
                                    return msg;
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions are swallowed on the first two attempts and rethrown on
                            // the third.
                            if (i < DRAFT_LINMIT - 1) {
                                continue;
                            } else {
                                // 最后一次尝试
                                throw e;
                            }
                        }
                    }

                    return msg;
                }
            }).execute();
        }
    }

    /**
     * Shares only when the upload succeeded, the message is a TougaoActionMessage and share data
     * came back.
     */
    private void showShareSuccess(final boolean isUpload, ActionMessage msg,
                                  final TougaoActionMessage.Data shareData) {
        Activity uiActivity = ActivityManager.getInstance().getTopBelowActivity();
        if (isUpload && msg instanceof TougaoActionMessage && shareData != null) {
            setShareAction(shareData, uiActivity);
        }
    }

    private void setProgressVisible(boolean visible) {
        findViewById(R.id.header_progress).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stores shareData for onResume, picks the dialog title and message for the chosen target, and
     * for any target but NONE asks for confirmation before building and sending the share.
     */
    private void setShareAction(final TougaoActionMessage.Data shareData, final Activity uiActivity) {
        SubjectPostActivity.this.shareData = shareData;
        String title = "";
        String msg = "";
        switch (shareType) {
            case POST_SUBJECT_SHARE_TYPE_NONE:
                break;
            case POST_SUBJECT_SHARE_TYPE_QZONE:
                title = "分享到QQ空间";
                msg = "您确定分享到QQ空间吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_WEIBO:
                title = "分享到微博";
                msg = "您确定分享到微博吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_WX:
                title = "分享到微信";
                msg = "您确定分享到微信吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_WXZONE:
                title = "分享到微信朋友圈";
                msg = "您确定分享到微信朋友圈吗?";
                break;
        }
        final TougaoActionMessage.Data shareData1 = shareData;
        if (!TextUtils.isEmpty(title)) {
            // The shared text is the server's share text, " >> ", then its URL.
            final String shareText = shareData1.getShareText() + " >> " + shareData1.getCuttURL();
            CuttDialog.createConfirmDialog(uiActivity, uiActivity.getLayoutInflater(),
                    title, msg, "确定", true,
                    new CuttDialog.ConfirmCallback() {
                        @Override
                        public void onClick(View dialogView) {
                            // Success records the share through UserScore before closing; success,
                            // cancel and error all finish with RESULT_OK.
                            shareSNSManager.setShareWXResultCallBack(new ShareSNSManager.ShareWXResultCallBack() {
                                @Override
                                public void onShareSucceed(ShareWX data) {
                                    UserScore userScore = new UserScore(ZhiyueApplication.instance.getZhiyueModel());
                                    userScore.shareArticle(data.getArticleId(), "", data.getTarget(), shareText, null
                                            , 1, new GenericAsyncTask.Callback<ActionMessage>() {
                                                @Override
                                                public void onBegin() {

                                                }

                                                @Override
                                                public void handle(Exception e, ActionMessage content, int code) {
                                                    if (e == null && content != null && content.getCode() == 0) {
                                                        setResult(RESULT_OK);
                                                        SubjectPostActivity.super.finish();
                                                    } else {
                                                        setResult(RESULT_OK);
                                                        SubjectPostActivity.super.finish();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onShareCancel(ShareWX data) {
                                    setResult(RESULT_OK);
                                    SubjectPostActivity.super.finish();
                                }

                                @Override
                                public void onShareError(ShareWX data) {
                                    setResult(RESULT_OK);
                                    SubjectPostActivity.super.finish();
                                }
                            });

                            // An image list is built only when the server returned an image id.
                            List<ImageInfo> imageUrls = null;
                            if (StringUtils.isNotBlank(shareData1.getImageId())) {
                                imageUrls = ShareInfo.buildSingleImageList(shareData1.getImageId());
                            }
                            String shareTitle = shareData1.getTitle();
                            // A blank title falls back to the user's name with a suffix and the
                            // app name; otherwise the app name is appended to the title.
                            if (StringUtils.isBlank(shareTitle)) {
                                shareTitle = zhiyueApplication.getZhiyueModel().getUser().getName() + "的动态——" + zhiyueApplication.getAppChName();
                            } else {
                                shareTitle = shareTitle + "——" + zhiyueApplication.getAppChName();
                            }
                            ShareInfo shareInfo = new ArticleShareInfo("",
                                    shareTitle, shareData1.getArticleId(), shareData1.getItemId(), shareText, 0,
                                    shareData1.getCuttURL(), imageUrls, null,
                                    zhiyueApplication.getBaseAppParams().appChName());

                            // Returning from the share target finishes this screen with RESULT_OK
                            // through onBackActivityDo.
                            ShareToSNSAction ssa = new ShareToSNSAction(uiActivity, zhiyueApplication, shareInfo,
                                    0,
                                    new ShareToSNSAction.ShareActionActivityCallback() {
                                        @Override
                                        public void onBackActivityDo() {
                                            setResult(RESULT_OK);
                                            SubjectPostActivity.super.finish();
                                        }
                                    }, null, 1, null);
                            // The same target code picks the share call; the two shareToWX calls
                            // differ only by the boolean.
                            switch (shareType) {
                                case POST_SUBJECT_SHARE_TYPE_NONE:
                                    break;
                                case POST_SUBJECT_SHARE_TYPE_QZONE:
                                    ssa.shareToQZone();
                                    break;
                                case POST_SUBJECT_SHARE_TYPE_WEIBO:
                                    ssa.shareToWeiBo();
                                    break;
                                case POST_SUBJECT_SHARE_TYPE_WX:
                                    ssa.shareToWX(false);
                                    break;
                                case POST_SUBJECT_SHARE_TYPE_WXZONE:
                                    ssa.shareToWX(true);
                                    break;
                            }
                        }
                    });
        }

    }

    @Override
    public void finish() {
        // With pending input the discard dialog takes over and this call does not close the
        // screen; paths that must close regardless call SubjectPostActivity.super.finish().
        boolean draftSaved = trySave();

        if (!draftSaved) {
            // Releases the grid's image views before closing.
            ImageWorker.recycleImageViewChilds(findViewById(R.id.grid_post_img));
            super.finish();
        }
    }

    /**
     * Returns true when there is input and a draft, after closing the sliding menu and showing the
     * dialog; the caller then leaves closing to the dialog.
     */
    private boolean trySave() {
        boolean dataSaved = false;
        if (!hasInput() || subjectDraft == null) {
        } else {
            if (menu.isMenuShowing()) {
                menu.toggle();
            }

            initSaveDraftDialog(zhiyueApplication.getDraftManager(), updateDraft());
            dataSaved = true;
        }
        return dataSaved;
    }

    /**
     * Item 0 releases the images and closes without saving; item 1 leaves the screen open; the
     * dialog is dismissed either way.
     */
    private void initSaveDraftDialog(DraftManager draftManager, Draft draft) {
        CharSequence[] items = new CharSequence[]{getString(R.string.btn_delete), getString(R.string.btn_cancel)};
        Dialog listDialog = CuttListDialog.createDialog(getActivity(), getLayoutInflater(),
                getString(R.string.btn_draft_next), items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 删除
                                ImageWorker.recycleImageViewChilds(findViewById(R.id.grid_post_img));
                                SubjectPostActivity.super.finish();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        listDialog.show();
    }

    /**
     * Registers the draft, writes the draft store on a background thread, and shows a saved notice
     * once that finishes.
     */
    protected void draftSave(final DraftManager draftManager, Draft draft) {
        draftManager.addDraft(draft);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                draftManager.flush();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Notice.notice(getActivity(), "草稿已保存");
            }
        }.execute();

    }

    /**
     * True for text other than the placeholder or for at least one selected image.
     */
    private boolean hasInput() {
        return textNotContentEmpty(etSubjectContent) || !gridImageController.isEmpty();
    }

    private boolean textNotEmpty(EditText input) {
        return input != null && input.getText() != null && StringUtils.isNotBlank(input.getText().toString());
    }

    /**
     * True when the editor holds something other than the emptyContent placeholder. When
     * emptyContent is blank, this returns true only for non-blank text.
     */
    private boolean textNotContentEmpty(EditText input) {
        boolean isEmpty = false;
        if (input != null && input.getText() != null) {
            if (StringUtils.isNotBlank(emptyContent)) {
                if (!StringUtils.equals(input.getText().toString(), emptyContent)) {
                    isEmpty = true;
                }
            } else {
                isEmpty = textNotEmpty(input);
            }
        }
        return isEmpty;
    }

    /**
     * 请求返回值为null，报错，已由方法内部处理，不需要外部进行提示
     */
    protected TougaoDraft tryPost() {
        TougaoDraft draft = null;
        // On invalid content postContentValid has already shown a notice and null is returned.
        if (!postContentValid()) {
        } else {
            draft = updateDraft();
        }

        return draft;
    }

    /**
     * Strips the placeholder or the leading topic to form postStr and copies the full text,
     * images, topic id and entry code into the draft. E.g. "#a#hello" with subject "#a#" gives
     * postStr "hello" while the draft keeps "#a#hello".
     */
    private TougaoDraft updateDraft() {
        // 内容
        String content = etSubjectContent.getText().toString();
        if (StringUtils.isNotBlank(emptyContent)) {
            if (content.indexOf(emptyContent) != -1) {
                content = content.substring(content.indexOf(emptyContent) + emptyContent.length());
                postStr = content;
            }
        }
        if (TextUtils.isEmpty(emptyContent) && TextUtils.isEmpty(subject)) {
            postStr = content;
        }
        // Cuts after the first occurrence of the topic, and when the topic is absent the whole
        // text becomes postStr.
        if (StringUtils.isNotBlank(subject)) {
            if (content.indexOf(subject) != -1) {
                postStr = content.substring(content.indexOf(subject) + subject.length());
            } else {
                postStr = content;
            }
        }
        if (subjectDraft != null) {
            subjectDraft.setImages(gridImageController.getImageInfos());
            subjectDraft.setPostText(content);
            subjectDraft.setIssueId(subjectId);
            // entryType wins; otherwise one of two fixed codes is chosen by modifiable.
            if (StringUtils.isNotBlank(entryType)) {
                subjectDraft.setEntry(entryType);
            } else if (modifiable) {
                subjectDraft.setEntry("20001");
            } else {
                subjectDraft.setEntry("20003");
            }
        }
        return subjectDraft;
    }

    /**
     * Checks in order: required image, length over MAX_CONTENT_COUNT, blank text with no images,
     * text equal to the placeholder, then text equal to the topic alone; "#a#" with subject "#a#"
     * is rejected even when images are attached.
     */
    private boolean postContentValid() {// 发送按钮
        boolean isChecked = false;

        if (needPic && (gridImageController == null || gridImageController.getImageInfos() == null || gridImageController.getImageInfos().size() == 0)) {
            notice("请选择图片");
            return isChecked;
        }
        // 内容
        String content = etSubjectContent.getText().toString().trim();
        if (content.length() > MAX_CONTENT_COUNT) {
            notice("内容长度不能大于10000字");
            return isChecked;
        } else if (StringUtils.isBlank(content) && gridImageController.isEmpty()) {
            notice("内容不能为空");
            return isChecked;
        } else if (StringUtils.isNotBlank(emptyContent) && StringUtils.equals(content, emptyContent)) {
            notice("内容不能为空");
            return isChecked;
        } else if (StringUtils.isNotBlank(subject) && StringUtils.equals(content, subject)) {
            notice("内容不能为空");
            return isChecked;
        }

        isChecked = true;
        return isChecked;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //关闭软键盘
        ViewUtils.hideSoftInputMode(findViewById(R.id.body), getApplicationContext(), true);
        if (requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG) {
            // A successful pick replaces the current selection, while a taken picture is added to
            // it.
            if (requestCode == PEEK_PICTURE_FLAG && (resultCode == Activity.RESULT_OK)) {
                gridImageController.clearImages(false);
            }
            gridImageController.onActivityResult(requestCode, resultCode, data);
            gridImageController.setGridList();
        } else if (requestCode == REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT) {// 点击话题框
            // Applies the chosen topic and its image requirement; a chip with the same id is
            // clicked so it gets highlighted, otherwise the previous chip loses its highlight.
            if (resultCode == RESULT_OK && data != null) {
                String mSubject = data.getStringExtra("RESULT_SEARCH_SUBJECT");
                subjectId = data.getStringExtra("RESULT_SEARCH_SUBJECT_ID");
                needPic = data.getIntExtra("RESULT_SEARCH_SUBJECT_PIC", 0) != 0 ? true : false;
                btnChooseSubject.setVisibility(View.GONE);
                setText(mSubject);
                if (rMap != null) {
                    TextView hotRT = rMap.get(subjectId);
                    if (hotRT != null) {
                        //点击list控件中相同的
                        hotRT.performClick();
                    } else {
                        //清除掉之前的背景色
                        if (tvCacheSubject != null) {
                            tvCacheSubject.setBackgroundResource(com.dormevio.zhiyue.android.R.drawable.shape_hot_topic);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_ACTIVITY_CODE_ADD_LOCATION && resultCode == RESULT_OK) {
            // The location picker returns JSON, applied only when non-blank.
            String infostring = data.getStringExtra("LOCATION_ADDRESS_INFO");
            if (StringUtils.isNotBlank(infostring)) {
                setPostSubjectLoc(infostring);
            }
        } else if (requestCode >= REQUEST_ACTIVITY_CODE_BIND_PHONE) {
            getTougaoUserCheckController().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10104) {
            setResult(RESULT_OK);
            SubjectPostActivity.super.finish();
        } else if (requestCode == REQUEST_ACTIVITY_CODE_SHARE_WEIBO) {
            if (resultCode == RESULT_OK) {
                notice("分享成功");
            }
            setResult(RESULT_OK);
            SubjectPostActivity.super.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a share: when the share manager holds error code "1" for the posted
        // article, that record is cleared and the screen closes with RESULT_OK.
        if (shareData != null && shareSNSManager != null) {
            String articleId = shareData.getArticleId();
            if (StringUtils.isNotBlank(articleId)) {
                ShareWX data = shareSNSManager.findErrCode(articleId);
                if (data != null && StringUtils.equals(data.getErrCode(), "1")) {
                    shareSNSManager.clear(articleId);
                    setResult(RESULT_OK);
                    SubjectPostActivity.super.finish();
                }
            }
        }

    }

    /**
     * Field initializer, so it exists before onCreate passes it to the location controller; only
     * GPS info is used, stored on the draft for postArticle.
     */
    UserLocationController.NewLocationReceiver newMessageReceiver = new UserLocationController.NewLocationReceiver() {
        @Override
        public void onNewLocation(String addresss, boolean isSuccess) {
        }

        @Override
        public void onGpsInfo(String gpsInfo) {

            if (subjectDraft != null) {
                subjectDraft.setLoc(gpsInfo);
            }
        }
    };

    /**
     * On a parse error the notice shows the exception message and locationAddressInfoMeta keeps
     * its previous value, which is then applied again.
     */
    private void setPostSubjectLoc(String locationjson) {
        try {
            locationAddressInfoMeta = JsonParser.getValueEx(locationjson,
                    LocationAddressInfoMeta.class);
        } catch (Exception e) {
            notice(e.getMessage());
        }
        if (locationAddressInfoMeta != null) {
            tvSubjectLocation.setText(locationAddressInfoMeta.getWhere());
            // The label's color changes to show that a real place is set.
            tvSubjectLocation.setTextColor(getResources().getColor(R.color.iOS7_b__district));
            viewClose.setVisibility(View.VISIBLE);
            subjectLocation = locationAddressInfoMeta.getWhere();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Saves into a fresh draft holding only the trimmed text and entry code; text, images,
            // address, subject and id are stored only when non-blank.
            TougaoDraft draft = new TougaoDraft();
            String content = etSubjectContent.getText().toString().trim();
            String address = tvSubjectLocation.getText().toString().trim();
            String imgInfosJSON = JsonWriter.writeValue(gridImageController.getImageInfos());
            if (StringUtils.isNotBlank(content)) {
                outState.putString(BOUNDLE_SUBJECT_CONTENT, content);
                draft.setPostText(content);
            }
            if (StringUtils.isNotBlank(entryType)) {
                draft.setEntry(entryType);
            } else if (modifiable) {
                draft.setEntry("20001");
            } else {
                draft.setEntry("20003");
            }
            if (StringUtils.isNotBlank(imgInfosJSON)) {
                outState.putString(BOUNDLE_SUBJECT_IMGS, imgInfosJSON);
            }
            if (StringUtils.isNotBlank(address)) {
                outState.putString(BOUNDLE_SUBJECT_ADDRESS, address);
            }
            if (StringUtils.isNotBlank(subject)) {
                outState.putString(BOUNDLE_SUBJECT, subject);
            }
            if (StringUtils.isNotBlank(subjectId)) {
                outState.putString(BOUNDLE_SUBJECT_ID, subjectId);
            }
            String json = JsonWriter.writeValue(draft);
            outState.putString(BOUNDLE_SUBJECT_DRAFT, json);
            outState.putBoolean(BOUNDLE_SUBJECT_MODIFIABLE, modifiable);
            outState.putInt(BOUNDLE_SUBJECT_SHARE_TYPE, shareType);
        } catch (JsonFormaterException e) {
        }
        // Written outside the try so they survive a JSON write failure that skips the keys above.
        outState.putBoolean(INTENT_SUBJECT_PIC, needPic);
        outState.putString(INTENT_CLIP_ID, targetId);
        outState.putString(INTENT_ENTRY_TYPE, entryType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns each match in order with both '#' marks, compiling the pattern on each call; "hi #a#
     * and #b#" gives ["#a#", "#b#"], and text without tokens gives an empty list.
     */
    public static ArrayList<String> findTopic(String str) {
        Pattern pattern = Pattern.compile(topicRegex);
        Matcher matcher = pattern.matcher(str);
        ArrayList<String> topicList = new ArrayList<>();

        while (matcher.find()) {
            topicList.add(matcher.group());
        }
        return topicList;
    }

    /**
     * 话题列表
     */
    private void loadData() {
        // Fetches the first 20 hot topics for targetId in the background and turns up to 10 of
        // them into clickable chips.
        new GenericAsyncTask<TopicAttentionMain>() {

            @Override
            protected void query(GenericAsyncTask<TopicAttentionMain>.Result result) {
                try {
                    result.result = ZhiyueApplication.getApplication().getZhiyueModel().subjectList(
                            "hot", 0, 20, targetId);
                } catch (HttpException e) {
                    // Only HTTP failures reach the callback as an error; a parse failure arrives
                    // with both values null, and the chips area is then hidden.
                    result.e = e;
                    e.printStackTrace();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        }.setCallback(new GenericAsyncTask.Callback<TopicAttentionMain>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, TopicAttentionMain result, int code) {
                // Results that arrive after the screen began finishing are dropped.
                if (SubjectPostActivity.this == null || SubjectPostActivity.this.isFinishing()) {
                    return;
                }
                TopicAttentionMain data = result;
                if (ex == null && data != null) {
                    List<TopicListBean> dataList = data.getItems();
                    if (dataList != null && dataList.size() > 0) {
                        int len = dataList.size();

                        // The map is reused or sized to the item count, then refilled below.
                        if (rMap != null) {
                            rMap.clear();
                        } else {
                            rMap = new HashMap<>(len);
                        }
                        moreTopic.setVisibility(View.VISIBLE);

                        // At most 10 chips are built even though up to 20 items are requested.
                        for (int i = 0; i < 10 && i < len; i++) {
                            final TopicListBean item = dataList.get(i);
                            final TextView tv = new TextView(SubjectPostActivity.this);
                            tv.setText("#" + item.getTitle() + "#");
                            // Padding scales with the truncated density, e.g. 3 gives 30px sides
                            // and 15px top and bottom.
                            tv.setPadding(10 * density, 5 * density, 10 * density, 5 * density);
                            tv.setBackgroundResource(R.drawable.shape_hot_topic);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A second tap on the highlighted chip is ignored; otherwise
                                    // the old chip is reset, the topic and its image requirement
                                    // are applied, the cursor moves to the end and this chip
                                    // becomes highlighted.
                                    if (tvCacheSubject != null) {
                                        //是同一个话题，不做处理
                                        if (tvCacheSubject == tv) {
                                            return;
                                        }
                                        tvCacheSubject.setBackgroundResource(R.drawable.shape_hot_topic);
                                    }
                                    //点击话题设置数据
                                    subjectId = item.getSubjectId();
                                    needPic = (item.getMustHaveImage() != 0) ? true : false;
                                    btnChooseSubject.setVisibility(View.GONE);
                                    setText(tv.getText().toString());
                                    etSubjectContent.setSelection(etSubjectContent.getText().length());
                                    tv.setBackgroundResource(R.drawable.shape_hot_topic_ee);
                                    tvCacheSubject = tv;
                                }
                            });

                            // Keyed by subject id, so a repeated id keeps the later chip.
                            rMap.put(item.getSubjectId(), tv);

                            changeLineView.addView(tv);
                        }
                        // Opens the full topic search with the same request code as the editor
                        // tap.
                        findViewById(R.id.tv_aps_more).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SubjectSearchActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                            }
                        });
                    } else {
                        moreTopic.setVisibility(View.GONE);
                    }
                } else {
                    moreTopic.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /**
     * Built on first use with the phone-binding request code; onSuccess runs postSubject, and
     * onFailed does nothing.
     */
    private TougaoUserCheckController getTougaoUserCheckController() {
        if (tougaoUserCheckController == null) {
            tougaoUserCheckController = new TougaoUserCheckController(getActivity(),
                    REQUEST_ACTIVITY_CODE_BIND_PHONE, new TougaoUserCheckController.ICheckHandler() {
                @Override
                public void onSuccess() {
                    postSubject();
                }

                @Override
                public void onFailed() {

                }
            });
        }
        return tougaoUserCheckController;
    }
}
