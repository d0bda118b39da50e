/*
 * Measures and empties the app's internal cache directory, plus the external one when the platform
 * returns one. Sizes are summed recursively and turned into a one-decimal string in KB, MB, GB or
 * TB.
 */
package eventor.hk.com.eventor.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除: the internal cache dir plus the external one when there is one.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // A null external cache dir adds 0, because getFolderSize returns 0 for null.
        return getFormatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        // A null or non-directory argument is ignored, so calling this with no external cache does
        // nothing.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                // A subdirectory is emptied before its own delete(), since File.delete removes
                // only empty directories; the top cache dir itself is kept.
                deleteDir(f);
            }
            f.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file contributes its length; directories contribute the sum of everything below
        // them.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File f : file.listFiles()) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // The byte count becomes KB first, so anything under 1 KB still shows in KB: 512 bytes
        // gives 0.5KB, and 3,145,728 bytes gives 3072 KB, which the loop turns into 3.0MB.
        double value = size / 1024;
        int i = 0;
        // The index stops at TB, so larger values stay in TB rather than running past the array.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
