// Stand-in for Google Play Billing (not served by any registry): its ImmutableList copy.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class e_2 {
    private e_2() {
    }

    public static <T> List<T> l(List<T> items) {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }
}
