// Stand-in for Google Play Billing (not served by any registry): the log message of a billing
// result: n = its response code, o = its debug message, q = the failure reason.
package com.google.android.gms.internal.play_billing;

public final class E0_2 extends LogMessage {
    public int responseCode;
    public String debugMessage;
    public int reason;

    public static C_2 r() {
        return new C_2(new E0_2());
    }

    public static void n(E0_2 message, int responseCode) {
        message.responseCode = responseCode;
    }

    public static void o(E0_2 message, String debugMessage) {
        message.debugMessage = debugMessage;
    }

    public static void q(E0_2 message, int reason) {
        message.reason = reason;
    }

    @Override
    public String toString() {
        return "result " + responseCode + " (" + debugMessage + "), reason " + reason;
    }
}
