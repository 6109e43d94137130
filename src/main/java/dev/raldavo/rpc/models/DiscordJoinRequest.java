package dev.raldavo.rpc.models;

/**
 * Join request handed over by the discord callbacks.
 */
public class DiscordJoinRequest {

    private final User user;

    public DiscordJoinRequest(User user) {
        this.user = user;
    }

    /**
     * @return the user instance
     */
    public User getUser() {
        return this.user;
    }
}
