// Stand-in for Google Play Billing (not served by any registry): the log message of a successful
// call: o = the operation, n = the client details.
package com.google.android.gms.internal.play_billing;

public final class C0_2 extends LogMessage {
    public int operation;
    public M0_2 details;

    public static C_2 p() {
        return new C_2(new C0_2());
    }

    public static void o(C0_2 message, int operation) {
        message.operation = operation;
    }

    public static void n(C0_2 message, M0_2 details) {
        message.details = details;
    }

    @Override
    public String toString() {
        return "operation " + operation + " succeeded" + (details != null ? ", " + details : "");
    }
}
