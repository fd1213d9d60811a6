/*
 * Tests the core on its own, with one small plug-in: command routing, event delivery to the
 * listener, lifecycle forwarding, and native-view ids. Each test builds a Harness, which starts
 * the core on a Robolectric Activity with the plug-ins it is given.
 */
package org.ralnevo.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RalnevoTest {

    /** Answers "ping" with a result and an event, and counts what the core forwards. */
    static class Echo implements ralnevo_plugin {
        Activity activity;
        String lifecycle = "";

        public void init(Activity activity) { this.activity = activity; }
        public void onResume() { lifecycle += "resume "; }
        public void onPause() { lifecycle += "pause "; }
        public void onStart() { lifecycle += "start "; }
        public void onStop() { lifecycle += "stop "; }
        public void onDestroy() { lifecycle += "destroy "; }
        /**
         * Returns true, so the core's onActivityResult can report that a plug-in handled the
         * result.
         */
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) { lifecycle += "result" + requestCode + " "; return true; }
        public boolean onBackPressed() { lifecycle += "back "; return false; }
        public String getName() { return "echo"; }

        /**
         * The result is filled and the event raised before the command name is checked, so any
         * command with a "text" parameter does both. Only "ping" returns true. A missing "text"
         * throws JSONException before any event is raised and returns false.
         */
        public boolean callCommand(String command, JSONObject params, JSONObject result) {
            try {
                result.put("pong", params.getString("text"));
                ralnevo.raiseRalneVoEvent(getName(), "onPing", params);
                return command.equals("ping");
            } catch (JSONException e) {
                return false;
            }
        }
    }

    @Test
    public void routesCommandsAndEventsAndFailsUnknownPlugins() throws JSONException {
        Echo echo = new Echo();
        Harness h = new Harness(echo);
        assertEquals(h.activity, echo.activity);

        JSONObject result = h.call("echo", "ping", "{\"text\":\"hi\"}");
        assertTrue(h.ok);
        assertEquals("hi", result.getString("pong"));
        // The event data is the params object as given to the command.
        assertEquals("echo onPing {\"text\":\"hi\"}", h.events.get(0));

        // An unknown plug-in name fails the call and raises nothing, so the event count stays at
        // 1.
        h.call("nobody", "ping", "{\"text\":\"hi\"}");
        assertFalse(h.ok);
        assertEquals(1, h.events.size());
    }

    @Test
    public void forwardsLifecycleResultsAndBackPresses() {
        Echo echo = new Echo();
        new Harness(echo);
        ralnevo.onStart();
        ralnevo.onResume();
        assertTrue(ralnevo.onActivityResult(7, Activity.RESULT_OK, null));
        assertFalse(ralnevo.onBackPressed());
        ralnevo.onPause();
        ralnevo.onStop();
        ralnevo.onDestroy();
        // Each forwarded call reaches the plug-in once, in the order the core was called.
        assertEquals("start resume result7 back pause stop destroy ", echo.lifecycle);
    }

    @Test
    public void bindsNativeViewsUnderNewIds() {
        new Harness();
        String[] calls = {""};
        IRalnevoNativeViewListener view = new IRalnevoNativeViewListener() {
            public void setFrame(float x, float y, float w, float h) { calls[0] += "frame "; }
            public void setScale(float scale) { }
            public float getHeight() { return 50; }
            public float getWidth() { return 320; }
            public void setVisibility(boolean visible) { }
            public void removeView() { calls[0] += "removed "; }
        };
        // The same listener can be bound twice and gets a new id each time.
        int first = ralnevo.bindNativeView(null, "a", view);
        int second = ralnevo.bindNativeView(null, "b", view);
        assertTrue(first >= 0);
        assertTrue(second != first);
        ralnevo.getNativeView(second).setFrame(1, 2, 3, 4);
        // Removing an id calls the listener's removeView and makes the id look up to null.
        ralnevo.removeNativeView(second);
        assertEquals(null, ralnevo.getNativeView(second));
        assertEquals("frame removed ", calls[0]);
    }
}
