/*
 * Drives Discord Rich Presence on the client from the shared config. At startup the config is
 * loaded, and when it is enabled with an app ID, initDiscordRPC opens the connection, pushes one
 * presence at once and starts a daemon thread that calls tickRpc every two seconds; a stopping
 * hook tears everything down. reloadRpcFromConfig re-reads the config after edits and then stops,
 * starts, refreshes or restarts the connection. The static rpc, rpcThread, currentAppId and
 * startTimestamp are shared between the game thread and the worker, and every method that assigns
 * them is synchronized on the class.
 */
package me.Midalia.client;

import dev.raldavo.rpc.DiscordRpc;
import dev.raldavo.rpc.enums.ErrorCode;
import dev.raldavo.rpc.exceptions.PipeAccessDenied;
import dev.raldavo.rpc.exceptions.UnsupportedOsType;
import dev.raldavo.rpc.handlers.DiscordEventHandler;
import dev.raldavo.rpc.models.DiscordJoinRequest;
import dev.raldavo.rpc.models.DiscordRichPresence;
import dev.raldavo.rpc.models.User;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import me.Midalia.RPCConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class MainClient implements ClientModInitializer {
    /**
     * Resolved once at class load; it is the empty string when no mod container named minecraft
     * exists.
     */
    private static final String MC_VERSION = resolveMinecraftVersion();
    private static Thread rpcThread;
    private static DiscordRpc rpc;
    /**
     * App ID the live connection was opened with, compared on reload to decide whether a restart
     * is needed; null while stopped.
     */
    private static String currentAppId;
    /**
     * Session start in epoch seconds, sent as the presence start time; each init resets it, so a
     * restart also restarts the elapsed timer.
     */
    private static long startTimestamp;

    @Override
    public void onInitializeClient() {
        RPCConfig.load();
        if (RPCConfig.INSTANCE.enabled && !RPCConfig.INSTANCE.appId.isEmpty()) {
            initDiscordRPC();
        }

        // Registered even when presence starts disabled, because a later reload can start it.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> shutdownDiscordRPC());
    }

    /**
     * The checks run in order: disabled or no app ID stops the connection; a missing client or
     * dead worker starts fresh; an unchanged app ID only pushes the new text at once through
     * tickRpc; a changed app ID needs a full shutdown and init, because the ID is passed only to
     * init.
     */
    public static void reloadRpcFromConfig() {
        RPCConfig.load();
        if (!RPCConfig.INSTANCE.enabled) {
            shutdownDiscordRPC();
            return;
        }
        if (RPCConfig.INSTANCE.appId.isEmpty()) {
            shutdownDiscordRPC();
            return;
        }
        if (rpcThread == null || !rpcThread.isAlive() || rpc == null) {
            initDiscordRPC();
            return;
        }
        if (currentAppId != null && currentAppId.equals(RPCConfig.INSTANCE.appId)) {
            tickRpc();
            return;
        }
        shutdownDiscordRPC();
        initDiscordRPC();
    }

    private static synchronized void initDiscordRPC() {
        DiscordEventHandler handler = new DiscordEventHandler() {
            @Override
            public void ready(User user) {
                System.out.println("[Custom RPC] Connected to Discord as " + user.getUsername());
            }

            @Override
            public void disconnected(ErrorCode errorCode, String message) {
                System.out.println("[Custom RPC] Disconnected: " + errorCode + (message == null ? "" : " - " + message));
            }

            @Override
            public void errored(ErrorCode errorCode, String message) {
                System.out.println("[Custom RPC] Error: " + errorCode + (message == null ? "" : " - " + message));
            }

            @Override
            public void joinGame(String joinSecret) {
            }

            @Override
            public void spectateGame(String spectateSecret) {
            }

            @Override
            public void joinRequest(DiscordJoinRequest joinRequest) {
            }
        };

        // rpc is assigned before init, so each failure path resets it to null and returns before
        // any worker starts, which makes later ticks do nothing.
        rpc = new DiscordRpc(true);
        try {
            rpc.init(RPCConfig.INSTANCE.appId, handler, false);
        } catch (UnsupportedOsType | PipeAccessDenied e) {
            System.out.println("[Custom RPC] Failed to init Discord RPC: " + e.getMessage());
            rpc = null;
            return;
        } catch (Throwable t) {
            System.out.println("[Custom RPC] Failed to init Discord RPC: " + t.getClass().getSimpleName());
            rpc = null;
            return;
        }
        currentAppId = RPCConfig.INSTANCE.appId;
        // Milliseconds divided by 1000 give seconds, so 12345678 ms becomes 12345.
        startTimestamp = System.currentTimeMillis() / 1000;
        // The first update runs on the calling thread so presence appears without waiting for the
        // worker.
        tickRpc();
        rpcThread = new Thread(() -> {
            // tickRpc also runs on the thread that saves the config; both take the class lock.
            while (!Thread.currentThread().isInterrupted()) {
                tickRpc();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and leaves; shutdownDiscordRPC interrupts to end
                    // this loop, and that usually lands during sleep.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }, "Custom RPC Thread");
        // As a daemon the worker never keeps the JVM alive on exit.
        rpcThread.setDaemon(true);
        rpcThread.start();
    }

    /**
     * Builds and sends the presence, then pumps the connection and delivers callbacks, swallowing
     * exceptions from both so the loop keeps running; the null check makes a tick that runs after
     * shutdown harmless.
     */
    private static synchronized void tickRpc() {
        if (rpc == null) {
            return;
        }
        updatePresence();
        try {
            rpc.updateConnection();
        } catch (Exception ignored) {
        }
        try {
            rpc.runCallbacks();
        } catch (Exception ignored) {
        }
    }

    private static void updatePresence() {
        if (rpc == null) {
            return;
        }
        // Checked again on every tick because the config can change between ticks.
        if (!RPCConfig.INSTANCE.enabled || RPCConfig.INSTANCE.appId.isEmpty()) {
            return;
        }

        DiscordRichPresence.DiscordRichPresenceBuilder builder = DiscordRichPresence.builder()
                .details(applyPlaceholders(RPCConfig.INSTANCE.line1))
                .state(applyPlaceholders(RPCConfig.INSTANCE.line2))
                .startTimestamp(startTimestamp);

        // Each button is checked on its own, so one valid label and URL pair gives a single button
        // and the other is dropped.
        if (RPCConfig.INSTANCE.buttonsEnabled) {
            addButton(builder, RPCConfig.INSTANCE.button1Label, RPCConfig.INSTANCE.button1Url);
            addButton(builder, RPCConfig.INSTANCE.button2Label, RPCConfig.INSTANCE.button2Url);
        }

        rpc.updatePresence(builder.build());
    }

    private static void addButton(DiscordRichPresence.DiscordRichPresenceBuilder builder, String label, String url) {
        String normalizedLabel = normalizeText(label);
        String normalizedUrl = normalizeUrl(url);
        if (normalizedLabel == null || normalizedUrl == null) {
            return;
        }
        builder.button(DiscordRichPresence.RPCButton.of(normalizedLabel, normalizedUrl));
    }

    /**
     * Returns null for blank text so that line is left unset; otherwise each placeholder is
     * replaced with its live value, so "{player} at {time}" with player name X at 14:05 becomes "X
     * at 14:05".
     */
    private static String applyPlaceholders(String value) {
        String normalized = normalizeText(value);
        if (normalized == null) {
            return null;
        }

        class_310 mc = class_310.method_1551();
        // Uses the name from field_1724 when it is set and otherwise falls back to
        // method_1548().method_1676().
        String player = mc.field_1724 != null
                ? mc.field_1724.method_5477().getString()
                : mc.method_1548().method_1676();
        // 24-hour local time, such as 14:05.
        String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        String fps = Integer.toString(mc.method_47599());

        // {version} and {mc_version} both expand to MC_VERSION; the replacements are literal, so
        // any other braces stay as typed.
        return normalized
                .replace("{player}", player)
                .replace("{time}", time)
                .replace("{fps}", fps)
                .replace("{version}", MC_VERSION)
                .replace("{mc_version}", MC_VERSION);
    }

    private static String normalizeText(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static String normalizeUrl(String value) {
        String trimmed = normalizeText(value);
        if (trimmed == null) {
            return null;
        }
        if (!trimmed.startsWith("https://") && !trimmed.startsWith("http://")) {
            return null;
        }
        return trimmed;
    }

    private static String resolveMinecraftVersion() {
        return FabricLoader.getInstance()
                .getModContainer("minecraft")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("");
    }

    /**
     * Fields are cleared before rpc is touched. The interrupt only asks the worker to stop and
     * does not wait for it, but a tick that runs afterwards finds rpc null and returns. Presence
     * is cleared and flushed before the client shuts down.
     */
    private static synchronized void shutdownDiscordRPC() {
        if (rpcThread != null && rpcThread.isAlive()) {
            rpcThread.interrupt();
        }
        rpcThread = null;
        currentAppId = null;
        startTimestamp = 0;
        if (rpc != null) {
            clearPresence();
            rpc.shutdown();
            rpc = null;
        }
    }

    /**
     * A null presence followed by one connection pump sends the clear out before the caller shuts
     * down.
     */
    private static void clearPresence() {
        if (rpc == null) {
            return;
        }
        rpc.updatePresence(null);
        try {
            rpc.updateConnection();
        } catch (Exception ignored) {
        }
    }
}
