package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A plug-in that the core drives: it gets the Activity once, the Activity's lifecycle, and the
 * engine's commands by its name.
 */
public interface ralnevo_plugin {
    void init(Activity activity);

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    String getName();

    boolean callCommand(String command, JSONObject params, JSONObject result);
}
