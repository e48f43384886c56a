/*
 * Client entry point that calls CmiWorthScraper.init once to register its commands and event
 * handlers, then hooks CmiWorthScraper.onTick to run at the end of every client tick.
 */
package me.sytefen.cmiworthscraper.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

@Environment(EnvType.CLIENT)
public class CMIWorthListScraperClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        CmiWorthScraper.init();

        // Register tick event to run the scraping loop
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            CmiWorthScraper.onTick();
        });
    }
}
