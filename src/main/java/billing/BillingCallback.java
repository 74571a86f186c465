/*
 * Receives billing and network results for a BillingManager and turns each into work queued on the
 * manager's single-thread executor, so follow-up updates run one at a time in order. The kind
 * chosen by the creator selects the handlePurchases branch. Kind 0 reconciles the returned
 * purchases against the local solver rows and sends some of them to verifyPurchases. Every other
 * kind submits a client call per purchase, and its outcome goes to
 * PurchaseResultHandler.onConsumed. The detail, history and error callbacks ignore kind.
 */
package billing;

import actions.DispatchTask;

import compat.SolverRecord;

import core.ManagerTask;

import holder.Rules;

import playbilling.BillingConnection;
import playbilling.BillingOutcome;
import playbilling.ClientCall;
import playbilling.ConsumeTimeout;
import playbilling.HistoryRecord;
import playbilling.LogEvents;
import playbilling.ProductQueryBuilder;
import playbilling.ResponseListener;
import playbilling.Results;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import tasks.PurchaseTask;

public final class BillingCallback implements ResponseListener, Response.ErrorListener {
    public final BillingManager manager;
    /**
     * Set by BillingManager: 0 for purchase queries, 1 for SKU detail queries, 2 for product
     * detail queries and 3 for the verification error listener.
     */
    public final int kind;

    public BillingCallback(BillingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    public void onSkuDetailsResponse(BillingOutcome result, ArrayList<SkuDetails> skuDetailsList) {
        BillingManager manager = this.manager;
        // Only code 0 counts as success, and a null or empty list then queues nothing.
        // BillingManager passes a null list with a failing code when the query cannot be started,
        // so that case lands in the log branch.
        if (result.responseCode == 0) {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    BillingManager.executor.execute(new ManagerTask(manager, 5, skuDetails));
                }
            }
        } else {
            Log.e("pegsol", result.debugMessage);
        }
    }

    /**
     * This is the error listener of the verification request in BillingManager.verifyPurchases;
     * after logging, it queues DispatchTask(15).
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        BillingManager manager = this.manager;
        Log.e("pegsol", error.getMessage(), error);
        BillingManager.executor.execute(new DispatchTask(15, manager));
    }

    @Override
    public void onPurchaseHistoryResponse(BillingOutcome result, ArrayList<HistoryRecord> purchaseHistoryList) {
        BillingManager manager = this.manager;
        if (result.responseCode == 0) {
            for (HistoryRecord purchaseHistoryRecord : purchaseHistoryList) {
                BillingManager.executor.execute(new ManagerTask(manager, 7, purchaseHistoryRecord));
            }
        } else {
            Log.e("pegsol", result.debugMessage);
        }
    }

    public void handlePurchases(List<Purchase> list) {
        switch (this.kind) {
            case 0: {
                BillingManager manager = this.manager;
                // productsPurchasedCompletely holds skuId strings of local solver rows in state 2,
                // so it compares directly with the SKU ids used in the checks below.
                Set<String> productsPurchased = new HashSet<>();
                Set<String> productsPurchasedCompletely = new HashSet<>();
                HashSet<Purchase> acknowledgeList = new HashSet<>();
                // getValue() is null before the LiveData first loads; then no row counts as
                // complete, and the last loop is skipped.
                List<SolverRecord> completed = (List<SolverRecord>) manager.observeSolvers().getValue();
                if (completed != null) {
                    for (SolverRecord shipment : completed) {
                        if (shipment.state == 2) {
                            productsPurchasedCompletely.add(BillingManager.skuId(Rules.valueOf(shipment.name)));
                        }
                    }
                }
                for (Purchase purchase : list) {
                    productsPurchased.addAll(purchase.a());
                    JSONObject json = purchase.c;
                    // A purchase state of 4 is handed to a task instead of being verified
                    if ((json.optInt("purchaseState", 1) != 4 ? 1 : 2) == 2) {
                        BillingManager.executor.execute(new PurchaseTask(manager, purchase, 1));
                        continue;
                    }
                    // A purchase is sent for verification when it is not acknowledged or when any
                    // entry of a() lacks a state-2 row; a missing acknowledged flag counts as
                    // acknowledged. For example, an acknowledged purchase whose row is in state 1
                    // still goes into the list.
                    if (json.optInt("purchaseState", 1) != 4
                            && (!json.optBoolean("acknowledged", true)
                                    || !productsPurchasedCompletely.containsAll(purchase.a()))) {
                        acknowledgeList.add(purchase);
                    }
                }
                // DispatchTask(15) runs only when nothing needed verifying and TRIANGULAR's SKU
                // has no completed row.
                if (!acknowledgeList.isEmpty()) {
                    manager.verifyPurchases(acknowledgeList);
                } else if (!productsPurchasedCompletely.contains(BillingManager.skuId(Rules.TRIANGULAR))) {
                    BillingManager.executor.execute(new DispatchTask(15, manager));
                }
                if (completed != null) {
                    Iterator<SolverRecord> solved = completed.iterator();
                    while (true) {
                        if (solved.hasNext()) {
                            SolverRecord shipment = solved.next();
                            String sku = BillingManager.skuId(Rules.valueOf(shipment.name));
                            // Rows whose SKU no returned purchase lists, except TRIANGULAR, each
                            // get a ManagerTask of kind 1. Rules.valueOf runs first for every row
                            // and throws if a row name is not a Rules constant.
                            if (!Rules.TRIANGULAR.name().equals(shipment.name) && !productsPurchased.contains(sku)) {
                                BillingManager.executor.execute(new ManagerTask(manager, shipment, sku, 1));
                            }
                        } else {
                            return;
                        }
                    }
                }
                break;
            }

            default: {
                BillingManager manager = this.manager;
                for (Purchase purchase : list) {
                    JSONObject json = purchase.c;
                    String token = json.optString("token", json.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    ProductQueryBuilder parameters = new ProductQueryBuilder();
                    parameters.value = token;
                    BillingConnection connection = manager.client;
                    PurchaseResultHandler handler = new PurchaseResultHandler(manager, purchase);
                    BillingOutcome result;
                    int reason;
                    if (!connection.isReady()) {
                        result = Results.DISCONNECTED;
                        reason = 2;
                    } else {
                        // A non-null return means the call was scheduled with a 30000 ms timeout
                        // handled by ConsumeTimeout, and its outcome arrives later. Otherwise the
                        // client's failure result is logged with reason 25 and passed to
                        // onConsumed at once.
                        if (connection.executeAsync(new ClientCall(connection, parameters, handler, 0), 30000L,
                                new ConsumeTimeout(connection, handler, parameters), connection.mainHandler()) != null) {
                            continue;
                        }
                        result = connection.failedCallResult();
                        reason = 25;
                    }
                    connection.logFailure(LogEvents.failure(reason, 4, result));
                    handler.onConsumed(result);
                }
            }
        }
    }
}
