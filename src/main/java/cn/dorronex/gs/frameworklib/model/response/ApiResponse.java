/*
 * Result with a status code fixed at construction, plus message and data read through getters; it
 * implements DispatchResult.
 */
package cn.dorronex.gs.frameworklib.model.response;

import cn.dorronex.gs.frameworklib.model.dispatch.DispatchResult;

public class ApiResponse implements DispatchResult {

    private String message;
    private Object data;
    private int statusCode;

    public ApiResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public Object getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
