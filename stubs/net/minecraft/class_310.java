// Stand-in for Minecraft's client with Fabric Loader and the server: loads the mod, ticks, takes typed lines.
package net.minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_746 field_1724;
    public class_634 handler;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final Map<String, String> answers = new HashMap<>(); // the server's answer by item id
    public final List<String> shown = new ArrayList<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return handler;
    }

    public void start(Path items, Path gameDir) throws Exception {
        FabricLoader.gameDir = Files.createDirectories(gameDir);
        for (String line : Files.readAllLines(items)) {
            String[] fields = line.split(";");
            class_7923.field_41178.put(new class_1792(fields[1]), new class_2960(fields[0]));
            answers.put(fields[0], fields.length < 3 ? "Worthless"
                    : fields[1] + " (1) -> $" + String.format(Locale.ROOT, "%,.2f", Double.parseDouble(fields[2])));
        }
        connect();
        // Fabric Loader: the manifest's entrypoints, main then client, then the client commands.
        var entrypoints = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        for (var name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (var name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        // Registers the commands once at load, whereas Fabric fires this event each time the
        // client joins a world and gets the command tree.
        ClientCommandRegistrationCallback.EVENT.fire(listener -> listener.register(dispatcher, null));
    }

    private static Object create(String name) throws ReflectiveOperationException {
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    public void connect() {
        // Shows every message as a chat line, ignoring overlay; Minecraft's player puts overlay
        // messages on the action bar instead.
        field_1724 = (message, overlay) -> show(message.getString());
        // Answers at once inside the send, from the item list, whereas a real server's reply
        // reaches the client later over the network.
        handler = command -> {
            String answer = command.startsWith("cmi worth ") ? answers.get(command.substring(10)) : null;
            if (answer != null) {
                receive(answer);
            }
        };
    }

    public void receive(String message) {
        show(message);
        ClientReceiveMessageEvents.GAME.fire(listener -> listener.onReceiveGameMessage(class_2561.method_43470(message), false));
    }

    private void show(String line) {
        System.out.println(line);
        shown.add(line);
    }

    /** Handles a typed line; false once the client stops. */
    public boolean type(String line) {
        if (line.equals("quit")) {
            ClientLifecycleEvents.CLIENT_STOPPING.fire(listener -> listener.onClientStopping(this));
            return false;
        }
        if (line.equals("disconnect")) {
            ClientPlayConnectionEvents.DISCONNECT.fire(listener -> listener.onPlayDisconnect(handler, this));
            field_1724 = null;
            handler = null;
        } else if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), message -> show(message.getString()));
            } catch (CommandSyntaxException e) {
                show(e.getMessage());
            }
        }
        return true;
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.onEndTick(this));
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.log.cmi-worth-list-scraper", "info");
        INSTANCE.start(Path.of(args[0]), Path.of(args[1]));
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(typed::add);
            typed.add("quit");
        });
        input.setDaemon(true);
        input.start();
        while (true) {
            for (String line; (line = typed.poll()) != null; ) {
                if (!INSTANCE.type(line)) {
                    return;
                }
            }
            INSTANCE.tick();
            Thread.sleep(50);
        }
    }
}
