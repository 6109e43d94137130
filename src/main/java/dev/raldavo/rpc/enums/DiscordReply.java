package dev.raldavo.rpc.enums;

/**
 * Reply which will be given when an invitation to a game occurs.
 */
public enum DiscordReply {
    NO,
    YES,
    IGNORE
}
