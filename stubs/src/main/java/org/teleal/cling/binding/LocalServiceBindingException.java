/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.binding;

public class LocalServiceBindingException extends Exception {
	public LocalServiceBindingException(String message) {
		super(message);
	}
}
