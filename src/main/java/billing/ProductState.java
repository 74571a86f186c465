package billing;

import ch.obtania.pegsol.android.R;

/*
Indicates the possible state of a product. The state is computed in
{@link billing.BillingViewModel#getState}.
*/
public enum ProductState {
    /**
     * Returned while either the SKU map or the purchase map is still null.
     */
    LOADING,
    PURCHASABLE,
    PENDING,
    ENTITLED,
    NOT_AVAILABLE;

    /**
     * The status text shown for this state. The screens ask only for LOADING, PENDING and
     * NOT_AVAILABLE, the states that have no switch or buy entry.
     */
    public int statusText() {
        switch (this) {
            case PENDING:
                return R.string.billing_state_pending;
            case NOT_AVAILABLE:
                return R.string.billing_state_not_available;
            default:
                return R.string.billing_state_loading;
        }
    }
}
