package net.minecraft;

/** Stand-in for Minecraft's Session: the user name the launcher was given. */
public class class_320 {
    private final String username;

    public class_320(String username) {
        this.username = username;
    }

    public String method_1676() {
        return username;
    }
}
