// Stand-in for Google Play Billing (not served by any registry): builds the client's log messages.
package playbilling;

import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.E0_2;
import com.google.android.gms.internal.play_billing.z0_2;

public final class LogEvents {
    private LogEvents() {
    }

    public static z0_2 failure(int reason, int operation, BillingOutcome result) {
        C_2 resultBuilder = E0_2.r();
        E0_2.n((E0_2) resultBuilder.b, result.responseCode);
        E0_2.o((E0_2) resultBuilder.b, result.debugMessage);
        E0_2.q((E0_2) resultBuilder.b, reason);
        C_2 eventBuilder = z0_2.r();
        z0_2.o((z0_2) eventBuilder.b, (E0_2) resultBuilder.a());
        z0_2.q((z0_2) eventBuilder.b, operation);
        return (z0_2) eventBuilder.a();
    }

    public static C0_2 success(int operation) {
        C_2 eventBuilder = C0_2.p();
        C0_2.o((C0_2) eventBuilder.b, operation);
        return (C0_2) eventBuilder.a();
    }
}
