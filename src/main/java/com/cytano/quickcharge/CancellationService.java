package com.cytano.quickcharge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 処理終了サービス: it ends the work by stopping itself once started.
 */
public class CancellationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf();
		// Not sticky: once stopped, the system does not start it again after killing the process.
		return START_NOT_STICKY;
	}
}
