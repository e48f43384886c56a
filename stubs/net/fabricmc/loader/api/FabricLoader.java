// Stand-in for Fabric Loader: gives the game folder that the stand-in client sets.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
    public static Path gameDir;

    public static FabricLoader getInstance() {
        return new FabricLoader();
    }

    public Path getGameDir() {
        return gameDir;
    }
}
