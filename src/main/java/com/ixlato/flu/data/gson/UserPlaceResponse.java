/*
 * Response carrying a single Place set by its constructor, beside the inherited status and
 * message.
 */
package com.ixlato.flu.data.gson;

import com.ixlato.flu.data.Place;

public class UserPlaceResponse extends BaseApiResponse {
    private Place place;

    public UserPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
