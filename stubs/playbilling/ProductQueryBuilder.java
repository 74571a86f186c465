// Stand-in for Google Play Billing (not served by any registry): the one-string query parameters
// (QueryPurchasesParams' product type, ConsumeParams' purchase token).
package playbilling;

public final class ProductQueryBuilder {
    public String value;
}
