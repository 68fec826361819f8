package cn.dorronex.gs.frameworklib.controller.cache.task;

/**
 * ClassName: CacheWriter<br>
 * Function: 缓存写入<br>
 */
public interface CacheWriter {
    /**
     * 用于把缓存写入到文件中
     * @param key 缓存的id
     * @param data 需要写入缓存的数据
     */
    void saveCache(String key , String data);
}
