// Stand-in for the company's shared library: per-user flags kept on the phone (SharedPreferences).
package cc.moov.sharedlib.config;

import android.content.Context;
import android.content.SharedPreferences;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class AppConfig {
    private static SharedPreferences prefs() {
        return ApplicationContextReference.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static boolean isKeySetForUser(String key, String userId) {
        return prefs().getBoolean(key + "/" + userId, false);
    }

    public static void setKeyForUser(String key, String userId) {
        prefs().edit().putBoolean(key + "/" + userId, true).apply();
    }
}
