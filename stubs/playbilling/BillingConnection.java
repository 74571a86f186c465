// Stand-in for Google Play Billing (not served by any registry): BillingClientImpl, with the store
// behind it. BillingManager binds the Play Store service itself; once bound (ServiceLink) this
// stand-in is the store: it lists the products that are asked for, owns no purchase, answers
// every purchase flow unpaid, and has no ProductDetails API, so the app takes its SkuDetails path.
package playbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.o;
import com.google.android.gms.internal.play_billing.z0_2;

import holder.ObjectHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import options.ClientOptions;
import query.ProductQuery;

public final class BillingConnection {
    public final ClientOptions options;
    public final Context context;
    public final PurchasesListener purchasesListener;
    public final String libraryVersion = "stand-in";
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int connectionState;
    public ServiceLink serviceConnection;
    public boolean acknowledgeSupported;
    public boolean productDetailsSupported;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "billing-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    public BillingConnection(ClientOptions options, Context context, PurchasesListener listener) {
        this.options = options;
        this.context = context;
        this.purchasesListener = listener;
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    public Handler mainHandler() {
        return main;
    }

    /**
     * The result of a call that could not be scheduled.
     */
    public BillingOutcome failedCallResult() {
        return connectionState == 0 || connectionState == 3 ? Results.DISCONNECTED : Results.ERROR;
    }

    /**
     * Runs the call on a worker thread; if it is still running when the timeout is nearly over,
     * it is cancelled and onTimeout runs on the handler. Returns null when it cannot be scheduled.
     */
    public Future<?> executeAsync(Callable<?> call, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future<?> future;
        try {
            future = worker.submit(call);
        } catch (RuntimeException e) {
            o.f("BillingClient", "Async task throws exception!", e);
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                o.e("BillingClient", "Async task is taking too long, cancel it!");
                onTimeout.run();
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    public void logFailure(z0_2 event) {
        o.d("BillingLogger", String.valueOf(event));
    }

    public void logSuccess(C0_2 event) {
        o.d("BillingLogger", String.valueOf(event));
    }

    /**
     * Answers the owned purchases of the holder's product type to handlePurchases. The store owns
     * none. A client that is not ready answers nothing.
     */
    public void queryPurchases(ObjectHolder params, ResponseListener listener) {
        if (!isReady()) {
            logFailure(LogEvents.failure(2, 9, Results.DISCONNECTED));
            return;
        }
        String productType = (String) params.getValue();
        Future<?> call = executeAsync(() -> {
            List<Purchase> owned = new ArrayList<>();
            o.d("BillingClient", owned.size() + " owned purchases of type " + productType);
            main.post(() -> listener.handlePurchases(owned));
            return null;
        }, 30000L, () -> logFailure(LogEvents.failure(3, 9, Results.TIMEOUT)), main);
        if (call == null) {
            logFailure(LogEvents.failure(25, 9, failedCallResult()));
        }
    }

    /**
     * This store has no ProductDetails API, so the query is refused.
     */
    public void queryProductDetails(ProductQuery query, ResponseListener listener) {
        logFailure(LogEvents.failure(2, 7, Results.PRODUCT_DETAILS_UNSUPPORTED));
        listener.onSkuDetailsResponse(Results.PRODUCT_DETAILS_UNSUPPORTED, null);
    }

    /**
     * The store takes no payment: the flow ends unpaid, reported to the purchases listener, and
     * nothing is bought.
     */
    public BillingOutcome launchBillingFlow(Activity activity, F0.g_2 params) {
        if (!isReady()) {
            purchasesListener.onPurchasesUpdated(Results.DISCONNECTED, null);
            return Results.DISCONNECTED;
        }
        for (SkuDetails details : params.f) {
            o.d("BillingClient", "Purchase flow for " + details.b.optString("productId") + " ends unpaid.");
        }
        main.post(() -> purchasesListener.onPurchasesUpdated(Results.UNPAID, null));
        return Results.OK;
    }
}
