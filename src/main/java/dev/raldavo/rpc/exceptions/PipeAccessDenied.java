package dev.raldavo.rpc.exceptions;

/**
 * Thrown when a Discord pipe is there but may not be opened.
 */
public class PipeAccessDenied extends Exception {

    /**
     * Checked, so callers of init and updateConnection must handle it.
     */
    public PipeAccessDenied(String message) {
        super(message);
    }
}
