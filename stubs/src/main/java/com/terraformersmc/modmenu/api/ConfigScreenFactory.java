package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

/** Stand-in for Mod Menu's ConfigScreenFactory: Mod Menu calls create with its own screen. */
public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
