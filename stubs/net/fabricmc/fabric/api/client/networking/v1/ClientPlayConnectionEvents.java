// Stand-in for Fabric API's disconnect event.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

public interface ClientPlayConnectionEvents {
    /**
     * Fabric API builds this with an array-backed factory; here it is a plain listener list.
     */
    Event<Disconnect> DISCONNECT = new Event<>();

    interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
