/*
 * Opens the app's second-hand clip feed when the attached view is tapped. It looks up the clip
 * from the fragment's model and passes its id, name, tags, sort, parameters and a show type to
 * Reloader, which navigates from the fragment's activity.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.view.View;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 去 跳蚤市场
 */
@NBSInstrumented
class SecondHandClipClickListener implements View.OnClickListener {


    final MySecondHandFragment fragment;

    SecondHandClipClickListener(MySecondHandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // When the app clips hold no second-hand clip, the click does nothing beyond the tracing
        // calls.
        ClipMeta clipMeta = fragment.zhiyueModel.getAppClips().getSecondHandClip();
        if (clipMeta != null) {
            String appClipId = clipMeta.getId();
            String appTitle = clipMeta.getName();
            int type = clipMeta.getColumnType();
            // The show type comes from the clip's template, with the application's default show
            // type also passed in.
            int showType = CardLink.getType(clipMeta.getTemplate(), fragment.zhiyueApplication.getDefaultShowType());
            new Reloader(fragment.getActivity()).reload(showType, appTitle, IReLoadableMainActivity.DataType.CLIP_FEED, appClipId,
                    clipMeta.getFirstTag(), clipMeta.getSort(), clipMeta.getSub(), clipMeta.isLbs(), type == 11,
                    true, clipMeta.getTags(), false, clipMeta.getParams());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
