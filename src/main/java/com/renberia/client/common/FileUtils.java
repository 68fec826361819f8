/*
 * Copies a file byte for byte to a destination path, creating missing parent folders first.
 */
package com.renberia.client.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /***
     * 
     * <p>
     * 
     * @param destFilePath
     *            目标文件路径
     * @param sourceFile
     *            源文件对象
     * @return 是否复制成功
     */
    public static boolean copyFile(String destFilePath, File sourceFile) {
        // Stays false unless every byte was written and flushed; a null source or any IOException
        // returns false, and errors while closing are ignored.
        boolean result = false;
        if (null == sourceFile) {
            return false;
        }
        int buffer_size = 1024;
        byte[] buffer = new byte[buffer_size];

        int bytes_read;
        OutputStream out = null;
        InputStream in = null;
        try {
            createParentDir(destFilePath);
            out = new FileOutputStream(destFilePath);
            in = new FileInputStream(sourceFile);
            // Reads up to 1024 bytes per pass and writes only the count read, until read returns
            // -1 at the end of the file.
            while (-1 != (bytes_read = in.read(buffer))) {
                out.write(buffer, 0, bytes_read);
            }
            out.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
            }
        }

        return result;
    }
    
    public static void createParentDir(String filePath) {
        File file = new File(filePath);
        if (file != null) {
            // mkdirs creates every missing folder above the path but not the file itself.
            file.getParentFile().mkdirs();
        }
    }
}
