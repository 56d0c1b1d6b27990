/*
 * Home screen that shows the app's clips in a grid of getColumns() columns, with the header
 * controls around it. initViewController sets the title and binds the model's clip list to a
 * MenuAdapter. It also registers a data-set changer that gives the adapter each new clip list. The
 * user's avatar is shown at once and also handed to addUserInfo. The avatar, search, settings and
 * publish listeners are each built on the shared menuAction.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.item.ViewItemListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.AvatarListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.PublishListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SearchListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SettingListener;

/**
 * The home as a grid of the app's clips (block type 0), three a row; a tap goes through the menu
 * action. The user's avatar, search, settings and publish sit around it.
 */
public class GridMenuActivity extends AbstractMenuActivity {

	protected MenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onAbstractCreate(savedInstanceState, R.layout.nav_menu);
	}

	/**
	 * Column count for the grid. getView also reads it: cells are centred when there is more than
	 * one column and only vertically centred when there is one.
	 */
	protected int getColumns() {
		return 3;
	}

	@Override
	protected void initViewController(Bundle savedInstanceState) {
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		((TextView) findViewById(R.id.header_title)).setText(application.getAppChName());
		GridView grid = (GridView) findViewById(R.id.nav_grid_pager);
		grid.setNumColumns(getColumns());
		ClipMetaList clips = zhiyueModel.getAppClips();
		adapter = new MenuAdapter(clips);
		grid.setAdapter(adapter);
		// When the clip list changes, the adapter is given the new list, so the grid follows it
		// without rebuilding the activity.
		addChanger(new IDataSetChanger() {
			@Override
			public void onDataSetChanged(ClipMetaList clipMetaList) {
				adapter.setClipMetas(clipMetaList);
			}
		});

		final ImageView avatar = (ImageView) findViewById(R.id.nav_menu_avatar);
		avatar.setOnClickListener(new AvatarListener(menuAction, application));
		IUserInfo userInfo = new IUserInfo() {
			@Override
			public void setUserInfo() {
				// A blank avatar clears the image, so a previous picture is not left in place.
				if (StringUtils.isNotBlank(zhiyueModel.getUserAvatar())) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(zhiyueModel.getUserAvatar(), avatar);
				} else {
					avatar.setImageDrawable(null);
				}
			}
		};
		// Run once now so the avatar shows when the screen opens, then handed to addUserInfo as
		// well.
		userInfo.setUserInfo();
		addUserInfo(userInfo);
		findViewById(R.id.nav_menu_search).setOnClickListener(new SearchListener(menuAction));
		findViewById(R.id.nav_menu_setting).setOnClickListener(new SettingListener(menuAction));
		findViewById(R.id.nav_menu_publish).setOnClickListener(new PublishListener(menuAction));
	}

	/**
	 * One entry per clip: its name; the tap is the menu's ViewItemListener (search's SearchListener).
	 */
	protected class MenuAdapter extends AbstractMenuAdapter {

		MenuAdapter(ClipMetaList clips) {
			super(GridMenuActivity.this, clips);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it is a TextView; any other view is replaced by
			// a new TextView.
			TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			// Each side gets 16 dp of padding, which is 48 px at density 3.0.
			int padding = (int) (16 * getResources().getDisplayMetrics().density);
			item.setPadding(padding, padding, padding, padding);
			item.setGravity(getColumns() > 1 ? android.view.Gravity.CENTER : android.view.Gravity.CENTER_VERTICAL);
			item.setText(getClipMeta(position).getName());
			ZhiyueModel zhiyueModel = application.getZhiyueModel();
			// Clips whose column type is 5 open search. Every other clip goes through
			// ViewItemListener with this adapter and its position, so the tap resolves the clip
			// the cell now shows.
			item.setOnClickListener(getClipMeta(position).getColumnType() == 5 ? new SearchListener(menuAction)
					: new ViewItemListener(menuAction, this, position, context, zhiyueModel.getAppCountsManager(), zhiyueModel));
			return item;
		}
	}
}
