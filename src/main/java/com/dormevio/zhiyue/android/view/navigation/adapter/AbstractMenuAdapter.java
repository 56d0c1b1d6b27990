/*
 * Keeps the clips in the adapter's own copy and answers count, item and id from it; subclasses
 * only provide getView.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the menu screens' adapters: one entry per clip of the menu; the subclass draws them.
 */
public abstract class AbstractMenuAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * A separate list, so changes to the caller's list show only after setClipMetas is called.
     */
    protected final List<ClipMeta> clipMetas = new ArrayList<ClipMeta>();

    public AbstractMenuAdapter(Context context, List<ClipMeta> clipMetas) {
        this.context = context;
        setClipMetas(clipMetas);
    }

    public void setClipMetas(List<ClipMeta> clipMetas) {
        this.clipMetas.clear();
        // A null list leaves the adapter empty rather than failing.
        if (clipMetas != null) {
            this.clipMetas.addAll(clipMetas);
        }
        notifyDataSetChanged();
    }

    public ClipMeta getClipMeta(int position) {
        return clipMetas.get(position);
    }

    @Override
    public int getCount() {
        return clipMetas.size();
    }

    @Override
    public Object getItem(int position) {
        return getClipMeta(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reset.
        return position;
    }
}
