/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.mock;

import org.teleal.cling.registry.Registry;

public class MockUpnpService {
	private final Registry registry = new Registry();

	public Registry getRegistry() {
		return registry;
	}
}
