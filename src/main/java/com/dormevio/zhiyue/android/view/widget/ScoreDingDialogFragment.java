/*
 * A full-screen dialog fragment that shows a title and asks the user to confirm or cancel, with a
 * help link. OK and cancel dismiss the dialog and report true or false to the callback. The help
 * link opens the in-app browser when a URL is present. Back presses and outside touches do not
 * close the dialog, so the user has to pick one of the buttons.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ScoreDingDialogFragment extends FullScreenDialogFragment {

    /**
     * Kept only in this field, not in the arguments, so it is null after the framework re-creates
     * the fragment; every use is null-checked.
     */
    HandleCallBack handleCallBack;

    public ScoreDingDialogFragment(HandleCallBack handleCallBack) {
        this.handleCallBack = handleCallBack;
    }

    /**
     * Needed for re-creation through the no-argument constructor; the callback stays null and both
     * buttons then only dismiss.
     */
    public ScoreDingDialogFragment() {
    }

    /**
     * Title and help URL go into the arguments bundle, which survives re-creation, unlike the
     * callback.
     */
    public static ScoreDingDialogFragment newInstance(String title, String helpUrl, HandleCallBack handleCallBack) {
        ScoreDingDialogFragment fragment = new ScoreDingDialogFragment(handleCallBack);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("helpUrl", helpUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title  = getArguments().getString("title");
        final String helpUrl = getArguments().getString("helpUrl");
        // Builds its own Dialog with the common_dialog style; the view is inflated without a
        // parent and set as its content.
        final Dialog dialog = new Dialog(getContext(), R.style.common_dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_score_ding, null);

        ((TextView) view.findViewById(R.id.tv_dsd_text)).setText(title);

        view.findViewById(R.id.ll_dsd_help).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A blank or null URL turns the help tap into a no-op.
                if (StringUtils.isNotBlank(helpUrl))
                    InternalBrowserFactory.start(getContext(), helpUrl, "");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        view.findViewById(R.id.rl_dsd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The dialog is closed before the callback runs, so the callback sees it
                // dismissed.
                dialog.dismiss();
                if (handleCallBack!=null)
                    handleCallBack.handle(false);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        view.findViewById(R.id.rl_dsd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                if (handleCallBack!=null)
                    handleCallBack.handle(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the Back key-down stops the Back key from cancelling the dialog; other
                // keys pass through.
                return keyCode== KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    /**
     * Receives true from OK and false from cancel.
     */
    public interface HandleCallBack {
        public void handle(boolean isParticipate);
    }
}
