/*
 * A full-screen dialog fragment whose dialog uses the score ding layout, with the help section
 * hidden and the message taken from the fragment arguments. Create it through newInstance so the
 * title argument exists before onCreateDialog reads it. Both buttons use one listener class that
 * records the click with the two analytics agents, dismisses the dialog and then reports the
 * choice. Outside touches and the back key are both blocked, so the dialog closes through its
 * buttons.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Asks a member to confirm a "ding" (bumping a post up) with the server's message. The choice
 * goes to HandleCallBack: true for OK, false for cancel.
 */
public class MemberDingDialogFragment extends FullScreenDialogFragment {

    /**
     * Set by newInstance and not kept in the arguments bundle; while it is null a button only
     * dismisses.
     */
    HandleCallBack handleCallBack;

    public static MemberDingDialogFragment newInstance(String title, HandleCallBack handleCallBack) {
        MemberDingDialogFragment fragment = new MemberDingDialogFragment();
        fragment.handleCallBack = handleCallBack;
        Bundle args = new Bundle();
        // onCreateDialog reads this key back as the message text.
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext(), R.style.common_dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_score_ding, null);
        ((TextView) view.findViewById(R.id.tv_dsd_text)).setText(getArguments().getString("title"));
        // A member ding has no help page.
        view.findViewById(R.id.ll_dsd_help).setVisibility(View.GONE);
        view.findViewById(R.id.rl_dsd_cancel).setOnClickListener(new ChoiceListener(dialog, false));
        view.findViewById(R.id.rl_dsd_ok).setOnClickListener(new ChoiceListener(dialog, true));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back does not close it: only the two buttons do.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    private class ChoiceListener implements View.OnClickListener {
        final Dialog dialog;
        final boolean confirm;

        ChoiceListener(Dialog dialog, boolean confirm) {
            this.dialog = dialog;
            this.confirm = confirm;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The two analytics calls bracket the handling: enter comes first, exit after the
            // callback.
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Dismissed before the callback, so the callback runs with the dialog already closing.
            dialog.dismiss();
            if (handleCallBack != null)
                handleCallBack.handle(confirm);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    public interface HandleCallBack {
        void handle(boolean confirm);
    }
}
