// Stand-in for the company's shared event library: the app's one event bus, greenrobot EventBus.
package cc.moov.event;

import de.greenrobot.event.EventBus;

public class EventBusFactory {
    public static EventBus getDefaultBus() {
        return EventBus.getDefault();
    }
}
