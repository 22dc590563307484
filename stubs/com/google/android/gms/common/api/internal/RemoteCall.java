// Stand-in for Play services' RemoteCall: accept runs the call on the connected client and
// completes the task source.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface RemoteCall {
    void accept(Object client, Object taskSource) throws RemoteException;
}
