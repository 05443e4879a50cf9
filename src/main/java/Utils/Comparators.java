/*
 * Orders billing products by ID, numerically when both IDs parse as doubles, so "9" comes before
 * "10". Otherwise it uses plain string order.
 */
package Utils;

import com.android.billingclient.api.ProductDetails;

import java.util.Comparator;

public class Comparators {

    public static final Comparator<ProductDetails> productDetailsComparator = (o1, o2) -> {
        // Compare by product ID (as numbers)
        String id1 = o1.getProductId();
        String id2 = o2.getProductId();
        try {
            return Double.compare(Double.parseDouble(id1), Double.parseDouble(id2));
        } catch (NumberFormatException e) {
            return id1.compareTo(id2);
        }
    };
}
