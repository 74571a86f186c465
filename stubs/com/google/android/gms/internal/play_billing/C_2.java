// Stand-in for Google Play Billing (not served by any registry): the builder of its log messages.
// b = the message being built, c() = ready it for a change, a() = the built message.
package com.google.android.gms.internal.play_billing;

public final class C_2 {
    public Object b;
    private boolean built;

    public C_2(Object message) {
        this.b = message;
    }

    public void c() {
        // A message handed out by a() is never changed afterwards: a later change goes to a copy.
        if (built) {
            b = ((LogMessage) b).copy();
            built = false;
        }
    }

    public Object a() {
        built = true;
        return b;
    }
}
