package com.frame.foreign;

/**
 * 日志配置：输出级别和日志目录
 */
public class LogManager {
    private static LogManager instance;

    /** 低于此级别（android.util.Log的优先级）的日志不输出，0输出全部 */
    private int level;
    private String logDir;

    private LogManager() {
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void initLogManager(int level, String logDir) {
        this.level = level;
        this.logDir = logDir;
    }

    int getLevel() {
        return level;
    }
}
