package cn.dorronex.gs.frameworklib.model.dispatch;

/**
 * ClassName: DispatchResult<br>
 * Function: 分发给监听此事件码的页面的结果<br>
 */
public interface DispatchResult {
    /** 事件码 */
    int getStatusCode();

    /** 事件数据 */
    Object getData();
}
