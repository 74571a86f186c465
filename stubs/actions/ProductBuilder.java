// Stand-in for Google Play Billing (not served by any registry): QueryProductDetailsParams.Product's
// builder. kind and flag are kept as the app gives them (3, false); build() needs the id and type.
package actions;

public final class ProductBuilder {
    public final int kind;
    public final boolean flag;
    public String productId;
    public String productType;

    public ProductBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public F0.n_2 build() {
        if (productId == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (productType == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        return new F0.n_2(productId, productType);
    }
}
