/*
 * Immutable wrapper around one Android NetworkInfo, stored as passed with no checks.
 */
package app.amazon.activation;

import android.net.NetworkInfo;

public class NetworkState {
    public final NetworkInfo networkInfo;

    public NetworkState(NetworkInfo networkInfo2) {
        this.networkInfo = networkInfo2;
    }
}
