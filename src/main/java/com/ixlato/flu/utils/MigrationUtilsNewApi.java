package com.ixlato.flu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixlato.flu.api.services.UserGetLoginService;
import com.ixlato.flu.data.ApiDataProvider;

/**
 * Moves a sign-in kept by an older version (a token but no stored user) to the current API by
 * loading the user with that token.
 */
public class MigrationUtilsNewApi {

    /**
     * The tag SplashActivity waits for on the reload's events.
     */
    public static final String TAG = "MigrationUtils";

    private final Context mContext;

    public MigrationUtilsNewApi(Context context) {
        mContext = context;
    }

    /**
     * Returns true when the reload was started; the result arrives on the bus under TAG.
     */
    public boolean doMigrate() {
        if (!TextUtils.isEmpty(PreferenceUtils.getAuthToken(mContext))
                && PreferenceUtils.getUser(mContext) == null) {
            UserGetLoginService.startService(mContext, TAG);
            return true;
        }
        return false;
    }

    /**
     * Drops a token that could not be turned into a stored user, so the next start does not try
     * it again.
     */
    public void deleteOldUserData() {
        if (ApiDataProvider.getInstance().getUser(mContext) == null) {
            PreferenceUtils.setAuthToken(mContext, null);
        }
    }
}
