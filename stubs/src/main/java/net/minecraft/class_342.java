package net.minecraft;

/** Stand-in for Minecraft's TextFieldWidget: holds the text typed into it. */
public class class_342 implements class_364 {
    private String text = "";

    /**
     * All arguments are ignored.
     */
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text;
    }
}
