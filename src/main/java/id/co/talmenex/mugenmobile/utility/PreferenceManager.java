/*
 * Wraps one private preferences file that holds a single boolean, so the intro screen can check
 * the first-launch state and clear it later.
 */
package id.co.talmenex.mugenmobile.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-launch flag that decides whether the intro slides are shown.
 */
public class PreferenceManager {
    private static final String PREF_NAME = "mugen-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private final SharedPreferences pref;

    public PreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) has been stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
