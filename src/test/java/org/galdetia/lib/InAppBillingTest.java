/*
 * Drives ralnevo_InAppBilling through a Harness, sending commands and reading the raised events,
 * against a BillingClient whose store and purchase answers the tests set. setUp resets that store
 * before every test. start() connects with a three-item catalogue, loads its details and clears
 * the events, so assertions see only what later commands raise. The tests cover connecting and
 * restoring, product details, failure before a connection, each kind of purchase answer, restoring
 * owned items, and the debug and version commands.
 */
package org.galdetia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.Harness;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    /**
     * Three items under config.items, keyed by the game's name and mapped to a store id and type;
     * the tests expect gems_50 to get no details, so only coins and noads ever come back.
     */
    static final String CONFIG = "{\"config\":{\"items\":{"
            + "\"coins\":{\"id\":\"coins_100\",\"type\":\"consumable\"},"
            + "\"noads\":{\"id\":\"no_ads\",\"type\":\"non_consumable\"},"
            + "\"gems\":{\"id\":\"gems_50\",\"type\":\"consumable\"}}}}";

    Harness h;

    @Before
    public void setUp() {
        // resetStore is static, so without this call the purchases given or answers set in one
        // test would reach the next.
        BillingClient.resetStore();
        h = new Harness(new ralnevo_InAppBilling());
    }

    /** Connects, loads the catalogue's details. */
    void start() throws JSONException {
        h.call("iap", "init", CONFIG);
        h.call("iap", "refreshProducts", CONFIG);
        h.events.clear();
    }

    @Test
    public void initConnectsAndRestores() throws JSONException {
        h.call("iap", "init", CONFIG);
        assertTrue(h.ok);
        // init connects and restores at once; with nothing owned, onRestored carries an empty data
        // array.
        assertEquals(Arrays.asList("iap onRestored"), h.names());
        assertEquals(0, h.last("onRestored").getJSONArray("data").length());

        h = new Harness(new ralnevo_InAppBilling());
        // A config without items makes init fail.
        h.call("iap", "init", "{\"config\":{}}");
        assertFalse(h.ok);
    }

    @Test
    public void refreshProductsAndGetProduct() throws JSONException {
        h.call("iap", "init", CONFIG);
        h.call("iap", "refreshProducts", CONFIG);
        // One entry per item that got details, so two. price holds the decimal, price_locale the
        // formatted text, and currency can differ by item: coins is USD, noads EUR.
        JSONObject products = h.last("onProductRequestSuccess");
        assertEquals(2, products.length());
        assertFalse(products.has("gems"));
        JSONObject coins = products.getJSONObject("coins");
        assertEquals("100 Coins", coins.getString("title"));
        assertEquals("$0.99", coins.getString("price_locale"));
        assertEquals(0.99, coins.getDouble("price"), 1e-6);
        assertEquals("A pouch of 100 coins", coins.getString("description"));
        assertEquals("USD", coins.getString("currency"));
        assertEquals("EUR", products.getJSONObject("noads").getString("currency"));

        JSONObject product = h.call("iap", "getProduct", "{\"key\":\"noads\"}");
        assertTrue(h.ok);
        assertEquals("Remove Ads", product.getString("title"));
        assertEquals(2.49, product.getDouble("price"), 1e-6);
        // getProduct fails for a key that has no loaded details.
        h.call("iap", "getProduct", "{\"key\":\"gems\"}");
        assertFalse(h.ok);
    }

    @Test
    public void refreshFailsUntilConnected() throws JSONException {
        h.call("iap", "getProduct", "{\"key\":\"coins\"}");
        assertFalse(h.ok);
        // Before init the refresh raises onProductRequestFailure with error_code "1", followed by
        // onRestored, so the refresh also connects; the second refresh then succeeds.
        h.call("iap", "refreshProducts", CONFIG);
        assertEquals(Arrays.asList("iap onProductRequestFailure", "iap onRestored"), h.names());
        JSONObject failure = h.last("onProductRequestFailure");
        assertEquals("Billing client is not connected", failure.getString("error"));
        assertEquals("1", failure.getString("error_code"));
        h.call("iap", "refreshProducts", CONFIG);
        assertTrue(h.last("onProductRequestSuccess").has("coins"));
    }

    @Test
    public void purchaseIsCanceledWhileUnpaid() throws JSONException {
        start();
        // With no answer set, a purchase comes back canceled. The command still succeeds and only
        // onCanceled is raised. Buying gems adds no event, since gems has no details.
        h.call("iap", "purchase", "{\"name\":\"coins\"}");
        assertTrue(h.ok);
        assertEquals(Arrays.asList("iap onCanceled"), h.names());
        h.call("iap", "purchase", "{\"name\":\"gems\"}");
        assertEquals(1, h.events.size());
    }

    @Test
    public void purchaseAnswersWhatATestSets() throws JSONException {
        start();
        // Once answerPurchased is set, purchases succeed. The transaction's sku, order_id and
        // token match productId, orderId and purchaseToken inside purchase_data. The consumable
        // coins is not among the restored items afterwards.
        BillingClient.answerPurchased();
        h.call("iap", "purchase", "{\"name\":\"coins\"}");
        JSONObject success = h.last("onSuccess");
        assertEquals("coins", success.getString("name"));
        JSONObject t = success.getJSONObject("transaction");
        JSONObject data = new JSONObject(t.getString("purchase_data"));
        assertEquals("coins_100", t.getString("sku"));
        assertEquals(data.getString("productId"), t.getString("sku"));
        assertEquals(data.getString("orderId"), t.getString("order_id"));
        assertEquals(data.getString("purchaseToken"), t.getString("token"));
        assertFalse(t.getString("signature").isEmpty());
        h.call("iap", "restoreProducts", "{}");
        assertEquals(0, h.last("onRestored").getJSONArray("data").length());

        // A pending answer raises onDelay with an order id of its own, not the earlier one.
        BillingClient.answerPending();
        h.call("iap", "purchase", "{\"name\":\"noads\"}");
        JSONObject delay = h.last("onDelay");
        assertEquals("noads", delay.getString("name"));
        assertFalse(delay.getString("order_id").equals(t.getString("order_id")));

        // An error answer passes its code and message through unchanged as onFailure's error
        // object.
        BillingClient.answerError(6, "Fatal error");
        h.call("iap", "purchase", "{\"name\":\"coins\"}");
        assertEquals("{\"code\":6,\"message\":\"Fatal error\"}", h.last("onFailure").getJSONObject("error").toString());

        // Once no_ads is owned, buying it again raises nothing, and a coins purchase now comes
        // back canceled, with no onSuccess.
        BillingClient.givePurchase("no_ads");
        h.events.clear();
        h.call("iap", "purchase", "{\"name\":\"noads\"}");
        assertEquals(0, h.events.size());
        h.call("iap", "purchase", "{\"name\":\"coins\"}");
        assertEquals(Arrays.asList("iap onCanceled"), h.names());
        assertNull(h.last("onSuccess"));
    }

    @Test
    public void restoreProductsAnswersOwnedPurchasesWithDetails() throws JSONException {
        // Only owned purchases that match a catalogue item with details are restored. gems_50 has
        // no details and "other" is not in the catalogue, so only noads comes back, with its info
        // and transaction.
        BillingClient.givePurchase("no_ads");
        BillingClient.givePurchase("gems_50");
        BillingClient.givePurchase("other");
        start();
        h.call("iap", "restoreProducts", "{}");
        assertTrue(h.ok);
        JSONArray data = h.last("onRestored").getJSONArray("data");
        assertEquals(1, data.length());
        JSONObject restored = data.getJSONObject(0);
        assertEquals("noads", restored.getString("name"));
        assertEquals("Remove Ads", restored.getJSONObject("info").getString("title"));
        assertEquals("no_ads", restored.getJSONObject("transaction").getString("sku"));
    }

    @Test
    public void setDebugAndGetVersion() throws JSONException {
        // setDebug fails without a debug value; getVersion answers "4.0".
        h.call("iap", "setDebug", "{\"debug\":true}");
        assertTrue(h.ok);
        h.call("iap", "setDebug", "{}");
        assertFalse(h.ok);
        assertEquals("4.0", h.call("iap", "getVersion", "{}").getString("version"));
    }
}
