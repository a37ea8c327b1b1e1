// Stands in for the device-id (OAID) SDK helper, which can't be had: no OAID is available, so it answers "".
package lib.device.id.oaid;

import android.content.Context;

public final class OaidHelper {
    public static String getOAID(Context context) {
        return "";
    }
}
