package dev.raldavo.rpc.exceptions;

/**
 * Thrown on an OS other than Windows, macOS or Linux.
 */
public class UnsupportedOsType extends Exception {

    /**
     * Checked; in this code only init throws it, before any connection is tried.
     */
    public UnsupportedOsType(String message) {
        super(message);
    }
}
