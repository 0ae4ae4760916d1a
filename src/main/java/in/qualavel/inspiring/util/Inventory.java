package in.qualavel.inspiring.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the billing service reported, by SKU (only those whose signature checked out).
 */
public class Inventory {
    private final Map<String, String> mPurchaseMap = new HashMap<String, String>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    void addPurchase(String sku, String purchaseData) {
        mPurchaseMap.put(sku, purchaseData);
    }
}
