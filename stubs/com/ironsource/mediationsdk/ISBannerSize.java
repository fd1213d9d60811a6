// Stand-in for the IronSource mediation SDK: a plain ad network whose ad units work once init named them with a non-empty app key.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();
}
