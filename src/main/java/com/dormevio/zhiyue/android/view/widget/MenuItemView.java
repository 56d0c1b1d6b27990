/*
 * Lays out a horizontal row in code: a weighted column with the title and the description,
 * followed by the two badge views, which stay hidden until something shows them. The separator
 * flag is fixed at construction; it chooses smaller padding and text and a permanent line-colored
 * background, and it makes setSelected leave the background alone.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * One row of the sliding main menu: the column's title, an optional description and the badge
 * views (R.id.cue_number for a count, R.id.cue_round for a dot) that BadgeRegister fills. A
 * MENU_SEP row is a section heading.
 */
public class MenuItemView extends LinearLayout {

	public enum MenuItemType {
		MENU_HOME, MENU_LIKE, MENU_DISCUSS, MENU_CHAT, PRIVATED, SEARCH, MENU_SEP, MENU_POSTNEW, MENU_ORDER, MENU_ITEM
	}

	private final boolean separator;
	private final TextView title;
	private final TextView description;

	public MenuItemView(Context context, MenuItemType type) {
		super(context);
		separator = type == MenuItemType.MENU_SEP;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		// Vertical padding is 6 dp for a heading and 12 dp for a row; at density 2 that is 12 or
		// 24 px, with 32 px at each side.
		setPadding(padding, (int) ((separator ? 6 : 12) * density), padding, (int) ((separator ? 6 : 12) * density));
		if (separator) {
			setBackgroundColor(getResources().getColor(R.color.line));
		}

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		title = new TextView(context);
		title.setTextSize(separator ? 12 : 16);
		texts.addView(title);
		description = new TextView(context);
		description.setTextSize(12);
		description.setTextColor(getResources().getColor(R.color.iOS7_d));
		texts.addView(description);
		// Width 0 with weight 1 lets the texts take the room the badges leave.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		Button cueNumber = new Button(context);
		// These ids let other code find the badges by id inside the row.
		cueNumber.setId(R.id.cue_number);
		cueNumber.setVisibility(GONE);
		addView(cueNumber, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ImageView cueRound = new ImageView(context);
		cueRound.setId(R.id.cue_round);
		cueRound.setVisibility(GONE);
		addView(cueRound, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	public void showDesc() {
		description.setVisibility(View.VISIBLE);
	}

	public void hideDesc() {
		description.setVisibility(View.GONE);
	}

	/**
	 * The selected row is highlighted.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (!separator) {
			// 0 is a fully transparent color, so an unselected row shows whatever lies behind it.
			setBackgroundColor(selected ? getResources().getColor(R.color.line) : 0);
		}
	}
}
