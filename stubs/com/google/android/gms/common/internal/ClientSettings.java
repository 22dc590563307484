// Stand-in for Play services' ClientSettings: no account or scopes are needed here, so it is empty.
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
