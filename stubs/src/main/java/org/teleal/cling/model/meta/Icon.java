/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.model.meta;

public class Icon {
	private final String mimeType;
	private final int width, height, depth;
	private final String uri;

	public Icon(String mimeType, int width, int height, int depth, String uri) {
		this.mimeType = mimeType;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.uri = uri;
	}
}
