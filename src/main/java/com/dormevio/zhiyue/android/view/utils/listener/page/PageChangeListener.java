/*
 * Adapts ViewPager selection events to SetCurrentPage, passing on only the selected page and
 * ignoring scroll progress and scroll-state changes.
 */
package com.dormevio.zhiyue.android.view.utils.listener.page;

import android.support.v4.view.ViewPager;

import com.dormevio.zhiyue.android.view.navigation.controller.SetCurrentPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final SetCurrentPage setCurrentPage;

    public PageChangeListener(SetCurrentPage setCurrentPage) {
        this.setCurrentPage = setCurrentPage;
    }

    /**
     * Scroll offsets are not needed, because only the settled selection is passed on.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // page numbers passed on are 1-based
        setCurrentPage.setCurrentPage(position + 1);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
