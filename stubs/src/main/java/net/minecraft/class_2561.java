package net.minecraft;

/** Stand-in for Minecraft's Text: literal text only. */
public record class_2561(String literal) {
    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    public String getString() {
        return literal;
    }
}
