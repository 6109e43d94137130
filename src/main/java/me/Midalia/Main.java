/*
 * Registers as the common Fabric entry point but performs no initialization.
 */
package me.Midalia;

import net.fabricmc.api.ModInitializer;

public class Main implements ModInitializer {
    @Override
    public void onInitialize() {

    }
}
