package dev.raldavo.rpc.enums;

/**
 * Contains the state of the DiscordRPC instance.
 */
public enum RPCState {

    DISCONNECTED,

    SENT_HANDSHAKE,

    AWAITING_RESPONSE,

    CONNECTED,
}
