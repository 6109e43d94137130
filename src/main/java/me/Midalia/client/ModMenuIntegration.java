/*
 * Builds the settings screen that Mod Menu opens for this mod. Each time the screen is created,
 * the config is reloaded from disk and each field is bound to RPCConfig.INSTANCE through a save
 * consumer; the saving runnable writes the file and reloads the Rich Presence connection. The
 * Import/Export tab resolves sanitized names under the configs directory: importing replaces
 * INSTANCE from a file, saves it as the main config, reloads and returns to the parent screen,
 * while exporting first saves the open settings screen and then writes INSTANCE to the chosen
 * file.
 */
package me.Midalia.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Path;

import me.Midalia.RPCConfig;
import me.Midalia.client.ui.ActionButtonEntry;
import me.Midalia.client.ui.ExportConfigScreen;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.AbstractConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.StringListEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> {
            // Reloading makes the fields start from the file rather than from edits left in
            // memory.
            RPCConfig.load();
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(class_2561.method_43470("Custom RPC Settings"));

            // Cloth Config calls the entries' save consumers before this runnable, so save
            // persists the edited values and the reload applies them.
            builder.setSavingRunnable(() -> {
                RPCConfig.save();
                MainClient.reloadRpcFromConfig();
            });

            ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
            ConfigCategory buttons = builder.getOrCreateCategory(class_2561.method_43470("Buttons"));
            ConfigCategory configs = builder.getOrCreateCategory(class_2561.method_43470("Import/Export"));
            ConfigEntryBuilder entryBuilder = builder.entryBuilder();

            // Default values here mirror the field initializers in RPCConfig, so reset-to-default
            // matches a fresh config.
            general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable Rich Presence"), RPCConfig.INSTANCE.enabled)
                    .setDefaultValue(true)
                    .setTooltip(class_2561.method_43470("When off, Discord activity is hidden"))
                    .setSaveConsumer(newValue -> RPCConfig.INSTANCE.enabled = newValue)
                    .build());

            general.addEntry(entryBuilder.startStrField(class_2561.method_43470("Discord App ID"), RPCConfig.INSTANCE.appId)
                    .setDefaultValue("123456789012345678")
                    .setTooltip(class_2561.method_43470("Your Discord Application ID"))
                    .setSaveConsumer(newValue -> RPCConfig.INSTANCE.appId = newValue)
                    .build());

            general.addEntry(entryBuilder.startStrField(class_2561.method_43470("Line 1 (Top)"), RPCConfig.INSTANCE.line1)
                    .setDefaultValue("Playing Minecraft")
                    .setTooltip(class_2561.method_43470("Top line. Placeholders: {player} {time} {fps} {version}"))
                    .setSaveConsumer(newValue -> RPCConfig.INSTANCE.line1 = newValue)
                    .build());

            general.addEntry(entryBuilder.startStrField(class_2561.method_43470("Line 2 (Bottom)"), RPCConfig.INSTANCE.line2)
                    .setDefaultValue("In-Game")
                    .setTooltip(class_2561.method_43470("Bottom line. Placeholders: {player} {time} {fps} {version}"))
                    .setSaveConsumer(newValue -> RPCConfig.INSTANCE.line2 = newValue)
                    .build());

            buttons.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable Buttons"), RPCConfig.INSTANCE.buttonsEnabled)
                    .setDefaultValue(true)
                    .setTooltip(class_2561.method_43470("When off, buttons are hidden and not sent"))
                    .setSaveConsumer(newValue -> RPCConfig.INSTANCE.buttonsEnabled = newValue)
                    .build());

            // This choice is made once while the screen is built, so flipping the toggle adds or
            // removes no fields until the screen is reopened.
            if (RPCConfig.INSTANCE.buttonsEnabled) {
                buttons.addEntry(entryBuilder.startStrField(class_2561.method_43470("Button 1 Label"), RPCConfig.INSTANCE.button1Label)
                        .setDefaultValue("")
                        .setTooltip(class_2561.method_43470("Optional. Max 32 chars"))
                        .setSaveConsumer(newValue -> RPCConfig.INSTANCE.button1Label = newValue)
                        .build());

                buttons.addEntry(entryBuilder.startStrField(class_2561.method_43470("Button 1 URL"), RPCConfig.INSTANCE.button1Url)
                        .setDefaultValue("")
                        .setTooltip(class_2561.method_43470("Must start with https://"))
                        .setSaveConsumer(newValue -> RPCConfig.INSTANCE.button1Url = newValue)
                        .build());

                buttons.addEntry(entryBuilder.startStrField(class_2561.method_43470("Button 2 Label"), RPCConfig.INSTANCE.button2Label)
                        .setDefaultValue("")
                        .setTooltip(class_2561.method_43470("Optional. Max 32 chars"))
                        .setSaveConsumer(newValue -> RPCConfig.INSTANCE.button2Label = newValue)
                        .build());

                buttons.addEntry(entryBuilder.startStrField(class_2561.method_43470("Button 2 URL"), RPCConfig.INSTANCE.button2Url)
                        .setDefaultValue("")
                        .setTooltip(class_2561.method_43470("Must start with https://"))
                        .setSaveConsumer(newValue -> RPCConfig.INSTANCE.button2Url = newValue)
                        .build());
            } else {
                buttons.addEntry(entryBuilder.startTextDescription(class_2561.method_43470("Enable to edit button settings (reopen screen)"))
                        .build());
            }

            // Kept in a variable so the Import action can read the text typed into it; it has no
            // save consumer, so saving the screen never stores it.
            StringListEntry importNameEntry = entryBuilder.startStrField(class_2561.method_43470("Import Name"), "")
                    .setDefaultValue("")
                    .setTooltip(class_2561.method_43470("Looks in config/custom_rpc/Configs"))
                    .build();
            configs.addEntry(importNameEntry);
            configs.addEntry(new ActionButtonEntry(
                    class_2561.method_43470("Import Config"),
                    class_2561.method_43470("Import"),
                    () -> {
                        // A typed "pvp.json" resolves to config/custom_rpc/Configs/pvp.json; a
                        // blank name does nothing.
                        String name = RPCConfig.sanitizeConfigName(importNameEntry.getValue());
                        if (name == null) {
                            return;
                        }
                        Path path = RPCConfig.getConfigsDir().resolve(name + ".json");
                        // importFrom leaves INSTANCE unchanged when the file is missing or
                        // unreadable, so the save that follows rewrites the current settings.
                        RPCConfig.importFrom(path);
                        RPCConfig.save();
                        MainClient.reloadRpcFromConfig();
                        // Going back to the parent discards this screen, whose fields still show
                        // the values from before the import.
                        class_310.method_1551().method_1507(parent);
                    }
            ));

            // Opens the name prompt with field_1755 as its parent; the callback receives the name
            // that was typed.
            configs.addEntry(new ActionButtonEntry(
                    class_2561.method_43470("Export Config"),
                    class_2561.method_43470("Export"),
                    () -> class_310.method_1551().method_1507(new ExportConfigScreen(class_310.method_1551().field_1755, name -> {
                        String sanitized = RPCConfig.sanitizeConfigName(name);
                        if (sanitized == null) {
                            return;
                        }
                        // The current screen is read when the callback runs, so screen.save runs
                        // only if an AbstractConfigScreen is showing at that moment; it applies
                        // the pending edits to INSTANCE and the main file before the export.
                        class_437 currentScreen = class_310.method_1551().field_1755;
                        if (currentScreen instanceof AbstractConfigScreen screen) {
                            screen.save();
                        }
                        Path path = RPCConfig.getConfigsDir().resolve(sanitized + ".json");
                        // The reload afterwards reads the main file again; exporting does not
                        // change which file is active.
                        RPCConfig.exportTo(path);
                        MainClient.reloadRpcFromConfig();
                    }))
            ));

            return builder.build();
        };
    }
}
