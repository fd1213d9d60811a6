/*
 * Connects host commands to the Google Play Billing Library. Commands arrive as JSON through
 * callCommand, and results go back asynchronously through ralnevo.raiseRalneVoEvent under the
 * "iap" key, with event names such as onSuccess, onRestored or onProductRequestFailure. "init"
 * must come first. It loads the product table from config, mapping each key to a SKU id and a
 * consumable flag, and starts the billing connection. Once connected, owned purchases are queried
 * and reported. refreshProducts caches SkuDetails per key, and purchase and getProduct only work
 * for keys whose details are cached. purchase, refreshProducts and restoreProducts run on the UI
 * thread and return true at once; their real outcome arrives only as events.
 */
package org.galdetia.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_InAppBilling
implements ralnevo_plugin, PurchasesUpdatedListener, ConsumeResponseListener {

    static final int RC_REQUEST = 10001;

    /**
     * Plugin name returned by getName, and also the source key of every event this class raises.
     */
    public static String SDK_KEY = "iap";
    public static String SDK_SUCCESS_KEY = "onSuccess";
    public static String SDK_RESTORED_KEY = "onRestored";
    public static String SDK_CANCELED_KEY = "onCanceled";
    public static String SDK_ERROR_KEY = "onError";
    public static String SDK_FAILURE_KEY = "onFailure";
    public static String SDK_DELAYED_KEY = "onDelay";
    public static String SDK_PRODUCT_SUCCEED_KEY = "onProductRequestSuccess";
    public static String SDK_PRODUCT_FAILURE_KEY = "onProductRequestFailure";
    /**
     * Only a config "type" equal to CONSUMABLE_KEY marks a product consumable. Any other string,
     * including this one, yields false in sku_2_consume.
     */
    public static String NON_CONSUMABLE_KEY = "non_consumable";
    public static String CONSUMABLE_KEY = "consumable";

    private static final String TAG = "billing";

    // -- Initialization methods --

    @Override
    public void init(Activity act) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    // -- Command processing methods --

    @Override
    public String getName() {
        return SDK_KEY;
    }

    @Override
    public boolean callCommand(String command, JSONObject argument_json, JSONObject out_result) {
        // Stays true for unknown commands, setDebug and getVersion. A JSONException from a missing
        // argument field turns it false. The branches that return directly bypass this variable.
        boolean success = true;

        try {
            if(command.equals("init")){
                success = initWithConfig(argument_json.getJSONObject("config"));
            }
            else if (command.equals("setDebug")) {
                /* value is read but ignored */
                argument_json.getBoolean("debug");
            }
            else if(command.equals("purchase")){
                // Returns true as soon as the purchase is queued on the UI thread. A missing
                // product or a missing connection is not reported back here.
                return purchase(argument_json.getString("name"));
            }
            else if(command.equals("refreshProducts")){
                return refresh(argument_json.getJSONObject("config"));
            }
            else if(command.equals("restoreProducts")){
                return restore();
            }
            else if(command.equals("getProduct")){
                // Fills out_result only when details for this key were cached by an earlier
                // successful refreshProducts query.
                return getProduct(argument_json.getString("key"), out_result);
            }
            else if(command.equals("getVersion")){
                out_result.put("version", getVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    // -- Utility methods --

    private boolean m_IsInitialized = false;
    private boolean initWithConfig(JSONObject config){
        // Runs only until one config parse succeeds. If parsing fails, the flag stays false, so a
        // later init parses again and also retries the connection; startServiceConnection ignores
        // the retry while a connection attempt is already pending.
        if(!m_IsInitialized) {
            m_IsInitialized = updateProductsFromConfig(config);
            startServiceConnection();
        }
        return m_IsInitialized;
    }

    private boolean purchase(final String product) {
        final ralnevo_InAppBilling self = this;
            // The boolean from purchaseInner is discarded, so the caller always sees true.
            ralnevo.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    self.purchaseInner(product);
                }
            });
        return true;
    }

    private boolean purchaseInner(String product) {
        boolean success = true;

        if (billing_client != null && service_connected) {
            // Both checks are needed. key_2_sku comes from the config, but key_2_skudetails is
            // filled only by a successful SKU details query, so a purchase before any refresh
            // fails.
            if (key_2_sku.containsKey(product) && key_2_skudetails.containsKey(product)) {
                SkuDetails skuDetails = key_2_skudetails.get(product);
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                // The launch result is ignored. The outcome reaches onPurchasesUpdated, which
                // receives it because this object is the client's purchases listener.
                billing_client.launchBillingFlow(ralnevo.getActivity(), flowParams);
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

    private boolean refresh(JSONObject config) {
        final JSONObject _config = config;
        final ralnevo_InAppBilling self = this;
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                self.refreshInner(_config);
            }
        });
        return true;
    }

    private boolean refreshInner(JSONObject config) {
        // Clears the SKU tables and reloads them, but key_2_skudetails is not cleared. The return
        // value is ignored, so if parsing fails midway the tables hold only the entries read
        // before the error.
        updateProductsFromConfig(config);

        if (billing_client != null && service_connected) {
            // A refresh that arrives while a query is still pending is dropped without raising any
            // event.
            if (!is_requesting_products) {
                is_requesting_products = true;
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(sku_products)
                        .setType("inapp");
                billing_client.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        // Cleared first so that a later refresh can query again whatever happens
                        // below.
                        is_requesting_products = false;

                        String output_event_key = ralnevo_InAppBilling.SDK_PRODUCT_FAILURE_KEY;

                        // We know this is the "inapp" product list.
                        JSONObject productsList = new JSONObject();

                        // Response code 0 is BillingResponseCode.OK.
                        if (billingResult.getResponseCode() == 0) { // OK
                            Log.d(TAG, "Query products was successful.");

                            output_event_key = ralnevo_InAppBilling.SDK_PRODUCT_SUCCEED_KEY;

                            for (SkuDetails skuDetails : skuDetailsList) {

                                // Get key by sku
                                String sku = skuDetails.getSku();
                                // SKUs returned by the store that are absent from the current
                                // config are skipped and do not appear in the event.
                                if (sku_2_key.containsKey(sku)) {
                                    String key = sku_2_key.get(sku);
                                    JSONObject productObject = new JSONObject();
                                    // An existing entry is kept, so a later refresh does not
                                    // overwrite the cached details for the same key; only keys not
                                    // yet seen are added.
                                    if (!key_2_skudetails.containsKey(key)) {
                                        key_2_skudetails.put(key, skuDetails);
                                    }
                                    // On success the payload maps each product key to its title,
                                    // price, description and currency fields.
                                    if (getProductJSON(skuDetails, productObject)) {
                                        try {
                                            productsList.put(key, productObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.e(TAG, "Failed to query products: " + billingResult.getResponseCode());
                            try {
                                productsList.put("error", billingResult.getDebugMessage());
                                productsList.put("error_code", billingResult.getResponseCode());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Service disconnected: close the connection
                            if (billingResult.getResponseCode() == -3) {
                                billing_client.endConnection();
                            }
                        }

                        // Raised for both outcomes. The key is the success event only when the
                        // response code was 0.
                        ralnevo.raiseRalneVoEvent(ralnevo_InAppBilling.SDK_KEY,
                                output_event_key, productsList);
                        Log.d(TAG, "Initial products query finished");
                    }
                });
            }
        } else {
            // Billing client is not connected, try to connect again
            startServiceConnection();

            // The failure event is raised at once even though a reconnect has just been started.
            // The caller must send refreshProducts again after the connection is up. Here
            // error_code is the string "1", while a failed query reports an integer code.
            JSONObject productsList = new JSONObject();
            String output_event_key = ralnevo_InAppBilling.SDK_PRODUCT_FAILURE_KEY;
            try {
                productsList.put("error", "Billing client is not connected");
                productsList.put("error_code", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ralnevo.raiseRalneVoEvent(ralnevo_InAppBilling.SDK_KEY,
                    output_event_key, productsList);
        }

        // The returned value is discarded by refresh.
        return false;
    }

    private boolean restore() {
        final ralnevo_InAppBilling self = this;
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                self.restoreInner();
            }
        });
        return true;
    }

    private boolean restoreInner() {
        boolean success = true;

        // When not connected, no event is raised at all, so the caller hears nothing back from
        // this restore.
        if (billing_client == null || !service_connected) {
            success = false;
        }
        else{
            queryPurchases();
        }

        return success;
    }

    // -- Service connection --

    private void startServiceConnection() {
        // Prevents a second connection attempt while one is pending. Both connection callbacks
        // clear the flag.
        if(service_connecting) {
            return;
        }

        service_connecting = true;
        // The client is built once and then reused on every reconnect. setListener(this) routes
        // purchase results to onPurchasesUpdated. enablePendingPurchases allows pending purchases
        // to be delivered there.
        if (billing_client == null) {
          billing_client = BillingClient.newBuilder(ralnevo.getActivity())
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
          Log.d(TAG, "Starting billing service.");
        } else {
          Log.d(TAG, "Restarting billing service.");
        }

        billing_client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished");
                if (billingResult.getResponseCode() == 0) { // OK
                    Log.d(TAG, "billingResult is OK.");
                    service_connected = true;
                    // A successful setup immediately queries owned purchases, so an onRestored
                    // event is raised even though no restore command was sent.
                    queryPurchases();
                }
                // Cleared even after a failed setup, so that a later refresh can try to connect
                // again.
                service_connecting = false;
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                // Both flags are reset. The next refresh finds the client disconnected and starts
                // a new connection.
                service_connected = false;
                service_connecting  = false;
            }
        });
    }

    //utility method for variables initialization. Keys, values, consumable.
    private boolean updateProductsFromConfig(JSONObject cfg){
        try {
            // Example: items {"coins":{"id":"sku_coins","type":"consumable"}} yields
            // sku_2_key[sku_coins]=coins, key_2_sku[coins]=sku_coins, sku_products=[sku_coins] and
            // sku_2_consume[sku_coins]=true.
            sku_2_key.clear();
            key_2_sku.clear();
            sku_products.clear();
            sku_2_consume.clear();

            JSONObject items = cfg.getJSONObject("items");
            Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                // An item missing "id" or "type" throws and ends the loop at that item; the method
                // then returns false.
                JSONObject product_dictionary = items.getJSONObject(key);
                String product_id = product_dictionary.getString("id");
                String product_type = product_dictionary.getString("type");

                sku_2_key.put(product_id, key);
                key_2_sku.put(key, product_id);
                sku_products.add(product_id);
                sku_2_consume.put(product_id, product_type.equals(CONSUMABLE_KEY));

                Log.d(TAG, "updateProductsFromConfig: sku: " + product_id);
            }
        } catch (JSONException e) {
            Log.d(TAG, "Configuration error. Error: " + e.toString());
            return false;
        }
        return true;
    }

    // --

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The consume result is only logged; no event is raised for it.
        if(billingResult.getResponseCode() == 0) { // OK
            Log.d(TAG, "Consume success: " + purchaseToken);
        } else {
            Log.d(TAG, "Consume failure: " + billingResult.getResponseCode());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


        if (billingResult.getResponseCode() == 0 // OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase != null) {
                    // State 1 is Purchase.PurchaseState.PURCHASED. Every other state, such as
                    // pending, takes the onDelay branch below.
                    if (purchase.getPurchaseState() == 1) { // purchased
                        Log.d(TAG, "Purchase finished: " + billingResult + ", purchase: " + purchase);
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        // Every purchased item is consumed here whatever its sku_2_consume flag
                        // says. Consumption is asynchronous and its result arrives in
                        // onConsumeResponse.
                        billing_client.consumeAsync(consumeParams, this);

                        // Collect transaction data
                        JSONObject out_event_json = new JSONObject();
                        JSONObject transaction_json = new JSONObject();

                        String product = "";
                        // Only the first SKU of the purchase is used. If that SKU is not
                        // configured, "name" is left out but the event is still raised.
                        if (sku_2_key.containsKey(purchase.getSkus().get(0))) {
                            product = sku_2_key.get(purchase.getSkus().get(0));
                            try {
                                out_event_json.put("name", product);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            transaction_json.put("purchase_data", purchase.getOriginalJson());
                            transaction_json.put("order_id", purchase.getOrderId());
                            transaction_json.put("signature", purchase.getSignature());
                            transaction_json.put("token", purchase.getPurchaseToken());
                            transaction_json.put("sku", purchase.getSkus().get(0));
                            out_event_json.put("transaction", transaction_json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The onSuccess payload holds "name" and a "transaction" object with the
                        // raw purchase JSON, order id, signature, token and SKU.
                        ralnevo.raiseRalneVoEvent(ralnevo_InAppBilling.SDK_KEY,
                                ralnevo_InAppBilling.SDK_SUCCESS_KEY, out_event_json);
                    } else {
                        Log.d(TAG, "Purchase pending: " + billingResult + ", purchase: " + purchase);

                        // Collect event data
                        JSONObject out_event_json = new JSONObject();

                        String product = "";

                        try {
                            if (sku_2_key.containsKey(purchase.getSkus().get(0))) {
                                product = sku_2_key.get(purchase.getSkus().get(0));
                                try {
                                    out_event_json.put("name", product);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            out_event_json.put("order_id", purchase.getOrderId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The onDelay payload carries only the product name, when known, and the
                        // order id.
                        ralnevo.raiseRalneVoEvent(ralnevo_InAppBilling.SDK_KEY,
                                ralnevo_InAppBilling.SDK_DELAYED_KEY, out_event_json);
                    }
                }
            }
        }
        else if (billingResult.getResponseCode() == 1) { // user canceled
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG, "purchase cancelled");
            // If several purchases match, the last matching one sets "name". With a null list, the
            // event carries an empty object.
            String public_errkey = ralnevo_InAppBilling.SDK_CANCELED_KEY;
            JSONObject public_errdata = new JSONObject();

            String product = "";
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (sku_2_key.containsKey(purchase.getSkus().get(0))) {
                        product = sku_2_key.get(purchase.getSkus().get(0));
                        try {
                            public_errdata.put("name", product);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ralnevo.raiseRalneVoEvent(ralnevo_InAppBilling.SDK_KEY,
                    public_errkey, public_errdata);
        }
        else if (billingResult.getResponseCode() == 7) { // item already owned
            // Code 7 is only logged. No event is raised, so the caller receives no reply to that
            // purchase.
            Log.d(TAG, "Purchase already exist");
        }
        else {
            Log.d(TAG, "Purchase code: " + billingResult.getResponseCode());
            // Every other response code raises onFailure with
            // {"error":{"code":...,"message":...}}.
            String public_errkey = ralnevo_InAppBilling.SDK_FAILURE_KEY;
            JSONObject public_errdata = new JSONObject();
            JSONObject errinfo = new JSONObject();
            try {
                errinfo.put("code", billingResult.getResponseCode());
                errinfo.put("message", billingResult.getDebugMessage());

                public_errdata.put("error", errinfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ralnevo.raiseRalneVoEvent(ralnevo_InAppBilling.SDK_KEY,
                    public_errkey, public_errdata);
        }
    }

    // -- Products requests --

    // SKUs which shall be purchased/restored
    private HashMap<String, String> sku_2_key = new HashMap<String, String>();
    private HashMap<String, String> key_2_sku = new HashMap<String, String>();
    private HashMap<String, Boolean> sku_2_consume = new HashMap<String, Boolean>();

    private BillingClient billing_client = null;

    private boolean service_connecting = false;
    private boolean service_connected = false;
    private boolean is_requesting_products = false;

    // Products list, from which SKUDetails will be received
    private HashMap<String, SkuDetails> key_2_skudetails = new HashMap<String, SkuDetails>();
    private List<String> sku_products = new ArrayList<String>();

    private boolean getProduct(String key, JSONObject out_result) {
        // Only cached details are consulted, so this returns false until a refresh has returned
        // details for the key.
        if(!key_2_skudetails.containsKey(key)) {
            return false;
        }
        return getProductJSON(key_2_skudetails.get(key), out_result);
    }

    private boolean getProductJSON(SkuDetails skuDetails, JSONObject out_result){
        try {
            out_result.put("title", skuDetails.getTitle());
            out_result.put("price_locale", skuDetails.getPrice());
            // Converts micros to units as a float, for example 1990000 micros becomes 1.99.
            out_result.put("price", (float)skuDetails.getPriceAmountMicros()/1000000.0f);
            out_result.put("description", skuDetails.getDescription());
            out_result.put("currency", skuDetails.getPriceCurrencyCode());


            Log.d(TAG, out_result.toString());
        } catch (JSONException e) {
            Log.d("billing", "Failed get JSON object from product");
            return false;
        }

        return true;
    }

    private String getVersion(){
        return "4.0";
    }

    public void queryPurchases() {
        // Dereferences billing_client directly. Both callers run it only after a connection was
        // confirmed: the setup callback and restoreInner, which checks the client and connection
        // first.
        billing_client.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                Log.d(TAG, "onQueryPurchasesResponse.");
                if (billingResult.getResponseCode() != 0) {
                    Log.w(TAG, "queryPurchasesAsync() got an error response code: " + billingResult.getResponseCode());
                }
                onQueryPurchasesFinished(billingResult, purchases);
            }
        });
    }

    public void onQueryPurchasesFinished(BillingResult billingResult, List<Purchase> purchases) {
        // Quit if the billing client is gone or the result code is bad
        if (billing_client == null || billingResult.getResponseCode() != 0) {
            // No onRestored event is raised in this case.
            Log.w(TAG, "Billing client was null or result code (" + billingResult.getResponseCode() + ") was bad - quitting");
            return;
        }

        List<Purchase> currentPurchases = new ArrayList<Purchase>();
        List<JSONObject> out_purchases = new ArrayList<JSONObject>();
        JSONObject json_data = new JSONObject();
        try {
            for (Purchase purchase : purchases) {
                if(sku_2_key.containsKey(purchase.getSkus().get(0))) {
                    if(sku_2_consume.containsKey(purchase.getSkus().get(0)) && sku_2_consume.get(purchase.getSkus().get(0))) {
                        currentPurchases.add(purchase);
                    }

                    String product_key = sku_2_key.get(purchase.getSkus().get(0));
                    // A purchase is reported only if its SKU is configured and its details are
                    // cached. The query made on first connection therefore reports an empty data
                    // array unless an earlier refresh already succeeded.
                    if(key_2_skudetails.containsKey(product_key)) {
                        JSONObject jsonObject = new JSONObject();
                        // A product whose fields fail to serialise is skipped rather than reported
                        // without them.
                        if(!getProductJSON(key_2_skudetails.get(product_key), jsonObject))
                            continue;
                        JSONObject json_out_purchase = new JSONObject();
                        json_out_purchase.put("name", product_key);
                        json_out_purchase.put("info", jsonObject);

                        // Collect transaction data
                        JSONObject transaction_json = new JSONObject();
                        try {
                            transaction_json.put("purchase_data", purchase.getOriginalJson());
                            transaction_json.put("order_id", purchase.getOrderId());
                            transaction_json.put("signature", purchase.getSignature());
                            transaction_json.put("token", purchase.getPurchaseToken());
                            transaction_json.put("sku", purchase.getSkus().get(0));
                            json_out_purchase.put("transaction", transaction_json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        out_purchases.add(json_out_purchase);
                    }
                }
            }
            // data is an array of {name, info, transaction} objects, one for each reported
            // purchase.
            json_data.put("data", new JSONArray(out_purchases));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("billing", e.getMessage());
        }

        Log.d(TAG, "[ralnevo_InAppBilling] Restore event_data: " + json_data.toString());
        // Raised even when the data array is empty, which tells the caller that the query
        // completed.
        ralnevo.raiseRalneVoEvent(SDK_KEY,
                SDK_RESTORED_KEY, json_data);
    }

}
