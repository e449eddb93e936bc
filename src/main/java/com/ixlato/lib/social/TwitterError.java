/*
 * HTTP status and Twitter error code constants; TweetTask matches exception codes against
 * CODE_INVALID_OR_EXPIRED_TOKEN.
 */
package com.ixlato.lib.social;

public class TwitterError {
    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_UNAUTHORIZED = 401;
    public static final int CODE_INVALID_OR_EXPIRED_TOKEN = 89;
    public static final int CODE_RATE_LIMIT_EXCEEDED = 88;
}
