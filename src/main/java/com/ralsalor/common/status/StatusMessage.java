package com.ralsalor.common.status;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * StatusMessage is a message associated to status processing.
 */
public class StatusMessage implements Comparable<StatusMessage> {
    /**
     * Message severity, items below are ordered from high to low.
     */
    public enum Severity {
        FATAL_ERROR,
        ERROR,
        WARNING,
        INFO
    }

    /**
     * Logs go through logp with an explicit class and method name, so records keep the same source
     * whatever the caller stack looks like.
     */
    private static final Logger logger = Logger.getLogger(StatusMessage.class.getName());
    private static final String sClassName = StatusMessage.class.getSimpleName();

    /**
     * Both comparators hold no state, so one shared instance of each is handed out by the static
     * accessors.
     */
    private static final SeverityComparator severityComparator = new SeverityComparator();
    private static final TimestampComparator timestampComparator = new TimestampComparator();

    private Severity severity;
    private String message;
    private String detailedMessage;
    /**
     * Set from System.currentTimeMillis() by the factory methods; compareTo and
     * TimestampComparator treat a smaller value as earlier.
     */
    private long timestamp; // date timestamp when the status message was created

    /**
     * Gets the message associated with this StatusMessage object.
     * 
     * @return message associated with this StatusMessage object.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message associated with this StatusMessage object.
     * 
     * @param message
     *            the message to be associated with this StatusMessage object.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Gets the detailed message associated with this StatusMessage object.
     * 
     * @return detailed message associated with this StatusMessage object.
     */
    public String getDetailedMessage() {
        return detailedMessage;
    }

    /**
     * Sets the detailed message associated with this StatusMessage object.
     * 
     * @param detailedMessage
     *            the detailed message to be associated with this StatusMessage object.
     */
    public void setDetailedMessage(String detailedMessage) {
        this.detailedMessage = detailedMessage;
    }

    /**
     * Gets the severity associated with this StatusMessage object.
     * 
     * @return the severity associated with this StatusMessage object.
     */
    public Severity getSeverity() {
        return severity;
    }

    /**
     * Sets the severity to be associated with this StatusMessage object.
     * 
     * @param severity
     *            the severity to be associated with this StatusMessage object.
     */
    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    /**
     * Gets the time when this StatusMessage object was created in milliseconds.
     * 
     * @return timestamp when this StatusMessage object was created in milliseconds returned by <code>System.currentTimeMillis()</code>.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the time when this StatusMessage object was created in milliseconds.
     * 
     * @param timestamp
     *            the time when this StatusMessage object was created in milliseconds.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Indicates a successful status message (severity is INFO or WARNING).
     * 
     * @return true if a successful status message, false otherwise.
     */
    public boolean successful() {
        // A null severity counts as neither successful, warning, error nor fatal error; every
        // predicate here returns false for it.
        return Severity.INFO.equals(severity) || Severity.WARNING.equals(severity);
    }

    /**
     * Indicates a successful status message with warning(s) (severity is WARNING).
     * 
     * @return true if a successful status message with warning(s), false otherwise.
     */
    public boolean hasWarning() {
        return Severity.WARNING.equals(severity);
    }

    /**
     * Indicates an unsuccessful status message (severity is ERROR)
     * 
     * @return true if the severity is ERROR, false otherwise.
     */
    public boolean error() {
        return Severity.ERROR.equals(severity);
    }

    /**
     * Indicates a fatal error status message (severity is FATAL_ERROR)
     * 
     * @return true if the severity is FATAL_ERROR, false otherwise.
     */
    public boolean fatal_error() {
        // Uses equals on the constant, so a null severity yields false rather than a
        // NullPointerException.
        return Severity.FATAL_ERROR.equals(severity);
    }

    /**
     * Creates a StatusMessage object with no message.
     * 
     * @param severity
     *            the severity to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with no message, but the passed in severity and the current date timestamp.
     *         The message can be changed via <code>setMessage</code> later.
     */
    public static StatusMessage createStatusMessage(Severity severity) {
        // The message and detailed message stay null until set; toString prints them as the text
        // null.
        StatusMessage statusMessage = new StatusMessage();
        statusMessage.setSeverity(severity);
        statusMessage.setTimestamp(System.currentTimeMillis());
        return statusMessage;
    }

    /**
     * Creates a StatusMessage object.
     * 
     * @param severity
     *            the severity to be associated with the returned StatusMessage object.
     * @param message
     *            the message to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the passed in severity, message, and the current date timestamp.
     *         The detailed message can be changed via <code>setDetailedMessage</code> method later.
     */
    public static StatusMessage createStatusMessage(Severity severity, String message) {
        StatusMessage statusMessage = new StatusMessage();
        statusMessage.setSeverity(severity);
        statusMessage.setMessage(message);
        statusMessage.setTimestamp(System.currentTimeMillis());
        return statusMessage;
    }

    /**
     * Creates a StatusMessage object.
     * 
     * @param severity
     *            the severity to be associated with the returned StatusMessage object.
     * @param message
     *            the message to be associated with the returned StatusMessage object.
     * @param detailedMessage
     *            the detailed message to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the passed in severity, message, detailed message, and the current date timestamp.
     */
    public static StatusMessage createStatusMessage(Severity severity, String message, String detailedMessage) {
        // Reuses the two-argument factory so the timestamp is taken the same way; the detailed
        // message is added afterwards.
        StatusMessage statusMessage = createStatusMessage(severity, message);
        statusMessage.setDetailedMessage(detailedMessage);
        return statusMessage;
    }

    /**
     * Creates an INFO StatusMessage object.
     * 
     * @param message
     *            the message to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the INFO severity, passed in message, and the current date timestamp.
     *         The detailed message can be changed via <code>setDetailedMessage</code> method later.
     */
    public static StatusMessage createInfoMessage(String message) {
        return createStatusMessage(Severity.INFO, message);
    }

    /**
     * Creates a WARNING StatusMessage object.
     * 
     * @param message
     *            the message to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the WARNING severity, passed in message, and the current date timestamp.
     *         The detailed message can be changed via <code>setDetailedMessage</code> method later.
     */
    public static StatusMessage createWarningMessage(String message) {
        return createStatusMessage(Severity.WARNING, message);
    }

    /**
     * Creates a ERROR StatusMessage object.
     * 
     * @param message
     *            the message to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the ERROR severity, passed in message, and the current date timestamp.
     *         The detailed message can be changed via <code>setDetailedMessage</code> method later.
     */
    public static StatusMessage createErrorMessage(String message) {
        return createStatusMessage(Severity.ERROR, message);
    }

    /**
     * Creates a StatusMessage object.
     * 
     * @param severity
     *            the severity to be associated with the returned StatusMessage object.
     * @param message
     *            the message logged together with the throwable when the returned StatusMessage is not successful;
     *            used as the message of the returned StatusMessage object only if <code>t</code> is null.
     * @param t
     *            the throwable to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the passed in severity, the message returned from <code>Throwable.getLocalizedMessage()</code>,
     *         detailed message created by <code>throwable2String()</code>, and the current date timestamp.
     */
    public static StatusMessage createStatusMessage(Severity severity, String message, Throwable t) {
        // The FINE trace fires for null severity, null throwable or INFO, the cases where the
        // SEVERE log below does not run.
        if ((severity == null) || (t == null) || (Severity.INFO.equals(severity))) {
            logger.logp(Level.FINE, sClassName, "createStatusMessage", "severity = " + severity + ", t = " + t);
        }
        if (t == null) {
            // With no throwable the caller's message becomes the status message, and the detailed
            // message stays null.
            return createStatusMessage(severity, message);
        } else {
            // With a throwable the caller's message is dropped from the result and only goes to
            // the log; the result's message is the throwable's localized message, which may itself
            // be null.
            String msg = t.getLocalizedMessage();
            StatusMessage sm = createStatusMessage(severity, msg, throwable2String(t));
            // Only ERROR and FATAL_ERROR (or a null severity) are logged as SEVERE with the full
            // throwable; INFO and WARNING are not logged at that level.
            if (!sm.successful()) {
                logger.logp(Level.SEVERE, sClassName, "createStatusMessage", message, t);
            }
            return sm;
        }
    }

    /**
     * Converts a throwable to a string.
     * 
     * @param t
     *            the throwable to be converted.
     * @return the stack trace returned by <code>ExceptionUtils.getStackTrace(Throwable)</code>,
     *         or an empty string if <code>t</code> is null.
     */
    public static String throwable2String(Throwable t) {
        if (t == null) {
            // A null throwable gives an empty string, never null, so callers can use the result
            // directly as the detailed message.
            return "";
        } else {
            return ExceptionUtils.getStackTrace(t);
        }
    }

    /**
     * Creates an ERROR StatusMessage object.
     * 
     * @param message
     *            the message logged together with the throwable; used as the message of the returned
     *            StatusMessage object only if <code>t</code> is null.
     * @param t
     *            the throwable to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the ERROR severity, the throwable's localized message and detailed message
     *         created by <code>throwable2String()</code>, and the current date timestamp.
     */
    public static StatusMessage createErrorMessage(String message, Throwable t) {
        return createStatusMessage(Severity.ERROR, message, t);
    }

    /**
     * Creates an ERROR StatusMessage object with the associated exception.
     * 
     * @param t
     *            the throwable to be associated with the returned StatusMessage object.
     * @return the StatusMessage object with the ERROR severity, exception's local message and stack trace,
     *         and the current date timestamp.
     */
    public static StatusMessage createErrorMessage(Throwable t) {
        // The null message only reaches the SEVERE log entry, because t supplies the status
        // message whenever it is non-null.
        return createStatusMessage(Severity.ERROR, null, t);
    }

    /**
     * Gets a string that represents this StatusMessage object.
     * 
     * @return the string: <code>"ClassName [severity=..., message='...', timestamp=..., detailedMessage=...]"</code>.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StatusMessage.class.getSimpleName());
        sb.append(" [severity=").append(severity);
        sb.append(", message='").append(message).append("'");
        sb.append(", timestamp=").append(timestamp);
        sb.append(", detailedMessage=").append(this.detailedMessage);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Compares this StatusMessage object with the passed in StatusMessage object.
     * The comparison is based on severity first and then on timestamp.
     * 
     * @param statusMessage
     *            the StatusMessage object to be compared.
     * @return zero (0) if this equals to the passed in StatusMessage object, a negative number if this is of higher priority than
     *         the passed in StatusMessage object, or a positive number if this is of lower priority than the passed in StatusMessage object.
     */
    @Override
    public int compareTo(StatusMessage statusMessage) {
        // Null severities sort after every non-null severity, so getFirstWorst only returns a
        // null-severity message when all of them lack a severity.
        if ((this.severity == null) && (statusMessage.severity == null)) {
            return 0;
        } else if (this.severity == null) {
            return 1;
        } else if (statusMessage.severity == null) {
            return -1;
        }

        // compare on severity first, then on timestamp
        int comp = this.severity.compareTo(statusMessage.severity);
        if (comp < 0) {
            return -1;
        } else if (comp > 0) {
            return 1;
        } else {
            // Within the same severity the earlier timestamp sorts first. For example, two ERRORs
            // at 1000 and 2000 give -1 for the one at 1000.
            if (this.timestamp < statusMessage.timestamp) {
                return -1;
            } else if (this.timestamp > statusMessage.timestamp) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Gets the first worst StatusMessage object, which has the (1) highest severity and (2) earliest timestamp.
     * 
     * @param messages
     *            the collection of StatusMessage objects.
     * @return the (compared) first worst StatusMessage object.
     */
    public static StatusMessage getFirstWorst(Collection<StatusMessage> messages) {
        // Collections.min throws NoSuchElementException on an empty collection, and a null element
        // raises NullPointerException in compareTo.
        return Collections.min(messages);
    }

    /**
     * Gets a comparator for comparing StatusMessage objects by severity, then by timestamp.
     * 
     * @return a comparator for comparing StatusMessage objects by severity, then by timestamp.
     */
    public static SeverityComparator severityComparator() {
        return severityComparator;
    }

    /**
     * Gets a comparator for comparing StatusMessage object's timestamp only.
     * 
     * @return a comparator for comparing StatusMessage object's timestamp only.
     */
    public static TimestampComparator timestampComparator() {
        return timestampComparator;
    }

    public static class SeverityComparator implements Comparator<StatusMessage> {
        @Override
        public int compare(StatusMessage sm1, StatusMessage sm2) {
            // Delegates to the natural ordering, so a null severity is handled here exactly as in
            // compareTo.
            return sm1.compareTo(sm2);
        }
    }

    public static class TimestampComparator implements Comparator<StatusMessage> {
        @Override
        public int compare(StatusMessage sm1, StatusMessage sm2) {
            // The subtraction can overflow when the timestamps are far apart, for example
            // Long.MIN_VALUE against a positive value, and would then give the wrong sign.
            // Timestamps taken from currentTimeMillis stay well inside that range.
            long tmp = (sm1.timestamp - sm2.timestamp);
            if (tmp > 0) {
                return 1;
            } else if (tmp < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
