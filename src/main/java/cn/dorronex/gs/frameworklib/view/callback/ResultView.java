package cn.dorronex.gs.frameworklib.view.callback;

/**
 * ClassName: ResultView<br>
 * Function: 接收请求结果的视图（页面）<br>
 */
public interface ResultView {
    /**
     * 请求成功的数据
     * @param data 数据
     * @param requestCode 请求码
     */
    void showData(Object data, int requestCode);

    /**
     * 分发的事件
     * @param code 事件码
     * @param data 数据
     */
    void showResult(int code, Object data);

    /**
     * 请求失败
     */
    void showError(int requestCode, int code, String errorMessage, String message, String content);

    /**
     * 请求失败，带请求的tag
     */
    void showFailure(int requestCode, int code, String errorMessage, String message, String content,
                     Object tag);

    /**
     * 页面监听的事件码，可为null
     */
    int[] getListenerCodes();
}
