/*
 * Drives ralnevo_Facebook through a Harness, against a GraphRequest that setUp resets before each
 * test. logIn sends a permission request, takes the activity the plug-in started for a result, and
 * feeds the chosen result code back through ralnevo.onActivityResult. It then idles so the
 * plug-in's events arrive. The tests cover init, read and publish logins, cancel, error and
 * logout, the SDK version, and Graph calls whose answers depend on path, method, params and
 * whether a token exists.
 */
package org.ralnevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.FacebookSdkVersion;
import com.facebook.GraphRequest;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.Harness;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private Harness h;

    @Before
    public void setUp() {
        // reset is static, so it keeps what one test stored, such as a posted score, from reaching
        // the next.
        GraphRequest.reset();
        h = new Harness(new ralnevo_Facebook());
    }

    /** Asks for a login with the command and answers the started activity with the result code. */
    private void logIn(String command, String permissions, int resultCode) throws JSONException {
        h.call("facebook", command, "{\"permissions\":" + permissions + "}");
        assertTrue(h.ok);
        // The started intent's requestCode is passed back unchanged; a result under any other code
        // is not taken as the login's.
        IntentForResult started = shadowOf(h.activity).getNextStartedActivityForResult();
        // Null data is enough, since the result code alone decides between onLogin, onCancel and
        // onError in these tests.
        ralnevo.onActivityResult(started.requestCode, resultCode, null);
        h.idle();
    }

    /**
     * A set makes the permission comparison independent of order.
     */
    private static HashSet<String> set(JSONArray a) throws JSONException {
        HashSet<String> s = new HashSet<>();
        for (int i = 0; i < a.length(); i++) s.add(a.getString(i));
        return s;
    }

    private JSONObject api(String path, String method, String params, String id) throws JSONException {
        // The params are joined as text, so path, method and id must not contain quotes; the
        // answer is the latest onGraphResponse.
        h.call("facebook", "api", "{\"path\":\"" + path + "\",\"method\":\"" + method + "\",\"params\":" + params + ",\"id\":\"" + id + "\"}");
        return h.last("onGraphResponse");
    }

    @Test
    public void initCommandAnswersTrueOnceThePluginIsStarted() throws JSONException {
        // init succeeds with any config object, even an empty one, and fails only when config is
        // missing.
        h.call("facebook", "init", "{\"config\":{\"id\":\"1234\"}}");
        assertTrue(h.ok);
        h.call("facebook", "init", "{\"config\":{}}");
        assertTrue(h.ok);
        h.call("facebook", "init", "{}");
        assertFalse(h.ok);
    }

    @Test
    public void readLoginRaisesOnLoginAndLeavesTheAskedToken() throws JSONException {
        assertFalse(h.call("facebook", "isLoggedIn", "{}").getBoolean("status"));
        // Before a login, each of these answers an empty result and fails.
        for (String command : List.of("getAccessToken", "getUserID", "getPermissionList")) {
            assertEquals(command, "{}", h.call("facebook", command, "{}").toString());
            assertFalse(command, h.ok);
        }
        // A read login with RESULT_OK raises exactly one onLogin and leaves a token holding
        // exactly the asked permissions.
        logIn("requestReadPermissions", "[\"email\",\"public_profile\"]", Activity.RESULT_OK);
        assertEquals(List.of("facebook onLogin"), h.names());
        assertTrue(h.call("facebook", "isLoggedIn", "{}").getBoolean("status"));
        assertEquals(new HashSet<>(List.of("email", "public_profile")), set(h.call("facebook", "getPermissionList", "{}").getJSONArray("permissions")));
        assertFalse(h.call("facebook", "getAccessToken", "{}").getString("token").isEmpty());
        assertFalse(h.call("facebook", "getUserID", "{}").getString("userID").isEmpty());
    }

    @Test
    public void publishLoginThenLogout() throws JSONException {
        logIn("requestPublishPermissions", "[\"publish_actions\"]", Activity.RESULT_OK);
        // onLogin carries empty data.
        assertEquals("facebook onLogin {}", h.events.get(0));
        assertEquals("[\"publish_actions\"]", h.call("facebook", "getPermissionList", "{}").getJSONArray("permissions").toString());
        // After logout, isLoggedIn answers false.
        h.call("facebook", "logout", "{}");
        assertTrue(h.ok);
        assertFalse(h.call("facebook", "isLoggedIn", "{}").getBoolean("status"));
    }

    @Test
    public void canceledAndFailedLoginsLeaveNoTokenAndEmptyListsStartNothing() throws JSONException {
        // RESULT_CANCELED raises onCancel and RESULT_FIRST_USER raises onError; neither leaves a
        // token.
        logIn("requestReadPermissions", "[\"email\"]", Activity.RESULT_CANCELED);
        logIn("requestPublishPermissions", "[\"publish_actions\"]", Activity.RESULT_FIRST_USER);
        assertEquals(List.of("facebook onCancel", "facebook onError"), h.names());
        assertFalse(h.call("facebook", "isLoggedIn", "{}").getBoolean("status"));

        // A result for another request code is not the login's.
        ralnevo.onActivityResult(1, Activity.RESULT_OK, null);
        h.idle();
        // The count stays at two, so that result raised no login, cancel or error.
        assertEquals(2, h.events.size());

        // An empty permission list fails at once and starts no activity, as the empty queue of
        // started activities confirms.
        h.call("facebook", "requestReadPermissions", "{\"permissions\":[]}");
        assertFalse(h.ok);
        h.call("facebook", "requestPublishPermissions", "{\"permissions\":[]}");
        assertFalse(h.ok);
        assertNull(shadowOf(h.activity).getNextStartedActivityForResult());
    }

    @Test
    public void getVersionAnswersTheSdkBuild() throws JSONException {
        // getVersion answers FacebookSdkVersion.BUILD verbatim.
        assertEquals(FacebookSdkVersion.BUILD, h.call("facebook", "getVersion", "{}").getString("version"));
    }

    @Test
    public void apiAnswersFromPathMethodParamsAndToken() throws JSONException {
        // Without a token, the response for me holds an error, yet onGraphResponse is still raised
        // and tagged with the request id.
        JSONObject r = api("me", "GET", "{}", "q0");
        assertEquals("q0", r.getString("id"));
        assertTrue(r.getJSONObject("response").has("error"));

        logIn("requestReadPermissions", "[\"email\"]", Activity.RESULT_OK);
        String user = h.call("facebook", "getUserID", "{}").getString("userID");
        // With a token, me answers the logged-in user's id. A POSTed score reads back as the
        // string "42" and is gone after DELETE.
        assertEquals(user, api("me", "GET", "{}", "q1").getJSONObject("response").getString("id"));
        assertTrue(api("me/scores", "POST", "{\"score\":42}", "q2").getJSONObject("response").getBoolean("success"));
        r = api("me/scores", "GET", "{}", "q3");
        assertEquals("q3", r.getString("id"));
        assertEquals("42", r.getJSONObject("response").getString("score"));
        assertTrue(api("me/scores", "DELETE", "{}", "q4").getJSONObject("response").getBoolean("success"));
        assertTrue(api("me/scores", "GET", "{}", "q5").getJSONObject("response").has("error"));

        int before = h.events.size();
        // The method is case-sensitive: a lowercase get fails and raises no event.
        h.call("facebook", "api", "{\"path\":\"me\",\"method\":\"get\",\"params\":{},\"id\":\"q6\"}");
        assertFalse(h.ok);
        assertEquals(before, h.events.size());
    }
}
