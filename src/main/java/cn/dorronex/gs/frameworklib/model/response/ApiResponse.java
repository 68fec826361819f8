package cn.dorronex.gs.frameworklib.model.response;

public class ApiResponse {

    private String message;
    private Object data;
    private int statusCode;

    /**
     * Only the status code is set here; message and data have no setter.
     */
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
