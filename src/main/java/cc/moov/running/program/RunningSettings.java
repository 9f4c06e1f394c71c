/*
 * Keeps one reduced-coaching flag for each user and fitness program in a private SharedPreferences
 * file named after the app's package plus ".RunningSettings". The preferences are opened on first
 * use and cached in a static field, so the application context must be available by the first read
 * or write. Each flag is stored under a key built from both the program id and the user id, so
 * every user and program pair has its own entry.
 */
package cc.moov.running.program;

import android.content.Context;
import android.content.SharedPreferences;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class RunningSettings {
    
    /**
     * Null until the first getSharedPreferences() call, then reused for the life of the process.
     */
    private static SharedPreferences sSharedPreferences;
    
    private static SharedPreferences getSharedPreferences() {
        if (sSharedPreferences == null) {
            Context context = ApplicationContextReference.getContext();
            String packageName = context.getApplicationInfo().packageName;
            sSharedPreferences = context.getSharedPreferences(packageName + ".RunningSettings", Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }
    
    //==============================================================================================
    // Helper methods
    //==============================================================================================
    
    private static String getKeyWithKeyForUser(String key, String userId) {
        // Example: key "needReducedCoaching:3" and user "u1" give
        // "key=needReducedCoaching:3;userId=u1"; a null userId becomes the text "null" through
        // string concatenation.
        return "key=" + key + ";userId=" + userId;
    }
    
    //==============================================================================================
    // Settings Methods
    //==============================================================================================
    
    public static void setNeedReducedCoachingForUser(String userId, int programId, boolean needReducedCoaching) {
        // commit() writes to storage synchronously before returning, and its success result is
        // dropped.
        getSharedPreferences()
            .edit()
            .putBoolean(
                    getKeyWithKeyForUser("needReducedCoaching:" + programId, userId),
                    needReducedCoaching
            )
            .commit();
    }
    
    /**
     * Returns false when no flag has been stored for this user and program.
     */
    public static boolean getNeedReducedCoachingForUser(String userId, int programId) {
        return (
                getSharedPreferences()
                    .getBoolean(getKeyWithKeyForUser("needReducedCoaching:" + programId, userId), false)
        );
    }
    
}
