// Stand-in for the shared library's firmware update screen. The device stand-in has nothing to
// update: opened, it reports the update done on the event bus and closes.
package cc.moov.sharedlib.firmware;

import android.app.Activity;
import android.os.Bundle;

import cc.moov.event.EventBusFactory;

public class FirmwareUpdateActivity extends Activity {
    public static class FirmwareUpdateDoneEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getDefaultBus().post(new FirmwareUpdateDoneEvent());
        finish();
    }
}
