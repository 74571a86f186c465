// Stand-in for Google Play Billing (not served by any registry): what its log messages share.
package com.google.android.gms.internal.play_billing;

public abstract class LogMessage implements Cloneable {
    public LogMessage copy() {
        try {
            return (LogMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
