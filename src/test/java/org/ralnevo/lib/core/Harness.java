package org.ralnevo.lib.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Plays the game's part in tests: starts the core on a real Activity with the given plug-ins,
 * sends commands through it and records every event that reaches the engine's listener.
 */
public class Harness {
    public final Activity activity;
    /** Each event as "plugin event data". */
    public final List<String> events = new ArrayList<>();
    /** What the last call answered. */
    public boolean ok;

    public Harness(ralnevo_plugin... plugins) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ralnevo.hack_IronSourceFirstRun = true;
        ralnevo.setEventListener((plugin, event, data) -> events.add(plugin + " " + event + " " + data));
        ralnevo.start(activity, plugins);
    }

    /** Sends one command through the core, then lets the main looper run. */
    public JSONObject call(String plugin, String command, String params) throws JSONException {
        JSONObject result = new JSONObject();
        ok = ralnevo.callCommand(plugin, command, new JSONObject(params), result);
        idle();
        return result;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the content out at width x height px and tells where the view, in its wrapper, sits in it: "left top". */
    public String placeInContent(View view, int width, int height) {
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, width, height);
        View wrapper = (View) view.getParent();
        return (view.getLeft() + wrapper.getLeft()) + " " + (view.getTop() + wrapper.getTop());
    }

    /** The names of the events so far, in order, as "plugin event". */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (String e : events) {
            String[] parts = e.split(" ", 3);
            names.add(parts[0] + " " + parts[1]);
        }
        return names;
    }

    /** The data of the last event of that name, or null. */
    public JSONObject last(String event) throws JSONException {
        for (int i = events.size() - 1; i >= 0; i--) {
            String[] parts = events.get(i).split(" ", 3);
            if (parts[1].equals(event)) {
                return new JSONObject(parts[2]);
            }
        }
        return null;
    }
}
