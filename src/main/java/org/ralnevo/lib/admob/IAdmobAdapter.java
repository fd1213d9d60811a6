package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * A mediation adapter that the app hands in with ralnevo_Admob.addAdapter. It follows the
 * lifecycle and tracking consent, and may change every ad request before it is built.
 */
public interface IAdmobAdapter {
    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onBackPressed();

    void setTrackingEnabled(boolean enabled);

    void onBuildRequest(AdRequest.Builder builder, int adType);
}
