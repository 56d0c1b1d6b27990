/*
 * Two-tab pager screen: each tab holds a MyGrabFragment created with "0" or "1", and an underline
 * slides beneath the selected tab. initWidth computes the underline's starting margin and travel
 * distance from the screen width. initViewPager builds the fragments, the tab click handlers and a
 * page listener that animates the underline and swaps the tab colours. currIndex tracks the shown
 * page, and activity results are routed to that page's fragment.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MyGrabActivity extends FrameActivity {
	private View ivBottomLine;
	private TextView tab_0;
	private TextView tab_1;
	private MyGrabFragment fragment_0;
	private MyGrabFragment fragment_1;
	private List<Fragment> fragmentList;
	private ViewPager viewPager;

	private int bottomLineWidth;
	private int offset = 0;
	private int position_one;
	private int position_two;
	private int currIndex = 0;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MyGrabActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_grab);

		initSlidingMenu(false);
		((TextView) findViewById(R.id.header_title)).setText(getString(R.string.vip_my_grab));

		// initWidth must run before the pager is wired, because the page listener animates with
		// position_one and position_two.
		initWidth();
		initViewPager();

		// Opening the screen clears the grab badge of the VIP centre.
		BadgeBroadcast.clearVipCenterGrab(getActivity(), "1033");
	}

	private void initWidth() {
		ivBottomLine = findViewById(R.id.iv_bottom_line);
		// The underline width is taken from its layout params, so the layout must give it a fixed
		// pixel width for the centring maths to hold.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// 让下划线 在第一个fragment 时 居中显示
		offset = (int) ((screenW / 4.0 - bottomLineWidth / 2.0));

		position_one = 0;
		// The travel distance is measured from offset, because the animation runs on top of the
		// left margin: (810 - 50) - 220 = 540, which is half the screen.
		position_two = (int) (screenW / 4.0 * 3.0 - bottomLineWidth / 2.0)
				- offset;
		// The new LinearLayout params copy the underline's size, so its parent is expected to be a
		// LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ivBottomLine.getLayoutParams());
		lp.setMargins(offset, 0, 0, 0);
		ivBottomLine.setLayoutParams(lp);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		fragment_0 = MyGrabFragment.newInstance("0");
		fragment_1 = MyGrabFragment.newInstance("1");
		fragmentList.add(fragment_0);
		fragmentList.add(fragment_1);
		tab_0 = (TextView) findViewById(R.id.tab_0);
		tab_1 = (TextView) findViewById(R.id.tab_1);

		tab_0.setOnClickListener(new TabOnClickListener(0));
		tab_1.setOnClickListener(new TabOnClickListener(1));

		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		// Starting on page 0 matches the initial currIndex of 0.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabOnPageChangeListener());

	}

	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment on the current page, through a direct call to its
        // onActivityResult.
        switch (currIndex) {
	        case 0:
	            fragment_0.onActivityResult(requestCode, resultCode, data);
	            break;
	        case 1:
	            fragment_1.onActivityResult(requestCode, resultCode, data);
	            break;
        }
    }

	@NBSInstrumented
	class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					// The selected tab gets colour iOS7_d and the other gets iOS7_b, each resolved
					// through ThemeUtils for the current theme.
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					tab_0.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
					tab_1.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					tab_0.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));
					tab_1.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
				}
				break;
			}
			// currIndex is updated on every selection, and onActivityResult relies on it to choose
			// a fragment.
			currIndex = arg0;
			// TranslateAnimation moves only the drawing, so fillAfter keeps the underline at its
			// end point. Its layout margin stays at offset, which is why both positions are
			// relative to it.
			animation.setFillAfter(true);
			animation.setDuration(200);
			ivBottomLine.startAnimation(animation);
			NBSEventTraceEngine.onPageSelectedExit();
		}

	}

	@NBSInstrumented
	class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// setCurrentItem fires onPageSelected when the page changes, so tab clicks animate the
			// underline the same way swipes do.
			viewPager.setCurrentItem(index);
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * super is not called, so nothing from the superclass, fragment state included, is written
	 * into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

}
