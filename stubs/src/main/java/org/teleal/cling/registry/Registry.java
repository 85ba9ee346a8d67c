/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.teleal.cling.model.meta.LocalDevice;

public class Registry {
	private final List<LocalDevice> localDevices = new ArrayList<LocalDevice>();

	public synchronized void addDevice(LocalDevice device) {
		localDevices.add(device);
	}

	public synchronized Collection<LocalDevice> getLocalDevices() {
		return new ArrayList<LocalDevice>(localDevices);
	}
}
