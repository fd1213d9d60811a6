package org.ralnevo.lib.supersonic_ads_base;

/**
 * Resource ids of the application, as static constants.
 */
public final class R {

    private R() {}; // Disable default constructor, that class is not meant to be instantiated.

    public static final class string {
        private string() {}; // Disable default constructor

        public static final int app_name = 0x7f120055;
    }
}
