package org.lansaza.stubs.wearable;

import android.app.Service;
import android.content.Context;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plugs the Wearable data layer stand-in ({@link WearableDataLayer}, stubs/) into Robolectric, the
 * host the program runs in: Wearable's clients are the stand-in's, and the listener services it
 * hands messages and channels to are created as Android creates them. Named in
 * src/test/resources/robolectric.properties, so it is in force for the start command and the tests.
 */
@Implements(Wearable.class)
public class ShadowWearable {

    private static Context host(Context context) {
        if (WearableDataLayer.INSTANCE.getServiceHost() == null) {
            WearableDataLayer.INSTANCE.setServiceHost((app, name) -> {
                try {
                    Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
                    return (WearableListenerService) Robolectric.buildService(cls).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return context;
    }

    @Implementation
    protected static ChannelClient getChannelClient(Context context) {
        return WearableDataLayer.INSTANCE.channelClient(host(context));
    }

    @Implementation
    protected static MessageClient getMessageClient(Context context) {
        return WearableDataLayer.INSTANCE.messageClient(host(context));
    }

    @Implementation
    protected static NodeClient getNodeClient(Context context) {
        return WearableDataLayer.INSTANCE.nodeClient(host(context));
    }

    @Implementation
    protected static CapabilityClient getCapabilityClient(Context context) {
        return WearableDataLayer.INSTANCE.capabilityClient(host(context));
    }
}
