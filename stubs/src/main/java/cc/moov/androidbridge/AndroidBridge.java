// Stand-in for the company's native bridge: loads the native engine stand-in (libmoovstandin.so,
// built from stubs/native), sets the engine up, and gives the media clock and the current session.
package cc.moov.androidbridge;

import android.os.SystemClock;

import cc.moov.ble.ConnectionManager;
import cc.moov.engine.RunningEngine;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AndroidBridge {

    static {
        loadNativeLibrary();
    }

    /**
     * A JVM binds a library file to one class loader, and each Robolectric sandbox is a class
     * loader of its own; so each loader loads its own copy of the built library, made next to it
     * and deleted once loaded.
     */
    private static void loadNativeLibrary() {
        String name = System.mapLibraryName("moovstandin");
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File built = new File(dir, name);
            if (built.isFile()) {
                try {
                    File copy = File.createTempFile("moovstandin-", ".so", built.getParentFile());
                    Files.copy(built.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.getAbsolutePath());
                    copy.delete();
                    return;
                } catch (IOException e) {
                    throw new UnsatisfiedLinkError("cannot copy " + built + ": " + e);
                }
            }
        }
        System.loadLibrary("moovstandin");
    }

    /** Sets the running engine up: its data lives under the app's files folder. */
    public static void nativeInitRunning() {
        RunningEngine.init(ApplicationContextReference.getContext().getFilesDir());
    }

    /** Connects the engine to the one sensor it reads its motion from. */
    public static void nativeInitSensorPipelineSingleOutletProfile() {
        RunningEngine.setSensor(ConnectionManager.getInstance());
    }

    /** The media clock in milliseconds since boot (Robolectric's clock in tests). */
    public static int getMediaTimeTick() {
        return (int) SystemClock.uptimeMillis();
    }

    /** Session id of the workout started last, or null before any. */
    public static String getCurrentSessionId() {
        return RunningEngine.getSessionId();
    }
}
