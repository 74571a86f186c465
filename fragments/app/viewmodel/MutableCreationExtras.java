/*
 * Builds a mutable extras container that copies all entries from DefaultExtras.INSTANCE, or from a
 * given non-null CreationExtras, into its inherited extras map.
 */
package app.viewmodel;

import checks.NullChecks;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
        this(DefaultExtras.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        NullChecks.checkNotNull(initialExtras, "initialExtras");
        this.extras.putAll(initialExtras.extras);
    }
}
