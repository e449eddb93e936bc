package com.ixlato.flu.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's two Otto buses: the main one, used from the main thread, and a threaded one that the
 * API services register on so cancel events reach their worker threads.
 */
public class BusProvider {

    private static Bus sBus;
    private static Bus sBusThreaded;

    public static Bus getInstance() {
        if (sBus == null) {
            sBus = new Bus();
        }
        return sBus;
    }

    public static Bus getInstanceThreaded() {
        if (sBusThreaded == null) {
            sBusThreaded = new Bus(ThreadEnforcer.ANY);
        }
        return sBusThreaded;
    }

    public static void register(Object object) {
        getInstance().register(object);
    }

    public static void unregister(Object object) {
        getInstance().unregister(object);
    }

    public static void post(Object object) {
        getInstance().post(object);
    }

    public static void postThreaded(Object object) {
        getInstanceThreaded().post(object);
    }
}
