/*
 * Downloads an image over HTTP, shrinks it by an integer factor and applies a two-pass box blur to
 * the small copy. Shrinking first makes the fixed 8-pixel radius cover more of the picture and
 * keeps the pixel work small. Network or decode failures return null. The call blocks on the
 * network, so it belongs on a worker thread.
 */
package eventor.hk.com.eventor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片模糊: downloads the image, shrinks it by scaleRatio and box-blurs it. Run off the main thread.
 */
public class FastBlurUtil {
    /**
     * Half-width of the blur window in pixels of the shrunken bitmap: each output averages up to
     * 17 pixels.
     */
    private static final int RADIUS = 8;

    public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            // A stream that does not decode as an image gives null here, and that null is passed
            // straight to the caller.
            if (source == null) {
                return null;
            }
            // A ratio below 1 is treated as 1, and each side is kept at least 1 pixel; 800x600
            // with ratio 8 becomes 100x75.
            int ratio = Math.max(1, scaleRatio);
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / ratio),
                    Math.max(1, source.getHeight() / ratio), false);
            // setPixels needs a mutable bitmap, which is why the scaled image is copied as mutable
            // ARGB_8888 before blurring.
            return blur(small.copy(Bitmap.Config.ARGB_8888, true), RADIUS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // A horizontal pass followed by a vertical one averages a square window, at the cost of
        // two line scans.
        boxPass(pix, w, h, radius, true);
        boxPass(pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, averaging 2*radius+1 pixels. */
    private static void boxPass(int[] pix, int w, int h, int radius, boolean horizontal) {
        // A horizontal pass walks h rows of length w, and a vertical pass walks w columns of
        // length h.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                // The line is copied out first, so averages read original values and not ones
                // already overwritten earlier in the same line.
                line[i] = pix[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so edge pixels average fewer neighbours;
                // with radius 8, pixel 0 averages pixels 0 to 8 (n = 9).
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    // An unsigned shift keeps alpha in 0..255 even though colours with high alpha
                    // are negative ints.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is averaged separately by integer division and packed back into
                // ARGB order.
                pix[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
