/*
 * Singleton CacheWriter that writes each entry on its own background thread, so saveCache returns
 * before anything reaches disk and two writes to one key may finish in either order.
 */
package cn.dorronex.gs.frameworklib.controller.cache;

import cn.dorronex.gs.frameworklib.controller.cache.task.CacheTask;
import cn.dorronex.gs.frameworklib.controller.cache.task.CacheWriter;

/**
 * ClassName: CacheWriterImpl<br>
 * Function: 缓存写入的实现，每次写入启动一个CacheTask<br>
 */
public class CacheWriterImpl implements CacheWriter {

    private static CacheWriter instance;
    private CacheWriterImpl(){}
    public static CacheWriter getInstance() {
        if(instance == null){
            instance = new CacheWriterImpl();
        }
        return instance;
    }

    @Override
    public void saveCache(String key , String data) {
        new CacheTask(key , data).execute();
    }
}
