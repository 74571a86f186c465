// Stand-in for Google Play Billing (not served by any registry): QueryProductDetailsParams, the
// products set on the holder by setProductList.
package query;

import holder.ObjectHolder;

import java.util.List;

public final class ProductQuery {
    public final List<?> products;

    public ProductQuery(ObjectHolder holder) {
        this.products = (List<?>) holder.getValue();
    }
}
