package com.dormevio.zhiyue.android.view.activity.main;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag bar under a column's title: "全部" (unless the column has none) and one entry per tag.
 * A tap selects the entry when the callback accepts it.
 */
public class SubColumn {

	public interface Callback {
		/**
		 * id is null for "全部". True when the tag is taken.
		 */
		boolean onClicked(String id);
	}

	static final int COLOR_SELECTED = 0xff3d8ede;
	static final int COLOR_NORMAL = Color.GRAY;

	final LayoutInflater inflater;
	final RelativeLayout layout;
	final ViewGroup root;
	final ImageView rightImg;
	final Callback callback;
	final List<TextView> items = new ArrayList<TextView>();
	String currentTagId;

	public SubColumn(LayoutInflater inflater, RelativeLayout layout, ViewGroup root, ImageView rightImg,
			Callback callback) {
		this.inflater = inflater;
		this.layout = layout;
		this.root = root;
		this.rightImg = rightImg;
		this.callback = callback;
	}

	public String getCurrentTagId() {
		return currentTagId;
	}

	/**
	 * width is the screen width: the right arrow shows when the entries are wider.
	 */
	public void reset(List<ClipMeta.Tag> tags, int width, boolean isNoneAll, boolean show, String currentTag) {
		root.removeAllViews();
		items.clear();
		currentTagId = StringUtils.isBlank(currentTag) ? null : currentTag;
		if (!show || tags == null || tags.isEmpty()) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		if (!isNoneAll) {
			addItem(null, "全部");
		}
		for (ClipMeta.Tag tag : tags) {
			addItem(tag.getId(), tag.getName());
		}
		// Without a preset tag the first entry is selected.
		if (currentTagId == null && isNoneAll) {
			currentTagId = tags.get(0).getId();
		}
		select(currentTagId);
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		rightImg.setVisibility(root.getMeasuredWidth() > width ? View.VISIBLE : View.INVISIBLE);
	}

	private void addItem(final String id, String name) {
		TextView item = new TextView(inflater.getContext());
		item.setText(name);
		item.setGravity(Gravity.CENTER);
		int padding = (int) (10 * inflater.getContext().getResources().getDisplayMetrics().density);
		item.setPadding(padding, 0, padding, 0);
		item.setTag(id);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.equals(id, currentTagId) && callback.onClicked(id)) {
					currentTagId = id;
					select(id);
				}
			}
		});
		root.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		items.add(item);
	}

	private void select(String id) {
		for (TextView item : items) {
			item.setTextColor(StringUtils.equals((String) item.getTag(), id) ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
