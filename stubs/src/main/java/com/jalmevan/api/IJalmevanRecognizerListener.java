package com.jalmevan.api;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Stand-in for the voice service's callback interface (AIDL-style). The real one comes with the
 * box's voice recognition service.
 */
public interface IJalmevanRecognizerListener {
	void onVolumeChanged(int volume) throws RemoteException;

	void onStart() throws RemoteException;

	void onResult(String result) throws RemoteException;

	void onError(int error) throws RemoteException;

	void onEnd() throws RemoteException;

	abstract class Stub extends Binder implements IJalmevanRecognizerListener {
	}
}
