/*
 * Forwards results and failures to one ResponseListener synchronously on the caller's thread,
 * passing every argument through unchanged; the listener must be non-null, since neither method
 * checks it.
 */
package cn.dorronex.gs.frameworklib.controller.handler;

import cn.dorronex.gs.frameworklib.controller.listener.ResponseListener;

/**
 * ClassName: CallbackDispatcher<br>
 * Function: 结果分发器，用于分发数据<br>
 */
public class CallbackDispatcher{
    private ResponseListener listener;

    public CallbackDispatcher(ResponseListener listener) {
        this.listener = listener;
    }

    public void notifyResult(final Object data, final int tag){
        listener.onResult(data , tag);
    }

    public void notifyFailure(final int requestCode, final int code, final String url, final String errorMessage,
                              final String defaultMessage, final Object tag){
        listener.onFailure(requestCode, code , url , errorMessage , defaultMessage , tag);
    }
}
