/*
 * Runs a task's run method on a shared thread pool and posts success or fail back to the main
 * thread through a Handler. fail is reached only for AbsException. Any other exception stays on
 * the pool thread, and then neither success nor fail is called. The same arg object is passed to
 * all three methods.
 */
package com.frame.foreign;

import android.content.Context;
import android.os.Handler;

import com.frame.asynctaskcompat.AbsException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：run在线程池中执行，结果success/fail回到UI线程
 */
public class TaskManager {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so tasks are never queued
     * behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface TaskRunnable {
        /** 在后台线程执行 */
        void run(Object arg) throws AbsException;

        /** run正常结束后在UI线程执行 */
        void success(Object arg);

        /** run抛出AbsException后在UI线程执行 */
        void fail(Object arg, AbsException e);
    }

    public static void runInConcurrentTaskManager(final Object arg, final TaskRunnable task,
                                                  Context context) {
        // The Handler is bound to the main looper, not the caller's thread, so tasks can be
        // started from any thread.
        final Handler handler = new Handler(context.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(arg);
                    // success is posted only after run returns normally, so it sees whatever run
                    // left in arg.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.success(arg);
                        }
                    });
                } catch (final AbsException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.fail(arg, e);
                        }
                    });
                }
            }
        });
    }
}
