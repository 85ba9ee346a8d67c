/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.support.avtransport.impl;

/** The AV transport service a renderer device offers; the stand-in has no actions. */
public class AVTransportService {
}
