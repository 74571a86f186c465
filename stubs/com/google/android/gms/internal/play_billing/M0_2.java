// Stand-in for Google Play Billing (not served by any registry): the log details of the client;
// n = its kind.
package com.google.android.gms.internal.play_billing;

public final class M0_2 extends LogMessage {
    public int kind;

    public static C_2 o() {
        return new C_2(new M0_2());
    }

    public static void n(M0_2 message, int kind) {
        message.kind = kind;
    }

    @Override
    public String toString() {
        return "client kind " + kind;
    }
}
