// Stand-in for Play services' ConnectionCallbacks: onConnected is called once the client is
// connected.
package com.google.android.gms.common.api.internal;

public interface ConnectionCallbacks {
    void onConnected();
}
