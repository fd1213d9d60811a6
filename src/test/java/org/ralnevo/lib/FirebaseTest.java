/*
 * Drives the four Firebase plug-ins through Harness and checks them by the events they raise and
 * by their log lines, read back from Robolectric's ShadowLog by tag. newInstall resets messaging
 * and remote config and clears the file property, so each test starts like a fresh install.
 * Analytics tests cover starting once, typed event params, user data, the tracking switch, and the
 * id and token that appear after onStart. Crashlytics tests cover typed keys and refused input.
 * Messaging tests cover launch extras and topics. Remote config tests cover fetching from a JSON
 * file, activation, defaults and developer mode.
 */
package org.ralnevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.galdetia.lib.ralnevo_FirebaseMessaging;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.Harness;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    /**
     * The plug-in names by which the core routes each command.
     */
    static final String A = "firebase_analytics", C = "crashlytics", M = "firebase_messaging", RC = "firebase_remote_config";
    /**
     * System property giving the JSON file that a fetch reads as the remote values; with it unset,
     * fetch raises onFailed.
     */
    static final String FILE = "firebase.remoteconfig.file";

    @Before
    public void newInstall() {
        FirebaseMessaging.reset();
        FirebaseRemoteConfig.reset();
        // Without clearing it, a file set by one test would feed the next test's fetch.
        System.clearProperty(FILE);
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        // Keeps only each message, in logging order, so whole sequences can be compared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void analyticsStartsOnceAndLogsTypedEvents() throws JSONException {
        ralnevo_FirebaseAnalytics plugin = new ralnevo_FirebaseAnalytics();
        Harness h = new Harness(plugin);
        // The same instance is started again and then given init, yet the logs show a single
        // FirebaseApp line and a single "started", so repeated starts do not repeat setup.
        ralnevo.start(h.activity, plugin);
        h.call(A, "init", "{}");
        assertTrue(h.ok);
        assertEquals(1, logs("FirebaseApp").size());
        assertEquals(List.of("started"), logs("FirebaseAnalytics"));

        // Params are typed from their values: the integer 3 logs as Long, the string "0.5" as
        // Double because it parses as a number, and "abc" stays a String.
        h.call(A, "logEvent", "{\"event_name\":\"level\",\"params\":{\"score\":3,\"ratio\":\"0.5\",\"name\":\"abc\"}}");
        assertTrue(h.ok);
        String event = logs("FirebaseAnalytics").get(1);
        assertTrue(event, event.startsWith("event level ") && event.contains(" score=3 (Long)")
                && event.contains(" ratio=0.5 (Double)") && event.contains(" name=abc (String)"));
        // logEvent fails without params.
        h.call(A, "logEvent", "{\"event_name\":\"level\"}");
        assertFalse(h.ok);
    }

    @Test
    public void analyticsUserAndTrackingSwitch() throws JSONException {
        Harness h = new Harness(new ralnevo_FirebaseAnalytics());
        h.call(A, "setUserId", "{\"user_id\":\"u1\"}");
        h.call(A, "setUserProperty", "{\"params\":{\"level\":7,\"mode\":\"hard\"}}");
        // With tracking off, setUserId for u2 and the "lost" event still answer ok but log
        // nothing; after tracking is turned back on, "collection on" and later events are logged
        // again.
        h.call(A, "enableTracking", "{\"enable\":false}");
        h.call(A, "setUserId", "{\"user_id\":\"u2\"}");
        h.call(A, "logEvent", "{\"event_name\":\"lost\",\"params\":{}}");
        assertTrue(h.ok);
        h.call(A, "enableTracking", "{\"enable\":true}");
        h.call(A, "logEvent", "{\"event_name\":\"won\",\"params\":{}}");
        assertEquals(List.of("started", "user id u1", "user property level=7", "user property mode=hard",
                "collection off", "collection on", "event won"), logs("FirebaseAnalytics"));
        h.call(A, "enableTracking", "{}");
        assertFalse(h.ok);
        h.call(A, "setUserId", "{}");
        assertFalse(h.ok);
        // params must be an object; a number fails.
        h.call(A, "setUserProperty", "{\"params\":7}");
        assertFalse(h.ok);
    }

    @Test
    public void analyticsIdAndTokenOnceStarted() throws JSONException {
        Harness h = new Harness(new ralnevo_FirebaseAnalytics());
        // Before onStart, the id and token both answer the string "undefined".
        assertEquals("undefined", h.call(A, "getId", "{}").getString("id"));
        assertEquals("undefined", h.call(A, "getToken", "{}").getString("token"));
        // onStart obtains both, and idling lets the posted results land; the token then equals the
        // one FirebaseMessaging gives.
        ralnevo.onStart();
        h.idle();
        String id = h.call(A, "getId", "{}").getString("id");
        String token = h.call(A, "getToken", "{}").getString("token");
        assertNotEquals("undefined", id);
        Task<String> messaging = FirebaseMessaging.getInstance().getToken();
        h.idle();
        assertEquals(messaging.getResult(), token);

        // A new plug-in instance gets the same id and token as the first, so these are not tied to
        // one instance.
        Harness again = new Harness(new ralnevo_FirebaseAnalytics());
        ralnevo.onStart();
        again.idle();
        assertEquals(id, again.call(A, "getId", "{}").getString("id"));
        assertEquals(token, again.call(A, "getToken", "{}").getString("token"));
    }

    @Test
    public void crashlyticsKeepsLinesTypedKeysAndUser() throws JSONException {
        Harness h = new Harness(new ralnevo_Crashlytics());
        // One call per Crashlytics setter. The expected logs show each value's type: setInt turns
        // 2.9 into 2 as Integer, and setFloat keeps 0.5 as Float.
        String[][] calls = {{"log", "{\"msg\":\"hi\"}"}, {"setBool", "{\"key\":\"b\",\"value\":true}"},
                {"setDouble", "{\"key\":\"d\",\"value\":0.5}"}, {"setFloat", "{\"key\":\"f\",\"value\":0.5}"},
                {"setInt", "{\"key\":\"i\",\"value\":2.9}"}, {"setString", "{\"key\":\"s\",\"value\":\"abc\"}"},
                {"setUserIdentifier", "{\"identifier\":\"u1\"}"}};
        for (String[] call : calls) {
            h.call(C, call[0], call[1]);
            assertTrue(call[0], h.ok);
        }
        assertEquals(List.of("log hi", "key b=true (Boolean)", "key d=0.5 (Double)", "key f=0.5 (Float)",
                "key i=2 (Integer)", "key s=abc (String)", "user id u1"), logs("FirebaseCrashlytics"));
    }

    @Test
    public void crashlyticsRefusesMissingParamsUnknownCommandsAndNames() throws JSONException {
        Harness h = new Harness(new ralnevo_Crashlytics());
        for (String command : new String[] {"log", "setBool", "setDouble", "setFloat", "setInt", "setString",
                "setUserIdentifier", "setUserName", "setUserEmail", "crash"}) {
            h.call(C, command, "{}");
            assertFalse(command, h.ok);
        }
        // setBool refuses a non-boolean string, setUserName and setUserEmail fail even with their
        // param, and nothing at all is logged.
        h.call(C, "setBool", "{\"key\":\"b\",\"value\":\"maybe\"}");
        assertFalse(h.ok);
        h.call(C, "setUserName", "{\"name\":\"n\"}");
        assertFalse(h.ok);
        h.call(C, "setUserEmail", "{\"email\":\"e\"}");
        assertFalse(h.ok);
        assertEquals(List.of(), logs("FirebaseCrashlytics"));
    }

    @Test
    public void messagingLogsLaunchExtrasAndChangesTopics() throws JSONException {
        Harness h = new Harness();
        // The launch intent's extras are logged as JSON under the cocos2d tag when the plug-in
        // starts.
        h.activity.setIntent(new Intent().putExtra("campaign", "spring"));
        ralnevo.start(h.activity, new ralnevo_FirebaseMessaging());
        assertEquals(List.of("URL HASH: {\"campaign\":\"spring\"}"), logs("cocos2d"));

        // Each change logs the topic set after it: [news], then [news, sale], then [sale];
        // usubscribeFromTopic is the command's name as the plug-in takes it.
        h.call(M, "subscribeToTopic", "{\"topic\":\"news\"}");
        h.call(M, "subscribeToTopic", "{\"topic\":\"sale\"}");
        h.call(M, "usubscribeFromTopic", "{\"topic\":\"news\"}");
        assertTrue(h.ok);
        assertEquals(List.of("subscribed news, topics [news]", "subscribed sale, topics [news, sale]",
                "unsubscribed news, topics [sale]"), logs("FirebaseMessaging"));
        h.call(M, "subscribeToTopic", "{}");
        assertFalse(h.ok);
        h.call(M, "usubscribeFromTopic", "{}");
        assertFalse(h.ok);
    }

    static Object get(Harness h, String command, String key) throws JSONException {
        // Returns value untyped, so the asserts compare a Long, Double, Boolean or String
        // directly.
        return h.call(RC, command, "{\"key\":\"" + key + "\"}").get("value");
    }

    @Test
    public void remoteConfigAnswersActiveThenDefaultsThenEmpty() throws Exception {
        Path server = Files.createTempFile("remote", ".json");
        server.toFile().deleteOnExit();
        // fetch reads this file as the remote values, but they take effect only after
        // activateFetched.
        Files.writeString(server, "{\"flag\":true,\"level_max\":9,\"level_name\":\"hard\"}");
        System.setProperty(FILE, server.toString());
        Harness h = new Harness(new ralnevo_FirebaseRemoteConfig());
        h.call(RC, "setDefaults", "{\"params\":{\"level_max\":5,\"level_min\":1,\"ratio\":0.5}}");
        h.call(RC, "fetch", "{\"expiration_duration\":0}");
        assertEquals(List.of(RC + " onSuccess"), h.names());
        // Fetched but not activated, so level_max still answers the default 5.
        assertEquals(5L, get(h, "getLong", "level_max"));

        h.call(RC, "activateFetched", "{}");
        assertTrue(h.ok);
        // After activation the fetched 9 wins over the default 5, while level_min and ratio,
        // present only in the defaults, still answer.
        assertEquals(9L, get(h, "getLong", "level_max"));
        assertEquals(1L, get(h, "getLong", "level_min"));
        assertEquals(true, get(h, "getBoolean", "flag"));
        assertEquals(0.5, get(h, "getDouble", "ratio"));
        assertEquals("hard", get(h, "getString", "level_name"));
        // An unknown key answers its type's empty value: false, 0.0, 0 and the empty string.
        assertEquals(List.of(false, 0.0, 0L, ""), List.of(get(h, "getBoolean", "x"), get(h, "getDouble", "x"),
                get(h, "getLong", "x"), get(h, "getString", "x")));
        // Keys come from both fetched values and defaults, sorted, with level_max appearing once
        // although both hold it.
        assertEquals("[\"level_max\",\"level_min\",\"level_name\"]",
                h.call(RC, "getKeysByPrefix", "{\"prefix\":\"level_\"}").get("keys").toString());
    }

    @Test
    public void remoteConfigFetchFailsWithoutServerFileAndRefusesMissingParams() throws JSONException {
        Harness h = new Harness(new ralnevo_FirebaseRemoteConfig());
        // With no file property, fetch still answers ok but raises onFailed naming the property; a
        // path that does not exist is named in the error too.
        h.call(RC, "fetch", "{\"expiration_duration\":0}");
        assertTrue(h.ok);
        assertTrue(h.last("onFailed").getString("error").contains(FILE));
        System.setProperty(FILE, "/no/such/remote.json");
        h.call(RC, "fetch", "{\"expiration_duration\":0}");
        assertTrue(h.last("onFailed").getString("error").contains("/no/such/remote.json"));
        assertEquals(List.of(RC + " onFailed", RC + " onFailed"), h.names());

        // Each of these commands fails when its params are missing.
        for (String command : new String[] {"fetch", "setDefaults", "setDeveloperMode", "getBoolean", "getString",
                "getDouble", "getLong", "getKeysByPrefix"}) {
            h.call(RC, command, "{}");
            assertFalse(command, h.ok);
        }
    }

    @Test
    public void remoteConfigDeveloperModeAppliesSettings() throws JSONException {
        Harness h = new Harness(new ralnevo_FirebaseRemoteConfig());
        // Each call applies the settings again and logs the flag it was given.
        h.call(RC, "setDeveloperMode", "{\"flag\":true}");
        assertTrue(h.ok);
        h.call(RC, "setDeveloperMode", "{\"flag\":false}");
        assertEquals(List.of("settings applied, developer mode true", "settings applied, developer mode false"),
                logs("FirebaseRemoteConfig"));
    }
}
