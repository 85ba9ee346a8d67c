/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.model;

import org.teleal.cling.model.meta.LocalService;

/** Supplies the implementation class behind a bound service. */
public class DefaultServiceManager<T> {
	private final LocalService<T> service;
	private final Class<T> serviceClass;

	public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
		this.service = service;
		this.serviceClass = serviceClass;
	}
}
