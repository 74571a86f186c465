// Stand-in for Google Play Billing (not served by any registry): the log message of a failed call:
// o = its result, q = the operation, p = the client details.
package com.google.android.gms.internal.play_billing;

public final class z0_2 extends LogMessage {
    public E0_2 result;
    public int operation;
    public M0_2 details;

    public static C_2 r() {
        return new C_2(new z0_2());
    }

    public static void o(z0_2 message, E0_2 result) {
        message.result = result;
    }

    public static void q(z0_2 message, int operation) {
        message.operation = operation;
    }

    public static void p(z0_2 message, M0_2 details) {
        message.details = details;
    }

    @Override
    public String toString() {
        return "operation " + operation + " failed: " + result + (details != null ? ", " + details : "");
    }
}
