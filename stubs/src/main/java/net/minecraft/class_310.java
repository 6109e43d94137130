package net.minecraft;

/**
 * Stand-in for Minecraft's client (MinecraftClient): no world and no rendering. The stand-in
 * launcher creates the one running client.
 */
public class class_310 {
    private static class_310 instance;
    private final class_320 session;
    /** The current screen, and the player: null, as no world is loaded. */
    public class_437 field_1755;
    public class_746 field_1724;

    public class_310(String username) {
        this.session = new class_320(username);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Sets the current screen and runs its init. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            // Fixed at 854 by 480, not the window's scaled size.
            screen.method_25423(this, 854, 480);
        }
    }

    public class_320 method_1548() {
        return session;
    }

    /** Frames per second: no frame is drawn here. */
    public int method_47599() {
        return 0;
    }
}
