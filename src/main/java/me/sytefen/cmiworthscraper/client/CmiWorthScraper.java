/*
 * Runs a client-side scrape of server item worth values: a chat command starts a run over every
 * entry of the registry field_41178, onTick sends one "cmi worth <id>" command per delay slot, and
 * the chat listener turns each reply into an entry of results. Sent ids wait in the FIFO
 * pendingIds and each reply consumes one, so replies are matched to commands by order unless the
 * reply's item name resolves through nameToIdMap. All state is static and shared by the command,
 * tick and message handlers. A run ends in finishScraping, from the stop command, the tick loop, a
 * disconnect or client shutdown, which writes results to cmi_worth.csv sorted by worth.
 */
package me.sytefen.cmiworthscraper.client;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.sytefen.cmiworthscraper.CMIWorthListScraper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class CmiWorthScraper {

    /**
     * Group 1 is the name, taken lazily up to the "(count)", group 2 the digits, and group 3
     * everything after "->" and an optional "$"; for "[Shop] Stone (1) -> $1,250.5" group 1 is
     * "[Shop] Stone" and group 3 is "1,250.5".
     */
    private static final Pattern WORTH_PATTERN = Pattern.compile("(.*?)\\s*\\((\\d+)\\)\\s*->\\s*\\$?(.*)");

    private static boolean running = false;
    /**
     * Set only from the command argument, which Brigadier limits to at least 1, so the division in
     * onTick never divides by zero.
     */
    private static int rateLimit = 1; // commands per second
    private static List<class_1792> itemsToScrape = new ArrayList<>();
    private static int currentIndex = 0;
    /**
     * Starts at 0, so the first command of the first run goes out on the first tick.
     */
    private static long lastCommandTime = 0;

    /**
     * Keyed by item id string, or by the lowercased name when neither the name map nor the queue
     * gives an id; a repeated key keeps the last worth.
     */
    private static final Map<String, Double> results = new HashMap<>();
    /**
     * Lowercased display name and id path, both mapped to the full id; when two items share a key,
     * the one later in registry order wins.
     */
    private static final Map<String, String> nameToIdMap = new HashMap<>();
    /**
     * One entry per sent command, removed oldest first as replies arrive.
     */
    private static final Queue<String> pendingIds = new LinkedList<>(); // stores pending Item IDs

    public static void init() {
        // Commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(
                    ClientCommandManager.literal("cmi-scrape")
                            .then(ClientCommandManager.argument("rate", IntegerArgumentType.integer(1))
                                    .executes(context -> {
                                        int rate = IntegerArgumentType.getInteger(context, "rate");
                                        startScraping(rate);
                                        context.getSource().sendFeedback(class_2561.method_43470("Started CMI scraping at " + rate + " commands per second."));
                                        // Returning 1 reports success to Brigadier.
                                        return 1;
                                    }))
                            .then(ClientCommandManager.literal("stop")
                                    .executes(context -> {
                                        if (running) {
                                            finishScraping();
                                            context.getSource().sendFeedback(class_2561.method_43470("CMI scraping stopped manually."));
                                        } else {
                                            context.getSource().sendFeedback(class_2561.method_43470("CMI scraper is not currently running."));
                                        }
                                        return 1;
                                    }))
            );
        });

        // Handle receiving chat messages
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!running) return;

            String text = message.getString();

            // Strip bracket prefixes (like "[Official Store]")
            String cleanText = text.replaceAll("^\\[.*?\\]\\s*", "").trim();

            // Handle strict "Worthless" responses
            if (cleanText.equalsIgnoreCase("Worthless")) {
                // A "Worthless" reply carries no name, so the oldest pending id is the only way to
                // tell which item it answers.
                String id = pendingIds.poll();
                if (id != null) {
                    results.put(id, 0.0);
                }
                return;
            }

            // Handle monetary worth responses
            Matcher matcher = WORTH_PATTERN.matcher(text);
            if (matcher.find()) {
                // Polled before parsing so the queue stays in step with the replies even when the
                // name lookup succeeds or parsing throws.
                String polledId = pendingIds.poll(); // Grab the next pending ID just in case

                try {
                    String rawNameGroup = matcher.group(1);

                    // Strip the bracketed prefix (e.g., "[Official Store]") from the extracted item name
                    String name = rawNameGroup.replaceAll("^\\[.*?\\]\\s*", "").trim().toLowerCase();
                    // Commas are removed so "1,250.5" parses as 1250.5; a value that still does
                    // not parse leaves worth at 0.0.
                    String value = matcher.group(3).replace("$", "").replace(",", "").trim();

                    double worth = 0.0;
                    if (!value.equalsIgnoreCase("Worthless")) {
                        try {
                            worth = Double.parseDouble(value);
                        } catch (NumberFormatException ignored) {}
                    }

                    // The name from the reply outranks queue order, so an out-of-order reply still
                    // lands on the right id when its name is known.
                    String itemId = nameToIdMap.get(name);
                    if (itemId != null) {
                        results.put(itemId, worth);
                    } else {
                        if (polledId != null) {
                            results.put(polledId, worth);
                        } else {
                            results.put(name, worth); // Fallback safeguard
                        }
                    }
                } catch (Exception ignored) {
                }
            } else if (!overlay) {
                // Overlay messages are skipped here, so only chat lines without a worth match
                // consume a pending id.
                pendingIds.poll(); // An error or other reply answers a command too
            }
        });

        // Save data when Minecraft closes
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            if (running) {
                CMIWorthListScraper.LOGGER.info("Client stopping, saving CMI worth data...");
                finishScraping();
            }
        });

        // Save data when leaving the server
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            if (running) {
                CMIWorthListScraper.LOGGER.info("Disconnected from server, saving CMI worth data...");
                finishScraping();
            }
        });
    }

    /**
     * Rebuilds the item list and name map from the registry and clears results and the queue, so
     * each run starts fresh.
     */
    private static void startScraping(int rate) {
        rateLimit = rate;
        itemsToScrape.clear();
        nameToIdMap.clear();

        // Grab every registered item from the registry
        for (class_1792 item : class_7923.field_41178) {
            itemsToScrape.add(item);

            class_2960 id = class_7923.field_41178.method_10221(item);
            if (id != null) {
                String localizedName = item.method_63680().getString().toLowerCase();
                nameToIdMap.put(localizedName, id.toString());

                // Also map the clean id path (e.g. "book")
                String pathName = id.method_12832().replace('_', ' ').toLowerCase();
                // For "minecraft:oak_planks" the key is "oak planks", which catches replies that
                // name the item by its id path.
                nameToIdMap.put(pathName, id.toString());
            }
        }

        currentIndex = 0;
        results.clear();
        pendingIds.clear();
        running = true;
    }

    /**
     * Sends at most one command per call; when either field_1724 or method_1562() is null the run
     * is ended and saved instead.
     */
    public static void onTick() {
        if (!running) return;

        // Protect against crashes if disconnected
        if (class_310.method_1551().field_1724 == null || class_310.method_1551().method_1562() == null) {
            CMIWorthListScraper.LOGGER.warn("Player disconnected! Aborting CMI worth scraping.");
            finishScraping();
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Integer milliseconds: rate 1 gives 1000, rate 3 gives 333, and any rate above 1000 gives
        // 0, so a command goes out on every tick.
        long delay = 1000 / rateLimit;

        if (currentTime - lastCommandTime >= delay) {
            // Once every item is sent, the run ends when the queue empties or 5000 ms have passed
            // since the last command; both checks run only inside this delay gate.
            if (currentIndex < itemsToScrape.size()) {
                class_1792 item = itemsToScrape.get(currentIndex);
                class_2960 id = class_7923.field_41178.method_10221(item);

                if (id != null) {
                    pendingIds.add(id.toString()); // Save ID to look it up precisely later

                    // Send command directly over the network connection
                    String command = "cmi worth " + id.toString();
                    class_310.method_1551().method_1562().method_45730(command);
                }

                // Advances even when the item has no id, so such items are passed over without a
                // command.
                currentIndex++;
                lastCommandTime = currentTime;
            } else if (pendingIds.isEmpty() || currentTime - lastCommandTime >= 5000) {
                // Waits up to five seconds after the last command for replies in flight.
                finishScraping();
            }
        }
    }

    private static void finishScraping() {
        // Every stop path calls this, and the guard turns later calls from other events into
        // no-ops.
        if (!running) return; // Prevent double-finishing
        running = false;
        // Unanswered ids are dropped, not written.
        pendingIds.clear();
        saveResults();
        // field_1724 can be null after a disconnect or shutdown; the file has already been saved
        // before this check.
        if (class_310.method_1551().field_1724 != null) {
            class_310.method_1551().field_1724.method_7353(class_2561.method_43470("CMI scraping finished! Results saved to cmi_worth.csv"), false);
        }
    }

    private static void saveResults() {
        Path gameDir = FabricLoader.getInstance().getGameDir();
        Path outputPath = gameDir.resolve("cmi_worth.csv");

        List<Map.Entry<String, Double>> sortedResults = new ArrayList<>(results.entrySet());
        // Highest worth first; equal worths have no defined order because results is a HashMap.
        sortedResults.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));

        // Overwrites any earlier cmi_worth.csv; a write failure is only logged, and results stay
        // in memory until the next run clears them.
        try (FileWriter writer = new FileWriter(outputPath.toFile())) {
            writer.write("Item,Worth\n");
            for (Map.Entry<String, Double> entry : sortedResults) {
                // Each row is the key and the worth in Double's string form, for example
                // "minecraft:stone,2.5".
                writer.write(entry.getKey() + "," + entry.getValue() + "\n");
            }
        } catch (IOException e) {
            CMIWorthListScraper.LOGGER.error("Failed to save CMI worth results", e);
        }
    }
}
