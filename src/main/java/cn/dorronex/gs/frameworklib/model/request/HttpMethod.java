/*
 * Three request verbs, each carrying an int code 0, 1 or 2.
 */
package cn.dorronex.gs.frameworklib.model.request;

public enum HttpMethod {
    POST(0), GET(1), PUT(2);

    private final int value;

    HttpMethod(int value) {
        this.value = value;
    }
}
