package me.shedaniel.clothconfig2.gui;

import java.util.Collection;
import java.util.Map;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/** Stand-in for Cloth Config's settings screen: save hands every entry's value on, then runs the saving runnable. */
public abstract class AbstractConfigScreen extends class_437 {
    private final Map<class_2561, ConfigCategory> categories;
    private final Runnable savingRunnable;

    protected AbstractConfigScreen(class_2561 title, Map<class_2561, ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public Collection<ConfigCategory> getCategories() {
        return categories.values();
    }

    public void save() {
        categories.values().forEach(category -> category.getEntries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
    }
}
