/*
 * ResponseListener that moves each result or failure onto the main thread before calling the
 * ResultView, so network callbacks may arrive on any thread.
 */
package cn.dorronex.gs.frameworklib.controller.handler;

import android.os.Handler;
import android.os.Looper;

import cn.dorronex.gs.frameworklib.controller.listener.ResponseListener;
import cn.dorronex.gs.frameworklib.view.callback.ResultView;

/**
 * ClassName: FullViewCallback<br>
 * Function: MVC模型中的视图类的基本调用类，用于把controller层的请求结果和失败信息分发给view层<br>
 */
public class FullViewCallback implements ResponseListener {
    private ResultView view;
    private Handler handler;

    public FullViewCallback(ResultView view) {
        this.view = view;
        // Bound to the main looper rather than the current one, so the constructor may run on any
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResult(final Object data, final int tag) {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showData(data , tag);
                }
            });
        }
    }

    @Override
    public void onFailure(final int requestCode, final int code, final String location, final String reason,
                          final String content, final Object tag) {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both calls run in one posted task, showError first, then showFailure with
                    // the extra tag.
                    view.showError(requestCode , code, location , reason, content);
                    view.showFailure(requestCode , code, location, reason, content, tag);
                }
            });
        }
    }
}
