/*
 * Pairs each request content type constant with its MIME type string, which getTypeName returns
 * unchanged.
 */
package cn.dorronex.gs.frameworklib.model.request;

public enum ContentType {
    TYPE_JSON("application/json"), URLENCODED("application/x-www-form-urlencoded");

    private final String mimeType;

    ContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTypeName() {
        return mimeType;
    }
}
