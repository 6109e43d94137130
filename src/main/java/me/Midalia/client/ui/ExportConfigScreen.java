/*
 * Shows a 200-pixel name field above Export and Cancel buttons, centred on the screen. Both
 * buttons return to the parent screen, and Export then passes the typed name, which may be empty,
 * to the callback.
 */
package me.Midalia.client.ui;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Asks for the name to export the settings under.
 */
@Environment(EnvType.CLIENT)
public class ExportConfigScreen extends class_437 {
    private final class_437 parent;
    private final Consumer<String> onExport;

    public ExportConfigScreen(class_437 parent, Consumer<String> onExport) {
        super(class_2561.method_43470("Export Config"));
        this.parent = parent;
        this.onExport = onExport;
    }

    @Override
    protected void method_25426() {
        // Everything spans 200 px from x; the two 98-px buttons leave a 4-px gap, the first at x
        // to x+98 and the second at x+102 to x+200.
        int x = this.field_22789 / 2 - 100;
        int y = this.field_22790 / 2;
        class_342 nameField = this.method_37063(new class_342(this.field_22793, x, y - 24, 200, 20, class_2561.method_43470("Export Name")));
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Export"), button -> {
            // The parent is current again first: the callback saves whichever screen is current.
            class_310.method_1551().method_1507(parent);
            onExport.accept(nameField.method_1882());
        }).method_46434(x, y, 98, 20).method_46431());
        // Cancel only returns to the parent; onExport is not called.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> class_310.method_1551().method_1507(parent))
                .method_46434(x + 102, y, 98, 20).method_46431());
    }
}
