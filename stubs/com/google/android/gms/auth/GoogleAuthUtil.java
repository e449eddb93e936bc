// Stand-in for Google Play Services' GoogleAuthUtil, a sign-in stand-in: the token is made from
// the account and the scope.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (TextUtils.isEmpty(accountName)) {
            throw new GoogleAuthException("No account");
        }
        String raw = accountName + " " + scope;
        return "g." + Base64.encodeToString(raw.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
