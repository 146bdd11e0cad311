/*
 * Wraps a private SharedPreferences file named after the app_name resource and stores strings and
 * booleans by key. Writes go through apply, so they are queued in the background while later reads
 * in the same process already see them.
 */
package dz.mdn.ppgn;

import android.content.Context;
import android.content.SharedPreferences;

import hugo.weaving.DebugLog;

public class Session {

    public static final String DATE_FAIT_KEY = "date_fait";
    public static final String DATE_NAISSANCE_KEY = "date_naissance";
    public static final String LANGUAGE_KEY = "language";

    private SharedPreferences getPreferences() {
        return preferences;
    }

    private SharedPreferences preferences;


    public Session(Context context) {
        preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
}


    public void setValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    @DebugLog
    public void setValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Reads only the boolean stored by setValue(String, boolean); an absent key gives false.
     */
    public boolean hasValue(String key) {
        return getPreferences().getBoolean(key, false);
    }
    @DebugLog
    public String getValue(String key) {
        return getPreferences().getString(key,null);
    }

}
