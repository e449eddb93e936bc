/*
 * Pairs a Facebook SDK GraphUser with a Response in public fields that callers can reassign, since
 * there are no getters.
 */
package com.ixlato.flu.otto;

import com.facebook.Response;
import com.facebook.model.GraphUser;

public class FacebookGraphUserAvailable {

    public GraphUser graphUser;
    public Response response;

    public FacebookGraphUserAvailable(GraphUser graphUser, Response response) {
        this.graphUser = graphUser;
        this.response = response;
    }

}
