/*
 * A two-level category picker that drops down as a popup. On the first show only, showPop asks
 * IloadListData to fill the left list. Tapping a category makes it current, redraws the left list
 * to move the highlight, and asks the loader for its subcategories on the right. Tapping a
 * subcategory reports the pair to the listener, if one is set, and closes the popup. The loader
 * fills both lists through the two GenericListControllers, whose rows are drawn by the callbacks
 * here.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.SetViewCallBack;

import java.util.ArrayList;

/**
 * Drops down below the sort field: the categories on the left, the subcategories of the tapped
 * one on the right. Picking a subcategory reports both and closes the popup. The lists come from
 * IloadListData.
 */
public class SelectSortPopupWindow extends PopupWindow {

	public interface IloadListData {
		/**
		 * loadSortList gets the left controller, the empty tip and the row that holds both lists.
		 */
		void loadSortList(GenericListController controller, View emptyTip, View contentView);

		/**
		 * Gets the right controller and the category whose subcategories are to be loaded into it.
		 */
		void loadSortSubList(GenericListController controller, IdNameMeta sortData);
	}

	public interface SortsubSelectListener {
		void onSelect(IdNameMeta sortData, IdNameMeta sortsubData);
	}

	final IloadListData iloadListData;
	final GenericListController<IdNameMeta> sortController;
	final GenericListController<IdNameMeta> subController;
	final TextView emptyTip;
	final LinearLayout content;
	SortsubSelectListener sortsubSelectListener;
	/**
	 * The category tapped last: it is highlighted on the left and sent along with the chosen
	 * subcategory. It is null until the first tap.
	 */
	IdNameMeta currentSort;
	/**
	 * Set before the first load starts, so showing the popup again while that load runs does not
	 * start a second one.
	 */
	boolean loaded;

	public SelectSortPopupWindow(Activity activity, IloadListData iloadListData) {
		super(activity);
		this.iloadListData = iloadListData;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		emptyTip = new TextView(activity);
		emptyTip.setText("暂无分类");
		emptyTip.setPadding(30, 30, 30, 30);
		emptyTip.setVisibility(View.GONE);
		root.addView(emptyTip);
		content = new LinearLayout(activity);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView sortList = new ListView(activity);
		ListView subList = new ListView(activity);
		// Both lists have zero width and weight 1, so they split the width in halves.
		content.addView(sortList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		content.addView(subList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		sortController = new GenericListController<IdNameMeta>(activity, android.R.layout.simple_list_item_1,
				null, null, sortList, new SetViewCallBack<IdNameMeta>() {
					@Override
					public void setData(View v, final IdNameMeta data, GenericListController.ViewStamp viewStamp) {
						((TextView) v).setText(data.getName());
						// Compared by reference, so only the exact object tapped last is
						// highlighted.
						v.setBackgroundColor(data == currentSort ? Color.LTGRAY : Color.TRANSPARENT);
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								currentSort = data;
								// A copy, as setData empties the list it is given first.
								sortController.setData(new ArrayList<IdNameMeta>(sortController.getData()));
								// Loads the tapped category's subcategories into the right-hand
								// list through its controller.
								SelectSortPopupWindow.this.iloadListData.loadSortSubList(subController, data);
							}
						});
					}
				});
		subController = new GenericListController<IdNameMeta>(activity, android.R.layout.simple_list_item_1,
				null, null, subList, new SetViewCallBack<IdNameMeta>() {
					@Override
					public void setData(View v, final IdNameMeta data, GenericListController.ViewStamp viewStamp) {
						((TextView) v).setText(data.getName());
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Without a tapped category or a listener nothing is reported, but
								// the popup still closes.
								if (sortsubSelectListener != null && currentSort != null) {
									sortsubSelectListener.onSelect(currentSort, data);
								}
								dismiss();
							}
						});
					}
				});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background drawable set, so a touch outside the
		// popup closes it; the transparent drawable lets the white root show through.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setSortsubSelectListener(SortsubSelectListener sortsubSelectListener) {
		this.sortsubSelectListener = sortsubSelectListener;
	}

	/**
	 * The categories are loaded on the first show.
	 */
	public void showPop(View anchor) {
		// Categories load only once; later shows keep whatever was loaded, even an empty result.
		if (!loaded) {
			loaded = true;
			iloadListData.loadSortList(sortController, emptyTip, content);
		}
		showAsDropDown(anchor);
	}
}
