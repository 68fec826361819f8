/*
 * Thread that writes one string to a cache file named after its key; execute starts it only when
 * both key and data are non-empty.
 */
package cn.dorronex.gs.frameworklib.controller.cache.task;

import android.text.TextUtils;

import cn.dorronex.gs.frameworklib.util.StorageUtils;
import cn.dorronex.gs.frameworklib.view.base.BaseApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ClassName: CacheTask<br>
 * Function: 缓存写入任务，在线程中把数据写入缓存文件<br>
 */
public class CacheTask extends Thread {
    private String key;
    private String data;

    public CacheTask(String key , String data) {
        this.key = key;
        this.data = data;
    }

    public void execute(){
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)){
            start();
        }
    }

    @Override
    public void run() {
        // Without mounted external storage the write is dropped silently.
        if(!StorageUtils.isExternalStorageMounted()){
            return;
        }
        // For key "abc" the file is the storage path, then "data", a separator and "abc.dat"; no
        // separator is added after getStoragePath.
        String cacheFile = BaseApplication.getInstance().getStoragePath()
                + "data" + File.separator + key + ".dat";
        File file = new File(cacheFile);
        if(ensureFileExists(file)){
            try {
                byte[] bytes = data.getBytes();
                if(bytes != null && bytes.length > 0){
                    // The file holds a 4-byte big-endian length, counting encoded bytes rather
                    // than characters, followed by the bytes; FileOutputStream truncates earlier
                    // content, and errors are swallowed.
                    try (DataOutputStream dos = new DataOutputStream(
                            new FileOutputStream(file))) {
                        dos.writeInt(bytes.length);
                        dos.write(bytes);
                        dos.flush();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
	 * 确保文件存在
	 */
	private boolean ensureFileExists(File file) {
		// Returns false only when createNewFile throws; the mkdirs result is not checked.
		if (!file.exists()) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
