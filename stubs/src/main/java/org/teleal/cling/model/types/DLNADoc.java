/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.model.types;

public class DLNADoc {
	private final String devClass, version;

	public DLNADoc(String devClass, String version) {
		this.devClass = devClass;
		this.version = version;
	}
}
