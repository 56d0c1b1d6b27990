package com.dormevio.zhiyue.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * A dialog at the bottom of the screen with a title and a list of choices. A tap on a choice
 * hands its index to the listener, which closes the dialog itself.
 */
public class CuttListDialog {

	/**
	 * Returns the dialog unshown.
	 */
	public static Dialog createDialog(Context context, LayoutInflater inflater, String title,
			CharSequence[] items, final DialogInterface.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		View root = inflater.inflate(R.layout.dialog_cutt_list, null);
		((TextView) root.findViewById(R.id.tv_dcl_title)).setText(title);
		ListView list = (ListView) root.findViewById(R.id.lv_dcl_items);
		list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(dialog, position);
			}
		});
		dialog.setContentView(root);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
