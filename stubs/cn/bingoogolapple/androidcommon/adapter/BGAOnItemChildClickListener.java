// Working replacement of the BGA adapter library (cn.bingoogolapple.androidcommon.adapter): listener of a click on a child view that the adapter registered with BGAViewHolderHelper.setItemChildClickListener.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

/** position is the row's index in the adapter's data, headers not counted. */
public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
