/*
 * Builds one header row for a feed item from the feed_dynamic_view layout: setData fills a names
 * label and an action label, and setDynamicDelete shows a close button wired to the item view's
 * delete handler. Both setters return this so calls can be chained before getView hands back the
 * inflated root.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedDynamicBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class FeedDynamicView {

    Activity activity;

    View root;

    TextView tv_fdv_name;
    TextView tv_fdv_action;
    ImageView iv_fdv_close;

    public FeedDynamicView(Activity activity) {
        this.activity = activity;
        // Inflated without a parent, so the caller adds getView() to its own container.
        this.root = activity.getLayoutInflater().inflate(R.layout.feed_dynamic_view, null);
        this.tv_fdv_name = (TextView) root.findViewById(R.id.tv_fdv_name);
        this.tv_fdv_action = (TextView) root.findViewById(R.id.tv_fdv_action);
        this.iv_fdv_close = (ImageView) root.findViewById(R.id.iv_fdv_close);
    }

    /**
     * Null data hides the whole row; otherwise the row is shown and filled.
     */
    public FeedDynamicView setData(MixFeedDynamicBvo data) {
        if (data == null) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            String name = "";
            List<String> listName = data.getName();
            if (listName != null && listName.size() > 0) {
                // Blank names are skipped and the rest are comma-joined, so ["Li", " ", "Wang"]
                // becomes "Li,Wang".
                for (String n : data.getName()) {
                    if (StringUtils.isNotBlank(n)) {
                        if (StringUtils.isNotBlank(name)) {
                            name = name + ",";
                        }
                        name = name + n;
                    }
                }
            }

            String action = "";

            // The count prefix and trailing space appear only when at least one name survived;
            // with count 3 the action is the formatted count string, a space, then
            // data.getAction(). Without names the count is ignored.
            if (StringUtils.isNotBlank(name)) {
                if (data.getCount() > 0) {
                    action = String.format(activity.getString(R.string.dynamic_user_count), "" + data.getCount());
                }
                action = action + " ";
            }
            action = action + data.getAction();
            tv_fdv_action.setText(action);

            // measure(0, 0) asks for an unspecified size, giving the text's natural width. The
            // name label gets the screen width minus 51 dp minus that: on a 1080 px screen at
            // density 3 with a 300 px action, 1080 - 153 - 300 = 627 px.
            tv_fdv_action.measure(0, 0);
            int actionWidth = tv_fdv_action.getMeasuredWidth();
            DisplayMetrics metrics = ZhiyueApplication.getApplication().getDisplayMetrics();
            int width = (int) (metrics.widthPixels - 51 * metrics.density - actionWidth);
            tv_fdv_name.setMaxWidth(width);
            tv_fdv_name.setText(name);
        }
        return this;
    }

    public FeedDynamicView setDynamicDelete(View viewItem, final MixFeedItemBvo mixFeedItemBvo) {
        // The close button shows only when the item view provides a delete handler, and a click
        // passes this feed item to onDelete.
        final MixFeedItemViewFactory.IDynamicDelete iDynamicDelete = MixFeedItemViewFactory.getViewDynamicHandle(viewItem);
        if (iDynamicDelete != null) {
            iv_fdv_close.setVisibility(View.VISIBLE);
            iv_fdv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    iDynamicDelete.onDelete(mixFeedItemBvo);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            iv_fdv_close.setVisibility(View.GONE);
        }
        return this;
    }

    public View getView() {
        return root;
    }
}
