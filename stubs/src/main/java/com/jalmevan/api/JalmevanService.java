package com.jalmevan.api;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the box's voice recognition service (a device: a microphone and a recognizer).
 * A recognition reports onStart, then onResult with the text last handed to setNextResult, then
 * onEnd; with no text it reports onError. Only a test's own call hands it text.
 */
public class JalmevanService extends Service {
	private static String nextResult;

	public static void setNextResult(String text) {
		nextResult = text;
	}

	private class LocalBinder extends Binder implements IJalmevanService {
		@Override
		public void startRecognize(IJalmevanRecognizerListener listener, JalmevanServiceModel model)
				throws RemoteException {
			String text = nextResult;
			nextResult = null;
			if (text == null) {
				listener.onError(1);
				return;
			}
			listener.onStart();
			listener.onResult(text);
			listener.onEnd();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}
}
