package com.brivirel.coloring_book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the host's part. It starts the app as the manifest declares it, opens the launcher
 * (or the activity given by -Dstart.activity=fully.qualified.Name), follows the screens that each
 * one starts, prints the visible texts of each screen and writes a PNG of it to target/screenshots.
 * <pre>
 *   mvn -q test -Dtest=StartApp
 *   mvn -q test -Dtest=StartApp -Dstart.activity=com.brivirel.coloring_book.ui.main.MainActivity
 * </pre>
 * Its name does not match Surefire's default includes, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = App.class)
public class StartApp {

    private static final int MAX_SCREENS = 6;
    private static final long WAIT_MS = 15_000;

    /**
     * The social, content, promo, ads config, houston and AM3 servers' replacements (stubs/servers)
     * on this machine; their settings point the app at them. The content server serves the catalogue, files
     * and expansion of src/test/resources/content-server, the promo server the blocks of
     * src/test/resources/promo-server under App's keys, the ads config server the bundled
     * Optimizer config, the houston server the app's own config.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        servers.SocialServer.startForApp();
        servers.ContentServer.startForApp(new File("src/test/resources/content-server"));
        servers.PromoServer promo = servers.PromoServer.startForApp();
        promo.put("slider_api_key", new File("src/test/resources/promo-server/slider"));
        promo.put("whatsnew_api_key", new File("src/test/resources/promo-server/whatsnew"));
        String adsConfig = new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/OptimizerConfig.json").toPath()));
        System.setProperty(servers.AdConfigServer.URL_PROPERTY, new servers.AdConfigServer(adsConfig).url());
        servers.HoustonServer.startForApp();
        new servers.Am3Server().install();
    }

    @Test
    public void start() throws Exception {
        // The host's disk: Robolectric reports no free space unless it is given some.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (package " + app.getPackageName() + ")");

        String named = System.getProperty("start.activity", "");
        Intent intent;
        if (named.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("No LAUNCHER activity in the manifest yet: the application alone was started.");
                return;
            }
        } else {
            intent = new Intent().setComponent(new ComponentName(app, named));
        }
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            String name = intent.getComponent().getClassName();
            System.out.println("Activity: " + name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            intent = waitForNext(app, activity);
            show(activity, screen + "-" + cls.getSimpleName());
        }
    }

    /** Runs the main looper until the activity starts another one, or the time is up. */
    private static Intent waitForNext(Application app, Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            if (activity.isFinishing()) return null;
            Thread.sleep(100);
        }
        return null;
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("--- screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" ---");
        View root = activity.getWindow().getDecorView();
        dump(root, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            dump(dialog.getWindow().getDecorView(), 2);
        }
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("--- png: " + out.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // an id that no resource names
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (text != null && text.length() > 0) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + " \"" + text + "\"");
        } else if (!id.isEmpty()) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
