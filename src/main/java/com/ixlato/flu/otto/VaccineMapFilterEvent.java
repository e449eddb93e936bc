/*
 * Carries a HashSet of vaccine ids, returned by reference, so the receiver shares the sender's
 * set.
 */
package com.ixlato.flu.otto;

import java.util.HashSet;

public class VaccineMapFilterEvent {

    private HashSet<Integer> vaccineIds;

    public VaccineMapFilterEvent(HashSet<Integer> vaccineIds) {
        this.vaccineIds = vaccineIds;
    }

    public HashSet<Integer> getVaccineIds() {
        return this.vaccineIds;
    }

}
