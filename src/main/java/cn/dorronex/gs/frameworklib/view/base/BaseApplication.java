/*
 * Keeps the application instance and a tag-to-page map that live pages fill on create and empty on
 * destroy, along with the current activity. dispatchData and dispatchFailure look up one page by
 * its request key. dispatchResult scans every page for those whose listener codes include the
 * event code. Delivery goes through FullViewCallback or ViewCallback, and results for keys that
 * are not registered are dropped with no error.
 */
package cn.dorronex.gs.frameworklib.view.base;

import android.app.Application;

import cn.dorronex.gs.frameworklib.controller.handler.FullViewCallback;
import cn.dorronex.gs.frameworklib.controller.handler.ViewCallback;
import cn.dorronex.gs.frameworklib.model.dispatch.DispatchResult;
import cn.dorronex.gs.frameworklib.view.callback.ResultView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ClassName: BaseApplication<br>
 * Function: 应用基类，登记存活的页面并把请求结果分发给它们<br>
 * <p>页面（BaseActivity、FrameworkFragment）创建时以自己的tag登记，销毁时注销。
 * 请求的数据和失败交给以请求标识登记的页面，事件交给监听其事件码的所有页面，
 * 都经由FullViewCallback/ViewCallback在UI线程回调</p>
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static BaseApplication instance;

    /** tag -> 页面 */
    private final Map<String, ResultView> views = new ConcurrentHashMap<>();
    /** 当前显示的Activity */
    private BaseActivity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 应用的存储目录，以分隔符结尾
     */
    public String getStoragePath() {
        // The path ends with a separator so that callers can add a file name to it directly.
        return getExternalFilesDir(null).getAbsolutePath() + File.separator;
    }

    /**
     * 最后一个进入前台且未销毁的页面
     */
    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    void register(String tag, ResultView view) {
        // A put with an existing tag replaces the page, so a fragment that builds its view again
        // stays registered only once.
        views.put(tag, view);
    }

    void unregister(String tag, ResultView view) {
        // Removal goes by tag, but the view is compared too. That way, when page A is destroyed
        // after page B has resumed, A's destruction does not clear B as the current activity.
        views.remove(tag);
        if (currentActivity == view) {
            currentActivity = null;
        }
    }

    /**
     * 把请求成功的数据交给以requestKey登记的页面
     */
    public void dispatchData(String requestKey, Object data, int requestCode) {
        // Keys that are unknown or already unregistered deliver nothing.
        ResultView view = views.get(requestKey);
        if (view != null) {
            new FullViewCallback(view).onResult(data, requestCode);
        }
    }

    /**
     * 把请求失败交给以requestKey登记的页面
     */
    public void dispatchFailure(String requestKey, int requestCode, int code, String errorMessage,
                                String message, String content, Object tag) {
        ResultView view = views.get(requestKey);
        if (view != null) {
            new FullViewCallback(view).onFailure(requestCode, code, errorMessage, message, content,
                    tag);
        }
    }

    /**
     * 把事件交给getListenerCodes含有其事件码的所有页面
     */
    public void dispatchResult(DispatchResult result) {
        // Iterating the ConcurrentHashMap does not throw if pages register or unregister during
        // the loop.
        for (ResultView view : views.values()) {
            int[] codes = view.getListenerCodes();
            // Pages with null listener codes get no events.
            if (codes != null) {
                for (int code : codes) {
                    if (code == result.getStatusCode()) {
                        new ViewCallback(view).onResult(result.getData(), code);
                        // The break means a page gets each event once, even if its codes list that
                        // code twice; with {5, 5} it is called once.
                        break;
                    }
                }
            }
        }
    }
}
