/*
 * Builds a horizontal row of tabs from a list of status/name items, inflating one item layout per
 * entry, each with a badge button and an underline shown only on the selected tab. initData
 * rebuilds every child and then selects the starting tab through doTagChange. doTagChange moves
 * the bold text and underline from the old position to the new one and reports the chosen item's
 * status and name to the callback. Style setters must be called before initData, because each
 * holder reads the colours and size once in its constructor.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Map;

/**
 * 横向排列、下方有底线标示选中项的列表标签导航控件
 */
public class NormalListTagView extends LinearLayout {
	ArrayList<OrderPlacedListTagViewHolder> listViewHolder;
	ArrayList<OrderPlacedListTagItem> listTag;
	TagChangeCallback callback;
	SpannableString spBlod = null;
	SpannableString spNormal = null;
	/**
	 * Index of the selected tab; -1 means none is selected, which initData restores before
	 * choosing the initial tab.
	 */
	int position = -1;
	private Context context;
	private int textColor;
	private int borderColor;
	private int textSize;
	private ColorStateList colorStateList;
	/**
	 * Fixed tab height in pixels; 0 leaves tabs at wrap_content.
	 */
	private int subHeight;
    int density;

	public NormalListTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NormalListTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NormalListTagView(Context context) {
		super(context);
		init(context);
	}

	public void setHeight(int height){
		this.subHeight = height;
	}

	public ArrayList<OrderPlacedListTagViewHolder> getListViewHolder() {
		return listViewHolder;
	}

	private void init(Context context) {
		this.context = context;
        // Truncated to a whole number, so a density of 2.75 becomes 2; registerIndexButton scales
        // the badge size by it.
        density = (int) context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 初始化数据
	 *
	 * @param listTag
	 *        标签列表，每项包含状态值和名称
	 * @param postion
	 *        初始化选中项
	 */
	public void initData(ArrayList<OrderPlacedListTagItem> listTag, int postion) {
		this.listTag = listTag;
		// An empty or null list hides the whole row and leaves existing children and holders
		// untouched.
		if (listTag == null || listTag.size() == 0) {
			setVisibility(View.GONE);
			return ;
		} else {
			setVisibility(View.VISIBLE);
		}
		removeAllViews();
		listViewHolder = new ArrayList<>();
		// Reset before selecting, so doTagChange does not try to deselect a holder from the
		// previous list.
		position = -1;
		for (int i = 0; i < listTag.size(); i++) {
			OrderPlacedListTagItem item = listTag.get(i);
			View view = View.inflate(context, R.layout.order_manager_tab_item, null);
			OrderPlacedListTagViewHolder viewHolder = new OrderPlacedListTagViewHolder((ViewGroup) view);
			final int finalI = i;
			viewHolder.setData(item, new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					NBSEventTraceEngine.onClickEventEnter(view, this);
					doTagChange(finalI);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			listViewHolder.add(viewHolder);
			// A nonzero height is applied both to the inner wrapper and to the tab itself; each
			// tab gets weight 1 so tabs share the row's spare width.
			if(subHeight != 0) {
				LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, subHeight);
				view.findViewById(R.id.rl_omti_wrap).setLayoutParams(layoutParams);
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, subHeight, 1));
			} else {
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			}
		}

		// An out-of-range initial position leaves no tab selected and the callback is not invoked.
		doTagChange(postion);
	}

	public void setCallback(TagChangeCallback callback) {
		this.callback = callback;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(ColorStateList color) {
		colorStateList = color;
	}

	/**
	 * Only valid once a tab has been selected, since position -1 is not a list index.
	 */
	public int getStatus() {
		return listTag.get(position).getStatus();
	}

	/**
	 * Each holder looks up its own status string in the map; missing or blank entries leave that
	 * badge as it is, and values that do not parse as integers are ignored.
	 */
	public void setBadgeNum(Map<String, String> badgeNumMap) {
		if (badgeNumMap != null) {
			for (OrderPlacedListTagViewHolder holder : listViewHolder) {
				final String statusId = holder.getTagId();
				final String badgeNum = badgeNumMap.get(statusId);
				if (StringUtils.isNotBlank(badgeNum)) {
					try {
						holder.setCueNumber(Integer.parseInt(badgeNum));
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Invalid positions are ignored; the callback fires even when the position is already
	 * selected.
	 */
	public void doTagChange(int newPosition) {
		if (newPosition < 0 || newPosition >= listTag.size()) {
			return;
		}
		if (position != -1) {
			listViewHolder.get(position).setSelect(false);
		}
		listViewHolder.get(newPosition).setSelect(true);
		position = newPosition;
		if (callback != null) {
			callback.handle(listTag.get(newPosition).getStatus(), listTag.get(newPosition).getName());
		}
	}

	/**
	 * Unlike doTagChange, this has no range check and does not notify the callback, so newPosition
	 * must be a valid index.
	 */
	public void setSelect(int newPosition) {
		if (position != -1) {
			listViewHolder.get(position).setSelect(false);
		}
		listViewHolder.get(newPosition).setSelect(true);
		position = newPosition;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void registerIndexButton(int index, String clipId, int type) {
		ViewGroup.LayoutParams lp = listViewHolder.get(index).getCue_number().getLayoutParams();
		// Shrinks the badge to an 8 dp square using the truncated density, e.g. 16 pixels at
		// density 2, before handing it to BadgeRegister.
		lp.width = 8 * density;
		lp.height = 8 * density;
		listViewHolder.get(index).getCue_number().requestLayout();
		BadgeRegister.registerCtimeClipMeta(context, listViewHolder.get(index).getCue_number(), clipId, type);
	}

	public interface TagChangeCallback {
		void handle(int status, String name);
	}

	private class OrderPlacedListTagViewHolder {
		ViewGroup root;
		TextView name;
		Button cue_number;
		View border;

		public Button getCue_number() {
			return cue_number;
		}
		public OrderPlacedListTagViewHolder(ViewGroup root) {
			this.root = root;
			name = (TextView) root.findViewById(R.id.name);
			cue_number = (Button) root.findViewById(R.id.cue_number);
			border = root.findViewById(R.id.border);
			// 参数设置判断
			if (textColor != 0) {
				name.setTextColor(textColor);
			}
			if (textSize != 0) {
				name.setTextSize(textSize);
			}
			if (borderColor != 0) {
				border.setBackgroundColor(borderColor);
			}
			if (colorStateList!=null){
				name.setTextColor(colorStateList);
			}
		}

		public void setData(OrderPlacedListTagItem item, OnClickListener listener) {
			name.setText(item.getName());
			// Badge and underline start hidden; setSelect and setCueNumber reveal them later.
			cue_number.setVisibility(View.INVISIBLE);
			border.setVisibility(View.INVISIBLE);
			root.setOnClickListener(listener);
			// The status becomes the key setBadgeNum uses to find this tab's count.
			tagId = item.getStatus() + "";
		}

		public void setSelect(boolean select) {
			if (select) {
				name.getPaint().setFakeBoldText(true);
				border.setVisibility(View.VISIBLE);
				// The selected name is disabled, letting a colour state list give it its
				// disabled-state colour.
				name.setEnabled(false);
			} else {
				name.getPaint().setFakeBoldText(false);
				border.setVisibility(View.INVISIBLE);
				name.setEnabled(true);
			}
		}

		public ViewGroup getRoot() {
			return root;
		}

		public String getTagId() {
			return tagId;
		}

		public void setTagId(String tagId) {
			this.tagId = tagId;
		}

		String tagId;

		public void setCueNumber(int cueNumber) {
			// Zero or negative hides the badge, 1 to 99 shows the number, and anything from 100 up
			// shows 99+, e.g. 150 displays 99+.
			if (cueNumber <= 0) {
				cue_number.setVisibility(View.INVISIBLE);
			} else if (cueNumber < 100) {
				cue_number.setVisibility(View.VISIBLE);
				cue_number.setText(cueNumber + "");
			} else {
				cue_number.setVisibility(View.VISIBLE);
				cue_number.setText("99+");
			}
		}
	}

	/**
	 * One tab: status identifies it to the callback and the badge map, and name is its label.
	 */
	public static class OrderPlacedListTagItem {
		int status;
		String name;

		public OrderPlacedListTagItem(int status, String name) {
			this.status = status;
			this.name = name;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
