package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's text field entry. */
public class StringListEntry extends AbstractConfigListEntry<String> {
    /**
     * Cloth Config's constructor also takes reset and default arguments.
     */
    public StringListEntry(class_2561 fieldName, String value, Consumer<String> saveConsumer) {
        super(fieldName, value, saveConsumer);
    }
}
