/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.android;

import org.teleal.cling.registry.Registry;

/** What a binder of the UPnP service hands over. */
public interface AndroidUpnpService {
	Registry getRegistry();
}
