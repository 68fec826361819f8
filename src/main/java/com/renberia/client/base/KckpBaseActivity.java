/*
 * Activity base class with a title bar, one loading dialog, slide animations on every start and
 * finish, and page statistics on resume and pause. initTitleBar must be called after a layout
 * containing R.id.titlebar is set; it installs the bar as the support action bar and makes its
 * left button call finish(). Loading dialogs are shown through runOnUiThread and at most one shows
 * at a time, while dismissal swallows and logs failures.
 */
package com.renberia.client.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorronex.gs.frameworklib.view.base.BaseActivity;

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.common.PageStatistics;
import com.renberia.client.view.LoadingDialog;
import com.renberia.client.view.TitleBar;

/**
 * 应用基类（带标题栏）
 */
public class KckpBaseActivity extends BaseActivity {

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
        // Looked up in the given activity, which need not be this one; with no titlebar view,
        // titleBar stays null and getTitleBar() returns null.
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
     * Dereferences titleBar without a check, so it relies on being reached through initTitleBar's
     * null test; it sets a dark back button with a two-space label and an empty title.
     */
    protected void setupTitleBar() {
        titleBar.setBtnStyleDark(true);
        titleBar.setTopLeftButton(R.drawable.selector_nav_btn_back_dark, "  ");
        titleBar.setTopTitle("");

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here also plays the reverse slide set in finish().
                finish();
            }
        });

        // Empty handler; subclasses that need the right button set their own listener.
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
        // Null rather than the empty array that BaseFragment returns.
        return null;
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        // Passes a null hint on to LoadingDialog.show.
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
                // A dialog that is already showing is kept, and a finishing activity gets no new
                // dialog.
                if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing()) {
                    loadingDialog = LoadingDialog.show(KckpBaseActivity.this, hint);
                }
            }
        });
    }

    /**
     * 显示loading 对话框,无法用back取消
     *
     * @param hint 提示信息
     */
    public void showLoadingDialogNotCancelable(final String hint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing()) {
                    // Same guard as showLoadingDialog, but the styled variant with cancelable
                    // false, so the back key does not close it; the last argument 1 is passed
                    // through as given.
                    loadingDialog = LoadingDialog.showStyled(KckpBaseActivity.this, hint, false, 1);
                }
            }
        });
    }

    /**
     * 关闭loading 对话框
     */
    public void dismissLoading() {
        // Dismissing can throw once the dialog's window is gone, for example after the activity is
        // destroyed, so the exception is logged instead of propagated.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Logs.logE(e);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // Called right after starting so the new screen slides in from the right and this one out
        // to the left.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();

        // The opposite direction, so closing a screen mirrors how it opened.
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with onPause below; both run after the super call.
        PageStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        PageStatistics.onPause(this);
    }
}
