/*
 * Each line of the command file drives one plug-in command through the core. GameActivity sets a
 * printing event listener, starts the core with one instance of each of eight plug-ins, and passes
 * every lifecycle call, activity result and back press on to it. play sets up that activity, then
 * for each command line calls ralnevo.callCommand, prints the result and idles the main looper so
 * posted work and events run. Any activity started for a result is answered with RESULT_OK.
 * Teardown then passes pause, stop and destroy to the plug-ins.
 */
package org.ralnevo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.galdetia.lib.ralnevo_FirebaseMessaging;
import org.galdetia.lib.ralnevo_InAppBilling;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.admob.ralnevo_Admob;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.ralnevo_Crashlytics;
import org.ralnevo.lib.ralnevo_Facebook;
import org.ralnevo.lib.ralnevo_FirebaseAnalytics;
import org.ralnevo.lib.ralnevo_FirebaseRemoteConfig;
import org.ralnevo.lib.supersonic.ralnevo_Supersonic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game's part, to try the plug-ins by hand under Robolectric: a plain Activity that starts the
 * core with one instance of every plug-in and forwards its lifecycle, activity results and back
 * presses, an engine that prints every event, and a text file of commands (-Dcommands), one
 * "plugin command {json}" a line. Run by the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The listener is set before start so that events raised during each plug-in's init
            // are printed; with no listener, raiseRalneVoEvent only writes them to the debug log.
            ralnevo.setEventListener((plugin, event, data) ->
                    System.out.println("  event " + plugin + " " + event + " " + data));
            // start clears the plug-ins and bound native views of any earlier run, then registers
            // each plug-in under its getName and calls init in this order; a later plug-in with
            // the same name replaces the earlier one in the map.
            ralnevo.start(this, new ralnevo_Admob(), new ralnevo_Supersonic(), new ralnevo_InAppBilling(),
                    new ralnevo_Facebook(), new ralnevo_FirebaseAnalytics(), new ralnevo_Crashlytics(),
                    new ralnevo_FirebaseMessaging(), new ralnevo_FirebaseRemoteConfig());
        }

        @Override
        protected void onStart() {
            super.onStart();
            ralnevo.onStart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            ralnevo.onResume();
        }

        @Override
        protected void onPause() {
            // On the way down the core runs before super, the reverse of onStart and onResume,
            // where super runs first; onStop and onDestroy keep the same order.
            ralnevo.onPause();
            super.onPause();
        }

        @Override
        protected void onStop() {
            ralnevo.onStop();
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            ralnevo.onDestroy();
            super.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ralnevo.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onBackPressed() {
            // The core offers the press to every plug-in and returns true if any consumed it; only
            // when none did does the activity take the default action.
            if (!ralnevo.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Test
    public void play() throws Exception {
        // setup takes the activity through create, start and resume, so the core has started and
        // resumed every plug-in before the first command.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowActivity activity = shadowOf(game.get());
        // The file path defaults to example/commands.txt under the working directory unless
        // -Dcommands is given.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "example/commands.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The split makes at most three words so that JSON containing spaces stays whole; for
            // "iap purchase {\"name\": \"coins\"}" the plug-in is iap, the command purchase and
            // the rest the params. A line needs at least two words.
            String[] words = line.trim().split("\\s+", 3);
            JSONObject result = new JSONObject();
            // With only two words the command gets empty params.
            boolean ok = ralnevo.callCommand(words[0], words[1],
                    new JSONObject(words.length > 2 ? words[2] : "{}"), result);
            System.out.println(line + "\n  -> " + ok + " " + result);
            // Idling runs what the plug-ins posted to the main looper, so their events print under
            // the command that caused them.
            shadowOf(Looper.getMainLooper()).idle();
            // A screen that the plug-in started for a result (the sign-in) is finished with OK.
            ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
            if (started != null) {
                System.out.println("  activity result OK for " + started.intent);
                // The OK result, with an empty Intent, reaches onActivityResult and so every
                // plug-in; the looper is idled again for the events it causes.
                activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Only this teardown gives the plug-ins onPause, onStop and onDestroy.
        game.pause().stop().destroy();
    }
}
