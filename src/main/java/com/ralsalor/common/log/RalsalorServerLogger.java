/*
 * Wraps a java.util.logging Logger named after the logging class and passes that class name, plus
 * the method name the caller gives, to logp, so each record carries its source explicitly. The
 * info, warn and error overloads all go through the private log method, which turns a bundle key
 * (given directly or through MessageId.getId) into text with the MessageFormatter made for the
 * chosen bundle. Debug, trace and errorNoExternalization pass their text to logp unchanged.
 */
package com.ralsalor.common.log;

import com.ralsalor.common.i18n.MessageFormatter;
import com.ralsalor.common.i18n.MessageId;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger on java.util.logging whose info, warn and error messages come from a message bundle.
 * Debug, trace and errorNoExternalization take plain text.
 */
public class RalsalorServerLogger {

	private final Logger logger;
	private final String className;
	private final MessageFormatter formatter;

	/**
	 * @param clazz the class that logs; names the logger and loads the bundle
	 * @param bundle the bundle holding the messages
	 */
	public RalsalorServerLogger(Class<?> clazz, RalsalorLogger.MessagesBundles bundle) {
		className = clazz.getName();
		logger = Logger.getLogger(className);
		// The formatter gets the logging class's own class loader along with the bundle name.
		formatter = new MessageFormatter(bundle.getBundleName(), clazz.getClassLoader());
	}

	public MessageFormatter getFormatter() {
		return formatter;
	}

	public boolean isDebugEnabled() {
		// Debug writes at FINE and trace at FINEST, so callers can check these before building
		// costly message text.
		return logger.isLoggable(Level.FINE);
	}

	public boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINEST);
	}

	public void debug(String method, String message) {
		logger.logp(Level.FINE, className, method, message);
	}

	public void trace(String method, String message) {
		logger.logp(Level.FINEST, className, method, message);
	}

	/**
	 * In java.util.logging, entering, exiting and throwing log at FINER, so they show only when
	 * that level is enabled.
	 */
	public void entering(String method) {
		logger.entering(className, method);
	}

	public void exiting(String method) {
		logger.exiting(className, method);
	}

	public void throwing(String method, Throwable t) {
		logger.throwing(className, method, t);
	}

	/**
	 * Logs an error whose text is not taken from the bundle.
	 */
	public void errorNoExternalization(String method, String message) {
		logger.logp(Level.SEVERE, className, method, message);
	}

	public void info(String method, MessageId id, Object... args) {
		log(Level.INFO, null, method, id.getId(), args);
	}

	public void info(String method, String key, Object... args) {
		log(Level.INFO, null, method, key, args);
	}

	public void warn(String method, MessageId id, Object... args) {
		log(Level.WARNING, null, method, id.getId(), args);
	}

	public void warn(String method, String key, Object... args) {
		log(Level.WARNING, null, method, key, args);
	}

	public void warn(Throwable t, String method, String key, Object... args) {
		log(Level.WARNING, t, method, key, args);
	}

	public void error(String method, MessageId id, Object... args) {
		log(Level.SEVERE, null, method, id.getId(), args);
	}

	public void error(Throwable t, String method, MessageId id, Object... args) {
		log(Level.SEVERE, t, method, id.getId(), args);
	}

	public void error(String method, String key, Object... args) {
		log(Level.SEVERE, null, method, key, args);
	}

	public void error(Throwable t, String method, String key, Object... args) {
		log(Level.SEVERE, t, method, key, args);
	}

	private void log(Level level, Throwable t, String method, String key, Object[] args) {
		// The level is checked before formatting, so a disabled level skips the bundle lookup and
		// argument formatting; a null t logs a record with no throwable.
		if (logger.isLoggable(level)) {
			logger.logp(level, className, method, formatter.format(key, args), t);
		}
	}
}
