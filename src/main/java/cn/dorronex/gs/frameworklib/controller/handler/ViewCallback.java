/*
 * Posts successful results to the ResultView on the main thread through showResult.
 */
package cn.dorronex.gs.frameworklib.controller.handler;

import android.os.Handler;
import android.os.Looper;

import cn.dorronex.gs.frameworklib.controller.listener.ResponseListener;
import cn.dorronex.gs.frameworklib.view.callback.ResultView;

/**
 * ClassName: ViewCallback<br>
 * Function: MVC模型中的视图类的基本调用类，用于把controller层的请求结果分发给view层<br>
 */
public class ViewCallback implements ResponseListener {
    private Handler handler;

    public ResultView view;

    public ViewCallback(ResultView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResult(final Object data, final int tag) {
        // view is public and checked only when posting; the task reads the field again when it
        // runs.
        if(view != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // showResult takes tag first and data second, the reverse of onResult's order.
                    view.showResult(tag, data);
                }
            });
        }
    }

    @Override
    public void onFailure(int requestCode, int code, String location, String reason, String content, Object tag) {

    }
}
