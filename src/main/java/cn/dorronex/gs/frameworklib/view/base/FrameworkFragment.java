/*
 * Base fragment that inflates the annotated layout, injects views into it, and registers under its
 * tag with BaseApplication to receive results. Registration happens in onCreateView and removal in
 * onDestroy, so the page stays registered between onDestroyView and onDestroy. If the view is
 * built again, the same tag is registered again, which only replaces the map entry. The ResultView
 * methods forward to the abstract hooks, as in BaseActivity.
 */
package cn.dorronex.gs.frameworklib.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.dorronex.gs.frameworklib.binding.ViewInjector;
import cn.dorronex.gs.frameworklib.view.callback.ResultView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ClassName: FrameworkFragment<br>
 * Function: Fragment基类：加载@ContentView布局、注入@ViewInject控件，
 * 以tag向BaseApplication登记并接收请求结果<br>
 */
public abstract class FrameworkFragment extends Fragment implements ResultView {
    /**
     * This counter is separate from BaseActivity's, so tags stay apart only through the class name
     * at the front.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** 本页面的请求标识，每个页面实例唯一 */
    public String tag = getClass().getName() + "#" + SEQUENCE.incrementAndGet();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike BaseActivity, there is no catch here, so a failure to find the layout ends view
        // creation. attachToRoot is false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(ViewInjector.getLayoutId(this), container, false);
        ViewInjector.injectViews(this, view);
        // Registration comes before initViews so that requests sent from initViews can already be
        // delivered.
        BaseApplication.getInstance().register(tag, this);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistration waits for onDestroy and not onDestroyView, so results can still arrive
        // while the fragment has no view.
        BaseApplication.getInstance().unregister(tag, this);
        super.onDestroy();
    }

    /**
     * 布局加载和控件注入之后调用
     */
    public abstract void initViews(View view, Bundle savedInstanceState);

    /** 以tag发送的请求成功 */
    public abstract void onRequestSuccess(Object data, int requestCode);

    /** 收到监听的事件 */
    public abstract void onEvent(int code, Object data);

    /** 以tag发送的请求失败 */
    public abstract void onRequestFailed(int requestCode, int code, String errorMessage,
                                         String message, String content);

    /** 以tag发送的请求失败，带请求的tag */
    public abstract void onRequestFailedWithContent(int requestCode, int code, String errorMessage,
                                                    String message, String content, Object tag);

    @Override
    public void showData(Object data, int requestCode) {
        // These ResultView methods only pass their calls on to the abstract hooks.
        onRequestSuccess(data, requestCode);
    }

    @Override
    public void showResult(int code, Object data) {
        onEvent(code, data);
    }

    @Override
    public void showError(int requestCode, int code, String errorMessage, String message,
                          String content) {
        onRequestFailed(requestCode, code, errorMessage, message, content);
    }

    @Override
    public void showFailure(int requestCode, int code, String errorMessage, String message,
                            String content, Object tag) {
        onRequestFailedWithContent(requestCode, code, errorMessage, message, content, tag);
    }

    public void openActivity(Class<?> cls) {
        // The host activity is used as the starting context.
        startActivity(new Intent(getActivity(), cls));
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
