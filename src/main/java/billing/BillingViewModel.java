/*
 * Gives the UI shared billing state. It obtains the process-wide BillingManager, refreshes
 * purchases each time a view model is built, and exposes in-app SKU details and solver rows as
 * LiveData cached on the manager. getState turns per-rule maps of those rows into a ProductState.
 * launchPurchase starts the flow through SkuDetails or through a product details query, depending
 * on hasSetupError.
 */
package billing;

import actions.ProductBuilder;

import compat.QueryCallable;
import compat.ResourceWrapper;
import compat.SkuRecord;
import compat.SolverRecord;

import holder.ObjectHolder;
import holder.Rules;

import listeners.CallbackAdapter;

import androidx.room.RoomSQLiteQuery;

import query.ProductQuery;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public final class BillingViewModel extends AndroidViewModel {
    public final BillingManager billing;
    public final LiveData skuDetails;
    public final LiveData solvers;

    public BillingViewModel(Application application) {
        super(application);
        if (BillingManager.instance == null) {
            // Locks LocalBillingDb.class, the same monitor that BillingManager's constructor takes
            // for the database; reentrancy lets that nested lock succeed.
            synchronized (LocalBillingDb.class) {
                if (BillingManager.instance == null) {
                    BillingManager.instance = new BillingManager(application);
                }
            }
        }
        this.billing = BillingManager.instance;
        this.billing.queryPurchases();
        // Built once and stored on the manager, so every view model shares one query; the type
        // parameter is bound to inapp.
        if (this.billing.skuDetailsLive == null) {
            ResourceWrapper dao = this.billing.database.getResourceWrapper();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sku_details WHERE type = ?", 1);
            query.bindString(1, "inapp");
            this.billing.skuDetailsLive = ((LocalBillingDb) dao.primary).tracker.createLiveData(
                    new String[]{"sku_details"}, new QueryCallable(dao, query, 0));
        }
        this.skuDetails = this.billing.skuDetailsLive;
        this.solvers = this.billing.observeSolvers();
    }

    /**
     * Returns the state of the given rule's product by matching it with the
     * SKU details map and the solver purchases map.
     */
    public static ProductState getState(Rules type,
                                        Map<Rules, SkuRecord> skuDetailsMap,
                                        Map<Rules, SolverRecord> purchases) {
        if (type != null && !Rules.TRIANGULAR.equals(type)) {
            // A null map means its LiveData has not delivered yet.
            if (skuDetailsMap == null || purchases == null) {
                return ProductState.LOADING;
            } else {
                SolverRecord purchase = purchases.get(type);
                if (purchase != null) {
                    // Any state other than 1 or 2 falls through to the SKU check, so a row in
                    // state 0 whose SKU is in the map gives PURCHASABLE.
                    if (purchase.state == 2) {
                        return ProductState.ENTITLED;
                    } else if (purchase.state == 1) {
                        return ProductState.PENDING;
                    }
                }
                return skuDetailsMap.containsKey(type)
                        ? ProductState.PURCHASABLE : ProductState.NOT_AVAILABLE;
            }
        }
        return ProductState.ENTITLED; // no rule or the triangular rule is always entitled
    }

    public final void launchPurchase(Activity activity, SkuRecord detail) {
        BillingManager billing = this.billing;
        // The stored originalJson is turned back into SkuDetails; if it does not parse, the error
        // is logged and no flow starts.
        if (billing.hasSetupError()) {
            try {
                SkuDetails details = new SkuDetails(detail.originalJson);
                ResourceWrapper builder = new ResourceWrapper();
                F0.e_2 options = new F0.e_2();
                options.a = true;
                builder.extra = options;
                ArrayList list = new ArrayList<>();
                list.add(details);
                builder.secondary = list;
                F0.g_2 params = builder.buildFlowParams();
                billing.client.launchBillingFlow(activity, params);
            } catch (JSONException e) {
                Log.e("pegsol", "Cannot create SkuDetails", e);
            }
        } else {
            // Otherwise the product details for this single SKU are fetched, and the result goes
            // with the activity to a CallbackAdapter of kind 3.
            ArrayList skuList = new ArrayList<>();
            ProductBuilder product = new ProductBuilder(3, false);
            product.productId = detail.sku;
            product.productType = "inapp";
            skuList.add(product.build());
            ObjectHolder holder = new ObjectHolder(2);
            holder.setProductList(skuList);
            ProductQuery query = new ProductQuery(holder);
            billing.client.queryProductDetails(query, new CallbackAdapter(billing, 3, activity));
        }
    }
}
