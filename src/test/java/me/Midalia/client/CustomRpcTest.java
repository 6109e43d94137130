/*
 * End-to-end tests of the client mod. Each test writes custom_rpc.json, usually starts a
 * DiscordStandIn in the IPC directory, runs MainClient.onInitializeClient, and then waits for
 * expected lines in the captured standard output. The settings tests build the Mod Menu screen,
 * set entry values by label and press buttons by their text. After each test the client-stopping
 * event runs, so the next test starts from a stopped client.
 */
package me.Midalia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.Midalia.RPCConfig;
import me.shedaniel.clothconfig2.gui.AbstractConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.DiscordStandIn;

class CustomRpcTest {
    /**
     * Output shared by all tests; await searches only past read, so lines from earlier tests or
     * steps are never matched again.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    /**
     * The environment must set XDG_RUNTIME_DIR; DiscordRpc.connect looks there first for
     * discord-ipc-N.
     */
    private static final Path IPC = Path.of(System.getenv("XDG_RUNTIME_DIR"));
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("custom_rpc.json");
    private static final class_437 MOD_LIST = new class_437(class_2561.method_43470("Mods")) {
    };
    private static int read;

    @BeforeAll
    static void startGame() {
        System.setOut(new PrintStream(OUT, true));
        // The player is named Steve, which is what {player} in line1 must become in the first
        // test.
        new class_310("Steve");
    }

    @AfterEach
    void stopGame() {
        // Runs the client-stopping event; the first test expects it to clear the activity and end
        // the connection.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(class_310.method_1551());
    }

    @Test
    void presenceIsShownThenClearedOnStop() throws Exception {
        try (DiscordStandIn discord = new DiscordStandIn(IPC, "Tester")) {
            // The Bad button has an ftp URL, and the test expects it to be left out, so only the
            // Site button is sent.
            Files.writeString(CONFIG, "{\"appId\":\"42\",\"line1\":\"{player} plays\",\"line2\":\"on {version}\",\"button1Label\":\"Bad\","
                    + "\"button1Url\":\"ftp://x\",\"button2Label\":\"Site\",\"button2Url\":\"https://example.org\"}");
            long start = System.currentTimeMillis() / 1000;
            new MainClient().onInitializeClient();
            await("[Custom RPC] Connected to Discord as Tester");
            // substring(10) drops the ten characters of "Activity: ", leaving the activity JSON.
            JsonObject activity = JsonParser.parseString(await("Activity: ").substring(10)).getAsJsonObject();
            assertEquals("Steve plays", activity.get("details").getAsString());
            assertEquals("on 1.20.1", activity.get("state").getAsString());
            assertTrue(activity.getAsJsonObject("timestamps").get("start").getAsLong() - start <= 1);
            assertEquals("[{\"label\":\"Site\",\"url\":\"https://example.org\"}]", activity.get("buttons").toString());
            // Stopped inside the try so its messages arrive while DiscordStandIn still runs; the
            // AfterEach call then stops the client once more.
            stopGame();
            await("Activity cleared");
            await("Connection ended");
        }
    }

    @Test
    void refusedIdIsReportedAndDiscordStartedLaterIsFound() throws Exception {
        try (DiscordStandIn discord = new DiscordStandIn(IPC, "Tester")) {
            // A non-numeric id must be refused with code 4000, which the mod reports as
            // INVALID_PAYLOAD.
            Files.writeString(CONFIG, "{\"appId\":\"abc\"}");
            new MainClient().onInitializeClient();
            await("[Custom RPC] Disconnected: INVALID_PAYLOAD - Invalid Client ID");
        }
        // Nothing is listening when the mod starts this time, so the first connect fails and a
        // later update must find DiscordStandIn once it opens.
        stopGame();
        Files.writeString(CONFIG, "{\"appId\":\"42\"}");
        new MainClient().onInitializeClient();
        try (DiscordStandIn discord = new DiscordStandIn(IPC, "Later")) {
            await("[Custom RPC] Connected to Discord as Later");
        }
    }

    @Test
    void savingUpdatesReconnectsOrClears() throws Exception {
        try (DiscordStandIn discord = new DiscordStandIn(IPC, "Tester")) {
            Files.writeString(CONFIG, "{\"appId\":\"42\"}");
            new MainClient().onInitializeClient();
            AbstractConfigScreen screen = openSettings();
            set(screen, "Line 1 (Top)", "Edited");
            // save hands every entry's value to its save consumer and then runs the saving
            // runnable, which must write the file and push the new presence.
            screen.save();
            assertTrue(Files.readString(CONFIG).contains("\"line1\": \"Edited\""));
            await("Activity: {\"details\":\"Edited\"");
            set(screen, "Discord App ID", "43");
            screen.save();
            await("Client 43 connected");
            set(screen, "Enable Rich Presence", false);
            screen.save();
            await("Activity cleared");
            await("Connection ended");
        }
    }

    @Test
    void importReplacesTheSettingsAndReturnsToTheParent() throws Exception {
        Files.writeString(CONFIG, "{\"appId\":\"42\"}");
        Files.createDirectories(RPCConfig.getConfigsDir());
        Files.writeString(RPCConfig.getConfigsDir().resolve("my_cfg.json"), "{\"appId\":\"42\",\"line1\":\"Imported\"}");
        try (DiscordStandIn discord = new DiscordStandIn(IPC, "Tester")) {
            new MainClient().onInitializeClient();
            AbstractConfigScreen screen = openSettings();
            set(screen, "Import Name", " ");
            press(entry(screen, "Import Config").method_25396(), "Import");
            assertSame(screen, current());
            set(screen, "Import Name", "my/cfg.json");
            press(entry(screen, "Import Config").method_25396(), "Import");
            assertSame(MOD_LIST, current());
            await("Activity: {\"details\":\"Imported\"");
            set(screen, "Import Name", "missing");
            // A name with no file behind it must leave the imported settings in place.
            press(entry(screen, "Import Config").method_25396(), "Import");
            assertTrue(Files.readString(CONFIG).contains("Imported"));
        }
    }

    @Test
    void exportSavesThePendingEditsUnderTheName() throws Exception {
        Files.writeString(CONFIG, "{\"enabled\":false}");
        Path exported = RPCConfig.getConfigsDir().resolve("shared.json");
        Files.deleteIfExists(exported);
        AbstractConfigScreen screen = openSettings();
        set(screen, "Line 2 (Bottom)", "Pending");
        for (String button : List.of("Cancel", "Export")) {
            press(entry(screen, "Export Config").method_25396(), "Export");
            List<? extends class_364> widgets = current().method_25396();
            ((class_342) widgets.get(0)).method_1852("shared");
            assertFalse(Files.exists(exported));
            press(widgets, button);
            assertSame(screen, current());
        }
        assertTrue(Files.readString(exported).contains("\"line2\": \"Pending\""));
        assertTrue(Files.readString(CONFIG).contains("\"line2\": \"Pending\""));
    }

    private static class_437 current() {
        return class_310.method_1551().field_1755;
    }

    private static AbstractConfigScreen openSettings() {
        // Builds the screen as Mod Menu would, with MOD_LIST as its parent, and makes it current
        // so import and export can return from it.
        class_437 screen = new ModMenuIntegration().getModConfigScreenFactory().create(MOD_LIST);
        class_310.method_1551().method_1507(screen);
        return (AbstractConfigScreen) screen;
    }

    private static AbstractConfigListEntry<?> entry(AbstractConfigScreen screen, String name) {
        // Searches every category for the first entry whose label text equals name, and throws if
        // there is none.
        return screen.getCategories().stream().flatMap(category -> category.getEntries().stream())
                .filter(entry -> entry.getFieldName().getString().equals(name)).findFirst().orElseThrow();
    }

    /**
     * The cast is unchecked, so a value of the wrong type is stored here without error.
     */
    private static <T> void set(AbstractConfigScreen screen, String name, T value) {
        ((AbstractConfigListEntry<T>) entry(screen, name)).setValue(value);
    }

    private static void press(List<? extends class_364> widgets, String label) {
        widgets.stream().filter(widget -> widget instanceof class_4185 button && button.method_25369().getString().equals(label))
                .findFirst().map(class_4185.class::cast).orElseThrow().method_25306();
    }

    /** Waits for a line holding the text, printed after the last line found, and returns it from the text on. */
    private static String await(String text) throws InterruptedException {
        // Tries up to 100 times, 50 ms apart, which is about five seconds in all.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            String out = OUT.toString();
            int at = out.indexOf(text, read);
            // A match counts only once its line ends in a newline, so a half-written line is not
            // returned.
            int end = at < 0 ? -1 : out.indexOf('\n', at);
            if (end > 0) {
                // Moving read to the newline means each await must name a line printed after the
                // one found before it.
                read = end;
                return out.substring(at, end);
            }
        }
        return fail("Not printed: " + text);
    }
}
