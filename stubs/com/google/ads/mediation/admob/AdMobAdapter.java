// Stand-in for AdMob's own mediation adapter: the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
