// Stand-in for Google Play Billing (not served by any registry): QueryProductDetailsParams.Product,
// one product asked for: a = product id, b = product type.
package F0;

public final class n_2 {
    public final String a;
    public final String b;

    public n_2(String productId, String productType) {
        this.a = productId;
        this.b = productType;
    }
}
