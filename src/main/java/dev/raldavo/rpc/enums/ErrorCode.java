package dev.raldavo.rpc.enums;

/**
 * Codes handed to the disconnected and errored callbacks: Discord's own numbers (4000 for a refused
 * request, an invalid client id among them), the pipe closing, and unknown.
 */
public enum ErrorCode {
    UNKNOWN(1000),
    INVALID_PAYLOAD(4000),
    INVALID_ORIGIN(4001),
    RATE_LIMITED(4002),
    TOKEN_REVOKED(4003),
    INVALID_VERSION(4004),
    INVALID_ENCODING(4005),
    /**
     * -1 marks a local pipe failure rather than a number Discord sends.
     */
    PIPE_CLOSED(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * @return the constant for Discord's number, or {@link #UNKNOWN}
     */
    public static ErrorCode of(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        // Any number not listed, 1000 included, gives UNKNOWN.
        return UNKNOWN;
    }
}
