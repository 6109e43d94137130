/*
 * Tests RPCConfig against custom_rpc.json in the Fabric config directory: the first load writes
 * defaults, a malformed file leaves the settings at defaults and the file unchanged, and keys
 * missing from the file follow per-key rules, with the details key read into line2.
 * sanitizeConfigName gives null for a null or blank name and turns my/cfg.json into my_cfg.
 */
package me.Midalia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class RPCConfigTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("custom_rpc.json");

    @Test
    void firstLoadWritesDefaultsAndAnUnreadableFileGivesDefaultsUntouched() throws Exception {
        RPCConfig.INSTANCE = new RPCConfig();
        Files.deleteIfExists(CONFIG);
        RPCConfig.load();
        assertTrue(Files.readString(CONFIG).contains("\"line1\": \"Playing Minecraft\""));
        // Edited just before the bad load, so reading Playing Minecraft afterwards shows that load
        // reset the settings instead of keeping the edit.
        RPCConfig.INSTANCE.line1 = "Edited";
        Files.writeString(CONFIG, "{oops");
        RPCConfig.load();
        assertEquals("Playing Minecraft", RPCConfig.INSTANCE.line1);
        assertEquals("{oops", Files.readString(CONFIG));
    }

    @Test
    void missingKeysFollowTheirRules() throws Exception {
        Files.writeString(CONFIG, "{\"buttonsEnabled\":false,\"details\":\"Mining\"}");
        RPCConfig.load();
        assertTrue(RPCConfig.INSTANCE.enabled);
        assertFalse(RPCConfig.INSTANCE.buttonsEnabled);
        assertEquals("Mining", RPCConfig.INSTANCE.line2);
        Files.writeString(CONFIG, "{\"enabled\":false}");
        RPCConfig.load();
        assertFalse(RPCConfig.INSTANCE.enabled);
        assertTrue(RPCConfig.INSTANCE.buttonsEnabled);
    }

    @Test
    void sanitizedNamesStayInsideConfigs() {
        assertNull(RPCConfig.sanitizeConfigName(null));
        assertNull(RPCConfig.sanitizeConfigName(" "));
        assertEquals("my_cfg", RPCConfig.sanitizeConfigName("my/cfg.json"));
        assertEquals("__x", RPCConfig.sanitizeConfigName("../x.json"));
    }
}
