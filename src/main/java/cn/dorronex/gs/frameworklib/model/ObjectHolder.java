/*
 * Mutable holder for two untyped values, data and tag, set and read through plain accessors with
 * no checks.
 */
package cn.dorronex.gs.frameworklib.model;

public class ObjectHolder {

    private Object data;
    private Object tag;


    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
