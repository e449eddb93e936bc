package com.ixlato.flu.api;

import android.content.Context;

import com.koushikdutta.ion.Response;

/**
 * Base for the requesters that call the API through Ion callbacks instead of a service.
 */
public class BaseRequester {

    private Context mContext;

    public BaseRequester(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Only HTTP 200 counts as success.
     */
    protected boolean isSuccess(Response<String> response) {
        return response != null && response.getHeaders() != null
                && response.getHeaders().code() == FluNearYouApi.ResponseCodes.OK;
    }

    public enum Method {
        GET("GET"), POST("POST");

        private final String mValue;

        Method(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
