/*
 * Gives Cling's Android UPnP service a configuration built from the WifiManager it is handed, as
 * an anonymous subclass that overrides nothing.
 */
package com.lanvalia.activity;

import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class WireUpnpService extends AndroidUpnpServiceImpl {

    @Override
    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager){};
    }
}
