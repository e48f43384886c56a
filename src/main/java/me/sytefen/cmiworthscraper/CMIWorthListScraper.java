/*
 * Defines the mod id and the shared LOGGER used by the client scraper, and logs one greeting line
 * when the mod initializes.
 */
package me.sytefen.cmiworthscraper;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMIWorthListScraper implements ModInitializer {
	public static final String MOD_ID = "cmi-worth-list-scraper";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {

		LOGGER.info("Hello Fabric world!");
	}
}
