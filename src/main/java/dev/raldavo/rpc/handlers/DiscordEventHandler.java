package dev.raldavo.rpc.handlers;

import dev.raldavo.rpc.enums.ErrorCode;
import dev.raldavo.rpc.models.DiscordJoinRequest;
import dev.raldavo.rpc.models.User;

import org.jetbrains.annotations.Nullable;

/**
 * Interface that maps the discord callbacks.
 */
public interface DiscordEventHandler {

    /**
     * Called once the connection to Discord is ready.
     *
     * @param user the connected user
     */
    void ready(User user);

    /**
     * Called when the connection to Discord has been lost.
     *
     * @param errorCode the error code that was produced
     * @param message   optional message. Can be {@code null}.
     */
    void disconnected(ErrorCode errorCode, @Nullable String message);

    /**
     * Called when an error occurred.
     *
     * @param errorCode the actual error code
     * @param message   optional message. Can be {@code null}.
     */
    void errored(ErrorCode errorCode, @Nullable String message);

    /**
     * Called when somebody wants to join the current game.
     *
     * @param joinSecret the join secret
     */
    void joinGame(String joinSecret);

    /**
     * Called when somebody wants to spectate the current game.
     *
     * @param spectateSecret the spectate secret
     */
    void spectateGame(String spectateSecret);

    /**
     * Called when a user asks to join.
     *
     * @param request the join request
     */
    void joinRequest(DiscordJoinRequest request);
}
