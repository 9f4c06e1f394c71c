// Stand-in for the native engine's logging outlets: printf-style messages to android.util.Log.
package cc.moov;

import android.util.Log;

import java.util.Locale;

public class OutputGlobals {
    public static void default_(String fmt, Object... args) {
        Log.d("moov", format(fmt, args));
    }

    public static void data_store_w(String fmt, Object... args) {
        Log.w("moov.data_store", format(fmt, args));
    }

    public static void fitness_analysis_w(String fmt, Object... args) {
        Log.w("moov.fitness_analysis", format(fmt, args));
    }

    // A message without arguments is taken as it is, so a '%' in it cannot break the format.
    private static String format(String fmt, Object... args) {
        return args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
    }
}
