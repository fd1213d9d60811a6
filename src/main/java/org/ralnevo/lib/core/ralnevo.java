package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The core that the game drives. The game's Activity starts it with the plug-ins and forwards its
 * lifecycle here; the engine sends commands to a plug-in by name, receives the plug-ins' events
 * through one listener, and reaches each bound native view by its id.
 */
public class ralnevo {

    /**
     * The engine's side of the events that the plug-ins raise.
     */
    public interface IRalnevoEventListener {
        void onEvent(String plugin, String event, JSONObject data);
    }

    private static final String TAG = "ralnevo";

    /**
     * Stays true until a plug-in clears it.
     */
    public static boolean hack_IronSourceFirstRun = true;

    private static Activity activity;
    private static final Map<String, ralnevo_plugin> plugins = new LinkedHashMap<>();
    private static final Map<Integer, IRalnevoNativeViewListener> nativeViews = new ConcurrentHashMap<>();
    private static int nextNativeViewId = 0;
    private static IRalnevoEventListener eventListener;

    /**
     * Takes the game's Activity and its plug-ins, each registered under its name and given init.
     */
    public static void start(Activity gameActivity, ralnevo_plugin... gamePlugins) {
        activity = gameActivity;
        plugins.clear();
        nativeViews.clear();
        for (ralnevo_plugin plugin : gamePlugins) {
            plugins.put(plugin.getName(), plugin);
            plugin.init(gameActivity);
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setEventListener(IRalnevoEventListener listener) {
        eventListener = listener;
    }

    /**
     * Routes a command to the plug-in of that name. An unknown name fails.
     */
    public static boolean callCommand(String plugin, String command, JSONObject params, JSONObject result) {
        ralnevo_plugin target = plugins.get(plugin);
        if (target == null) {
            Log.w(TAG, "no plug-in named " + plugin);
            return false;
        }
        return target.callCommand(command, params, result);
    }

    public static void raiseRalneVoEvent(String plugin, String event, JSONObject data) {
        IRalnevoEventListener listener = eventListener;
        if (listener == null) {
            Log.d(TAG, "event " + plugin + " " + event + " " + data);
        } else {
            listener.onEvent(plugin, event, data);
        }
    }

    public static void onStart() {
        for (ralnevo_plugin plugin : plugins.values()) {
            plugin.onStart();
        }
    }

    public static void onResume() {
        for (ralnevo_plugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }

    public static void onPause() {
        for (ralnevo_plugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    public static void onStop() {
        for (ralnevo_plugin plugin : plugins.values()) {
            plugin.onStop();
        }
    }

    public static void onDestroy() {
        for (ralnevo_plugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    /**
     * Every plug-in gets the result; true when any of them handled it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (ralnevo_plugin plugin : plugins.values()) {
            handled |= plugin.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    /**
     * Every plug-in gets the back press; true when any of them consumed it.
     */
    public static boolean onBackPressed() {
        boolean consumed = false;
        for (ralnevo_plugin plugin : plugins.values()) {
            consumed |= plugin.onBackPressed();
        }
        return consumed;
    }

    /**
     * Gives the view a new id, 0 and up, by which the engine reaches its listener.
     */
    public static synchronized int bindNativeView(Object view, String name, IRalnevoNativeViewListener listener) {
        int id = nextNativeViewId++;
        nativeViews.put(id, listener);
        Log.d(TAG, "bound native view " + id + " " + name + " " + view);
        return id;
    }

    /**
     * The bound view of that id, or null; the engine calls it on the UI thread.
     */
    public static IRalnevoNativeViewListener getNativeView(int id) {
        return nativeViews.get(id);
    }

    public static void removeNativeView(int id) {
        IRalnevoNativeViewListener listener = nativeViews.remove(id);
        if (listener != null) {
            listener.removeView();
        }
    }
}
