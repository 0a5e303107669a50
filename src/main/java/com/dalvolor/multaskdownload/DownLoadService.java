package com.dalvolor.multaskdownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process's one DownLoadManager. It exists once the service has been created;
 * App starts the service and picks the manager up shortly after.
 */
public class DownLoadService extends Service {

	private static DownLoadManager downLoadManager;

	public static DownLoadManager getDownLoadManager() {
		return downLoadManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (downLoadManager == null) {
			downLoadManager = new DownLoadManager(getApplicationContext());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
