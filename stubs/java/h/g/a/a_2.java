// Stand-in for the one-click login SDK's manager, named h.g.a.a_2 by its
// caller (not served). A sign-in service with a carrier gateway is not rebuilt: this one never gets
// the phone number, so opening the login page reports failure.
package h.g.a;

import h.g.a.e.d_2;

public class a_2 {
    public interface Listener {
        void onResult(int code, String result);
    }

    public static final int CODE_FAILED = 1023;
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    /** Whether the carrier's number was fetched, which one-click login needs. */
    public boolean isPhoneInfoReady() {
        return false;
    }

    public void a(d_2 config) {
    }

    public void a(boolean finishOnSuccess, Listener openListener, Listener loginListener) {
        String result = "{\"message\":\"one-click login is not available\"}";
        openListener.onResult(CODE_FAILED, result);
        loginListener.onResult(CODE_FAILED, result);
    }

    /** Closes the login page; none is shown. */
    public void a() {
    }
}
