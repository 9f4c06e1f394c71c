// Stand-in for the shared library's firmware downloader. The device stand-in has no firmware, so
// there is never anything to download.
package cc.moov.sharedlib.firmware;

import cc.moov.OutputGlobals;

public class FirmwareLoader {
    private static FirmwareLoader sInstance;

    public static synchronized FirmwareLoader getInstance() {
        if (sInstance == null) {
            sInstance = new FirmwareLoader();
        }
        return sInstance;
    }

    public void checkAndDownload() {
        OutputGlobals.default_("firmware: the sensor stand-in has no firmware, nothing to download");
    }
}
