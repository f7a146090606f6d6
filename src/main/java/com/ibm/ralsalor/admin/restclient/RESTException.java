package com.ibm.ralsalor.admin.restclient;

/**
 * Exception thrown upon receiving an error response from the IBM Ralsalor Administration REST API.
 */
public class RESTException extends Exception {
    
    /**
     * Null for exceptions built without a status line.
     */
    private final String statusLine;

    public RESTException(String message) {
        super(message);
        statusLine = null;
    }

    public RESTException(String message, Throwable cause) {
        super(message, cause);
        statusLine = null;
    }

    /**
     * Construct a RESTException with a status line. The status line is separate from the actual
     * message because the message is already in the correct format for printing at the command
     * line, but this is not always true for the status line. E.g., when DELETE is executed, the
     * status line will be something like "410 Gone" while the message will be printed as
     * "CWLSA0054I: Artifact TestAdapter was not deployed in the Ralsalor server."
     * 
     * @param message The message describing the error (suitable to be printed at the command line).
     * @param statusLine The full HTTP status line (code and reason phrase).
     */
    public RESTException(String message, String statusLine) {
        super(message);
        this.statusLine = statusLine;
    }

    /**
     * @return The full HTTP status line (code and reason phrase) or <code>null</code> if this
     * exception wasn't initialized with a status line.
     */
    public String getStatusLine() {
        return statusLine;
    }

}
