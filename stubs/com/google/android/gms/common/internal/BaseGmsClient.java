// Stand-in for Play services' BaseGmsClient: binds the service whose action is
// getStartServiceAction() in the Play services package, wraps its binder with
// createServiceInterface() and reports to the callbacks on the looper.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

public abstract class BaseGmsClient implements ServiceConnection {
    private final Context context;
    private final Handler handler;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private boolean bound;
    private IInterface service;

    protected BaseGmsClient(Context context, Looper looper,
                            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public final void connect() {
        Intent intent = new Intent(getStartServiceAction()).setPackage("com.google.android.gms")
                .putExtras(getGetServiceRequestExtraArgs());
        try {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException ex) {
            bound = false;
        }
        if (!bound) handler.post(connectionFailedListener::onConnectionFailed);
    }

    public final void disconnect() {
        service = null;
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }

    public final IInterface getService() {
        if (service == null) throw new IllegalStateException("Not connected to " + getServiceDescriptor());
        return service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        service = createServiceInterface(binder);
        handler.post(service != null ? connectionCallbacks::onConnected : connectionFailedListener::onConnectionFailed);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        handler.post(connectionFailedListener::onConnectionFailed);
    }

    protected abstract Bundle getGetServiceRequestExtraArgs();

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    protected abstract IInterface createServiceInterface(IBinder binder);

    public abstract int getMinApkVersion();

    public abstract Feature[] getApiFeatures();

    protected abstract boolean getUseDynamicLookup();
}
