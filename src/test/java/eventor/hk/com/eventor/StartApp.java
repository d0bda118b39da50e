/*
 * Runs the app's launcher screen as the README's start command. It asks the package manager which
 * activity in this package answers MAIN with the LAUNCHER category, falling back to Home_Page when
 * none resolves, and builds that activity with a matching intent. It then waits until the screen's
 * texts have stayed the same for more than two seconds. Finally it draws the decor view into a
 * bitmap, writes it as a PNG, and prints the texts. NATIVE graphics mode makes the drawing produce
 * real pixels.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): runs the manifest's launcher activity against the backend stand-in,
 * lets the replies arrive, writes target/start.png and prints the screen's texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.isEmpty() ? "eventor.hk.com.eventor.activity.Home_Page" : found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // One-element arrays act as mutable holders that the wait lambda can update, since
        // captured locals must be effectively final.
        String[] last = {""};
        long[] stableSince = {System.currentTimeMillis()};
        waitFor("the screen to settle", () -> {
            String now = texts(activity).toString();
            if (!now.equals(last[0])) {
                last[0] = now;
                stableSince[0] = System.currentTimeMillis();
            }
            // Any change in the texts resets stableSince. The check passes only after 2000 ms with
            // no change.
            return System.currentTimeMillis() - stableSince[0] > 2000;
        });
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects zero sizes, so a view that has not been laid out still gets
        // a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.png system property can override the output path; the default is relative to
        // the working directory.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + name + " -> " + png.getAbsolutePath());
        for (String t : texts(activity)) {
            System.out.println("  " + t);
        }
    }
}
