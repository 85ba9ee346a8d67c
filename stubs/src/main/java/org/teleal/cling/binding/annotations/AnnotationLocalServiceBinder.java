/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.binding.annotations;

import org.teleal.cling.binding.LocalServiceBindingException;
import org.teleal.cling.model.meta.LocalService;

public class AnnotationLocalServiceBinder {
	public <T> LocalService<T> read(Class<T> serviceClass) throws LocalServiceBindingException {
		return new LocalService<T>(serviceClass);
	}
}
