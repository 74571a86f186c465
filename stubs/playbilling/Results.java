// Stand-in for Google Play Billing (not served by any registry): the results the client answers
// with, under the library's response codes.
package playbilling;

public final class Results {
    private Results() {
    }

    public static final BillingOutcome OK = new BillingOutcome(0, "");
    /**
     * Response code 1 is USER_CANCELED in the public library, while this stub pairs it with a
     * not-paid message.
     */
    public static final BillingOutcome UNPAID = new BillingOutcome(1, "The purchase was not paid.");
    public static final BillingOutcome SERVICE_UNAVAILABLE =
            new BillingOutcome(2, "Billing service unavailable on device.");
    public static final BillingOutcome DISCONNECTED = new BillingOutcome(-1, "Service connection is disconnected.");
    public static final BillingOutcome TIMEOUT = new BillingOutcome(-3, "Timeout communicating with service.");
    public static final BillingOutcome ERROR = new BillingOutcome(6, "An internal error occurred.");
    public static final BillingOutcome ITEM_NOT_OWNED = new BillingOutcome(8, "Item is not owned by the user.");
    public static final BillingOutcome EMPTY_TOKEN = new BillingOutcome(5, "Invalid purchase token.");
    public static final BillingOutcome EMPTY_SKU_TYPE = new BillingOutcome(5, "SKU type can't be empty.");
    public static final BillingOutcome ALREADY_CONNECTING =
            new BillingOutcome(5, "Client is already in the process of connecting to billing service.");
    public static final BillingOutcome ACKNOWLEDGE_UNSUPPORTED =
            new BillingOutcome(-2, "Client does not support acknowledging purchases.");
    public static final BillingOutcome PRODUCT_DETAILS_UNSUPPORTED =
            new BillingOutcome(-2, "Client does not support ProductDetails.");
}
