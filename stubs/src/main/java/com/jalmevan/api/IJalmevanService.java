package com.jalmevan.api;

import android.os.RemoteException;

/**
 * Stand-in for the voice recognition service's interface, as the app binds it.
 */
public interface IJalmevanService {
	void startRecognize(IJalmevanRecognizerListener listener, JalmevanServiceModel model) throws RemoteException;
}
