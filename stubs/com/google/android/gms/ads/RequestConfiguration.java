// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) { return this; }

        public Builder setTagForChildDirectedTreatment(int tag) { return this; }

        public RequestConfiguration build() { return new RequestConfiguration(); }
    }
}
