package screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import billing.BillingManager;

import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;

import holder.ObjectHolder;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

final class Screens {
    /** Runs the billing tasks and the main looper until done holds, or fails after 5 s. */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            BillingManager.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The billing and request-queue singletons belong to one application: each test starts without them. */
    static void forget() throws Exception {
        for (int i = 0; i < 20; i++) {
            BillingManager.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (LocalBillingDb.INSTANCE != null) {
            LocalBillingDb.INSTANCE.close();
        }
        LocalBillingDb.INSTANCE = null;
        BillingManager.instance = null;
        ObjectHolder.Companion.setINSTANCE(null);
        // lifecycle 2.3.1 keeps the first application in a static factory, which would hand the
        // next test's view models the previous test's application (and its database).
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }
}
