package com.google.android.gms.common.internal.w;

import c.a.b.a.g.i;

import com.google.android.gms.common.api.internal.l;
import com.google.android.gms.common.internal.r;

final class b_2 implements l {
    private final r a;

    b_2(r request) {
        this.a = request;
    }

    @Override // com.google.android.gms.common.api.internal.l
    public final void a(Object clientObject, Object taskSourceObject) {
        r request = this.a;
        com.google.android.gms.common.internal.c_2 client = (e) clientObject;
        i taskSource = (i) taskSourceObject;

        int apiVersion = d_2.n_3;
        ((a_2) client.C()).b3(request);
        // The task completes with a null Void result only after b3 returns without throwing.
        taskSource.c(null);
    }
}
