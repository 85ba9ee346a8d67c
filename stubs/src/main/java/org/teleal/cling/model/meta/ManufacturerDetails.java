/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.model.meta;

public class ManufacturerDetails {
	private final String manufacturer;

	public ManufacturerDetails(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return manufacturer;
	}
}
