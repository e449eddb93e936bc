package com.ixlato.flu.gcm;

import android.content.Context;
import android.text.TextUtils;

public class FnyGcmUtils extends GcmUtils {
    public FnyGcmUtils(Context context) {
        super(context);
    }

    public FnyGcmUtils(Context context, OnGcmRegisteringListener listener) {
        super(context, listener);
    }

    @Override
    public String[] getSenderIds() {
        return new String[]{"YOUR_GCM_SENDER_ID"};
    }

    /**
     * Checks if this device has a GCM ID and calls the {@link GcmRegistrationService} to get one if not or send this
     * one to the server.
     */
    public static void checkGcmRegistration(Context context) {
        String gcmId = getRegistrationId(context);

        // Empty means no stored id, a different app version or an expired id, so a fresh
        // registration is forced; otherwise an existing id is only resent while the server flag is
        // false.
        if (TextUtils.isEmpty(gcmId)) {
            GcmRegistrationService.launchService(context);
        } else if (!getGcmRegisteredWithServer(context)) {
            // We do not have the gcm id registered with the server, so try to register it.
            GcmRegistrationService.launchService(context, false);
        }
    }
}
