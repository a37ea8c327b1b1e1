// Stand-in for the Meizu push channel's org.android.agoo.mezu.MeizuPushReceiver (not served): a
// plain receiver base; this build has no Meizu push channel, so it ignores what it receives.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
