// Stand-in for Play services' TaskApiCall: the RemoteCall a GoogleApi runs once its client connects.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskApiCall {
    private final RemoteCall remoteCall;

    private TaskApiCall(RemoteCall remoteCall) {
        this.remoteCall = remoteCall;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void doExecute(Object client, TaskCompletionSource<?> taskSource) throws RemoteException {
        remoteCall.accept(client, taskSource);
    }

    public static final class Builder {
        private RemoteCall remoteCall;

        // this host lists no features to check them against
        public Builder setFeatures(Feature... features) {
            return this;
        }

        // nothing is missing to resolve here
        public Builder setAutoResolveMissingFeatures(boolean autoResolveMissingFeatures) {
            return this;
        }

        public Builder run(RemoteCall remoteCall) {
            this.remoteCall = remoteCall;
            return this;
        }

        public TaskApiCall build() {
            return new TaskApiCall(remoteCall);
        }
    }
}
