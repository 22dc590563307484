// Stand-in for Play services' GmsClient: a BaseGmsClient built with its service id and client
// settings.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

public abstract class GmsClient extends BaseGmsClient {
    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
                        ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, connectionCallbacks, connectionFailedListener);
    }
}
