/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.types.DeviceType;

public class LocalDevice {
	private final DeviceIdentity identity;
	private final DeviceType type;
	private final DeviceDetails details;
	private final Icon icon;
	private final LocalService<?> service;

	public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon icon,
			LocalService<?> service) throws ValidationException {
		this.identity = identity;
		this.type = type;
		this.details = details;
		this.icon = icon;
		this.service = service;
	}

	public DeviceType getType() {
		return type;
	}

	public DeviceDetails getDetails() {
		return details;
	}
}
