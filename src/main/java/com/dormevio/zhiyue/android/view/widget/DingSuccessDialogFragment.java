/*
 * Shows a full-screen success dialog whose message comes from a title passed in through the
 * fragment arguments. newInstance stores the title under the key "title" and onCreateDialog reads
 * it back, so the fragment has to be created through newInstance, or getArguments() is null.
 * Tapping the content, touching outside it, or pressing back closes the dialog.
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

public class DingSuccessDialogFragment extends FullScreenDialogFragment{

    public static DingSuccessDialogFragment newInstance(String title) {
        DingSuccessDialogFragment f = new DingSuccessDialogFragment();
        // Supply title as an argument.
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        final Dialog dialog = new Dialog(getContext(), R.style.common_dialog);
        View face = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_ding_success, null);
        TextView textView = (TextView) face.findViewById(R.id.tv_dds_success);
        textView.setText(title);
        // The tracking hooks bracket the dismiss: the enter call comes before it and the exit call
        // after it.
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        dialog.setContentView(face);

        dialog.setCanceledOnTouchOutside(true);

        // Only the back key's down event is consumed, and it dismisses the dialog. The matching up
        // event and every other key return false and go on to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    ret = true;
                }
                return ret;
            }
        });
        return dialog;
    }
}
