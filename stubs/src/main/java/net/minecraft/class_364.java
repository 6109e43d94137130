package net.minecraft;

/** Stand-in for Minecraft's Element: a widget on a screen. */
public interface class_364 {
}
