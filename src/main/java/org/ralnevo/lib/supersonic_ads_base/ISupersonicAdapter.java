package org.ralnevo.lib.supersonic_ads_base;

/**
 * A mediation adapter that the app hands in with ralnevo_Supersonic.addAdapter. It follows the
 * lifecycle and tracking consent.
 */
public interface ISupersonicAdapter {
    void setConsent(boolean consent);

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
