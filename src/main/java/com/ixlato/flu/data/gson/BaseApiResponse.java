/*
 * Gson model for the status and message fields that the API responses extend with their own
 * payload.
 */
package com.ixlato.flu.data.gson;

import com.google.gson.annotations.SerializedName;

public class BaseApiResponse {
    @SerializedName("status")
    protected String status;

    @SerializedName("message")
    protected String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
