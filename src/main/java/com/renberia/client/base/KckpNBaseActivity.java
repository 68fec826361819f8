/*
 * Activity base class like KckpBaseActivity but without overridden start and finish animations and
 * without the non-cancelable dialog. initTitleBar must be called after the layout is set; it
 * installs the R.id.titlebar view as the support action bar and wires its left button to finish().
 * At most one loading dialog shows at a time, it is shown on the UI thread, and dismissal failures
 * are logged, not thrown.
 */
package com.renberia.client.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.dorronex.gs.frameworklib.view.base.BaseActivity;

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.common.PageStatistics;
import com.renberia.client.view.LoadingDialog;
import com.renberia.client.view.TitleBar;

/**
 * 应用基类（无页面切换动画）
 */
public class KckpNBaseActivity extends BaseActivity {

    /**
     * 标题栏
     */
    protected TitleBar titleBar;

    /**
     * loading对话框
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //初始化标题栏
    protected void initTitleBar(Activity activity) {
        // Missing titlebar view leaves titleBar null, skips setup, and makes getTitleBar() return
        // null.
        titleBar = (TitleBar) activity.findViewById(R.id.titlebar);
        if (titleBar != null) {
            setSupportActionBar(titleBar);
            setupTitleBar();
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Uses titleBar unchecked, so it is only safe to reach through initTitleBar's null test.
     */
    protected void setupTitleBar() {
        titleBar.setBtnStyleDark(true);
        titleBar.setTopLeftButton(R.drawable.selector_nav_btn_back_dark, "  ");
        titleBar.setTopTitle("");

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {

    }


    @Override
    public void onRequestSuccess(Object data, int requestCode) {

    }

    @Override
    public void onEvent(int code, Object data) {

    }

    @Override
    public void onRequestFailed(int requestCode, int code, String errorMessage, String message, String content) {

    }

    @Override
    public void onRequestFailedWithContent(int requestCode, int code, String errorMessage, String message, String content, Object tag) {

    }

    @Override
    public int[] getListenerCodes() {
        // Null, matching KckpBaseActivity and unlike BaseFragment's empty array.
        return null;
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        showLoadingDialog(null);
    }

    /**
     * 显示loading 对话框
     *
     * @param hint 提示信息
     */
    public void showLoadingDialog(final String hint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps a dialog that is already showing and shows nothing while finishing.
                if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing()) {
                    loadingDialog = LoadingDialog.show(KckpNBaseActivity.this, hint);
                }
            }
        });
    }

    /**
     * 关闭loading 对话框
     */
    public void dismissLoading() {
        // Dismiss may throw after the window is gone, so errors are logged and swallowed.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Logs.logE(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Statistics start here and stop in onPause, each after the super call.
        PageStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        PageStatistics.onPause(this);
    }
}
