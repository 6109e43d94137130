package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Stand-in for Fabric Loader: the game directory and the game's version are the system properties
 * fabric.gameDir and minecraft.version, which the stand-in launcher sets.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("fabric.gameDir", "")).resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<ModContainer> getModContainer(String id) {
        // Only "minecraft" is found; Fabric Loader finds all loaded mods.
        return id.equals("minecraft") ? Optional.of(() -> () -> () -> System.getProperty("minecraft.version", "")) : Optional.empty();
    }
}
