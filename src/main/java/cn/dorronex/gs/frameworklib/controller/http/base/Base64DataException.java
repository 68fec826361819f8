package cn.dorronex.gs.frameworklib.controller.http.base;

import java.io.IOException;

/**
 * Signals that an unexpected exception has occured during the processing of
 * Base64 data.
 */
public class Base64DataException extends IOException {
    /**
     * Carries the reason as the IOException detail message.
     */
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
