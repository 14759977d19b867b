package com.hn.qingnai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would: the local API server runs, the MAIN/LAUNCHER activity of the manifest
 * (or -Dlaunch.activity=...) runs to RESUMED under Robolectric, 3 s of its time pass, then its view tree is
 * printed and a PNG of its window is written to target/screenshots/. Run with: mvn -q test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppRun {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("launch.activity", "");
        // An empty property means the manifest's launcher activity. Otherwise it is the named
        // class in the app's package.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                : new Intent().setClassName(pkg, name);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = launch((Class<Activity>) cls, intent);
        // Thirty steps of 100 ms move the looper clock 3 s. The 20 ms sleeps give background
        // replies real time to be posted.
        for (int i = 0; i < 30; i++) {
            advance(100);
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("LAUNCHED " + cls.getName() + " (API " + server.baseUrl() + ")");
        dump(root, "  ");
        // The size comes from the laid-out decor view. The class's qualifiers give a 360 x 640 dp
        // screen at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("SCREENSHOT " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        try {
            // getResourceEntryName throws for ids that are not resource ids. Such views are
            // printed without an id.
            id = v.getId() > 0 ? " id=" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (Exception ignored) {
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
