package net.minecraft;

/** Stand-in for Minecraft's client player; none is created, as the stand-in loads no world. */
public abstract class class_746 {
    public abstract class_2561 method_5477();
}
