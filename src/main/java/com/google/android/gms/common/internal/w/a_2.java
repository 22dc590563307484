package com.google.android.gms.common.internal.w;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.r;

public final class a_2 extends c.a.b.a.d.c.a_2 implements IInterface {

    a_2(IBinder binder) {
        // This descriptor must stay identical to the interface strings used in e, which name the
        // same remote interface.
        super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    public final void b3(r telemetryData) {
        Parcel parcelD = D();
        c.a.b.a.d.c.c_2.b(parcelD, telemetryData);
        G0(1, parcelD);
    }
}
