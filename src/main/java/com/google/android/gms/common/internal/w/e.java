package com.google.android.gms.common.internal.w;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.j;
import com.google.android.gms.common.internal.g;
import com.google.android.gms.common.internal.u;

public final class e extends g {
    private final u I;

    public e(Context context, Looper looper,
             com.google.android.gms.common.internal.d_2 connectionCallbacks, u clientSettings,
             com.google.android.gms.common.api.internal.d_2 connectionFailedListener, j stateMapper) {
        super(context, looper, 270, connectionCallbacks, connectionFailedListener, stateMapper);
        this.I = clientSettings;
    }

    @Override
    protected final Bundle z() {
        // The extra bundle comes from the settings object passed to the constructor.
        return this.I.d();
    }

    @Override
    protected final String D() {
        // This descriptor must match the one checked in s and the one used by a_2.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final IInterface s(IBinder serviceBinder) {
        a_2 proxy;
        // A null binder yields a null proxy. If the binder returns an existing a_2 from
        // queryLocalInterface, that object is reused instead of being wrapped in a second proxy.
        if (serviceBinder == null) {
            proxy = null;
        } else {
            IInterface localInterface = serviceBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            proxy = localInterface instanceof a_2
                    ? (a_2) localInterface
                    : new a_2(serviceBinder);
        }
        return proxy;
    }

    @Override
    public final int h() {
        return 203390000;
    }

    @Override
    public final com.google.android.gms.common.d_2[] v() {
        return c.a.b.a.d.c.d_2.b;
    }

    @Override
    protected final boolean H() {
        return true;
    }
}
