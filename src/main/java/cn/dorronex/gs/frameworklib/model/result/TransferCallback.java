package cn.dorronex.gs.frameworklib.model.result;

public interface TransferCallback {
    void onComplete(HttpResult result);

    /**
     * Both counts are long, while HttpResult keeps progress as an int.
     */
    void onProgress(long currentProgress, long targetProgress);

    Cursor onResult(HttpResult result, Cursor currentCursor);

    Object[] execute(String html, int totalCount, Cursor currentCursor, HttpResult transferResult);
}
