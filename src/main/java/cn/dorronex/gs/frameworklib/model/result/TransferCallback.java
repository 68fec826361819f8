/*
 * Callbacks given an HttpResult or progress counts; onResult returns a Cursor and execute an
 * Object array, both receiving the current Cursor.
 */
package cn.dorronex.gs.frameworklib.model.result;

public interface TransferCallback {
    void onComplete(HttpResult result);

    void onProgress(long currentProgress, long targetProgress);

    Cursor onResult(HttpResult result, Cursor currentCursor);

    Object[] execute(String content, int requestCode, Cursor currentCursor, HttpResult transferResult);
}
