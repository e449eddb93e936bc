/*
 * Wraps an Android Location together with a fromUpdates flag, both stored as given in public,
 * reassignable fields.
 */
package com.ixlato.flu.otto;

import android.location.Location;

public class LocationAvailableEvent {

    public Location location;
    public boolean fromUpdates;

    public LocationAvailableEvent(Location location, boolean fromUpdates) {
        this.location = location;
        this.fromUpdates = fromUpdates;
    }

}
