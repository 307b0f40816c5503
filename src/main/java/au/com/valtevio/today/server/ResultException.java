/*
 * Checked exception that carries a result code and a message from the server.
 */
package au.com.valtevio.today.server;

public class ResultException extends Exception {
    private int code;
    private String message;

    public ResultException(int code, String message) {
        super("SERVICE RESULT EXCEPTION");
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored message rather than the fixed superclass text, and this is what
     * ErrorToastSubscriber shows.
     */
    public String getMessage() {
        return message;
    }
}
