/*
 * Shows two pages of second-hand listings in a ViewPager under a pair of tab labels, with an
 * underline view that slides beneath the selected tab. onCreate measures the screen and places the
 * underline before it builds the pages, so the slide distances exist before any page change.
 * Tapping a tab only sets the pager's current item. The page-change listener then moves the
 * underline, swaps the tab colors and records currIndex, which it compares on the next change to
 * choose the slide direction.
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MySecondHandActivity extends FrameActivity {

	private View ivBottomLine;
	private TextView tab_0, tab_1;
	private int offset = 0;// 动画图片偏移量
	private int bottomLineWidth;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号
	private int position_one;// 单个水平动画位移
	private int position_two;// 单个水平动画位移
	private MySecondHandFragment fragment_sale,fragment_want;
	private List<Fragment> fragmentList;
	private ViewPager viewPager;

	/**
	 * Launches the screen from any activity with no extras; nothing is read from the intent.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MySecondHandActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_second_hand);
		initSlidingMenu(false);
		((TextView) findViewById(R.id.header_title)).setText(getString(R.string.vip_my_second_hand));

		// initWidth must run first because it sets the underline offsets that onPageSelected
		// animates between.
		initWidth();
		initViewPager();
	}

	/**
	 * 初始化动画参数
	 */
	private void initWidth() {
		ivBottomLine = findViewById(R.id.iv_bottom_line);
		// Reads the underline's width from its layout params, so the layout has to give it a fixed
		// pixel width; a wrap or match constant would be negative and skew the centering.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (int) (screenW / 4.0 - bottomLineWidth / 2.0);
		position_one = 0;
		position_two = (int) (screenW / 4.0 * 3 - bottomLineWidth / 2.0) - offset;
		// The margin goes through LinearLayout params copied from the current ones, which keep
		// width and height; later translations are relative to this margined position, which is
		// why position_one is 0.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ivBottomLine.getLayoutParams());
		ll.setMargins(offset, 0, 0, 0);
		ivBottomLine.setLayoutParams(ll);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		// The string arguments select what each page lists; the page order here must match
		// tab_0/tab_1 and the cases in onPageSelected.
		fragment_sale = MySecondHandFragment.newInstance("0");
		fragment_want = MySecondHandFragment.newInstance("1");
		fragmentList.add(fragment_sale);
		fragmentList.add(fragment_want);

		tab_0 = (TextView) findViewById(R.id.tab_0);
		tab_1 = (TextView) findViewById(R.id.tab_1);
		tab_0.setOnClickListener(new TabOnClickListener(0));
		tab_1.setOnClickListener(new TabOnClickListener(1));
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new NBSMyTabOnPageChangeListener());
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

	@NBSInstrumented
	class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			// These calls report the click to the instrumentation libraries; the enter/exit pair
			// brackets the page switch and should stay paired.
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			viewPager.setCurrentItem(index);
			NBSEventTraceEngine.onClickEventExit();
		}

	}

	@NBSInstrumented
	class NBSMyTabOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
			Animation animation = null;
			switch (position) {
			case 0:
				// The animation and colors change only when arriving from the other tab; the
				// translation runs from the old tab's position to the new one, and the chosen tab
				// gets iOS7_d while the other gets iOS7_b.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
					// 设置标题颜色
					tab_0.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
					tab_1.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));

				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
					// 设置标题颜色
					tab_0.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));
					tab_1.setTextColor(getResources().getColor(
							ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
				}
				break;
			default:
				break;
			}
			// Stored after the switch so the next selection knows which tab the underline is
			// leaving.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			ivBottomLine.startAnimation(animation);
            NBSEventTraceEngine.onPageSelectedExit();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
