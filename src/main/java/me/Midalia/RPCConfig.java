/*
 * Holds the Rich Presence settings as one mutable shared instance and stores them as
 * pretty-printed JSON. load reads the main file into INSTANCE, writes defaults when the file is
 * absent, and falls back to defaults when parsing fails; save writes INSTANCE back. importFrom and
 * exportTo do the same against any given path. parseConfig fills in missing flags and the older
 * bottom-line key. Callers read and change the public fields of INSTANCE directly and then call
 * save.
 */
package me.Midalia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class RPCConfig {
    public boolean enabled = true;
    public boolean buttonsEnabled = true;
    public String appId = "123456789012345678";
    public String line1 = "Playing Minecraft";
    public String line2 = "In-Game";
    public String button1Label = "";
    public String button1Url = "";
    public String button2Label = "";
    public String button2Url = "";

    /**
     * Static and transient, so Gson leaves it out of the JSON; load and importFrom replace the
     * object, so callers must not keep the reference across those calls.
     */
    public static transient RPCConfig INSTANCE = new RPCConfig();
    private static final transient Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("custom_rpc.json");
    private static final transient Path MOD_CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("custom_rpc");
    private static final transient Path EXPORT_DIR = MOD_CONFIG_DIR.resolve("Configs");
    private static final transient Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void load() {
        // A missing file is created from the current INSTANCE, which on first start holds the
        // field defaults.
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }

        try {
            INSTANCE = parseConfig(Files.readString(CONFIG_PATH));
        } catch (Exception e) {
            System.err.println("Failed to load Custom RPC config: " + e.getMessage());
            // A read or parse failure resets the settings in memory only; the file on disk is left
            // as it was.
            INSTANCE = new RPCConfig();
        }
    }

    public static void importFrom(Path path) {
        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // A missing file leaves INSTANCE as it was, and so does a parse failure caught below,
            // unlike load.
            if (!Files.exists(path)) {
                return;
            }
            INSTANCE = parseConfig(Files.readString(path));
        } catch (Exception e) {
            System.err.println("Failed to import Custom RPC config: " + e.getMessage());
        }
    }

    public static void exportTo(Path path) {
        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (Exception e) {
            System.err.println("Failed to export Custom RPC config: " + e.getMessage());
        }
    }


    public static void save() {
        // newBufferedWriter creates the file or truncates an existing one before Gson writes the
        // whole object.
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(INSTANCE, writer);
        } catch (Exception e) {
            System.err.println("Failed to save Custom RPC config: " + e.getMessage());
        }
    }

    public static Path getConfigsDir() {
        return EXPORT_DIR;
    }

    /**
     * Turns a typed name into a bare file name without extension, or null when nothing usable
     * remains; for example "  ../team/a.json " trims, loses ".json", becomes ".._team_a" after the
     * slash replacement and "__team_a" after the ".." replacement.
     */
    public static String sanitizeConfigName(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // The suffix check is case-sensitive, so a name ending in ".JSON" keeps that ending.
        if (trimmed.endsWith(".json")) {
            trimmed = trimmed.substring(0, trimmed.length() - 5);
        }
        trimmed = trimmed.replace("\\", "_").replace("/", "_");
        trimmed = trimmed.replace("..", "_");
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static RPCConfig parseConfig(String json) {
        // Parsed to a tree first so key presence can be tested below; a root that is not an object
        // throws, and every caller catches that.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        RPCConfig parsed = GSON.fromJson(root, RPCConfig.class);
        if (parsed == null) {
            parsed = new RPCConfig();
        }
        // Missing flags are forced to true, matching the field defaults.
        if (!root.has("enabled")) {
            parsed.enabled = true;
        }
        if (!root.has("buttonsEnabled")) {
            parsed.buttonsEnabled = true;
        }
        // Older configs stored the bottom line under "details"; a missing "line2" counts as blank.
        if ((!root.has("line2") || parsed.line2 == null || parsed.line2.isBlank()) && root.has("details")) {
            // For example {"details":"AFK"} has no "line2" key, so line2 becomes "AFK".
            parsed.line2 = root.get("details").getAsString();
        }
        return parsed;
    }
}
