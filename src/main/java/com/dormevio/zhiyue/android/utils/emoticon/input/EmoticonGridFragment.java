/*
 * Builds a seven-column grid in code; each cell is a TextView showing one entry of Emoticon.ALL at
 * 24sp. A tap takes the same array entry by position and passes it to the activity only when the
 * activity implements the listener; otherwise the tap is dropped.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;

/**
 * A grid of all emoticons. A click goes to the hosting activity, which must implement
 * OnEmojiconClickedListener.
 */
public class EmoticonGridFragment extends Fragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emoticon emojicon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		// The resource id is 0 because getView builds its own cells, so the adapter never inflates
		// a layout.
		grid.setAdapter(new ArrayAdapter<Emoticon>(getActivity(), 0, Emoticon.ALL) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused; the cast holds because this getView only returns
				// TextViews.
				TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				view.setText(getItem(position).getEmoji());
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Also false while detached, when getActivity() returns null. The position indexes
				// Emoticon.ALL directly, matching the adapter built on that array.
				if (getActivity() instanceof OnEmojiconClickedListener) {
					((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(Emoticon.ALL[position]);
				}
			}
		});
		return grid;
	}
}
