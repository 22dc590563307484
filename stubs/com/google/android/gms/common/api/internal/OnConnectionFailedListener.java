// Stand-in for Play services' OnConnectionFailedListener: onConnectionFailed is called when the
// client cannot connect.
package com.google.android.gms.common.api.internal;

public interface OnConnectionFailedListener {
    void onConnectionFailed();
}
