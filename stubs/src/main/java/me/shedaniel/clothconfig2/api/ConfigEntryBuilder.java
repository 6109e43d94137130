package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.StringListEntry;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's ConfigEntryBuilder, with the three kinds of entry the mod uses. */
public class ConfigEntryBuilder {
    public FieldBuilder<Boolean, AbstractConfigListEntry<Boolean>> startBooleanToggle(class_2561 fieldName, boolean value) {
        // Cloth Config returns a BooleanToggleBuilder that builds a BooleanListEntry with a toggle
        // button; here the entry is bare and holds only the value.
        return new FieldBuilder<>(save -> new AbstractConfigListEntry<>(fieldName, value, save) {
        });
    }

    public FieldBuilder<String, StringListEntry> startStrField(class_2561 fieldName, String value) {
        return new FieldBuilder<>(save -> new StringListEntry(fieldName, value, save));
    }

    public FieldBuilder<Object, AbstractConfigListEntry<Object>> startTextDescription(class_2561 text) {
        return new FieldBuilder<>(save -> new AbstractConfigListEntry<>(text, null, save) {
        });
    }

    /** Nothing is drawn and there is no reset button, so default values and tooltips are not kept. */
    public static class FieldBuilder<T, E extends AbstractConfigListEntry<T>> {
        private final Function<Consumer<T>, E> entryFactory;
        private Consumer<T> saveConsumer = value -> {
        };

        FieldBuilder(Function<Consumer<T>, E> entryFactory) {
            this.entryFactory = entryFactory;
        }

        public FieldBuilder<T, E> setDefaultValue(T defaultValue) {
            return this;
        }

        public FieldBuilder<T, E> setTooltip(class_2561... tooltip) {
            return this;
        }

        public FieldBuilder<T, E> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public E build() {
            return entryFactory.apply(saveConsumer);
        }
    }
}
