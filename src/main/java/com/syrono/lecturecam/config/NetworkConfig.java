/*
 * Reports the active network through the system connectivity service, reached via the application
 * context. Having no active network and having one that is not connected both yield "none";
 * otherwise the type name is lowercased, so WIFI becomes wifi.
 */
package com.syrono.lecturecam.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrono.lecturecam.LectureCamApp;

import java.util.Locale;

public class NetworkConfig {
	public final String NETWORK_NONE = "none";

	public NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) LectureCamApp
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		NetworkInfo info = getNetworkInfo();
		return info != null && info.isConnected();
	}

	public String getNetworkType() {
		NetworkInfo info = getNetworkInfo();
		
		if (info == null)
			return NETWORK_NONE;
		
		if (info.isConnected() == false)
			return NETWORK_NONE;
		
		return info.getTypeName().toLowerCase(Locale.getDefault());
	}
}
