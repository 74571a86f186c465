/*
 * Owns the billing client connection, the local billing database and a static single-thread
 * executor, and moves purchases between them. The constructor opens the database singleton, builds
 * the BillingConnection and starts the connection. onSetupFinished then queries purchases, and
 * either SKU details or product details depending on hasSetupError. Purchase updates are queued as
 * PurchaseTasks and posted in one batch to the verification server. BillingCallback and
 * PurchaseResultHandler carry results back and queue work on the same executor, so that work runs
 * one task at a time in submission order.
 */
package billing;

import actions.DispatchTask;
import actions.ProductBuilder;
import actions.TimeoutTask;

import compat.QueryCallable;
import compat.SecondaryWrapper;

import holder.ObjectHolder;
import holder.Rules;

import listeners.CallbackAdapter;

import network.BodyRequest;

import options.ClientOptions;

import androidx.room.RoomSQLiteQuery;

import playbilling.AcknowledgeParams;
import playbilling.BillingConnection;
import playbilling.BillingOutcome;
import playbilling.ClientCall;
import playbilling.LogEvents;
import playbilling.ProductQueryBuilder;
import playbilling.PurchasesListener;
import playbilling.Results;
import playbilling.ServiceLink;
import playbilling.SetupListener;
import playbilling.SkuQuery;

import query.ProductQuery;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.E0_2;
import com.google.android.gms.internal.play_billing.M0_2;
import com.google.android.gms.internal.play_billing.o;
import com.google.android.gms.internal.play_billing.z0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import tasks.PurchaseTask;

public final class BillingManager implements PurchasesListener, SetupListener {

    public BillingManager(Application application) {
        this.application = application;
        // Double-checked locking on LocalBillingDb.class keeps the database to one instance.
        // BillingViewModel holds the same monitor while calling this constructor, and that nested
        // lock succeeds because Java monitors are reentrant.
        if (LocalBillingDb.INSTANCE == null) {
            synchronized (LocalBillingDb.class) {
                if (LocalBillingDb.INSTANCE == null) {
                    LocalBillingDb.INSTANCE = LocalBillingDb.create(application.getApplicationContext());
                }
            }
        }
        this.database = LocalBillingDb.INSTANCE;
        Context applicationContext = application.getApplicationContext();
        ClientOptions options = new ClientOptions(3);
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The client is given this manager as its listener and must be assigned before
        // startConnection reads it.
        this.client = new BillingConnection(options, applicationContext, this);
        startConnection();
    }

    /**
     * For example, Rules.TRIANGULAR gives solver.triangular. Locale.ROOT keeps the lowercasing
     * independent of the device locale. SkuMapper strips the 7-character solver. prefix to turn
     * ids back into rules.
     */
    public static String skuId(Rules type) {
        return "solver." + type.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Acknowledges each purchase with the billing client; the outcome goes to
     * {@link PurchaseResultHandler#onAcknowledged}.
     */
    public final void consumePurchases(HashSet<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            JSONObject json = purchase.c;
            // optString returns an empty string for missing keys, and the TextUtils.isEmpty check
            // below turns that into EMPTY_TOKEN with reason 26.
            String token = json.optString("token", json.optString("purchaseToken"));
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgeParams params = new AcknowledgeParams();
            params.purchaseToken = token;
            BillingConnection connection = client;
            PurchaseResultHandler sink = new PurchaseResultHandler(this, purchase);
            BillingOutcome result;
            int reason;
            // Each precondition failure (not ready, empty token, acknowledge unsupported) skips
            // the call. Its result is logged with reason 2, 26 or 27 and handed synchronously to
            // onAcknowledged.
            if (!connection.isReady()) {
                result = Results.DISCONNECTED;
                reason = 2;
            } else if (TextUtils.isEmpty(params.purchaseToken)) {
                o.e("BillingClient", "Please provide a valid purchase token.");
                result = Results.EMPTY_TOKEN;
                reason = 26;
            } else if (!connection.acknowledgeSupported) {
                result = Results.ACKNOWLEDGE_UNSUPPORTED;
                reason = 27;
            } else {
                // A non-null return means the call was scheduled with a 30000 ms timeout, and the
                // outcome reaches the sink later, so the loop moves on. Null falls through to the
                // client's failure result with reason 25.
                if (connection.executeAsync(new ClientCall(connection, params, sink, 4), 30000L,
                        new TimeoutTask(connection, 7, sink), connection.mainHandler()) != null) {
                    continue;
                }
                result = connection.failedCallResult();
                reason = 25;
            }
            connection.logFailure(LogEvents.failure(reason, 3, result));
            sink.onAcknowledged(result);
        }
    }

    /**
     * Starts up our billing client setup process.
     */
    public final void startConnection() {
        // Acts only while the client is not ready, so the reconnect from onPurchasesUpdated does
        // nothing on a live connection.
        if (!this.client.isReady()) {
            BillingConnection connection = client;
            if (connection.isReady()) {
                o.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                connection.logSuccess(LogEvents.success(6));
                onSetupFinished(Results.OK);
            } else {
                int state = connection.connectionState;
                int reason = 1;
                BillingOutcome result;
                int code;
                z0_2 event;
                // connectionState 1 is answered as already connecting and 3 as closed, both as
                // failures. Any other state starts a new bind and is set to 1 first, so a second
                // call during the bind takes the connecting branch.
                if (state == 1) {
                    o.e("BillingClient", "Client is already in the process of connecting to billing service.");
                    result = Results.ALREADY_CONNECTING;
                    code = 37;
                    event = LogEvents.failure(code, 6, result);
                } else if (connection.connectionState != 3) {
                    connection.connectionState = 1;
                    o.d("BillingClient", "Starting in-app billing setup.");
                    connection.serviceConnection = new ServiceLink(connection, this);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    // Only the first resolved service is used, and it must belong to
                    // com.android.vending and have a non-null class name.
                    List<ResolveInfo> services = connection.context.getPackageManager().queryIntentServices(intent, 0);
                    if (services != null && !services.isEmpty()) {
                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String name = serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && name != null) {
                                ComponentName component = new ComponentName(packageName, name);
                                Intent bindIntent = new Intent(intent);
                                bindIntent.setComponent(component);
                                bindIntent.putExtra("playBillingLibraryVersion", connection.libraryVersion);
                                // Flag 1 is Context.BIND_AUTO_CREATE. A successful bind returns
                                // without calling onSetupFinished; the ServiceLink, which was
                                // given this manager, is left to report setup.
                                if (connection.context.bindService(bindIntent, connection.serviceConnection, 1)) {
                                    o.d("BillingClient", "Service was bonded successfully.");
                                    return;
                                }
                                o.e("BillingClient", "Connection to Billing service is blocked.");
                                reason = 39;
                            } else {
                                o.e("BillingClient", "The device doesn't have valid Play Store.");
                                reason = 40;
                            }
                        }
                    } else {
                        reason = 41;
                    }
                    // Every failed bind resets the state to 0 so a later call can try again. It
                    // reports SERVICE_UNAVAILABLE with reason 41 for no service, 40 for a wrong
                    // package or missing name, 39 for a refused bind, or 1 when the first match
                    // has no ServiceInfo.
                    connection.connectionState = 0;
                    o.d("BillingClient", "Billing service unavailable on device.");
                    result = Results.SERVICE_UNAVAILABLE;
                    event = LogEvents.failure(reason, 6, result);
                } else {
                    o.e("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    result = Results.DISCONNECTED;
                    code = 38;
                    event = LogEvents.failure(code, 6, result);
                }
                connection.logFailure(event);
                onSetupFinished(result);
            }
        }
    }

    /**
     * Returns the live list of solvers from the local database, creating it on first use.
     */
    public final LiveData observeSolvers() {
        // The LiveData is built once and cached in solverLive. Room's invalidation tracker re-runs
        // the query whenever the solver table changes, and BillingCallback reads the current value
        // during purchase reconciliation.
        if (this.solverLive == null) {
            SecondaryWrapper dao = this.database.getSecondaryWrapper();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM solver", 0);
            this.solverLive = ((LocalBillingDb) dao.database).tracker.createLiveData(new String[]{"solver"},
                    new QueryCallable(dao, query, 1));
        }
        return this.solverLive;
    }

    /**
     * Returns true when the client is not ready or product details are not supported.
     * The outcome of the check is logged with the client.
     */
    public final boolean hasSetupError() {
        BillingConnection connection = client;
        BillingOutcome result;
        if (!connection.isReady()) {
            result = Results.DISCONNECTED;
            if (result.responseCode != 0) {
                connection.logFailure(LogEvents.failure(2, 5, result));
            } else {
                connection.logSuccess(LogEvents.success(5));
            }
        } else {
            if (connection.productDetailsSupported) {
                result = Results.OK;
            } else {
                result = Results.PRODUCT_DETAILS_UNSUPPORTED;
            }
            int code = result.responseCode;
            z0_2 failure = null;
            C0_2 success = null;
            // A nonzero code builds a failure payload that carries the result's code and debug
            // message, while code 0 builds a success payload. Both payloads are built by hand
            // rather than through LogEvents.
            if (code != 0) {
                try {
                    C_2 eventBuilder = z0_2.r();
                    C_2 resultBuilder = E0_2.r();
                    int responseCode = result.responseCode;
                    resultBuilder.c();
                    E0_2.n((E0_2) resultBuilder.b, responseCode);
                    String debugMessage = result.debugMessage;
                    resultBuilder.c();
                    E0_2.o((E0_2) resultBuilder.b, debugMessage);
                    resultBuilder.c();
                    E0_2.q((E0_2) resultBuilder.b, 20);
                    eventBuilder.c();
                    z0_2.o((z0_2) eventBuilder.b, (E0_2) resultBuilder.a());
                    eventBuilder.c();
                    z0_2.q((z0_2) eventBuilder.b, 5);
                    C_2 detailsBuilder = M0_2.o();
                    detailsBuilder.c();
                    M0_2.n((M0_2) detailsBuilder.b, 10);
                    M0_2 details = (M0_2) detailsBuilder.a();
                    eventBuilder.c();
                    z0_2.p((z0_2) eventBuilder.b, details);
                    failure = (z0_2) eventBuilder.a();
                } catch (Exception e) {
                    o.f("BillingLogger", "Unable to create logging payload", e);
                }
                connection.logFailure(failure);
            } else {
                try {
                    C_2 eventBuilder = C0_2.p();
                    eventBuilder.c();
                    C0_2.o((C0_2) eventBuilder.b, 5);
                    C_2 detailsBuilder = M0_2.o();
                    detailsBuilder.c();
                    M0_2.n((M0_2) detailsBuilder.b, 10);
                    M0_2 details = (M0_2) detailsBuilder.a();
                    eventBuilder.c();
                    C0_2.n((C0_2) eventBuilder.b, details);
                    success = (C0_2) eventBuilder.a();
                } catch (Exception e) {
                    o.f("BillingLogger", "Unable to create logging payload", e);
                }
                connection.logSuccess(success);
            }
        }
        // A true result sends onSetupFinished and BillingViewModel.launchPurchase down their
        // SkuDetails branches; false sends them to product details.
        return result.responseCode != 0;
    }

    public final void onSetupFinished(BillingOutcome setup) {
        if (setup.responseCode == 0) {
            // Purchases are queried before any detail query, on every successful setup.
            queryPurchases();
            boolean useSkuDetails = this.hasSetupError();
            ArrayList<String> names = solverNames;
            if (useSkuDetails) {
                // Product details are not available, so query SkuDetails for all SKUs
                ArrayList<String> skusList = new ArrayList<>(names);
                BillingConnection connection = this.client;
                BillingCallback callback = new BillingCallback(this, 1);
                BillingOutcome result;
                int reason;
                // As in consumePurchases, a call that cannot be submitted is logged as a failure.
                // The callback then gets the result with a null list.
                if (!connection.isReady()) {
                    result = Results.DISCONNECTED;
                    reason = 2;
                } else if (TextUtils.isEmpty("inapp")) {
                    o.e("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    result = Results.EMPTY_SKU_TYPE;
                    reason = 49;
                } else {
                    if (connection.executeAsync(new SkuQuery(connection, skusList, callback), 30000L,
                            new TimeoutTask(connection, 3, callback), connection.mainHandler()) != null) {
                        return;
                    }
                    result = connection.failedCallResult();
                    reason = 25;
                }
                connection.logFailure(LogEvents.failure(reason, 8, result));
                callback.onSkuDetailsResponse(result, null);
            } else {
                // Otherwise query product details for all SKUs
                ArrayList skuList = new ArrayList<>();
                for (String solver : names) {
                    // Builds one in-app product entry per SKU name, in Rules.values() order.
                    ProductBuilder product = new ProductBuilder(3, false);
                    product.productId = solver;
                    product.productType = "inapp";
                    skuList.add(product.build());
                }
                ObjectHolder holder = new ObjectHolder(2);
                holder.setProductList(skuList);
                ProductQuery query = new ProductQuery(holder);
                this.client.queryProductDetails(query, new BillingCallback(this, 2));
            }
        } else {
            // A nonzero setup code, including the failures reported by startConnection, is logged
            // and followed by DispatchTask(15); no reconnect is started here.
            Log.e("pegsol", setup.debugMessage);
            executor.execute(new DispatchTask(15, this));
        }
    }

    public final void onPurchasesUpdated(BillingOutcome result, List<Purchase> purchases) {
        switch (result.responseCode) {
            case 0:
                // Each purchase gets its own PurchaseTask of kind 1, then the whole list goes to
                // verification as one batch. A null list does nothing.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        executor.execute(new PurchaseTask(this, purchase, 1));
                    }
                    this.verifyPurchases(new HashSet<>(purchases));
                }
                break;

            // Code 7 refreshes with a full purchase query and code -1 restarts the connection; any
            // other code is only logged.
            case 7:
                Log.e("pegsol", result.debugMessage);
                queryPurchases();
                break;

            case -1:
                this.startConnection();
                break;

            default:
                Log.e("pegsol", result.debugMessage);
                break;
        }
    }

    /**
     * Sends the given purchases to the verification server.
     */
    public final void verifyPurchases(HashSet<Purchase> purchases) {
        int size = purchases.size();
        HashSet<JSONObject> jsons = new HashSet<>(size);
        for (Purchase purchase : purchases) {
            HashMap<String, String> map = new HashMap<>(3);
            // An empty order id is stored as null rather than as an empty string.
            String orderId = purchase.c.optString("orderId");
            if (TextUtils.isEmpty(orderId)) {
                orderId = null;
            }
            map.put("orderId", orderId);
            map.put("signedData", purchase.a);
            map.put("signature", purchase.b);
            jsons.add(new JSONObject(map));
        }
        ObjectHolder holder = ObjectHolder.getInstance(this.application);
        JSONArray array = new JSONArray(jsons);
        // On success, the CallbackAdapter of kind 4 gets the original purchase set. On failure,
        // the kind-3 BillingCallback logs the error and queues DispatchTask(15).
        CallbackAdapter onVerified = new CallbackAdapter(this, 4, purchases);
        BillingCallback onError = new BillingCallback(this, 3);
        String body = array.toString();
        // The JSON array text is the body of the request to the verify_purchases_url resource,
        // queued through ObjectHolder.getInstance.
        holder.enqueue(new BodyRequest(1, application.getString(R.string.verify_purchases_url), body,
                onVerified, onError));
    }

    public final void queryPurchases() {
        ProductQueryBuilder parameters = new ProductQueryBuilder();
        parameters.value = "inapp";
        ObjectHolder query = new ObjectHolder(parameters);
        this.client.queryPurchases(query, new BillingCallback(this, 0));
    }

    /**
     * Holds a list of all available SKU IDs.
     */
    public static final ArrayList<String> solverNames = new ArrayList<>(Rules.values().length);

    static {
        // solverNames is declared before this block, and static initializers run in text order, so
        // the list exists when it is filled with one id per rule.
        for (Rules type : Rules.values()) {
            solverNames.add(skuId(type));
        }
    }

    /**
     * BillingViewModel sets this under a lock; volatile lets its unlocked first check see a fully
     * constructed manager.
     */
    public static volatile BillingManager instance = null;
    /**
     * With a single thread, every task the billing classes queue runs one at a time in submission
     * order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final BillingConnection client;
    public final Application application;
    public final LocalBillingDb database;
    /**
     * BillingViewModel fills this lazily, and all view models share it.
     */
    public LiveData skuDetailsLive;
    public LiveData solverLive;
}
