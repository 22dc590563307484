// Stand-in for Play services' TelemetryLoggingOptions: the API name the telemetry is logged for.
package com.google.android.gms.common.internal;

import android.os.Bundle;

public final class TelemetryLoggingOptions {
    private final String api;

    public TelemetryLoggingOptions(String api) {
        this.api = api;
    }

    // the options as the extras that go to the service
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (api != null) bundle.putString("api", api);
        return bundle;
    }
}
