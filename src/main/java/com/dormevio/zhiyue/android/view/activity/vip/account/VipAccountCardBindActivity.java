/*
 * Binds a bank card to an account by collecting the owner's name, card number, identity number and
 * bank, then submitting them and showing one of three panels: entry, success or failure. On a
 * fresh start it first fetches existing account info to prefill the form and calls init only when
 * that request returns. After recreation it restores the bank and bind state from the saved bundle
 * and calls init right away. The bank is chosen in a separate list activity, whose result updates
 * bankId and bankName and reruns init. onSave checks the input locally and then calls accountSet.
 * A success stores the result in bindSuccess and accountInfoMeta, which onSaveInstanceState and
 * finish write out as JSON for recreation and for the caller's result.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.utils.IDCardValidatorUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

public class VipAccountCardBindActivity extends FrameActivityBase {

    /**
     * 去提取
     */
    public static final int RESULT_GO_WITHDRAW = 100;
    /**
     * 返回余额
     */
    public static final int RESULT_BACK_MY_REMAIN = 101;

    /**
     * Request code for the bank list screen; onActivityResult matches it to tell that result
     * apart.
     */
    static final int REQUEST_BANK_LIST = 1;
    static final String ITEMID = "ITEMID";
    static final String VERIFY_CODE = "VERIFY_CODE";
    /**
     * Key for the JSON form of accountInfoMeta, used both in the saved-state bundle and in the
     * result intent returned to the caller.
     */
    static final String ACCOUNT_INFO = "";
    static final String BANK_ID = "BANK_ID";
    static final String BANK_NAME = "BANK_NAME";
    static final String BIND_SUCCESS = "BIND_SUCCESS";
    String itemId;
    String verifyCode;
    String bankId;
    String bankName;
    /**
     * Set to true only by onSuccess or by restoring saved state. It decides the result code in
     * finish() and which panel init shows.
     */
    boolean bindSuccess = false;
    AccountInfoMeta accountInfoMeta;

    /**
     * itemId and verifyCode are never put in the saved bundle. onCreate rereads them from this
     * intent on every creation and passes them unchanged to accountSet.
     */
    public static void startForResult(Activity activity, String itemId, String verifyCode, int requestCode){
        Intent intent = new Intent(activity, VipAccountCardBindActivity.class);
        intent.putExtra(ITEMID, itemId);
        intent.putExtra(VERIFY_CODE, verifyCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_account_card_binding);
        initSlidingMenu(true);

        itemId = getIntent().getStringExtra(ITEMID);
        verifyCode = getIntent().getStringExtra(VERIFY_CODE);
        // The recreation path skips the network fetch. Account JSON is parsed only when the bind
        // had already succeeded. If parsing fails, accountInfoMeta stays null, so init shows the
        // success panel without filling in its details.
        if (savedInstanceState != null) {
            bankName = savedInstanceState.getString(BANK_NAME);
            bankId = savedInstanceState.getString(BANK_ID);
            bindSuccess = savedInstanceState.getBoolean(BIND_SUCCESS, false);

            String strAccountInfo = savedInstanceState.getString(ACCOUNT_INFO);
            if (bindSuccess && StringUtils.isNotBlank(strAccountInfo)) {
                try {
                    accountInfoMeta = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), strAccountInfo, AccountInfoMeta.class);
                } catch (Exception e) {
                    //ignore
                }
            }
            init();
        } else {
            // On a fresh start, init runs only inside handle. Until the request returns, with or
            // without a result, the bank picker, card-number formatter and save button have no
            // listeners.
            ZhiyueApplication app = (ZhiyueApplication) getApplicationContext();
            OrderAsyncTask task = new OrderAsyncTask(app.getZhiyueModel());
            task.getAccountInfo(String.valueOf(0), new GenericAsyncTask.Callback<AccountInfoMeta>() {
                @Override
                public void onBegin() {
                    longNotice(R.string.loading);
                }

                @Override
                public void handle(Exception ex, AccountInfoMeta result, int totalCount) {
                    // Fields are prefilled only when both the result and its bank are present.
                    // Otherwise the form starts empty and only the panels are set up.
                    if (result != null && result.getBank() != null) {
                        bankName = result.getBankName();
                        bankId = result.getBank().getId();
                        ((EditText) findViewById(R.id.edit_card_owner_name)).setText(result.getName());
                        ((EditText) findViewById(R.id.edit_card_num)).setText(StringUtils.formatCardNum(result.getAccount()));
                        ((EditText) findViewById(R.id.edit_card_owner_certId)).setText(result.getCertId());
                    }

                    init();
                }
            });
        }

        ((TextView) findViewById(R.id.header_title)).setText(R.string.pay_bind_card);
        // Tapping the form area hides the keyboard on ACTION_DOWN. Returning false lets child
        // views still receive the touch.
        findViewById(R.id.lay_bind_card).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
                }
                return false;
            }
        });
    }

    /**
     * Refreshes the bank label from bankName and chooses the panel from bindSuccess. It runs again
     * after a bank is picked so the label shows the new choice.
     */
    private void init() {
        TextView text_bank_name = (TextView) findViewById(R.id.text_bank_name);
        if (StringUtils.isNotBlank(bankName)) {
            text_bank_name.setText(bankName);
        } else {
            text_bank_name.setText("");
        }
        text_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current bankId and bankName are passed to the list screen. The selection
                // comes back through onActivityResult.
                VipAccountCardBankListActivity.startForResult(getActivity(), bankId, bankName, REQUEST_BANK_LIST);
            }
        });
        ((EditText) findViewById(R.id.edit_card_num)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cardNum = s.toString();
                String cardNumFormat = StringUtils.formatCardNum(cardNum);
                // setText fires afterTextChanged again. On that second pass the text already
                // equals its formatted form, so this check stops the loop. The cursor is then
                // moved to the end of the new text.
                if (!StringUtils.equals(cardNum, cardNumFormat)) { //做格式变化
                    ((EditText) findViewById(R.id.edit_card_num)).setText(cardNumFormat);
                    ((EditText) findViewById(R.id.edit_card_num)).setSelection(cardNumFormat.length());
                }
                // Any edit to the card number hides the warning that onSave may have shown.
                findViewById(R.id.text_warning).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });

        // A restored successful bind goes straight to the success panel. Any other state shows the
        // entry form.
        if (bindSuccess) {
            findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
            findViewById(R.id.lay_bind_success).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
            if (accountInfoMeta != null) {
                onSuccess(accountInfoMeta);
            }
        } else {
            findViewById(R.id.lay_bind_card).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
            findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the bank choice and bind state are saved. The typed field values are left to the
        // views' own state handling.
        outState.putString(BANK_ID, bankId);
        outState.putString(BANK_NAME, bankName);
        outState.putBoolean(BIND_SUCCESS, bindSuccess);

        // JSON is written only for a successful bind. A serialization error is swallowed, so the
        // rest of the state is still saved without account info.
        if (bindSuccess && accountInfoMeta != null) {
            try {
                String strAccountInfo = JsonWriter.writeValue(accountInfoMeta);
                outState.putString(ACCOUNT_INFO, strAccountInfo);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used by back navigation and any plain finish() call. It returns RESULT_OK only after a
     * successful bind and otherwise RESULT_CANCELED.
     */
    @Override
    public void finish() {
        if (bindSuccess) {
            finish(Activity.RESULT_OK);
        } else {
            finish(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Also called directly by the success buttons with RESULT_GO_WITHDRAW (100) or
     * RESULT_BACK_MY_REMAIN (101). The account JSON is attached only when the bind succeeded and
     * info is present. If serialization fails, an intent without that extra is still returned.
     */
    private void finish(int resultCode) {
        if (bindSuccess && accountInfoMeta != null) {
            Intent data = new Intent();
            try {
                String strAccountInfo = JsonWriter.writeValue(accountInfoMeta);
                data.putExtra(ACCOUNT_INFO, strAccountInfo);
            } catch (Exception e) {
            }
            setResult(resultCode, data);
        } else {
            setResult(resultCode);
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the bank list update the bank. In that case data is read without a
        // null check.
        if (REQUEST_BANK_LIST == requestCode && resultCode == Activity.RESULT_OK) {
            bankName = data.getStringExtra(BANK_NAME);
            bankId = data.getStringExtra(BANK_ID);
            init();
        }
    }

    private void onSave() {
        String cardUserName = ((EditText) findViewById(R.id.edit_card_owner_name)).getText().toString();
        // Every space is removed, so the card number is validated and sent without the separators
        // shown in the field.
        String cardNum = ((EditText) findViewById(R.id.edit_card_num)).getText().toString().replace(" ", "");
        String cardCertId = ((EditText) findViewById(R.id.edit_card_owner_certId)).getText().toString().trim();
        // The checks run in order: required fields (including a chosen bankId), then the identity
        // number, then the card number. The first failure stops the save. The two format errors
        // share the text_warning view, so only the latest message shows.
        if (StringUtils.isBlank(cardUserName) || StringUtils.isBlank(bankId) || StringUtils.isBlank(cardNum) || StringUtils.isBlank(cardCertId)) {
            notice(R.string.not_fill_required_field);
            return;
        }

        if (!IDCardValidatorUtil.isValidatedAllIdCard(cardCertId)) {
            ((TextView) findViewById(R.id.text_warning)).setText(getString(R.string.certId_num_invalid));
            findViewById(R.id.text_warning).setVisibility(View.VISIBLE);
            return;
        }

        if (!StringUtils.isCardNumValid(cardNum)) {
            ((TextView) findViewById(R.id.text_warning)).setText(getString(R.string.account_card_num_invalid));
            findViewById(R.id.text_warning).setVisibility(View.VISIBLE);
            return;
        }

        // The keyboard is hidden before the request so the panel switch isn't hidden behind it.
        ViewUtils.hideSoftInputMode(findViewById(R.id.lay_bind_card), getApplicationContext(), true);

        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        OrderAsyncTask task = new OrderAsyncTask(app.getZhiyueModel());
        // The header spinner shows while the request runs. An exception leads to the failure panel
        // with no inline message plus a toast with the exception text. Otherwise a code of "0"
        // counts as success, and any other code shows the failure panel with the server's message.
        task.accountSet(itemId, cardNum, cardUserName, cardCertId, bankId, "", verifyCode, new GenericAsyncTask.Callback<AccountInfoMeta>() {
            @Override
            public void onBegin() {
                findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void handle(Exception ex, AccountInfoMeta result, int totalCount) {
                findViewById(R.id.header_progress).setVisibility(View.GONE);
                if (ex != null) {
                    onFailed("");
                    notice(getString(R.string.action_fail) + ex.getMessage());
                } else {
                    if (!StringUtils.equals(result.getCode(), "0")) {
                        onFailed(result.getMessage());
                    } else {
                        onSuccess(result);
                    }
                }
            }
        });

    }

    /**
     * A blank message hides the notice line instead of leaving an empty gap.
     */
    private void onFailed(String errorMsg) {
        findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
        findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
        findViewById(R.id.lay_bind_fail).setVisibility(View.VISIBLE);
        if (StringUtils.isNotBlank(errorMsg)) {
            ((TextView) findViewById(R.id.text_bind_fail_notice)).setText(errorMsg);
            ((TextView) findViewById(R.id.text_bind_fail_notice)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.text_bind_fail_notice)).setText("");
            ((TextView) findViewById(R.id.text_bind_fail_notice)).setVisibility(View.GONE);
        }
        // Retry only returns to the entry panel. The fields keep their values, and nothing is
        // resubmitted until save is pressed again.
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.lay_bind_card).setVisibility(View.VISIBLE);
                findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
                findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
            }
        });
    }

    /**
     * State is set before the views change so that onSaveInstanceState and finish pick up the
     * bound account. It is also called from init to redraw a restored success.
     */
    private void onSuccess(AccountInfoMeta result) {
        bindSuccess = true;
        accountInfoMeta = result;
        findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
        findViewById(R.id.lay_bind_success).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);

        // The label combines the bank name with the card tail from formatCardTailNum, for example
        // a bank name followed by the tail in parentheses.
        String cardTailNum = StringUtils.formatCardTailNum(result.getAccount());
        ((TextView) findViewById(R.id.text_account_bind_bank_card)).setText(result.getBank().getName() + " (" + cardTailNum + ")");
        ((TextView) findViewById(R.id.text_account_bind_time)).setText(result.getTime());
        findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It reads the field rather than the argument, so it uses the latest stored
                // account. A status of 1 shows a notice and keeps the screen open. Any other
                // status returns RESULT_GO_WITHDRAW together with the account JSON.
                if (accountInfoMeta.getStatus() == 1) {
                    notice(R.string.account_withdrawing);
                } else {
                    finish(RESULT_GO_WITHDRAW);
                }

            }
        });
        findViewById(R.id.btn_back_remain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the caller with RESULT_BACK_MY_REMAIN, attaching the account JSON
                // like every successful finish.
                finish(RESULT_BACK_MY_REMAIN);
            }
        });
    }
}
