/*
 * Robolectric tests for the Supersonic plug-in, each run through the core by a Harness built in
 * setUp after IronSource.reset. That reset keeps state from leaking between tests. Tests check
 * which events each command raises and in what order, that show commands do nothing before their
 * unit is cached, banner placement and sizing, and the failure path when the app key is missing or
 * empty. Event names are read with `h.names()` and data with `h.last()`.
 */
package org.ralnevo.lib.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.Harness;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.supersonic_ads_base.ISupersonicAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SupersonicTest {
    static final String S = "supersonic";
    static final String KEY = "{\"config\":{\"appkey\":\"k1\"}}";
    static final String NO_KEY = "{\"config\":{\"appkey\":\"\"}}";
    Harness h;

    @Before
    public void setUp() {
        IronSource.reset();
        h = new Harness(new ralnevo_Supersonic());
    }

    @Test
    public void initValidatesAndShowsRewardedVideo() throws Exception {
        // Showing before init still answers ok and raises nothing.
        h.call(S, "showRewardedVideo", "{}");
        assertTrue(h.ok);
        assertTrue(h.events.isEmpty());
        h.call(S, "init", KEY);
        assertTrue(h.ok);
        // Init alone reports rewarded video as available.
        assertEquals("supersonic onRewardedVideoAdAvailabilityChanged {\"flag\":true}", h.events.get(0));
        h.call(S, "validate", "{}");
        assertTrue(h.ok);
        assertTrue(h.call(S, "isRewardedVideoAvailable", "{}").getBoolean("flag"));

        h.events.clear();
        h.call(S, "showRewardedVideo", "{\"placement_name\":\"Home\"}");
        assertEquals(Arrays.asList("supersonic onRewardedVideoAdOpened", "supersonic onRewardedVideoAdStarted",
                "supersonic onRewardedVideoAdEnded", "supersonic onRewardedVideoAdRewarded",
                "supersonic onRewardedVideoAdClosed"), h.names());
        JSONObject reward = h.last("onRewardedVideoAdRewarded");
        assertEquals("Home", reward.getString("placement_name"));
        assertTrue(reward.getInt("reward_amount") > 0);
        assertFalse(reward.getString("reward_name").isEmpty());

        // A show without placement_name gets a different placement name than the previous "Home",
        // so the earlier placement is not carried over.
        h.call(S, "showRewardedVideo", "{}");
        assertFalse(h.last("onRewardedVideoAdRewarded").getString("placement_name").equals("Home"));
    }

    @Test
    public void interstitialLoadsShowsAndDismisses() throws Exception {
        h.call(S, "init", KEY);
        h.events.clear();
        // Before cacheInterstitial, showInterstitial answers ok but raises nothing.
        h.call(S, "showInterstitial", "{}");
        assertTrue(h.ok);
        assertTrue(h.events.isEmpty());
        h.call(S, "cacheInterstitial", "{}");
        assertEquals("supersonic interstitialDidReceiveAd {\"ad\":\"interstitial\"}", h.events.get(0));
        assertTrue(h.call(S, "isInterstititalReady", "{}").getBoolean("is_ready"));
        h.call(S, "showInterstitial", "{}");
        // interstitialWillPresentScreen is expected twice before the dismiss event.
        assertEquals(Arrays.asList("supersonic interstitialDidReceiveAd", "supersonic interstitialWillPresentScreen",
                "supersonic interstitialWillPresentScreen", "supersonic interstitialDidDismissScreen"), h.names());
    }

    @Test
    public void bannerIsBoundShownHiddenAndMoved() throws Exception {
        // With no banner loaded, getBannerAd answers -1.
        assertEquals(-1, h.call(S, "getBannerAd", "{}").getInt("id"));
        h.call(S, "init", KEY);
        JSONObject size = h.call(S, "bannerSize", "{}");
        // At the default screen configuration the banner size is 320×50.
        assertEquals(320, size.getDouble("width"), 0);
        assertEquals(50, size.getDouble("height"), 0);

        h.call(S, "cacheBanner", "{}");
        assertEquals("supersonic adViewDidReceiveAd {\"ad\":\"banner\"}", h.events.get(h.events.size() - 1));
        int id = h.call(S, "getBannerAd", "{}").getInt("id");
        assertTrue(id >= 0);
        ViewGroup content = h.activity.findViewById(android.R.id.content);
        // The banner sits as the first child of its wrapper, which is the last child added to the
        // content view.
        View banner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        h.call(S, "hideBanner", "{}");
        assertEquals(View.GONE, banner.getVisibility());

        // 12.7 becomes a 12 px left margin. A zero width and height move the banner without
        // changing its reported width of 320.
        ralnevo.getNativeView(id).setFrame(12.7f, 30, 0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(12, lp.leftMargin);
        assertEquals(30, lp.topMargin);
        assertEquals(320, ralnevo.getNativeView(id).getWidth(), 0);
        // getBannerAd shows the banner again, so layout at 480×800 px places it at 12,30.
        h.call(S, "getBannerAd", "{}");
        assertEquals("12 30", h.placeInContent(banner, 480, 800));

        // A second cacheBanner replaces the first banner.
        int children = content.getChildCount();
        // The child count stays the same while the old id looks up to null and the old wrapper has
        // no parent, so the new banner replaced the old one.
        h.call(S, "cacheBanner", "{}");
        assertEquals(children, content.getChildCount());
        assertNull(ralnevo.getNativeView(id));
        assertNull(banner.getParent().getParent());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-xhdpi")
    public void tallScreenGetsLeaderboardInPixels() throws Exception {
        h.call(S, "init", KEY);
        JSONObject size = h.call(S, "bannerSize", "{}");
        // At w480dp and xhdpi (2 px per dp), a 728×90 dp leaderboard becomes 1456×180 px.
        assertEquals(1456, size.getDouble("width"), 0);
        assertEquals(180, size.getDouble("height"), 0);
    }

    @Test
    public void offerwallReportsAvailabilityAndCredits() throws Exception {
        h.call(S, "init", KEY);
        h.events.clear();
        h.call(S, "showOfferwall", "{}");
        assertTrue(h.ok);
        assertTrue(h.events.isEmpty());
        h.call(S, "cacheOfferwall", "{}");
        // cacheOfferwall reports availability through an event rather than the call's result.
        assertEquals("supersonic offerwallAvailable {\"ad\":\"offerwall\",\"is_ready\":true}", h.events.get(0));
        assertTrue(h.call(S, "isOfferwallReady", "{}").getBoolean("is_ready"));
        h.call(S, "showOfferwall", "{}");
        assertEquals(Arrays.asList("supersonic offerwallAvailable", "supersonic offerwallOpened",
                "supersonic offerwallCreditsReceived", "supersonic offerwallDismissed"), h.names());
        JSONObject credits = h.last("offerwallCreditsReceived");
        assertTrue(credits.getInt("credits") > 0);
        // After one credit event the credits equal the total credits.
        assertEquals(credits.getInt("credits"), credits.getInt("totalCredits"));
        assertTrue(credits.has("totalCreditsFlag"));
    }

    @Test
    public void missingOrEmptyAppKeyFailsEveryUnit() throws Exception {
        // A config without appkey fails init and raises nothing. A later cacheInterstitial is
        // raised under the name "interstitial", not "supersonic".
        h.call(S, "init", "{\"config\":{}}");
        assertFalse(h.ok);
        assertTrue(h.events.isEmpty());
        h.call(S, "cacheInterstitial", "{}");
        assertTrue(h.last("interstitialDidFailToReceiveAdWithError").has("error"));
        assertEquals("interstitial interstitialDidFailToReceiveAdWithError", h.names().get(0));

        // An empty app key still answers ok, but reports rewarded video as unavailable.
        h.call(S, "init", NO_KEY);
        assertTrue(h.ok);
        assertFalse(h.last("onRewardedVideoAdAvailabilityChanged").getBoolean("flag"));
        assertFalse(h.call(S, "isRewardedVideoAvailable", "{}").getBoolean("flag"));
        h.call(S, "showRewardedVideo", "{}");
        // Showing without a loaded video raises only a failure whose error names REWARDED_VIDEO;
        // no opened event follows.
        assertTrue(h.last("onRewardedVideoAdShowFailed").getString("error").contains("REWARDED_VIDEO"));
        assertNull(h.last("onRewardedVideoAdOpened"));

        h.call(S, "cacheInterstitial", "{}");
        assertFalse(h.call(S, "isInterstititalReady", "{}").getBoolean("is_ready"));
        h.call(S, "cacheOfferwall", "{}");
        assertFalse(h.last("offerwallAvailable").getBoolean("is_ready"));
        h.call(S, "showOfferwall", "{}");
        // The offerwall and banner failures are also raised under their own unit names,
        // "offerwall" and "banner".
        assertTrue(h.names().contains("offerwall offerwallShowFailed"));
        h.call(S, "cacheBanner", "{}");
        assertTrue(h.names().contains("banner adViewDidFailToReceiveAdWithError"));
        assertNull(h.last("adViewDidReceiveAd"));
    }

    @Test
    public void trackingAndLifecycleReachAdapters() throws Exception {
        StringBuilder log = new StringBuilder();
        ralnevo_Supersonic plugin = new ralnevo_Supersonic();
        // The adapter must be added before the Harness starts the core with this plug-in.
        plugin.addAdapter(new ISupersonicAdapter() {
            public void setConsent(boolean consent) { log.append("consent=").append(consent).append(' '); }
            public void onPause() { log.append("pause "); }
            public void onResume() { log.append("resume "); }
            public void onStart() { log.append("start "); }
            public void onStop() { log.append("stop "); }
        });
        h = new Harness(plugin);
        // enableTracking false sends consent=false. The call without "enable" still answers ok but
        // sends no second consent.
        h.call(S, "enableTracking", "{\"enable\":false}");
        h.call(S, "enableTracking", "{}");
        assertTrue(h.ok);
        ralnevo.onStart();
        ralnevo.onResume();
        // The Harness sets this flag to true; after onStart and onResume it is expected to be
        // false.
        assertFalse(ralnevo.hack_IronSourceFirstRun);
        ralnevo.onPause();
        ralnevo.onStop();
        // Consent is sent before the lifecycle calls, and each lifecycle call is forwarded once,
        // in order.
        assertEquals("consent=false start resume pause stop ", log.toString());
    }
}
