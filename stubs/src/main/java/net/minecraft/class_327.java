package net.minecraft;

/** Stand-in for Minecraft's TextRenderer; nothing is drawn. */
public class class_327 {
}
