// Stand-in for Play services' base features: the client telemetry feature and the array of it.
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public final class Features {
    public static final Feature CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] ALL_FEATURES = {CLIENT_TELEMETRY};

    private Features() {
    }
}
