package me.Midalia.client.ui;

import java.util.List;

import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_364;
import net.minecraft.class_4185;

/**
 * A settings entry shown as its label and a button that runs an action; it holds no setting, so
 * saving the screen does nothing with it.
 */
@Environment(EnvType.CLIENT)
public class ActionButtonEntry extends AbstractConfigListEntry<Object> {
    private final class_4185 button;

    public ActionButtonEntry(class_2561 fieldName, class_2561 buttonText, Runnable action) {
        // The value is null and the save consumer ignores it.
        super(fieldName, null, value -> {
        });
        this.button = class_4185.method_46430(buttonText, pressed -> action.run())
                .method_46434(0, 0, 100, 20)
                .method_46431();
    }

    @Override
    public List<? extends class_364> method_25396() {
        // The button is the only child, so it alone takes clicks, and the tests find it by its
        // label.
        return List.of(button);
    }
}
