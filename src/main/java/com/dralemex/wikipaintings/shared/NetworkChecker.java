/*
 * Reports whether the device has an active network that is currently connected, returning false
 * when there is no active network.
 */
package com.dralemex.wikipaintings.shared;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static boolean isConnected(Context ctx){
        ConnectivityManager _mgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo _info = _mgr.getActiveNetworkInfo();
        return (_info != null && _info.isConnected());
    }
}
