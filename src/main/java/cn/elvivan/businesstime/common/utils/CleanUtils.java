/*
 * Deletes the files inside the given directory and returns whether FileUtils.deleteFilesInDir
 * succeeded.
 */
package cn.elvivan.businesstime.common.utils;

import java.io.File;

/**
 * 清除工具类
 */
public class CleanUtils {

    /**
     * 清除自定义路径下的文件
     */
    public static boolean cleanCustomCache(File filePath) {
        return FileUtils.deleteFilesInDir(filePath);
    }
}
