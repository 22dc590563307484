// Stand-in for Play services' TelemetryLoggingClient: log sends the telemetry and answers with a
// task.
package com.google.android.gms.common.internal;

import com.google.android.gms.tasks.Task;

public interface TelemetryLoggingClient {
    Task<Void> log(TelemetryData telemetryData);
}
