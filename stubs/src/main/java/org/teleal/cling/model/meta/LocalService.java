/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.DefaultServiceManager;

public class LocalService<T> {
	private final Class<T> serviceClass;
	private DefaultServiceManager<T> manager;

	public LocalService(Class<T> serviceClass) {
		this.serviceClass = serviceClass;
	}

	public void setManager(DefaultServiceManager<T> manager) {
		this.manager = manager;
	}
}
