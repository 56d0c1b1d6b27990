/*
 * A dialog shown after a successful scan that offers two routes: the user's service order list or
 * an evaluation of the scanned order. Either choice starts the next screen, dismisses the dialog
 * and finishes the host activity.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceEvaluteActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderListActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class QRScanSccuessDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private OrderDetailDataMeta meta;
    /**
     * Request code forwarded unchanged to the evaluation screen started for a result.
     */
    private int request_evaluate;

    public QRScanSccuessDialog(Activity context,OrderDetailDataMeta meta,int request_evaluate) {
        super(context, R.style.signin_dialog);
        activity = context;
        this.meta = meta;
        this.request_evaluate = request_evaluate;
        // Tapping the header image leads to the same order list as the after-sale button.
        View viewDialog = View.inflate(context, R.layout.dialog_qr_success, null);
        viewDialog.findViewById(R.id.tv_dqs_after).setOnClickListener(this);
        viewDialog.findViewById(R.id.tv_dqs_evaluate).setOnClickListener(this);
        viewDialog.findViewById(R.id.iv_dqs_base).setOnClickListener(this);
        setContentView(viewDialog);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_dqs_after:
            case R.id.iv_dqs_base:
                // The order list is started with the "order_service_type_my_order_" type string as
                // it stands.
                ServiceOrderListActivity.start(activity,"order_service_type_my_order_");
                // The dialog is dismissed before its activity is finished, in both branches.
                dismiss();
                activity.finish();
                break;
            case R.id.tv_dqs_evaluate:
                // Starts evaluation of the order given at construction; the host activity finishes
                // right after the launch.
                ServiceEvaluteActivity.startForResult(activity,meta,request_evaluate);
                dismiss();
                activity.finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
