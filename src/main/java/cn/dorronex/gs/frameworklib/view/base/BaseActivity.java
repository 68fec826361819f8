/*
 * Base activity that loads the annotated layout, injects the views, and registers the page with
 * BaseApplication under its tag so that request results and events can find it. In onCreate the
 * window flag comes first, then layout loading, then injection, then registration, and finally
 * initViews. onResume marks the page as the current activity, and onDestroy unregisters it. The
 * ResultView methods that BaseApplication calls only forward to the abstract hooks that subclasses
 * implement.
 */
package cn.dorronex.gs.frameworklib.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dorronex.gs.frameworklib.binding.ViewInjector;
import cn.dorronex.gs.frameworklib.view.callback.ResultView;

import com.frame.foreign.Logs;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ClassName: BaseActivity<br>
 * Function: Activity基类：加载@ContentView布局、注入@ViewInject控件，
 * 以tag向BaseApplication登记并接收请求结果<br>
 */
public abstract class BaseActivity extends AppCompatActivity implements ResultView {
    /**
     * One counter is shared by every BaseActivity subclass. The first page built gets a tag ending
     * in "#1", and tags never repeat within a process.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** 本页面的请求标识，每个页面实例唯一 */
    public String tag = getClass().getName() + "#" + SEQUENCE.incrementAndGet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the layout is loaded, and isFullScreen is read only
        // here.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try {
            ViewInjector.loadLayout(this);
        } catch (Exception e) {
            // 没有@ContentView的页面自己设置布局
            Logs.logE(e);
        }
        // Injection runs after layout loading so that the views it looks up are in place.
        ViewInjector.injectActivityViews(this);
        // Registration comes before initViews so that a result for a request sent from initViews
        // under this tag can already be found by BaseApplication.
        BaseApplication.getInstance().register(tag, this);
        // android.R.id.content is the frame that holds the activity's layout.
        initViews(findViewById(android.R.id.content), savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the current activity; BaseApplication clears it only when this same
        // page is destroyed.
        BaseApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // After this call BaseApplication can no longer find the page by its tag, so later results
        // for it are dropped.
        BaseApplication.getInstance().unregister(tag, this);
        super.onDestroy();
    }

    /**
     * 布局加载和控件注入之后调用
     */
    public abstract void initViews(View contentView, Bundle savedInstanceState);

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

    /** 是否全屏 */
    public boolean isFullScreen() {
        // Subclasses return true to hide the status bar; the value is read once, in onCreate.
        return false;
    }

    @Override
    public void showData(Object data, int requestCode) {
        // The show methods below are the ResultView entry points, and each one only forwards to
        // its abstract hook.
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
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<?> cls, int flags) {
        // setFlags replaces every flag the intent already had, not just adding to them.
        Intent intent = new Intent(this, cls);
        intent.setFlags(flags);
        startActivity(intent);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // The bundle's entries are copied into the intent's extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
