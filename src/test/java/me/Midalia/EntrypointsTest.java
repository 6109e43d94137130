/*
 * Checks that Launcher.create gives at least one object of the expected type for each of the four
 * entrypoint keys. It then runs the first fabric-datagen entrypoint on a new FabricDataGenerator
 * and expects exactly one pack.
 */
package me.Midalia;

import static org.junit.jupiter.api.Assertions.*;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class EntrypointsTest {
    @Test
    void everyEntrypointIsFoundWithItsType() throws Exception {
        // Map.of fixes no iteration order, so the keys are checked in no set order.
        Map<String, Class<?>> types = Map.of("main", ModInitializer.class, "client", ClientModInitializer.class,
                "modmenu", ModMenuApi.class, "fabric-datagen", DataGeneratorEntrypoint.class);
        for (String key : types.keySet()) {
            assertFalse(Launcher.create(key).isEmpty());
            Launcher.create(key).forEach(entrypoint -> assertInstanceOf(types.get(key), entrypoint));
        }
        FabricDataGenerator generator = new FabricDataGenerator();
        ((DataGeneratorEntrypoint) Launcher.create("fabric-datagen").get(0)).onInitializeDataGenerator(generator);
        assertEquals(1, generator.packs.size());
    }
}
