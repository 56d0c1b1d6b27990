// Working replacement of the BGA adapter library (cn.bingoogolapple.androidcommon.adapter): listener of a long click on a row; true when it was handled.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

/** position is the row's index in the adapter's data, headers not counted. */
public interface BGAOnRVItemLongClickListener {
    boolean onRVItemLongClick(ViewGroup parent, View itemView, int position);
}
