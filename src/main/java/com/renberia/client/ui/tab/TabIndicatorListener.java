/*
 * Keeps the three home tabs in step with the pager: on each page change exactly the tab at that
 * index is marked selected and the other two are cleared.
 */
package com.renberia.client.ui.tab;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * 主页tab指示：页面切换时选中对应的tab（setSelected），其余取消选中，由tab的selector显示状态。
 * tab按页面顺序传入：首页、案例、个人中心。
 */
public class TabIndicatorListener implements ViewPager.OnPageChangeListener {

    private TextView[] tabs;

    public TabIndicatorListener(TextView firstTab, TextView caseTab, TextView selfTab) {
        tabs = new TextView[]{firstTab, caseTab, selfTab};
        // ViewPager从第0页开始，且不会为起始页回调onPageSelected
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Example: page 2 selects the third tab and clears the first two; a position outside 0
            // to 2 clears all three.
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
