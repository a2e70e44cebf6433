package com.syrono.lecturecam.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does no work: LocalContentListActivity starts it when it is created and stops it when it is
 * destroyed, so the app's process runs a service while the list is alive.
 */
public class LectureCamService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Null because the service is only started and stopped, never bound.
		return null;
	}
}
