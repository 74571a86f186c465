package compat;

/**
 * A row of sku_details: one product of the store and whether it can still be bought.
 */
public final class SkuRecord {
    public final boolean canPurchase;
    public final String sku;
    public final String type;
    public final String price;
    public final String title;
    public final String description;
    public final String originalJson;

    public SkuRecord(boolean canPurchase, String sku, String type, String price, String title,
                     String description, String originalJson) {
        this.canPurchase = canPurchase;
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.originalJson = originalJson;
    }
}
