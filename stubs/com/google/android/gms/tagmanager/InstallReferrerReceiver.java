// Stand-in for the tag manager's receiver of Play's install referrer broadcast: hands the
// broadcast's extras to InstallReferrerService.
package com.google.android.gms.tagmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, InstallReferrerService.class).putExtras(intent));
    }
}
