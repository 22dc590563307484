package com.google.android.gms.common.internal.w;

import android.content.Context;

import c.a.b.a.g.h;

import com.google.android.gms.common.api.internal.n;
import com.google.android.gms.common.internal.r;
import com.google.android.gms.common.internal.t;
import com.google.android.gms.common.internal.u;

public final class d_2 extends com.google.android.gms.common.api.e<u> implements t {

    public static final int n_3;
    private static final com.google.android.gms.common.api.a_2.g<e> k;
    private static final com.google.android.gms.common.api.a_2.a_3<e, u> l;
    private static final com.google.android.gms.common.api.a_2<u> m;

    static {
        n_3 = 0;
        k = new com.google.android.gms.common.api.a_2.g<>();
        l = new c_2();
        // The API name, the builder l and the key k are bound together once at class load, and
        // every d_2 instance shares them.
        m = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API", l, k);
    }

    public d_2(Context context, u options) {
        super(context, m, options, com.google.android.gms.common.api.e.a_2.a);
    }

    @Override
    public final h<Void> b(r telemetryData) {
        n.a_2 builder = n.a();
        builder.d(c.a.b.a.d.c.d_2.a);
        builder.c(false);
        builder.b(new b_2(telemetryData));
        return d(builder.a());
    }
}
