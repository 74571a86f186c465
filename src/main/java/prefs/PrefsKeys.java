package prefs;

import android.content.Context;

/**
 * Names the preferences file that the options screen writes: the default preferences of the
 * package.
 */
public final class PrefsKeys {
    private PrefsKeys() {
    }

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
