// Stand-in for Google Play Billing (not served by any registry): its empty ImmutableList.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class h_2 {
    public static final List<Object> e = Collections.emptyList();

    private h_2() {
    }
}
