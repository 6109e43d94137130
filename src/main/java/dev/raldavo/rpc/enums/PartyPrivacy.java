package dev.raldavo.rpc.enums;

/**
 * Privacy settings for a party.
 */
public enum PartyPrivacy {
    PRIVATE,
    PUBLIC,
}
