// Working replacement of the BGA adapter library (cn.bingoogolapple.androidcommon.adapter): listener of a long click on a registered child view; true when it was handled.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

/** position is the row's index in the adapter's data, headers not counted. */
public interface BGAOnItemChildLongClickListener {
    boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
