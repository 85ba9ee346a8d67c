/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.model.types;

import java.util.UUID;

public class UDN {
	private final UUID uuid;

	public UDN(UUID uuid) {
		this.uuid = uuid;
	}
}
