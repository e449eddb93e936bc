/*
 * Stores the context and a GoogleCloudMessaging instance on each broadcast, then routes the intent
 * by its message type to onError or onMessage. Any other message type reaches neither method.
 */
package com.ixlato.flu.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public abstract class GcmBaseReceiver extends BroadcastReceiver {
    public static final String TAG = "GcmBaseReceiver";
    /**
     * Null until the first broadcast arrives, so subclasses should read it only after calling
     * super.onReceive.
     */
    protected Context mContext;
    protected GoogleCloudMessaging gcm;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        this.gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);

        if (TextUtils.equals(messageType, GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR)) {
            onError(intent);
        } else if (TextUtils.equals(messageType, GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
            onMessage(intent);
        }
    }

    public abstract void onError(Intent intent);
    public abstract void onMessage(Intent intent);
}
