package dev.raldavo.rpc.enums;

/**
 * Possible Rich Presence activity types.
 */
public enum ActivityType {
    PLAYING,
    STREAMING,
    LISTENING,
    WATCHING,
    CUSTOM,
    COMPETING,
}
