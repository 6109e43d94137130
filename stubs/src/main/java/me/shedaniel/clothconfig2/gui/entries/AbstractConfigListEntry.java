package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_364;

/** Stand-in for Cloth Config's list entry: holds the value typed or toggled, saved to its consumer. */
public abstract class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private final Consumer<T> saveConsumer;
    private T value;

    protected AbstractConfigListEntry(class_2561 fieldName, T value, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void save() {
        saveConsumer.accept(value);
    }

    /**
     * Entries that don't override this have no widgets here, unlike Cloth Config's toggle and text
     * entries.
     */
    public List<? extends class_364> method_25396() {
        return List.of();
    }
}
