package dev.raldavo.rpc.models;

/**
 * The Discord user the connection is ready for.
 */
public class User {

    /**
     * Filled by Gson from the READY event's user object; stays null if that has no username.
     */
    private String username;

    /**
     * @return the user's name
     */
    public String getUsername() {
        return this.username;
    }
}
