/*
 * Wraps a JSON string that HttpRequest reads in describeParams and buildCacheKey.
 */
package cn.dorronex.gs.frameworklib.model.request;

public class JsonBody {
    private String jsonText;

    public JsonBody() {

    }

    public String getJsonText() {
        return jsonText;
    }
}
