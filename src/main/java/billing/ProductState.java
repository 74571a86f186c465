package billing;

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
    NOT_AVAILABLE
}
