/*
 * Wraps Google Play Billing for one-time coin purchases. getProductDetailsList connects the
 * BillingClient, queries five fixed INAPP product ids and caches the returned details in
 * productDetailsMap, keyed by product id. buy queues the caller's callback in
 * pendingPurchaseCallbacks under the product id and then launches the billing flow. The purchase
 * listener set up in the constructor consumes each completed purchase, grants coins equal to the
 * numeric product id, and resolves the oldest queued callback for that id with true, or with false
 * when the update reports an error. getInstance(Activity) must run first, because the no-argument
 * getInstance returns whatever INSTANCE holds, which is null before that.
 */
package Manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InAppPaymentManager {

	/**
	 * Single-method result callback, used both for product lists and for purchase outcomes.
	 */
	public interface Callback<T> {

		void onCallback(T result);

	}
	
	private static String TAG = "InAppPaymentManager";
	private static InAppPaymentManager INSTANCE;
	
	public static InAppPaymentManager getInstance() {
		return INSTANCE;
	}
	/**
	 * Lazily creates the instance bound to the first Activity passed in; later calls ignore their
	 * argument.
	 */
	public static InAppPaymentManager getInstance(Activity activity) { if (INSTANCE == null)	INSTANCE = new InAppPaymentManager(activity); return INSTANCE; }
	
	/**
	 * Null until a product query succeeds; the purchase listener reads product names from it to
	 * spot the No Ads product.
	 */
	private ImmutableMap<String, ProductDetails> productDetailsMap = null;
	
	private BillingClient billingClient; 
	/**
	 * Per-product FIFO queue of purchase callbacks, filled by buy and drained by the billing
	 * listeners; wrapped as synchronized because both sides touch it.
	 */
	private ListMultimap<String, Callback<Boolean>> pendingPurchaseCallbacks = Multimaps.synchronizedListMultimap(ArrayListMultimap.create()); 

	public InAppPaymentManager(Activity activity) {

		billingClient = BillingClient.newBuilder(activity)
			    .setListener((result, purchases) -> {
			        int responseCode = result.getResponseCode();
			        if (responseCode == BillingResponseCode.OK && purchases != null) {
			            for (Purchase purchase : purchases) {
			                // Purchases that are not yet PURCHASED, such as ones awaiting
			                // approval, are neither consumed nor credited, and their queued
			                // callback stays in place.
			                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			                    Toast.makeText(activity, "Pending for purchase approval...", Toast.LENGTH_SHORT).show();
			                    continue;
			                }

							// Consuming the purchase marks it as delivered and lets the same
							// product be bought again.
							ConsumeParams consumeParams =
							    ConsumeParams.newBuilder()
							        .setPurchaseToken(purchase.getPurchaseToken())
							        .build();

							// Product ids are the coin amounts granted by the purchase
							ConsumeResponseListener listener = (result2, outToken) -> {
								// Coins are granted only after the consume succeeds, so a failed
								// consume credits nothing and leaves the callback queued.
								if (result2.getResponseCode() == BillingResponseCode.OK) {
									for (String productId : purchase.getProducts()) {
										// The product id is parsed as the coin count, so "25000"
										// adds 25000 coins; a non-numeric id would throw
										// NumberFormatException here.
										GameManager.getInstance().addCoinsMainMenu(Integer.parseInt(productId));
										// A product whose display name contains "No Ads" also
										// switches on the NoAds setting, in addition to granting
										// its coins.
										if (productDetailsMap.get(productId).getName().contains("No Ads"))
											DatabaseManager.getInstance().setSetting("NoAds", true);
										callAndPopPendingPurchaseCallback(productId, true);
									}
								}
								else Log.w(TAG, String.format("%s %s", result2, result2.getDebugMessage()));
							};
								
							billingClient.consumeAsync(consumeParams, listener);
			            }
			        } else {
			            // On an error or cancellation, every product in the update resolves its
			            // oldest callback with false; when purchases is null, nothing is resolved.
			            Log.w(TAG, String.format("%s %s", result, result.getDebugMessage()));
			            if (purchases != null) {
			                for (Purchase purchase : purchases) {
			                    for (String productId : purchase.getProducts()) {
			                    	callAndPopPendingPurchaseCallback(productId, false);
			                    }
			                }
			            }
			        }
			    })
			    .enablePendingPurchases()
			    .build();
	}

	public void prepareManager(Activity activity) {
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void stimulateAd() {
	}

	/**
	 * Guava's get returns a live view of the list, so remove(0) also removes the entry from the
	 * multimap. Two buys of "10000" are answered in the order they were made. Nothing happens if
	 * no callback is queued.
	 */
	private void callAndPopPendingPurchaseCallback(String productId, Boolean result) {
		List<Callback<Boolean>> callbackList = pendingPurchaseCallbacks.get(productId);
		if (callbackList.isEmpty()) return;
		Callback<Boolean> callback = callbackList.get(0);
		callback.onCallback(result);
		callbackList.remove(0);
	}

	/**
	 * When details are already cached, the callback runs immediately with them, and the connection
	 * and query still run, so the callback can be invoked a second time with fresh data.
	 */
	public void getProductDetailsList(Callback<List<ProductDetails>> callback) {

		if (this.productDetailsMap != null) { callback.onCallback(Lists.newArrayList(productDetailsMap.values())); }
		
		billingClient.startConnection(new BillingClientStateListener() {
			    @Override
			    public void onBillingSetupFinished(BillingResult billingResult) {
			        int responseCode = billingResult.getResponseCode();
			        // If setup fails, the caller receives an empty list, never null.
			        if (responseCode != BillingResponseCode.OK) { 
			        	Log.i(TAG, billingResult.getDebugMessage());
			        	callback.onCallback(new ArrayList<>());	
			        	return; 
			        }
			        
			        // Fixed product ids, each of which is also the number of coins the purchase
			        // grants.
			        QueryProductDetailsParams queryProductDetailsParams =
			        	    QueryProductDetailsParams.newBuilder()
			        	        .setProductList(
			        	            Arrays.asList(
			        	                QueryProductDetailsParams.Product.newBuilder()
			        	                    .setProductId("10000")
			        	                    .setProductType(BillingClient.ProductType.INAPP)
			        	                    .build(),
			        	                QueryProductDetailsParams.Product.newBuilder()
				        	                    .setProductId("25000")
				        	                    .setProductType(BillingClient.ProductType.INAPP)
				        	                    .build(),
			        	                QueryProductDetailsParams.Product.newBuilder()
				        	                    .setProductId("50000")
				        	                    .setProductType(BillingClient.ProductType.INAPP)
				        	                    .build(),
			        	                QueryProductDetailsParams.Product.newBuilder()
				        	                    .setProductId("150000")
				        	                    .setProductType(BillingClient.ProductType.INAPP)
				        	                    .build(),
			        	                QueryProductDetailsParams.Product.newBuilder()
				        	                    .setProductId("500000")
				        	                    .setProductType(BillingClient.ProductType.INAPP)
				        	                    .build()
			        	            )
			        	        )
			        	        .build();
			        
			        	billingClient.queryProductDetailsAsync(
			        	    queryProductDetailsParams,
			        	    (billingResult2, productDetailsList) -> {
						        int responseCode2 = billingResult2.getResponseCode();
						        if (responseCode2 != BillingResponseCode.OK) { 
						            Log.w(TAG, String.format("%s %s", billingResult2, billingResult2.getDebugMessage()));
						            callback.onCallback(new ArrayList<>());
						            return; 
						        }
		
						        // Replaces the cache; Maps.uniqueIndex throws
						        // IllegalArgumentException if two details share a product id.
						        productDetailsMap = Maps.uniqueIndex(productDetailsList, productDetails -> productDetails.getProductId());
						        callback.onCallback(Lists.newArrayList(productDetailsMap.values()));	       
			        	    }
			        	);
			     }

			    @Override
			    public void onBillingServiceDisconnected() {
			    	// The disconnect is only logged; no reconnect is attempted here.
			    	Log.w(TAG, "Billing was disconnected");
			    }
		});
	}

	/**
	 * The callback is queued before the flow launches so the purchase listener can find it. If the
	 * launch fails, this method leaves the callback queued and never calls it.
	 */
	public synchronized void buy(ProductDetails productDetails, Callback<Boolean> callback) {
		this.pendingPurchaseCallbacks.put(productDetails.getProductId(), callback);
		
		ImmutableList<ProductDetailsParams> productDetailsParamsList =
			    ImmutableList.of(
			        BillingFlowParams.ProductDetailsParams.newBuilder()
			            .setProductDetails(productDetails)
			            .build()
			    );

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
			    .setProductDetailsParamsList(productDetailsParamsList)
			    .build();

		// Launches the flow on the activity held by ResourcesManager, not on the one given to the
		// constructor.
		BillingResult billingResult = billingClient.launchBillingFlow(ResourcesManager.getInstance().activity, billingFlowParams);
	    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
            Log.w(TAG, String.format("%s %s", billingResult, billingResult.getDebugMessage()));
            return; 
        }
	}

	public void onResume() {
		
	}

	public void onDestroy() {
		
	}

}
