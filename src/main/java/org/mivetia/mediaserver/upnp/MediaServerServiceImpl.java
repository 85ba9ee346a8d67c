package org.mivetia.mediaserver.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.lanvalia.activity.WireUpnpService;

import java.util.UUID;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.types.DLNADoc;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.avtransport.impl.AVTransportService;

/**
 * 媒体服务器：绑定 UPnP 服务后，在其注册表中登记一个 MediaServer 设备
 */
public class MediaServerServiceImpl {
	private static final String LOGTAG = "MediaServerServiceImpl";

	public static Context context;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				((AndroidUpnpService) service).getRegistry().addDevice(createDevice());
			} catch (Exception e) {
				Log.e(LOGTAG, "Creating MediaServer device failed", e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/** wifiManager 由调用方传入，设备不做网络发现，这里不使用 */
	public MediaServerServiceImpl(WifiManager wifiManager, Context context) {
		MediaServerServiceImpl.context = context;
	}

	public void init() {
		context.bindService(new Intent(context, WireUpnpService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/** Unbinds what init() bound, so the server goes with the caller that started it. */
	public void stop() {
		context.unbindService(serviceConnection);
	}

	private LocalDevice createDevice() throws Exception {
		LocalService<AVTransportService> service = new AnnotationLocalServiceBinder().read(AVTransportService.class);
		service.setManager(new DefaultServiceManager<AVTransportService>(service, AVTransportService.class));
		DeviceDetails details = new DeviceDetails("IPTV MediaServer", new ManufacturerDetails("dorrarix"),
				new ModelDetails("MediaServer", "IPTV box media server", "v1"),
				new DLNADoc[] { new DLNADoc("DMS", "1.50") }, null);
		return new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())), new UDADeviceType("MediaServer", 1),
				details, null, service);
	}
}
