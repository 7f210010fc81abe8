package app;

import android.content.Context;

import com.brivirel.helpmorelib.HelpMoreConfig;

/**
 * The help library's config and context, as HelpMoreManager.init sets them; until then an empty
 * config (no help URL, no debug log) and no context.
 */
public final class AppConfig {

    private static Context context;
    private static HelpMoreConfig config = new HelpMoreConfig.Builder().build();

    private AppConfig() {
    }

    public static void init(Context context, HelpMoreConfig config) {
        AppConfig.context = context.getApplicationContext();
        AppConfig.config = config;
    }

    public static HelpMoreConfig getConfig() {
        return config;
    }

    public static Context getContext() {
        return context;
    }
}
