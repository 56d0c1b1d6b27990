// Working replacement of the BGA adapter library (cn.bingoogolapple.androidcommon.adapter): listener of a click on a row.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

/** position is the row's index in the adapter's data, headers not counted. */
public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
