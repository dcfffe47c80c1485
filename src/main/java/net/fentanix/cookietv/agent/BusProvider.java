package net.fentanix.cookietv.agent;

import com.squareup.otto.Bus;

/**
 * Holds the one Otto bus the app posts its events on. The bus keeps Otto's default main-thread
 * enforcer, so posting, registering and unregistering must happen on the main thread.
 */
public final class BusProvider {
    /**
     * Created once when the class loads, so every caller gets this same instance.
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
