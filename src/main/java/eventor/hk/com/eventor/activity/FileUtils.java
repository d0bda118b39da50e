/*
 * Writes JPEG copies of bitmaps into one folder on external storage, creating it when needed, and
 * later deletes the folder along with its files.
 */
package eventor.hk.com.eventor.activity;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发布图片的临时目录: compressed copies are saved here for upload and deleted after.
 */
public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/eventor/publish/";

    public static void saveBitmap(Bitmap bm, String fileName) throws IOException {
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        // Always JPEG at quality 90, whatever extension the file name has.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();
    }

    public static void deleteDir() {
        File dir = new File(SDPATH);
        if (dir.isDirectory()) {
            // Deletes only direct children; dir.delete() then succeeds only if the folder is
            // empty.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
