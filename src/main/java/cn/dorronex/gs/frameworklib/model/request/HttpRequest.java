/*
 * Describes one outgoing HTTP request: URL, method, request code, id, tag, form parameters, files
 * grouped by field name, an optional JSON body and headers. The parameter and file maps are
 * created lazily on the first addParam or addFile, so their getters return null until then.
 * getHeaders and buildCacheKey both cache their result in a field on first use, and the cache key
 * is an Md5Hasher digest of the URL plus the JSON text or the parameters and headers.
 */
package cn.dorronex.gs.frameworklib.model.request;

import cn.dorronex.gs.frameworklib.util.Md5Hasher;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpRequest {

    private Map<String, Header> headersMap;
    private Map<String, String> parameterMap;
    private Map<String, List<File>> fileMap;

    private HttpMethod method = HttpMethod.POST;
    private String url;
    private int requestCode;
    /**
     * Public, so callers can assign headers directly; once it is non-null, getHeaders returns it
     * as is and never rebuilds from headersMap.
     */
    public Header[] headers;
    private int timeOut = 30 * 1000;

    private String requestId;
    private boolean cancelled;
    private Object tag;
    private String cacheKey;
    private JsonBody jsonBody;
    private ContentType contentType = ContentType.URLENCODED;


    /**
     * The method argument replaces the POST field default; the three-argument constructor passes
     * POST explicitly.
     */
    public HttpRequest(String requestId, String url, int requestCode, HttpMethod method) {
        this.requestId = requestId;
        this.url = url;
        this.requestCode = requestCode;
        this.method = method;
    }

    public HttpRequest(String requestId, String url, int requestCode) {
        this(requestId, url, requestCode, HttpMethod.POST);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getRequestId() {
        return requestId;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns null when headers is null and headersMap is null or empty.
     */
    public Header[] getHeaders() {
        if (headers == null) {
            return buildHeaders();
        }
        return headers;
    }

    /**
     * Copies the map values in keySet order and caches the array in headers, so later map changes
     * are not seen; an empty map gives null and caches nothing.
     */
    private Header[] buildHeaders() {
        Header[] headers = null;
        if (headersMap != null) {
            if (headersMap.size() < 1) {
                return null;
            }
            headers = new Header[headersMap.size()];
            int index = 0;
            Set<String> headerSet = headersMap.keySet();
            for (String key : headerSet){
                headers[index] = headersMap.get(key);
                index++;
            }
            this.headers = headers;
        }

        return headers;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public void addParam(String key, String value) {
        if (parameterMap == null) {
            parameterMap = new HashMap<>();
        }

        parameterMap.put(key, value);
    }

    /**
     * Files under the same field name accumulate in call order, e.g. two calls with "img" give
     * {img=[first, second]}.
     */
    public void addFile(String fieldName, File file) {
        if (fileMap == null) {
            fileMap = new HashMap<>();
        }

        List<File> existedFileList = fileMap.get(fieldName);
        if (existedFileList != null) {
            existedFileList.add(file);
        } else {
            List<File> fileList = new ArrayList<>();
            fileList.add(file);
            fileMap.put(fieldName, fileList);
        }
    }

    /**
     * Returns the field itself, not a copy, or null if addFile was never called.
     */
    public Map<String, List<File>> getFiles() {
        return fileMap;
    }

    public Map<String, String> getParams() {
        return parameterMap;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    @Override
    public String toString() {
        return "request Url: " + url + "\nrequest method: " + method + "\nparams: " + describeParams();
    }

    /**
     * Outside JSON mode each parameter is written as "key = value" plus a comma and tab, skipping
     * keys that contain "file" case-sensitively: "fileId" and "profile" are left out, "avatarFile"
     * is printed. Files never appear.
     */
    private String describeParams() {
        StringBuffer params = new StringBuffer();
        if (contentType == ContentType.TYPE_JSON) {
            params.append(this.getJsonBody().getJsonText());
        } else {

            if (parameterMap != null) {
                params.append("     params:");
                for (String key : parameterMap.keySet()) {
                    if (key.contains("file")) {
                        continue;
                    }
                    params.append(key + " = " + parameterMap.get(key));
                    params.append(",\t");
                }
            }

        }
        return params.toString();
    }

    public int getTimeOut() {
        return this.timeOut;
    }

    public JsonBody getJsonBody() {
        return jsonBody;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * Computed once and cached, so changes to URL, parameters or headers after the first call
     * leave the key as it was. With a JSON content type and a non-null body only URL, "?" and the
     * JSON text count; otherwise parameters and headers are appended, e.g. URL "/api", {k=v} and
     * header X: 1 give "/api?k=v&X_1&", hashed to 32 uppercase hex characters.
     */
    public String buildCacheKey() {
        if (cacheKey == null) {
            StringBuffer cacheKey = new StringBuffer();
            cacheKey.append(getUrl());

            if (contentType == ContentType.TYPE_JSON && getJsonBody() != null) {
                cacheKey.append("?");
                cacheKey.append(getJsonBody().getJsonText());
            } else {
                if (parameterMap != null && parameterMap.size() > 0) {
                    if (!getUrl().contains("?")) {
                        cacheKey.append("?");
                    }
                    // Order follows HashMap iteration, not insertion order.
                    for (String key : parameterMap.keySet()) {
                        cacheKey.append(key);
                        cacheKey.append("=");
                        cacheKey.append(parameterMap.get(key));
                        cacheKey.append("&");
                    }
                }

                if (getHeaders() != null) {
                    Header[] headers = getHeaders();
                    for (int i = 0; i < headers.length; i++) {
                        cacheKey.append(headers[i].getName() + "_" + headers[i].getValue() + "&");
                    }
                }
            }

            Md5Hasher md5Hasher = new Md5Hasher();
            this.cacheKey = md5Hasher.hash(cacheKey.toString());
        }

        return this.cacheKey;
    }
}
