/*
 * Carries the outcome of one HTTP exchange: request code, response code, location, headers, data
 * and content strings, a tag and an error message. Only requestKey is fixed at construction; every
 * other field keeps its default, 0 or null, until its setter is called.
 */
package cn.dorronex.gs.frameworklib.model.result;

import cz.msebera.android.httpclient.Header;

public class HttpResult {
    private int requestCode;
    private String data;
    private String requestKey;
    private int code;
    private String location;
    private Header[] headers;
    private Object tag;
    private String content;
    private String errorMessage;


    /**
     * requestKey has no setter, so the value given here is the one getRequestKey returns.
     */
    public HttpResult(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
