package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;

/**
 * The emoticon input panel: the emoticon grid and a backspace key. Both report to the hosting
 * activity (OnEmojiconClickedListener, OnEmoticonBackspaceClickedListener), which passes them on
 * to its input box with input and backspace.
 */
public class EmotionInputFragment extends Fragment {

	public interface OnEmoticonBackspaceClickedListener {
		void onEmoticonBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		FrameLayout gridContainer = new FrameLayout(getActivity());
		gridContainer.setId(R.id.emoticon_grid);
		root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView backspace = new TextView(getActivity());
		backspace.setText("\u232B");
		backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		backspace.setGravity(Gravity.CENTER);
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmoticonBackspaceClickedListener) {
					((OnEmoticonBackspaceClickedListener) getActivity()).onEmoticonBackspaceClicked(v);
				}
			}
		});
		root.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A restored state brings its grid back by itself.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().add(R.id.emoticon_grid, new EmoticonGridFragment()).commit();
		}
	}

	/**
	 * Puts the emoticon in place of the selection (at the cursor).
	 */
	public static void input(EditText editText, Emoticon emoticon) {
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emoticon.getEmoji());
	}

	/**
	 * Deletes like the keyboard's delete key, so an emoji (two chars) goes as a whole.
	 */
	public static void backspace(EditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}
}
