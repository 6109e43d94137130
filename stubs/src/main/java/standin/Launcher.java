package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_310;

/**
 * Stand-in for the game's launcher with Fabric Loader. Takes --username, --version and --gameDir;
 * calls the entrypoints that fabric.mod.json names, keeps the game running until a line "stop"
 * or the end of input, then fires CLIENT_STOPPING. With -Dfabric-api.datagen it runs the data
 * generators instead.
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        System.setProperty("fabric.gameDir", options.getOrDefault("--gameDir", ""));
        System.setProperty("minecraft.version", options.getOrDefault("--version", "1.20.1"));
        if (Boolean.getBoolean("fabric-api.datagen")) {
            FabricDataGenerator generator = new FabricDataGenerator();
            for (Object entrypoint : create("fabric-datagen")) {
                ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(generator);
            }
            System.out.println("Data generation done: " + generator.packs.size() + " pack(s)");
            return;
        }
        class_310 client = new class_310(options.getOrDefault("--username", "Player"));
        for (Object entrypoint : create("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : create("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine() && !input.nextLine().trim().equals("stop")) {
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
    }

    /** Creates the classes that fabric.mod.json lists under the entrypoint's key, in order. */
    public static List<Object> create(String key) throws Exception {
        List<Object> created = new ArrayList<>();
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement name : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                // Only plain class names are read; Fabric Loader also accepts entrypoints given as
                // adapter objects.
                created.add(Class.forName(name.getAsString()).getConstructor().newInstance());
            }
        }
        return created;
    }
}
