/*
 * Singleton holding the minimum log priority that Logs checks before every message, and creating
 * the log directory at init. Until initLogManager is called, the level stays 0 and every message
 * is written.
 */
package com.frame.foreign;

import java.io.File;

/**
 * 日志配置：输出级别，并建好日志目录
 */
public class LogManager {
    private static LogManager instance;

    /** 低于此级别（android.util.Log的优先级）的日志不输出，0输出全部 */
    private int level;

    private LogManager() {
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * The directory and any missing parent directories are created.
     */
    public void initLogManager(int level, String logDir) {
        this.level = level;
        new File(logDir).mkdirs();
    }

    int getLevel() {
        return level;
    }
}
