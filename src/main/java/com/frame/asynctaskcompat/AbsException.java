/*
 * Checked exception that carries only a message; when a task's run throws it, TaskManager passes
 * it to the task's fail method.
 */
package com.frame.asynctaskcompat;

/**
 * 后台任务失败时抛出的异常，由TaskManager交给TaskRunnable.fail
 */
public class AbsException extends Exception {

    public AbsException(String message) {
        super(message);
    }
}
