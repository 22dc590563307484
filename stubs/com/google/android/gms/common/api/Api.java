// Stand-in for Play services' Api: an API's name and the builder of its client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class Api<O> {
    final String name;
    final AbstractClientBuilder<?, O> clientBuilder;

    public <C extends BaseGmsClient> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }

    // names the API's client
    public static final class ClientKey<C> {
    }

    public abstract static class AbstractClientBuilder<T extends BaseGmsClient, O> {
        public abstract T buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                      O options, ConnectionCallbacks connectionCallbacks,
                                      OnConnectionFailedListener connectionFailedListener);
    }
}
