/*
 * Measures and clears the app's cache storage. getTotalCacheSize walks the internal cache
 * directory, and also the external one when external storage is mounted, summing file lengths
 * through the recursive getFolderSize. It then turns the byte count into a readable string with
 * getFormatSize. clearAllCache visits the same two directories with the recursive deleteDir.
 */
package com.hn.qingnai.manager;

import android.content.Context;
import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.math.BigDecimal;

/**
 * @Description: 缓存数据管理器
 */
public final class CacheDataManager {

    /**
     * 获取应用程序缓存文件夹的总大小
     */
    public static String getTotalCacheSize(Context context) {
        // The internal cache is always counted; the external cache is added only when the storage
        // state is MEDIA_MOUNTED, so unmounted storage contributes nothing.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除应用程序所有的缓存文件夹
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下面的所有文件及文件夹
     *
     * @param dir File
     * @return boolean
     */
    private static boolean deleteDir(File dir) {
        // Guards against a null directory, which getExternalCacheDir can return when external
        // storage is unavailable.
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            // Recurses into each child and ignores the child results, so one failed delete does
            // not stop the rest; only plain files reach delete().
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        } else {
            return dir.delete();
        }
        return false;
    }

    /**
     * 获取文件夹的大小
     *
     * @param dir File
     * @return 大小
     */
    private static long getFolderSize(File dir) {
        long size = 0;
        try {
            File[] fileList = dir.listFiles();
            // listFiles returns null for a non-directory or an I/O error, and that case counts as
            // zero bytes.
            if (fileList == null) {
                return 0;
            }
            for (File file : fileList) {
                // 判断是否为文件夹
                if (file.isDirectory()) {
                    size = size + getFolderSize(file);
                } else {
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null dir, is reported to Bugly instead of
            // crashing, and the size summed so far is returned.
            CrashReport.postCatchedException(e);
        }
        return size;
    }

    /**
     * 返回 格式化大小
     *
     * @param size B为单位
     * @return
     */
    public static String getFormatSize(double size) {
        // Each unit divides by 1024, and the first unit whose value is below 1 stops the chain.
        // For example, 1536 bytes gives 1.5 kilobytes and prints "1.50K", while anything under
        // 1024 bytes prints "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // BigDecimal with HALF_UP rounds to two decimal places, and toPlainString keeps the
            // result out of exponent notation.
            BigDecimal result1 = new BigDecimal(kiloByte);
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(megaByte);
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(gigaByte);
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
