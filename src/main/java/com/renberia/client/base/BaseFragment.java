/*
 * Fragment base class that leaves every framework callback empty and offers one loading dialog
 * bound to the host activity, so subclasses override only the callbacks they need.
 */
package com.renberia.client.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.dorronex.gs.frameworklib.view.base.FrameworkFragment;

import com.renberia.client.view.LoadingDialog;

public class BaseFragment extends FrameworkFragment {

    /**
     * loading对话框
     */
    private LoadingDialog loadingDialog;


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
        // An empty array rather than null, unlike the activity base classes, which return null
        // here.
        return new int[0];
    }


    /**
     * 显示loading 对话框
     *
     * @param hint 提示信息
     */
    protected void showLoadingDialog(final String hint) {

        // getActivity() is null once the fragment is detached, and then nothing is shown.
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the activity may start finishing
                    // between posting and running; a dialog that is already showing is kept, so
                    // repeated calls never stack dialogs.
                    if ((loadingDialog == null || !loadingDialog.isShowing()) && !activity.isFinishing()) {
                        loadingDialog = LoadingDialog.show(activity, hint);
                    }
                }
            });
        }
    }

    /**
     * 关闭loading 对话框
     */
    protected void dismissLoading() {

        // Unlike showing, dismissal is not posted to the UI thread; it runs on whichever thread
        // calls it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
