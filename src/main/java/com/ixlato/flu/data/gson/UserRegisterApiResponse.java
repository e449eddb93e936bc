package com.ixlato.flu.data.gson;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a registration or a household add: the new user's token on success.
 */
public class UserRegisterApiResponse extends BaseApiResponse {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
