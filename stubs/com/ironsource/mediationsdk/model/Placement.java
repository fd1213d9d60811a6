// Stand-in for the IronSource mediation SDK: a plain ad network whose ad units work once init named them with a non-empty app key.
package com.ironsource.mediationsdk.model;

public class Placement {
    public String getPlacementName() { return null; }

    public String getRewardName() { return null; }

    public int getRewardAmount() { return 0; }
}
