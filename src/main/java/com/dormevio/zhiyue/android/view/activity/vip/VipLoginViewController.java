/*
 * Runs a two-step phone login screen inside a given root view. The user enters a mobile number and
 * confirms it, a login code is requested by SMS or voice, and four single-character boxes collect
 * the code while a 60-second countdown holds back the resend row. The constructor wires every
 * listener through initView, and goInputVerifyCode and goInputPhoneNum swap the phone panel and
 * the code panel. A successful send moves to the code panel, and filling all four boxes submits
 * the code. On login success the VIP flag and menu-refresh flag are set before the
 * LoginSuccessCallback fires, while phone, remainSeconds, isVisiableForLast and loginHistory carry
 * state between the listeners.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.phone.mrpc.core.HttpException;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.EditTextForVerifyCode;

import java.util.TreeMap;

public class VipLoginViewController {
    /**
     * Most views are looked up under this root, but the agreement text, resend button and call
     * options are found through the activity, so those must be in the activity's own layout.
     */
    final ViewGroup root;
    String smsProcess;
    /**
     * Set to "waitcode" when the user confirms a number, and reported as is by traceSMS.
     */
    String smsStep;
    /**
     * The number confirmed last. The resend button, the voice-code request, the hint text and the
     * code submit all read it. It stays null until the first confirmation, and tryCommitVerifyCode
     * refuses to submit while it is not a mobile number.
     */
    String phone;
    /**
     * Countdown state shared by startCodeResendWait, each tick of onEachSecond and
     * finishCheckCodeResendWait.
     */
    int remainSeconds;
    AutoHideSoftInputEditView ev_lpil_phone;
    View iv_lpil_phone_clear;
    View ll_avcl_phone_input;
    View ll_avcl_verify_code_login;
    View ll_lvcl_code_content;
    View rl_lpil_phone_content;
    View pb_lvcl_header_progress;
    TextView tv_lvcl_phone_hint;
    TextView tv_lvcl_code_send_status;
    View ll_sms_resend;
    EditTextForVerifyCode et_lvcl_verify_code_1;
    EditTextForVerifyCode et_lvcl_verify_code_2;
    EditTextForVerifyCode et_lvcl_verify_code_3;
    EditTextForVerifyCode et_lvcl_verify_code_4;
    /**
     * Keyboard state seen on the previous layout pass, so the panels are only scrolled when that
     * state changes.
     */
    boolean isVisiableForLast = false;
    private Activity activity;
    private final ZhiyueApplication application;

    /**
     * Send count and last send time for each confirmed number. It lives only as long as this
     * controller, and counts are never reset.
     */
    TreeMap<String, PhoneLoginStamp> loginHistory = new TreeMap<>();
    /** The kind of code the sends ask for when a caller chose one ("0" sms, "1" voice); null: the app's setting. */
    String sendType;
    private LoginSuccessCallback callback;
    private final Handler tickHandler = new Handler();


    /**
     * initView runs at once and looks up every view, so the layout must already be inflated into
     * root and the activity when this is built.
     */
    public VipLoginViewController(Activity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
        this.application = ZhiyueApplication.getApplication();

        init();
    }

    /**
     * May stay null; the login success path checks before calling it.
     */
    public void setLoginSuccessCallback(LoginSuccessCallback callback) {
        this.callback = callback;
    }

    private void init() {
        initView();
    }

    private void initView() {

        ((View) root.findViewById(R.id.ib_lvcl_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.hideSoftInputMode(v, activity.getApplicationContext(), true);
                // Leaving the code panel needs confirmation, and only the confirm button switches
                // back to phone entry.
                CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.login_return_alert), null, activity.getString(R.string.btn_return), activity.getString(R.string.wait), true, new CuttDialog.ConfirmCallback() {
                    @Override
                    public void onClick(View v) {
                        goInputPhoneNum();
                    }
                }, null);
            }
        });


        // Tapping anywhere in the root hides the keyboard, and returning false leaves the touch
        // unconsumed so child views still get it.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(v, activity.getApplicationContext(), true);
                }
                return false;
            }
        });

        TextView tv_lpil_app_name = (TextView) root.findViewById(R.id.tv_lpil_app_name);
        // The header is 32% of the screen width, truncated to int. For example, a width of 1080
        // gives 345.
        int topHeight = (int) (application.getDisplayMetrics().widthPixels * 0.32);
        ViewGroup.LayoutParams layoutParams = tv_lpil_app_name.getLayoutParams();
        layoutParams.height = topHeight; //手机界面顶部的图片
        tv_lpil_app_name.setText(application.getAppChName());
        ev_lpil_phone = (AutoHideSoftInputEditView) root.findViewById(R.id.ev_lpil_phone);
        iv_lpil_phone_clear = root.findViewById(R.id.iv_lpil_phone_clear);

        ll_avcl_phone_input = root.findViewById(R.id.ll_avcl_phone_input);
        ll_avcl_verify_code_login = root.findViewById(R.id.ll_avcl_verify_code_login);
        ll_lvcl_code_content = root.findViewById(R.id.ll_lvcl_code_content);
        rl_lpil_phone_content = root.findViewById(R.id.rl_lpil_phone_content);
        pb_lvcl_header_progress = root.findViewById(R.id.pb_lvcl_header_progress);
        tv_lvcl_phone_hint = (TextView) root.findViewById(R.id.tv_lvcl_phone_hint);

        tv_lvcl_code_send_status = (TextView) root.findViewById(R.id.tv_lvcl_code_send_status);
        ll_sms_resend = root.findViewById(R.id.ll_sms_resend);

        et_lvcl_verify_code_1 = (EditTextForVerifyCode) root.findViewById(R.id.et_lvcl_verify_code_1);
        et_lvcl_verify_code_2 = (EditTextForVerifyCode) root.findViewById(R.id.et_lvcl_verify_code_2);
        et_lvcl_verify_code_3 = (EditTextForVerifyCode) root.findViewById(R.id.et_lvcl_verify_code_3);
        et_lvcl_verify_code_4 = (EditTextForVerifyCode) root.findViewById(R.id.et_lvcl_verify_code_4);

        // contentHeight is the phone panel height the keyboard must not cover: 255dp plus the
        // header. At density 3 with the header above, that is 765 + 345 = 1110, and codeInputY is
        // 60.
        final int contentHeight = (int) (255 * application.getDisplayMetrics().density) + topHeight;
        final int codeInputY = (int) (20 * application.getDisplayMetrics().density);

        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                decorView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.bottom - r.top;
                int hight = decorView.getHeight();

                int otherHight = hight - visibleHeight;
                // The keyboard counts as shown when less than 80% of the window is visible. For
                // example, 1200 visible of 2000 gives 0.6, which counts as shown.
                boolean isVisiable = ((double) visibleHeight) / ((double) hight) < .8;

                if (isVisiable != isVisiableForLast) {
                    if (isVisiable) {
                        // Only the overflow is scrolled. With contentHeight 1110 and 1200 visible,
                        // the result is -90, so the phone panel stays put while the code panel
                        // still moves up by codeInputY.
                        int scoll = contentHeight - visibleHeight;
                        if (scoll > 0)
                            rl_lpil_phone_content.scrollTo(0, scoll);
                        ll_lvcl_code_content.scrollTo(0, codeInputY);
                    } else {
                        rl_lpil_phone_content.scrollTo(0, 0);
                        ll_lvcl_code_content.scrollTo(0, 0);
                    }
                }

                // Stored on every pass, so the scroll above runs once per show or hide, not on
                // every layout.
                isVisiableForLast = isVisiable;
            }
        });

        ev_lpil_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the text field
                // does not shift as text comes and goes.
                if (StringUtils.isNotBlank(s.toString()))
                    iv_lpil_phone_clear.setVisibility(View.VISIBLE);
                else
                    iv_lpil_phone_clear.setVisibility(View.INVISIBLE);
            }
        });
        iv_lpil_phone_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ev_lpil_phone.setText("");
            }
        });

        ((View) root.findViewById(R.id.btn_lpil_login_in)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns silently when the hosting ZhiyueActivity reports no network; any notice
                // is left to network() itself.
                if (activity instanceof ZhiyueActivity && !((ZhiyueActivity) activity).network()) {
                    return;
                }
                ViewUtils.hideSoftInputMode(ev_lpil_phone, activity, true);
                // The displayed text is converted by revertPhoneNum before validation, and that
                // converted number is what gets sent.
                final String num = ViewUtils.revertPhoneNum(ev_lpil_phone.getText().toString());
                if (!StringUtils.isMobileNumber(num)) {
                    CuttDialog.createAlertDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.phone_number_error), activity
                            .getString(R.string.phone_number_error_content), "确定", false, false, null);
                    return;
                }

                // A number over its send limit gets the "too many" alert instead of the confirm
                // dialog.
                if (checkLoginHistory(num))
                    CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.phone_number_confirm), String.format(
                            activity.getString(R.string.phone_number_confirm_content), num), activity.getString(R.string.btn_ok), activity.getString(R.string.btn_cancel), true,
                            new CuttDialog.ConfirmCallback() {
                                @Override
                                public void onClick(View v) {
                                    smsStep = "waitcode";
                                    // phone must be set before sendSms, because the success path
                                    // reads it for the hint text and later resends use it.
                                    phone = num;
                                    // A caller-chosen sendType wins; otherwise the app's
                                    // voice-code setting decides the kind of code.
                                    String voice = sendType != null ? sendType : application.getVoiceCode();
                                    sendSms(num, voice);
                                    // The history is bumped as soon as the request starts,
                                    // whatever its outcome, so failed sends also count toward the
                                    // limit.
                                    updateLoginHistory(num);
                                }
                            }, null);
                else {
                    CuttDialog.createAlertDialog(activity, activity.getLayoutInflater(),
                            activity.getString(R.string.phone_login_fail_tomuch), null, "确定", false, false, null);
                }
            }
        });

        TextView tv_lpil_agreement = (TextView) activity.findViewById(R.id.tv_lpil_agreement);
        SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getString(R.string.register_agreement));
        // Characters 27 up to 35 of register_agreement are coloured, so that string must be at
        // least 35 characters long or setSpan throws.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3ca1fe")), 27, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_lpil_agreement.setText(ssb);

        tv_lpil_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InternalBrowserFactory.start(activity, activity.getString(R.string.vip_login_protocol), "http://portal.example/app/mp", false, false, null, true);
            }
        });

        // 验证码输入逻辑
        TextWatcher verifyCodeTextChangedChangeListener = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // tryCommitVerifyCode returns true only when a login request was started.
                // Otherwise focus moves to the first empty box. For example, after typing into box
                // 2 with box 1 filled, box 3 becomes active.
                if (!tryCommitVerifyCode()) {
                    initAllEditTextStatus();
                }
            }
        };

        View.OnKeyListener keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String num = ((EditText) v).getText().toString();
                // A delete pressed in an already empty box clears the previous box and refocuses.
                // In box 1, getPreEditText returns box 1 itself. Returning false lets the key
                // reach the default handling too.
                if (StringUtils.isBlank(num) && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getPreEditText(v).setText("");
                    initAllEditTextStatus();
                }
                return false;
            }

        };

        et_lvcl_verify_code_1.addTextChangedListener(verifyCodeTextChangedChangeListener);
        et_lvcl_verify_code_2.addTextChangedListener(verifyCodeTextChangedChangeListener);
        et_lvcl_verify_code_3.addTextChangedListener(verifyCodeTextChangedChangeListener);
        et_lvcl_verify_code_4.addTextChangedListener(verifyCodeTextChangedChangeListener);

        et_lvcl_verify_code_1.setOnKeyListener(keyListener);
        et_lvcl_verify_code_2.setOnKeyListener(keyListener);
        et_lvcl_verify_code_3.setOnKeyListener(keyListener);
        et_lvcl_verify_code_4.setOnKeyListener(keyListener);

        activity.findViewById(R.id.btn_lvcl_resend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String voice = sendType != null ? sendType : application.getVoiceCode();
                // Resends go to the number confirmed on the phone panel, with the same type choice
                // as the first send.
                sendSms(phone, voice);
            }
        });


        ((View) activity.findViewById(R.id.tv_lvcl_call_in)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.sms_voice_code), activity
                        .getString(R.string.sms_voice_code_content), activity.getString(R.string.receive), activity.getString(R.string.btn_cancel), true,
                        new CuttDialog.ConfirmCallback() {
                            @Override
                            public void onClick(View v) {
                                // Always asks for a voice code ("1"), ignoring sendType.
                                sendSms(phone, "1");
                            }
                        }, null);
            }
        });

        // A non-blank hotline from the app shows the "or" label and a call-out option that dials
        // it; a blank one hides both.
        final String verifyHot = application.getVerifyHot();
        if (StringUtils.isNotBlank(verifyHot)) {
            activity.findViewById(R.id.tv_lvcl_or).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_lvcl_call_out).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_lvcl_call_out).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), verifyHot, null, activity.getString(R.string.call_phone),
                            activity.getString(R.string.btn_cancel), true, new CuttDialog.ConfirmCallback() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.callTelephone(activity, "tel:" + verifyHot);
                                }
                            }, null);
                }
            });
        } else {
            activity.findViewById(R.id.tv_lvcl_or).setVisibility(View.GONE);
            activity.findViewById(R.id.tv_lvcl_call_out).setVisibility(View.GONE);
        }

        // Starts with empty boxes and box 1 active; each setText also fires the verify-code
        // watcher.
        retAllEditText();
    }


    /**
     * Clearing each box fires the watcher, which cannot commit blank input and so re-runs the
     * focus reset; the explicit call at the end covers the final state.
     */
    private void retAllEditText() {
        et_lvcl_verify_code_1.setText("");
        et_lvcl_verify_code_2.setText("");
        et_lvcl_verify_code_3.setText("");
        et_lvcl_verify_code_4.setText("");
        initAllEditTextStatus();
    }

    /**
     * Scans boxes 1 to 4 in order. When all four are filled it returns box 1.
     */
    private EditTextForVerifyCode getFirstBlankEditText() {
        if (StringUtils.isBlank(et_lvcl_verify_code_1.getText().toString()))
            return et_lvcl_verify_code_1;
        if (StringUtils.isBlank(et_lvcl_verify_code_2.getText().toString()))
            return et_lvcl_verify_code_2;
        if (StringUtils.isBlank(et_lvcl_verify_code_3.getText().toString()))
            return et_lvcl_verify_code_3;
        if (StringUtils.isBlank(et_lvcl_verify_code_4.getText().toString()))
            return et_lvcl_verify_code_4;
        return et_lvcl_verify_code_1;
    }

    /**
     * Maps each box to the one before it. Box 1, or any other view, maps to box 1.
     */
    private EditTextForVerifyCode getPreEditText(View v) {
        if (v == et_lvcl_verify_code_4)
            return et_lvcl_verify_code_3;
        if (v == et_lvcl_verify_code_3)
            return et_lvcl_verify_code_2;
        if (v == et_lvcl_verify_code_2)
            return et_lvcl_verify_code_1;
        return et_lvcl_verify_code_1;
    }

    /**
     * Clears focus and the active mark on all four boxes, then activates only the first blank one,
     * so exactly one box is active afterwards.
     */
    private void initAllEditTextStatus() {
        et_lvcl_verify_code_1.clearFocus();
        et_lvcl_verify_code_2.clearFocus();
        et_lvcl_verify_code_3.clearFocus();
        et_lvcl_verify_code_4.clearFocus();
        et_lvcl_verify_code_1.setActiveInput(false);
        et_lvcl_verify_code_2.setActiveInput(false);
        et_lvcl_verify_code_3.setActiveInput(false);
        et_lvcl_verify_code_4.setActiveInput(false);
        setEtActive(getFirstBlankEditText());
    }

    private void setEtActive(EditTextForVerifyCode et) {
        et.setActiveInput(true);
        et.requestFocusFromTouch();
    }

    /**
     * Allows a send unless the number is in a cooldown. After the fourth send, the fifth is
     * refused for 60 seconds from that send; once count exceeds 4, each further send is refused
     * for 2 minutes from the last one. For example, with count 5 and the last send 90 seconds ago,
     * this returns false. Unknown numbers always pass.
     */
    private boolean checkLoginHistory(String phone) {
        if (loginHistory != null && loginHistory.size() > 0) {
            PhoneLoginStamp state = loginHistory.get(phone);
            if (state != null) {
                long now = System.currentTimeMillis();
                if (state.count == 4 && (now < state.timeLast + 1 * 60 * 1000)) {
                    return false;
                }
                if (state.count > 4 && (now < state.timeLast + 2 * 60 * 1000)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A first send stores count 1. Later sends update the same stamp in place and raise its count;
     * the put only matters for the new-stamp case.
     */
    private void updateLoginHistory(String phone) {
        if (loginHistory != null) {
            PhoneLoginStamp state = loginHistory.get(phone);
            if (state != null) {
                state.timeLast = System.currentTimeMillis();
                state.count++;
            } else {
                state = new PhoneLoginStamp(System.currentTimeMillis(), 1);
            }
            loginHistory.put(phone, state);
        }
    }

    /**
     * Requests a code for num using the ordinal of SmsType.LOGIN. The progress bar shows while the
     * request runs.
     */
    private void sendSms(final String num, String type) {
        new MemberAsyncTask(application.getZhiyueModel()).memberSendSms(SmsType.LOGIN.ordinal(), num, "", type, new GenericAsyncTask.Callback<VoSendSmsResult>() {
            @Override
            public void onBegin() {
                pb_lvcl_header_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void handle(Exception e, VoSendSmsResult result, int lastCount) {
                pb_lvcl_header_progress.setVisibility(View.GONE);
                // Success needs no exception, a result, and result code 0. It opens the code panel
                // and starts a fresh 60-second countdown.
                if (e == null && result != null && result.getResult() == 0) {
                    goInputVerifyCode();
                    startCodeResendWait(60);
                    traceSMS(true);
                } else {
                    // The message comes from the server message first, then a fixed network-error
                    // text for HttpException, then the generic unknown-error string.
                    String msg = "";
                    if (result != null && StringUtils.isNotBlank(result.getMessage())) {
                        msg = result.getMessage();
                    } else if (e != null && (e instanceof HttpException)) {
                        msg = "网络异常";
                    } else {
                        msg = activity.getString(R.string.error_unknown);
                    }
                    Notice.notice(activity, msg);
                    // Zeroing remainSeconds makes any running countdown end at its next tick and
                    // show the resend row.
                    finishCheckCodeResendWait();

                }
            }

        });
    }

    /**
     * Pending ticks are removed first, so repeated sends never run two countdowns at once. The
     * status text is drawn here at once, before the first tick.
     */
    void startCodeResendWait(int seconds) {
        tickHandler.removeCallbacksAndMessages(null);
        remainSeconds = seconds;
        tv_lvcl_code_send_status.setVisibility(View.VISIBLE);
        ll_sms_resend.setVisibility(View.GONE);

        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(activity.getString(R.string.verify_code_send_status), remainSeconds));
        // Colours the digits, assuming they start at index 8 of the formatted text. For 60 the
        // span is 8 to 10; for 9 it is 8 to 9.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3ca1fe")), 8, 8 + ("" + remainSeconds).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_lvcl_code_send_status.setText(ssb);

        onEachSecond();
    }

    /**
     * With a tick pending, that tick draws 0, drops to -1 and reveals the resend row. With none
     * pending, nothing on screen changes.
     */
    void finishCheckCodeResendWait() {
        remainSeconds = 0;
    }

    /**
     * Each tick redraws the current value and then decrements it. Because startCodeResendWait
     * already drew the first value, 60 stays on screen for about two seconds, and the last number
     * shown is 1. At zero or below the countdown text is hidden and the resend row appears. The
     * tick handler binds to the Looper of the thread that built this controller, and the runnable
     * touches views, so build and call this from the UI thread.
     */
    public void onEachSecond() {
        tickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(activity.getString(R.string.verify_code_send_status), remainSeconds));

                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3ca1fe")), 8, 8 + ("" + remainSeconds).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_lvcl_code_send_status.setText(ssb);

                remainSeconds--;
                if (remainSeconds <= 0) {
                    tv_lvcl_code_send_status.setVisibility(View.GONE);
                    ll_sms_resend.setVisibility(View.VISIBLE);
                } else {
                    onEachSecond();
                }
            }
        }, 1000);

    }

    /**
     * Used to lock the boxes while a login request is in flight.
     */
    private void verifyInputEnable(boolean enale) {
        et_lvcl_verify_code_1.setEnabled(enale);
        et_lvcl_verify_code_2.setEnabled(enale);
        et_lvcl_verify_code_3.setEnabled(enale);
        et_lvcl_verify_code_4.setEnabled(enale);
    }

    /**
     * Joins the four boxes and submits only a complete code. It returns true once a request is
     * started and false for incomplete or rejected input, which tells the watcher to reset focus.
     */
    private boolean tryCommitVerifyCode() {
        String num = et_lvcl_verify_code_1.getText().toString() + et_lvcl_verify_code_2.getText().toString() + et_lvcl_verify_code_3.getText().toString()
                + et_lvcl_verify_code_4.getText().toString();

        // Only a total length of exactly 4 proceeds. For example, "1", "2", "3", "4" gives "1234",
        // while three filled boxes give length 3 and return false.
        if (!StringUtils.isBlank(num) && num.length() == 4) {
            if (!StringUtils.isMobileNumber(phone)) {
                Notice.notice(activity, R.string.error_mobile_num_format);
                return false;
            }

            if (!StringUtils.isVerifyCode(num)) {
                Notice.notice(activity, R.string.error_verify_code_format);
                return false;
            }

            if (activity instanceof ZhiyueActivity && !((ZhiyueActivity) activity).network()) {
                return false;
            }

            // The boxes stay disabled until the callback re-enables them, so no edit can start a
            // second request meanwhile.
            verifyInputEnable(false);
            new MemberAsyncTask(application.getZhiyueModel()).memberCodeLogin(phone, num, application.isNav(), application.isFixNav(),
                    new GenericAsyncTask.Callback<AppStartup>() {
                        @Override
                        public void onBegin() {
                            pb_lvcl_header_progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void handle(Exception e, AppStartup t, int lastCount) {
                            pb_lvcl_header_progress.setVisibility(View.GONE);
                            verifyInputEnable(true);

                            // Both the result code and the auth code must be 0 to count as logged
                            // in.
                            if (e == null && t != null && t.getResult() == 0 && t.getAuth() == 0) {

                                final UserSettings settings = application.getUserSettings();
                                // The stored VIP flag is copied from the model's user after login.
                                if (application.getZhiyueModel().getUser().isVip())
                                    settings.setVip(true);
                                else
                                    settings.setVip(false);

                                // Marks the main menu for refresh and lets the message checker,
                                // when present, react to the changed account before the callback
                                // fires.
                                application.setNeedRefreshMainMenu(true);
                                if (application.getNewMessageChecker() != null) {
                                    application.getNewMessageChecker().onAppCountChange();
                                }

                                if (callback != null)
                                    callback.onSuccess();
                                traceSMS(true);

                                // Empties the boxes after success so a later return to this panel
                                // starts blank.
                                retAllEditText();
                            } else {
                                // The server message is shown only when the request itself did not
                                // fail; otherwise a fixed unknown-error text is used.
                                String error = "未知错误";
                                if (e == null && t != null && !StringUtils.isBlank(t.getMessage())) {
                                    error = t.getMessage();
                                }
                                CuttDialog.createAlertDialog(activity, activity.getLayoutInflater(), error, null, "确定", false, false,
                                        new CuttDialog.ConfirmCallback() {
                                            @Override
                                            public void onClick(View v) {
                                                // After the dialog is dismissed the boxes are
                                                // cleared, and the same soft-input call that
                                                // goInputVerifyCode makes runs for box 1.
                                                retAllEditText();
                                                ViewUtils.hideSoftInputMode(et_lvcl_verify_code_1, activity, false);
                                            }
                                        });
                            }
                        }
                    });
            return true;
        }
        return false;
    }


    private void voiceCode(String type) {
    }


    /**
     * Switches to the code panel, shows the target number from the phone field, and resets the
     * boxes so box 1 is active.
     */
    private void goInputVerifyCode() {
        ll_avcl_phone_input.setVisibility(View.GONE);
        ll_avcl_verify_code_login.setVisibility(View.VISIBLE);
        tv_lvcl_phone_hint.setText(String.format(activity.getString(R.string.verify_code_send_to), phone));

        retAllEditText();

        ViewUtils.hideSoftInputMode(et_lvcl_verify_code_1, activity, false);
    }

    /**
     * Switches back to phone entry without stopping a running countdown, and puts the cursor at
     * the end of the number. Text that is only blanks leaves the cursor at 0.
     */
    public void goInputPhoneNum() {
        ll_avcl_verify_code_login.setVisibility(View.GONE);
        ll_avcl_phone_input.setVisibility(View.VISIBLE);
        int length = 0;
        if (StringUtils.isNotBlank(ev_lpil_phone.getText().toString())) {
            length = ev_lpil_phone.getText().toString().length();
        }
        ev_lpil_phone.setSelection(length);
    }

    /**
     * Per-number record of the last send time in milliseconds and how many sends were made.
     */
    class PhoneLoginStamp {
        long timeLast;
        int count;

        public PhoneLoginStamp(long timeLast, int count) {
            super();
            this.timeLast = timeLast;
            this.count = count;
        }

    }

    /**
     * Setting the text fires the phone watcher, so a non-blank default also shows the clear
     * button.
     */
    public void setDefaultPhone(String defaultPhone) {
        ev_lpil_phone.setText(defaultPhone);
    }


    /**
     * Reports smsProcess, smsStep and phone with "finish" for true or "cancel" for false; the
     * shown callers pass true after a successful send and after a successful login.
     */
    void traceSMS(boolean success) {
        new UserClickCommiter(this.application).traceSMS(smsProcess, smsStep, phone, success ? "finish" : "cancel");
    }

    /**
     * Invoked after a successful code login, once the VIP flag and menu-refresh flag are set and
     * before the boxes are cleared.
     */
    public interface LoginSuccessCallback {
        void onSuccess();
    }

}
