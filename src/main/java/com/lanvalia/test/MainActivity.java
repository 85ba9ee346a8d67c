/*
 * Starts a media server when the activity is created and stops it when the activity is destroyed.
 * As a Runnable it also builds a local UPnP MediaServer device carrying an AVTransport service and
 * adds it to a mock UPnP service's registry; any failure there prints the error and ends the
 * process.
 */
package com.lanvalia.test;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.lanvalia.R;

import java.io.IOException;
import java.util.UUID;

import org.mivetia.mediaserver.upnp.MediaServerServiceImpl;
import org.teleal.cling.binding.LocalServiceBindingException;
import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.mock.MockUpnpService;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.types.DLNADoc;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.avtransport.impl.AVTransportService;

public class MainActivity extends Activity implements Runnable{

    /**
     *    log 标识
     */
    private static final String LOGTAG = "GNaP-MainActivity";

    /**
     * Set in onCreate and stopped in onDestroy; it stays null until onCreate runs.
     */
    private MediaServerServiceImpl mediaServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getSystemService returns Object, hence the cast.
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // The activity passes itself, which is both a Context and a Runnable.
        mediaServer = new MediaServerServiceImpl(wifiManager,this);
        mediaServer.init();
    }

    @Override
    protected void onDestroy() {
        // The server started in onCreate goes with this activity, so a new one starts no second.
        mediaServer.stop();
        super.onDestroy();
    }


    @Override
    public void run() {
        try {

            final MockUpnpService upnpService =
                    new MockUpnpService();

            // The registry is reached through a MockUpnpService held only in this local variable.
            upnpService.getRegistry().addDevice(createDevice());

        } catch (Exception ex) {
            System.err.println("Exception occured: " + ex);
            ex.printStackTrace(System.err);
            // Exit code 1 ends the whole process, not just this thread, for any exception thrown
            // while building or adding the device.
            System.exit(1);
        }
    }

    private LocalDevice createDevice()
            throws ValidationException, LocalServiceBindingException, IOException {

        // A fixed UUID gives the device the same UDN every time it is built.
        DeviceIdentity identity =
                new DeviceIdentity(
                        new UDN(UUID.fromString("A973877A-D9B2-F5A6-0DCF-83E4E6D28988"))
                );

        // UDA namespace, type MediaServer, version 1.
        DeviceType type =
                new UDADeviceType("MediaServer", 1);

        // Two DLNA document entries, M-DMS and DMS, both at version 1.50.
        DLNADoc[] docs = { new DLNADoc("M-DMS", "1.50"), new DLNADoc("DMS", "1.50")};

        DeviceDetails details =
                new DeviceDetails("Friendly Binary Light",
                        new ManufacturerDetails("ACME"),
                        new ModelDetails(
                                "BinLight2000",
                                "A demo light with on/off switch.",
                                "v1"
                        ),
                        docs,
                        null
                );

        // A 48 by 48 PNG icon with colour depth 8, referenced by a relative path.
        Icon icon =
                new Icon("image/png", 48, 48, 8, "ic_launcher.png");

        LocalService<AVTransportService> transportService =
                new AnnotationLocalServiceBinder().read(AVTransportService.class);

        // Without a manager the service has only metadata; DefaultServiceManager supplies the
        // AVTransportService instance that actions run on.
        transportService.setManager(
                new DefaultServiceManager<AVTransportService>(transportService, AVTransportService.class)
        );

        Log.v(LOGTAG, "MediaServer device created: ");
        Log.v(LOGTAG, "friendly name: " + details.getFriendlyName());
        Log.v(LOGTAG, "manufacturer: " + details.getManufacturerDetails().getManufacturer());
        Log.v(LOGTAG, "model: " + details.getModelDetails().getModelName());

        // The device exposes a single service, the AVTransport one.
        return new LocalDevice(identity, type, details, icon, transportService);

    }

}
