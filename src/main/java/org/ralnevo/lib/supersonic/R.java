package org.ralnevo.lib.supersonic;

/**
 * <h5>org.ralnevo.lib.supersonic.R.java</h5>
 * A class to hold the resource ids used in this library.<br/>
 *
 * Currently, there is only one value, the app_name.
 */
public final class R {

    private R(){}

    /**
     * Hold this library's string resource ids in a string class
     */
    public static final class string
    {
        /**
         * Resource id of the application name string
         */
        public final static int app_name   = 0x7f120055;

        private string(){}
    }
}
