/*
 * Groups two one-method callback interfaces: one receives the connected User, the other an
 * ErrorCode with a message that may be null.
 */
package dev.raldavo.rpc.handlers;

import dev.raldavo.rpc.enums.ErrorCode;
import dev.raldavo.rpc.models.User;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Internal callback interfaces used within this library.
 */
@ApiStatus.Internal
public class Callbacks {

    public interface Connected {
        void accept(User connectedUser);
    }

    public interface Disconnected {
        void accept(ErrorCode errorCode, @Nullable String message);
    }
}
