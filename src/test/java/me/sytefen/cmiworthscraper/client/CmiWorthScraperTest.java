package me.sytefen.cmiworthscraper.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CmiWorthScraperTest {
    @TempDir
    static Path gameDir;
    static class_310 client = class_310.method_1551();

    @BeforeAll
    static void load() throws Exception {
        // Runs once: a second start would run the entrypoints again and register each listener a
        // second time on the static events.
        client.start(Path.of("stubs/items.txt"), gameDir);
    }

    @BeforeEach
    void reset() throws Exception {
        // Puts back a player and a handler that answers from the item list, undoing tests that
        // null them or install a silent handler.
        client.connect();
        client.shown.clear();
        Files.deleteIfExists(gameDir.resolve("cmi_worth.csv"));
    }

    static void assertCsv(String... rows) throws Exception {
        assertEquals(List.of(rows), Files.readAllLines(gameDir.resolve("cmi_worth.csv")));
    }

    @Test
    void loadRegistersTheCommandAndStopWithoutScrapeSavesNothing() {
        client.type("/cmi-scrape stop");
        assertEquals(List.of("CMI scraper is not currently running."), client.shown);
        assertEquals(false, Files.exists(gameDir.resolve("cmi_worth.csv")));
    }

    @Test
    void startRefusesRatesBelowOneAndKeepsTheRate() {
        client.type("/cmi-scrape 0");
        client.type("/cmi-scrape x");
        client.tick();
        client.type("/cmi-scrape 1");
        while (client.shown.size() < 4) {
            client.tick(); // waits out the second of an earlier test's command
        }
        // One more tick must show nothing new: at one command per second the next item is not yet
        // due.
        client.tick();
        assertEquals(List.of("Integer must not be less than 1, found 0", "Invalid integer 'x'",
                "Started CMI scraping at 1 commands per second.", "Stone (1) -> $1.50"), client.shown);
        client.type("/cmi-scrape stop");
    }

    @Test
    void scrapeAsksEveryItemAndOverwritesTheCsvHighestFirst() throws Exception {
        Files.writeString(gameDir.resolve("cmi_worth.csv"), "old");
        client.type("/cmi-scrape 5000");
        // One item goes out per tick even at 5000 per second, so four ticks ask all four items and
        // the fifth finishes the scrape and writes the file.
        for (int tick = 0; tick < 5; tick++) {
            client.tick();
        }
        assertEquals(List.of("Started CMI scraping at 5000 commands per second.", "Stone (1) -> $1.50", "Worthless",
                "Diamond (1) -> $1,234.50", "Oak Planks (1) -> $0.25",
                "CMI scraping finished! Results saved to cmi_worth.csv"), client.shown);
        assertCsv("Item,Worth", "minecraft:diamond,1234.5", "minecraft:stone,1.5", "minecraft:oak_planks,0.25",
                "minecraft:air,0.0");
    }

    @Test
    void repliesGoToTheMatchingNameThenThePendingIdThenTheName() throws Exception {
        client.handler = command -> {}; // a server that answers nothing
        client.type("/cmi-scrape 5000");
        client.receive("[Shop] Worthless"); // no pending id: dropped
        client.tick();
        client.receive("[Official Store] Diamond (1) -> $1,234.5"); // stone's place in the queue
        client.receive("Mystery (1) -> $7");
        client.tick();
        client.receive("Cobble (2) -> $abc"); // air's place
        client.tick();
        client.receive("Unknown item"); // diamond's place
        client.tick();
        client.tick(); // the end waits for the reply in flight
        client.receive("Plank (1) -> $2");
        client.tick();
        // Stone gets no row because the Diamond reply sent in its place was filed by name; Mystery
        // matches no item while no id is waiting, so its name becomes the key; Plank matches no
        // item name and goes to the id still waiting.
        assertCsv("Item,Worth", "minecraft:diamond,1234.5", "mystery,7.0", "minecraft:oak_planks,2.0",
                "minecraft:air,0.0");
    }

    @Test
    void stopSavesWhatWasAnswered() throws Exception {
        client.type("/cmi-scrape 5000");
        client.tick();
        client.type("/cmi-scrape stop");
        assertEquals("CMI scraping stopped manually.", client.shown.get(3));
        assertCsv("Item,Worth", "minecraft:stone,1.5");
    }

    @Test
    void leavingClosingOrLosingThePlayerSavesARunningScrape() throws Exception {
        for (String end : List.of("disconnect", "quit", "no player", "no network handler")) {
            reset();
            client.type("/cmi-scrape 5000");
            client.tick();
            client.field_1724 = end.equals("no player") ? null : client.field_1724;
            client.handler = end.equals("no network handler") ? null : client.handler;
            // Only quit returns false; the last two are lines the stub ignores, so the tick after
            // is what must notice the lost player or handler.
            assertEquals(!end.equals("quit"), client.type(end));
            client.tick();
            assertCsv("Item,Worth", "minecraft:stone,1.5");
        }
    }
}
