package app.keymap.callback;

import android.content.Context;

/**
 * The application context, set by XApp at start.
 */
public class ContextHolder {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
