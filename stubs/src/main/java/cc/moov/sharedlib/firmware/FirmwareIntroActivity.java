// Stand-in for the shared library's firmware update prompt. The device stand-in never has an
// update pending, so the prompt is never presented.
package cc.moov.sharedlib.firmware;

import android.app.Activity;

public class FirmwareIntroActivity extends Activity {
    /** Returns true only when it opened the prompt; with no update pending it never does. */
    public static boolean presentIfNeeded(Activity activity) {
        return false;
    }
}
