/*
 * Robolectric tests that drive the AdMob plug-in only through the core's command and event path,
 * using Harness as the game. `start` turns a compact "name:type" placement string into an init
 * config and builds a new plug-in and Harness. The helpers then send commands by name and read
 * back the events the Harness recorded. Every helper reads `h` or `admob`, so each test must call
 * `start` first. `idle` moves the main looper's clock forward, so delayed work such as timers and
 * deferred layout runs; `Harness.call` only runs what is already due.
 */
package org.ralnevo.lib.admob;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.Harness;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    /**
     * Events are expected to carry this adapter class name as their ad_source, so tests compare
     * against it instead of a literal.
     */
    static final String SRC = AdMobAdapter.class.getName();
    ralnevo_Admob admob;
    Harness h;
    /**
     * One placement of each of the four kinds. `start` splits it on spaces and then on colons.
     */
    static final String ALL = "top:banner inter:interstitial video:rewarded card:native";

    /** Inits admob through the core: placements "name:type ..." (a bare name has no type), one ad unit id. */
    void start(boolean adaptive, String id, String placements) throws Exception {
        admob = new ralnevo_Admob();
        h = new Harness(admob);
        String p = "";
        // For id "u", "top:banner" becomes ,'top':{'type':'banner','id':'u'} and a bare "bad"
        // becomes ,'bad':{'id':'u'}. The leading comma is dropped by substring(1), and org.json
        // accepts the single quotes.
        for (String placement : placements.split(" ")) {
            String[] k = placement.split(":");
            p += ",'" + k[0] + "':{" + (k.length > 1 ? "'type':'" + k[1] + "'," : "") + "'id':'" + id + "'}";
        }
        call("init", "{'config':{'appid':'app','adaptive_banner_size':" + adaptive + ",'placements':{" + p.substring(1) + "}}}");
    }

    /**
     * `Harness.call` idles the looper after the command, so events raised by posted work are
     * already in the list when this returns.
     */
    JSONObject call(String command, String params) throws Exception {
        return h.call("admob", command, params);
    }

    /**
     * Both name and placement_id get the same value, so the command finds the placement whichever
     * key it reads.
     */
    JSONObject named(String command, String name) throws Exception {
        return call(command, "{'name':'" + name + "','placement_id':'" + name + "'}");
    }

    boolean ready(String name) throws Exception {
        return named("isReady", name).getBoolean("is_ready");
    }

    /**
     * `Harness.last` returns null when no event matches, so this throws instead of returning null.
     * Use it only for events the test expects to exist.
     */
    String get(String event, String key) throws Exception {
        return h.last(event).getString(key);
    }

    /**
     * Unlike `Harness.idle`, this advances the fake clock by the given minutes, running every
     * delayed task that falls due within that span.
     */
    void idle(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /**
     * Matches whole "admob event" names, so an event from another plug-in with the same name is
     * not counted.
     */
    int count(String event) {
        return Collections.frequency(h.names(), "admob " + event);
    }

    /**
     * For example, "admob onRewardedVideoAdLoaded" becomes "onRewardedVideoAdLoaded", and names
     * are comma-joined in arrival order.
     */
    String names() {
        return String.join(",", h.names()).replace("admob ", "");
    }

    @Test
    public void initLoadsRewardedAndCacheAdLoadsEachKind() throws Exception {
        // Init alone loads only the rewarded placement; the other three wait for cacheAd, so only
        // one event is expected here.
        start(false, "u", ALL);
        assertEquals("onRewardedVideoAdLoaded", names());
        assertTrue(ready("video") && !ready("top") && !ready("inter") && !ready("card") && !ready("nobody"));
        for (String name : asList("top", "inter", "card")) named("cacheAd", name);
        assertEquals("onRewardedVideoAdLoaded,adViewDidReceiveAd,interstitialDidReceiveAd,nativeDidReceiveAd", names());
        // The "ad" field differs by kind: the banner event carries the placement name "top", the
        // interstitial one carries the ad unit id "u", and the native one carries "card" plus its
        // source.
        assertEquals("top u card " + SRC, get("adViewDidReceiveAd", "ad") + " " + get("interstitialDidReceiveAd", "ad") + " "
                + get("nativeDidReceiveAd", "ad") + " " + get("nativeDidReceiveAd", "ad_source"));
        assertTrue(ready("top") && ready("inter") && ready("card"));
    }

    @Test
    public void refusedLoadsUnknownNamesAndInitStoppingAtABadPlacement() throws Exception {
        // An empty ad unit id makes every load fail. The untyped "bad" comes before "late", and
        // the later checks expect "late" to be unknown, so init stops at the bad placement.
        start(false, "", ALL + " bad late:banner");
        // "inter" is cached twice, which is why two interstitial failures are expected.
        for (String name : asList("top", "inter", "card", "inter", "video")) named("cacheAd", name);
        assertTrue(get("adViewDidFailToReceiveAdWithError", "error").contains("empty ad unit id"));
        assertEquals("card", get("nativeDidFailToReceiveAdWithError", "ad"));
        assertEquals(2, count("interstitialDidFailToReceiveAdWithError"));
        assertEquals(2, count("onRewardedVideoAdShowFailed"));

        // Clearing here means any event seen afterwards could only come from the unknown or
        // never-registered names.
        h.events.clear();
        for (String command : asList("cacheAd", "showAd", "hideAd")) {
            named(command, "late");
            named(command, "nobody");
        }
        assertTrue(h.events.isEmpty());
        // Unknown names answer with sentinel values (id -1, width 0) instead of raising events.
        assertEquals(-1, named("getBannerAd", "nobody").getInt("id"));
        assertEquals(-1, named("createNativeAd", "nobody").getInt("id"));
        assertEquals(0, named("bannerSize", "nobody").getInt("width"));
    }

    @Test
    public void showAdPlaysFullScreenAdsThenReloads() throws Exception {
        start(false, "u", ALL);
        named("cacheAd", "inter");
        h.events.clear();
        // The log_name given to showAd is echoed in the dismiss event. The next show has none and
        // gets the placement name instead.
        call("showAd", "{'name':'inter','log_name':'level1'}");
        assertEquals("interstitialWillPresentScreen,interstitialDidDismissScreen,interstitialDidReceiveAd", names());
        assertEquals("level1", get("interstitialDidDismissScreen", "log_name"));
        named("showAd", "inter");
        assertEquals("inter", get("interstitialDidDismissScreen", "log_name"));
        h.events.clear();
        named("showAd", "video");
        assertEquals("onRewardedVideoAdOpened,onRewardedVideoAdStarted,onRewardedVideoAdEnded,onRewardedVideoAdRewarded,"
                + "onRewardedVideoAdClosed,onRewardedVideoAdLoaded", names());
        assertEquals("{\"placement\":\"video\",\"ad_source\":\"" + SRC + "\",\"reward_name\":\"reward\",\"reward_amount\":1}",
                h.last("onRewardedVideoAdRewarded").toString());

        // Before the looper runs: a load of the pending name is refused, a second show fails.
        h.events.clear();
        // Calling the core directly skips `Harness.idle`, so all three commands run before any
        // posted work: the cacheAd is refused and the second show fails.
        for (String command : asList("showAd", "cacheAd", "showAd")) {
            ralnevo.callCommand("admob", command, new JSONObject("{'name':'inter'}"), new JSONObject());
        }
        h.idle();
        // The product is 1 only when each count is exactly 1: one presentation and one failed
        // presentation.
        assertEquals(1, count("interstitialWillPresentScreen") * count("interstitialDidFailToPresentScreen"));
        assertTrue(ready("inter"));
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp-xxhdpi")
    public void bannersAndNativesSizeShowHideAndMove() throws Exception {
        // At w411dp and xxhdpi (3 px per dp) the width is 411 × 3 = 1233 px. The fixed height is
        // 270 px (90 dp), while the adaptive height in the next start is 192 px (64 dp).
        start(false, "u", ALL);
        assertEquals("{\"width\":1233,\"height\":270}", named("bannerSize", "top").toString());
        // A second start builds a new plug-in and Harness, this time with adaptive_banner_size
        // true.
        start(true, "u", ALL);
        assertEquals("{\"width\":1233,\"height\":192}", named("bannerSize", "top").toString());
        int id = named("getBannerAd", "top").getInt("id");
        View banner = ((ralnevo_Banner_Ad_Container) ralnevo.getNativeView(id)).adView;
        String seen = "";
        // hideAd and showAd toggle the banner view, and getBannerAd makes it visible again, as the
        // final true shows.
        for (String command : asList("hideAd", "showAd", "hideAd", "getBannerAd")) {
            named(command, "top");
            seen += (banner.getVisibility() == View.VISIBLE) + " ";
        }
        assertEquals("false true false true ", seen);
        // A zero width and height here only move the banner; placeInContent then lays content out
        // at 1233×2400 px and finds it at 12,30.
        ralnevo.getNativeView(id).setFrame(12, 30, 0, 0);
        assertEquals("12 30", h.placeInContent(banner, 1233, 2400));

        // A native view cannot be created before its ad has loaded.
        assertEquals(-1, named("createNativeAd", "card").getInt("id"));
        named("cacheAd", "card");
        int nativeId = named("createNativeAd", "card").getInt("id");
        ralnevo_Native_Ad_Container card = (ralnevo_Native_Ad_Container) ralnevo.getNativeView(nativeId);
        assertEquals("Ad 1 of u", card.view.getText().toString());
        card.setFrame(10, 20, 200, 60);
        // The frame is applied through posted work; idling one minute lets it run before the size
        // and position are read.
        idle(1);
        assertEquals("200.0 60.0 10", card.getWidth() + " " + card.getHeight() + " " + card.view.getLeft());
        named("hideAd", "card");
        assertEquals(View.GONE, card.view.getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "org.ralnevo.lib.admob") // its System.currentTimeMillis follows the looper
    public void theHourlyCheckReloadsNativesLoadedOverAnHourAgo() throws Exception {
        // The flag is static so only one timer runs per process; resetting it lets this test's
        // start schedule its own check.
        Field started = ralnevo_Admob.class.getDeclaredField("expirationCheckStarted");
        started.setAccessible(true);
        started.set(null, false); // one timer per process
        start(false, "u", ALL);
        // The native loads at 30 minutes. At 61 minutes the first hourly check finds it 31 minutes
        // old and keeps it; at 121 minutes it is 91 minutes old and is reloaded, which makes the
        // second receive event.
        idle(30);
        named("cacheAd", "card");
        idle(31);
        assertEquals(1, count("nativeDidReceiveAd"));
        idle(60);
        assertEquals(2, count("nativeDidReceiveAd"));
    }

    @Test
    public void adaptersGetLifecycleTrackingAndRequests() throws Exception {
        start(false, "u", ALL);
        List<String> calls = new ArrayList<>();
        // The proxy logs each adapter call. With two arguments it logs the second one and the
        // AdMob extras bundle of the built request.
        admob.addAdapter((IAdmobAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAdmobAdapter.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : args.length == 1 ? " " + args[0] : " " + args[1]
                            + " " + ((AdRequest.Builder) args[0]).build().getNetworkExtrasBundle(AdMobAdapter.class)));
                    return null;
                }));
        call("enableTracking", "{'enable':false}");
        named("cacheAd", "top");
        call("enableTracking", "{'enable':true}");
        named("cacheAd", "inter");
        ralnevo.onStart();
        ralnevo.onResume();
        assertFalse(ralnevo.onBackPressed());
        ralnevo.onPause();
        ralnevo.onStop();
        ralnevo.onDestroy();
        // With tracking off the request is built with 1 and extras npa=1; with tracking on it is
        // built with 0 and has no AdMob extras bundle.
        assertEquals("[setTrackingEnabled false, onBuildRequest 1 Bundle[{npa=1}], setTrackingEnabled true, onBuildRequest 0 null, "
                + "onStart, onResume, onBackPressed, onPause, onStop, onDestroy]", calls.toString());
        // After onDestroy a new cacheAd for the banner raises no second receive event.
        named("cacheAd", "top"); // the banner view is destroyed
        assertEquals(1, count("adViewDidReceiveAd"));
    }

    @Test
    public void settingsReachMobileAdsAndTestSuite() throws Exception {
        start(false, "u", ALL);
        call("setTestDevices", "{'devices':['d1','d2']}");
        call("setAppVolume", "{'volume':0.5}");
        call("setAppMuted", "{'muted':true}");
        String logs = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileAds")) logs += item.msg + ";";
        // The devices arrive in the log in reverse order, d2 before d1, and the log entries appear
        // in the order of the three calls.
        assertEquals("test devices [d2, d1], child-directed 0;app volume 0.5;app muted true;", logs);
        assertEquals("11.0.2", call("getVersion", "{}").getString("version"));

        List<String> opened = new ArrayList<>();
        // With no testSuite hook set, runTestSuite must open nothing. Once the hook is set, it
        // receives the app id "app" from the init config.
        ralnevo_Admob.testSuite = null;
        call("runTestSuite", "{}");
        ralnevo_Admob.testSuite = opened::add;
        call("runTestSuite", "{}");
        assertEquals(asList("app"), opened);
    }
}
