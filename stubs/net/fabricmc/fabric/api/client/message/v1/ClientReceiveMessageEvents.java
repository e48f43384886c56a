// Stand-in for Fabric API's game message event.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public interface ClientReceiveMessageEvents {
    Event<Game> GAME = new Event<>();

    interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
