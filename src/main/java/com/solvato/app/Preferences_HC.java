/*
 * Reads numeric preferences with a bounds check: a stored value outside min..max (inclusive)
 * yields def instead, so min 1, max 10 and a stored 12 give def.
 */
package com.solvato.app;

import java.util.prefs.Preferences;

public class Preferences_HC {
    static public int getInt(Preferences preferences, String key, int def, int min, int max)
    {
        int res;
        res = preferences.getInt(key, def);
        if (res < min || res > max) res = def;
        return res;
    }

    static public double getDouble(Preferences preferences, String key, double def, double min, double max)
    {
        double res;
        res = preferences.getDouble(key, def);
        if (res < min || res > max) res = def;
        return res;
    }
}
