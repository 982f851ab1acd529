/*
 * Reads the display width and stores or fetches integer values in the app's default shared
 * preferences.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * Screen size and the app's integer preferences.
 */
public class ConstantMethod {

    /** The display's width in pixels. */
    public static int getScreenWidth() {
        // Uses system resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getPref(Context context, String key, int defaultValue) {
        // Returns defaultValue when the key is absent.
        return preferences(context).getInt(key, defaultValue);
    }

    public static void setPref(Context context, String key, int value) {
        // apply() updates memory at once and writes to disk in the background.
        preferences(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
