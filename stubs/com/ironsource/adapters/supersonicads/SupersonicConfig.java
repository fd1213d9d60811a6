// Stand-in for the IronSource mediation SDK: a plain ad network whose ad units work once init named them with a non-empty app key.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig config = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() { return config; }

    public void setClientSideCallbacks(boolean clientSide) {}
}
