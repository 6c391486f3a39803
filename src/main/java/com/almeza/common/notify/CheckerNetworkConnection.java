/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the ConnectivityManager from the given Context.
 */
package com.almeza.common.notify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckerNetworkConnection {

	private Context context;
	
	public CheckerNetworkConnection(Context context) {
		this.context = context;
	}
	
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        // A network that is still connecting counts as online. A missing service or no active
	        // network gives false.
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            return true;
	        }
        }
        return false;
    }
}
