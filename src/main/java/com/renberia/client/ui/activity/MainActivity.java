/*
 * Hosts the app's three main pages in a ViewPager driven by three tab TextViews. onCreate fills
 * the fragment list before initViews hands it to the TabPagerAdapter, so that order must hold. Tab
 * clicks pick the page and set the title bar, and event 1000 or a second back press within two
 * seconds closes the activity.
 */
package com.renberia.client.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.renberia.client.R;
import com.renberia.client.base.KckpNBaseActivity;
import com.renberia.client.ui.adapter.TabPagerAdapter;
import com.renberia.client.ui.fragment.HistoryFragment;
import com.renberia.client.ui.fragment.MainFirstFragment;
import com.renberia.client.ui.fragment.MineFragment;
import com.renberia.client.ui.tab.TabIndicatorListener;

import java.util.ArrayList;

@ContentView(layoutId = R.layout.activity_main)
public class MainActivity extends KckpNBaseActivity implements View.OnClickListener {

	@ViewInject(viewId = R.id.tv_main_first)
	private TextView firstTab;//首页tab

	@ViewInject(viewId = R.id.tv_main_case)
	private TextView caseTab;//案例tab

	@ViewInject(viewId = R.id.tv_main_self)
	private TextView selfTab;//个人中心tab

	@ViewInject(viewId = R.id.pg_main_view)
	private ViewPager mViewPager;//三个tab的viewpager

	private MainFirstFragment homeFragment;//首页
	private HistoryFragment historyFragment;//历史
	private MineFragment selfFragment;//个人中心

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows it.
	 */
	private long lastBackPressTime;

	/**
	 * List order is the page index onClick uses: 0 home, 1 history, 2 mine.
	 */
	public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(this);
		initFragments();
		initViews();

	}

	private void initFragments() {
		// Clearing first keeps the list at three fragments if this runs again.
		mFragments.clear();
		homeFragment = new MainFirstFragment();
		mFragments.add(homeFragment);
		historyFragment = new HistoryFragment();
		mFragments.add(historyFragment);

		selfFragment = new MineFragment();
		mFragments.add(selfFragment);

	}

	private void initViews() {

		getTitleBar().setLeftBtnStatus(View.GONE);

		getTitleBar().setVisibility(View.GONE);//进入的首页，隐藏
		// A limit of 3 covers both other pages, so no tab's fragment is torn down while switching.
		mViewPager.setOffscreenPageLimit(3);
		// 给ViewPager设置适配器
		TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments,this);
		mViewPager.setAdapter(tabAdapter);
		mViewPager.setOnPageChangeListener(new TabIndicatorListener(firstTab, caseTab, selfTab));
		firstTab.setOnClickListener(this);
		caseTab.setOnClickListener(this);
		selfTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_main_first:

				getTitleBar().setVisibility(View.GONE);//进入的首页，隐藏
				// The home page runs with the title bar hidden, while the other two tabs show it
				// with their own title.
				mViewPager.setCurrentItem(0, true);
				break;

			case R.id.tv_main_case:
				getTitleBar().setVisibility(View.VISIBLE);
				getTitleBar().setTopTitle(R.string.tab_history_text);
				mViewPager.setCurrentItem(1, true);
				break;

			case R.id.tv_main_self:

				getTitleBar().setVisibility(View.VISIBLE);
				getTitleBar().setTopTitle(R.string.tab_self_text);
				mViewPager.setCurrentItem(2, true);
				break;

			default:
				break;
		}
	}

	@Override
	public int[] getListenerCodes() {
		return new int[] {1000};
	}

	@Override
	public void onEvent(int eventId, Object result) {
		super.onEvent(eventId, result);
		// Code 1000 is the only one registered in getListenerCodes, and it closes this screen.
		if (eventId == 1000) {
			if(!isFinishing()){
				finish();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
			// is 1500 ms later, not over 2000, so the activity finishes. A press at 12500 ms would
			// show the toast again and reset the time.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				showToast(R.string.toast_exit_app);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				if(!isFinishing()){
					finish();
				}

			}
			// Back is always reported as handled so the first press does not close the activity;
			// other keys return false without calling super.
			isExit = true;
		}
		return isExit;
	}
}
